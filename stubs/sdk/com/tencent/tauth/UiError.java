// Stand-in for the QQ SDK (sign-in and share service): a sign-in error.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
