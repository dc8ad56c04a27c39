// Stand-in for the Sina Weibo SDK (sign-in and share service): a sign-in dialog error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
