/*
 * Collects request parameters and files in insertion order, which To8ToAndroidClient keeps when
 * encoding.
 */
package com.lorvelia.asq.api;

import java.util.LinkedHashMap;

/** 请求参数：普通参数与上传文件，按加入的顺序保存 */
public class To8toParameters {
	/**
	 * Package-private so To8ToAndroidClient can iterate it directly. Re-adding a key replaces its
	 * value but keeps its first position.
	 */
	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	LinkedHashMap<String, FileItem> attachments = new LinkedHashMap<String, FileItem>();

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public void removeParam(String key) {
		params.remove(key);
	}

	public void addAttachment(String key, FileItem file) {
		attachments.put(key, file);
	}
}
