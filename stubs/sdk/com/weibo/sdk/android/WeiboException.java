// Stand-in for the Sina Weibo SDK (sign-in and share service): a service error.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
