// Stand-in for the Sina Weibo SDK (sign-in and share service): authorize() signs in one account, completing on the main looper.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.UUID;

public class Weibo {
	private static Weibo instance;
	private final String uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
	public Oauth2AccessToken accessToken;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "2592000");
		values.putString("uid", uid);
		new Handler(Looper.getMainLooper()).post(() -> {
			accessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
			listener.onComplete(values);
		});
	}
}
