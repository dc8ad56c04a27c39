/*
 * Wraps a file to upload. To8ToAndroidClient reads the file field directly because both are in the
 * same package.
 */
package com.lorvelia.asq.api;

import java.io.File;

/** 要上传的文件 */
public class FileItem {
	File file;

	public FileItem(File file) {
		this.file = file;
	}
}
