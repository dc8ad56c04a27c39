// Stand-in for the QQ SDK (sign-in and share service): sessions and the user-info and share requests, answered on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Tencent {
	private static final long EXPIRES_IN = 7776000;
	private static final String RUN_OPENID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	private final String appId;
	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	public void reAuth(Activity activity, String scope, final IUiListener listener) {
		if (openId == null)
			openId = RUN_OPENID;
		setAccessToken(UUID.randomUUID().toString().replace("-", ""), String.valueOf(EXPIRES_IN));
		final JSONObject session = new JSONObject(Map.of("access_token", accessToken, "openid", openId,
				"expires_in", EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(session));
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void requestAsync(final String graphPath, Bundle params, String method,
			final IRequestListener listener, final Object state) {
		Log.i("Tencent", method + " " + graphPath + " " + params);
		final JSONObject answer;
		if ("user/get_simple_userinfo".equals(graphPath)) {
			answer = new JSONObject(Map.of("ret", 0, "nickname", "QQ用户" + openId.substring(0, 6),
					"figureurl_2", "http://qzapp.qlogo.example/qzapp/" + appId + "/" + openId + "/100"));
		} else if ("share/add_share".equals(graphPath)) {
			answer = new JSONObject(Map.of("ret", 0));
		} else {
			answer = null;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (answer != null)
				listener.onComplete(answer, state);
			else
				listener.onUnknowException(new Exception("unknown request " + graphPath), state);
		});
	}
}
