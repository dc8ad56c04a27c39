/*
 * Signs the user in through the Tencent SDK and maps that login to an app user id. onCreate always
 * starts reAuth; BaseUiListener stores expires_in and calls LoadUserinfo, whose callback saves
 * nick and headurl and posts message 1 to handler. The handler runs getTo8Touid, which asks the
 * app server for a uid and ends in loginsuccess or loginerror. Both ends set result code 2 and
 * finish; success alone attaches an Intent with uid, username and headurl.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.LoginManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends Activity {

	/**
	 * Comma-separated permissions requested from the Tencent SDK on every reAuth.
	 */
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,set_user_face";

	private TextView mMessageText;
	private TextView mBaseMessageText;
	private Dialog mProgressDialog;
	private Tencent mTencent;
	private Handler mHandler;
	/**
	 * Token lifetime in seconds as a string, set by the auth callback and converted to an absolute
	 * expiry time in loginsuccess.
	 */
	private String expires_in;

	private String nick, headurl;
	private boolean isbindshare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqlogin);
		Intent intent = getIntent();
		// Read here but not used by any of the methods below.
		isbindshare = intent.getBooleanExtra("isbindshare", false);
		mTencent = Tencent.createInstance(Confing.QQ_APPID,
				getApplicationContext());
		if (!mTencent.isSessionValid()) {
			mTencent.reAuth(this, SCOPE, new BaseUiListener());
		} else {
			// 旧的会话先注销，再重新登录
			mTencent.logout(this);
			mTencent.reAuth(this, SCOPE, new BaseUiListener());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK needs the result of its own auth screen passed on here, or BaseUiListener is
		// never called.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	private int mNeedInputParams = 1;

	public void LoadUserinfo() {
		Bundle params = new Bundle();
		params.putString("access_token", mTencent.getAccessToken());
		params.putString("oauth_consumer_key", mTencent.getAppId());
		params.putString("openid", mTencent.getOpenId());
		// The callback arrives through userinfoCallback; the "userinfo" value is the state object
		// handed back to it.
		mTencent.requestAsync("user/get_simple_userinfo", params,
				"GET", new userinfoCallback(), "userinfo");

	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread; this
	 * moves getTo8Touid off the SDK callback thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getTo8Touid();
			}
		}

	};

	public void getTo8Touid() {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.qq_login_to8to);
		parameters.addParam("requestype", "get");
		parameters.addParam("openid", mTencent.getOpenId());
		parameters.addParam("action", "verify_qq_ask");
		parameters.addParam("username", nick);
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						Log.i("osme", e.getMessage() + "dsfsdfsf");
						loginerror("登录失败");
					}

					@Override
					public void onComplete(JSONObject json, String tag) {
						Log.i("osme", json.toString() + "sdsdsdsdsdsdsdsd");
						try {
							// Only a response with status "ok" counts; a missing status, another
							// value, or a missing data.uid all end in loginerror.
							if (!json.isNull("status")
									&& json.getString("status").equals("ok")) {
								String uid = json.getJSONObject("data")
										.getString("uid");
								loginsuccess(uid);
							} else {
								loginerror("登录失败");
							}
						} catch (JSONException e) {
							loginerror("登录失败");
						}

					}

				}, this, "");
	}

	/**
	 * info is not used here; callers see only result code 2 with no Intent, which is how failure
	 * differs from success.
	 */
	public void loginerror(String info) {
		setResult(2);
		finish();
	}

	public void loginsuccess(String uid) {
		// 保存登陆状态到本地
		LoginManager loginmanager = new LoginManager(this);
		// Converts seconds to an absolute time in milliseconds, e.g. expires_in "7776000" gives
		// now plus 7,776,000,000 ms.
		long time = System.currentTimeMillis() + Long.parseLong(expires_in)
				* 1000;
		// Stored as token&openid&expiry, joined with "&" in that order.
		String unicode = mTencent.getAccessToken() + "&" + mTencent.getOpenId()
				+ "&" + time;
		loginmanager.snsBindQQ(unicode);
		Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.putExtra("username", nick);
		intent.putExtra("headurl", headurl);
		setResult(2, intent);
		finish();
	}

	class userinfoCallback implements IRequestListener {

		@Override
		public void onComplete(JSONObject json, Object state) {
			Log.i("osme", json.toString());
			try {
				// Both nickname and figureurl_2 are required; if either is missing the
				// JSONException path ends the login.
				nick = json.getString("nickname");
				Log.i("osme", nick);
				headurl = json.getString("figureurl_2");
				handler.sendEmptyMessage(1);
			} catch (JSONException e1) {
				loginerror(e1.getMessage());
				e1.printStackTrace();
			}

		}

		@Override
		public void onIOException(IOException e, Object state) {
			loginerror(e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			loginerror(e.getMessage());
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			loginerror(e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			loginerror("超时");

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			loginerror("超时");
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			loginerror(e.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			loginerror(e.getMessage());

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			loginerror(e.getMessage());

		}

	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			try {
				// If expires_in is absent the exception is only printed and user info is still
				// loaded, leaving expires_in unset.
				expires_in = values.getString("expires_in");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LoadUserinfo();
		}

		@Override
		public void onError(UiError e) {
			Log.i("osme", e.errorMessage);
			loginerror(e.errorMessage);
		}

		@Override
		public void onCancel() {
			// A cancelled login follows the same path as an error: result code 2 with no data.
			loginerror("");

		}
	}

}
