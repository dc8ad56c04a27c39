/*
 * Runs a Weibo OAuth login for a caller that started this activity for a result. It then either
 * links the account to the app's own server or, when the "guanzhu" extra is true, follows one
 * fixed Weibo account instead. Control passes from authorize in onCreate to the auth listener,
 * which fetches the user's profile and posts message 1 or 2 to the handler; the handler then
 * starts the server check or the follow call. The nick, headurl, userid, accessToken and
 * expires_in fields are filled by the callbacks and read by later steps, so those steps must run
 * in that order. Each callback path ends with result code 2 and finish; on the login path a
 * failure differs from success only by a missing data Intent.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.LoginManager;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import weibo.sdk.android.api.FriendshipsAPI;
import weibo.sdk.android.api.UsersAPI;

public class SinaLoginActivity extends Activity 
{
	private int mNeedInputParams = 1;
	private TextView mBaseMessageText;
	private TextView mMessageText;
	private Weibo weibo;
	private Dialog mProgressDialog;
	private Oauth2AccessToken accessToken;
	private String nick;// 微博昵称
	private String headurl;
	private boolean guanzhuto8to;
	private String userid;
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String SCOPE = "get_user_info,get_simple_userinfo,"
		+ "get_user_profile,get_app_friends,"
		+ "set_user_face";
	private Handler mHandler;
	private String expires_in;
	/**
	 * Stays true from creation until the server verify request answers; while true,
	 * dispatchKeyEvent turns a back press into a failed login.
	 */
	private boolean isrequest=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqlogin);
		guanzhuto8to=getIntent().getBooleanExtra("guanzhu", false);
		// Clears every key in the preferences file named PREFERENCES_NAME before authorize is
		// called; commit writes the emptied file synchronously.
		SharedPreferences pref = this.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		weibo=Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example");
		// authorize shows the Weibo login, and its outcome arrives in sinalauthlisener, whose
		// callbacks drive every later step of this screen.
		weibo.authorize(SinaLoginActivity.this, new sinalauthlisener());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Asks the app server to match the Weibo user to an app account, sending the Weibo id as
	 * openid and the nickname as username, so userid and nick must already be set by the profile
	 * callback. A reply with status "ok" carries data.uid and goes to loginsuccess; a missing or
	 * other status, a JSON error or a request exception all go to loginerror.
	 */
	public void getTo8Touid()
	{
		To8toParameters parameters=new To8toParameters();
		parameters.addParam("url", Confing.qq_login_to8to);
		parameters.addParam("requestype", "get");
		parameters.addParam("openid", userid);
		parameters.addParam("action", "verify_sina_ask");
		parameters.addParam("username", nick);
		To8toRequestInterfaceImp imp=new To8toRequestInterfaceImp();
		imp.dorequest(parameters, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) 
			{
				Log.i("osme", e.getMessage()+"dsfsdfsf");
				isrequest=false;
				loginerror("登录失败");
			}
			
			@Override
			public void onComplete(JSONObject json, String tag) 
			{
				isrequest=false;
				Log.i("osme",json.toString()+"sdsdsdsdsdsdsdsd");
				try {
					if (!json.isNull("status")&&json.getString("status").equals("ok"))
					{
						JSONObject data=json.getJSONObject("data");
						String uid=data.getString("uid");
						loginsuccess(uid);
					}
					else 
					{
						loginerror("登录失败");
					}
				} catch (JSONException e) 
				{
					loginerror("登录失败");
				}
			}
		}, this, "");
	}
	/**
	 * Ends the screen as a failure: result code 2 with no data Intent, which the calling login
	 * screen reads as a failed social login.
	 */
	public void loginerror(String info)
	{
		setResult(2);
		finish();
	}
	/**
	 * endtime is an absolute expiry in milliseconds: for expires_in "86400" it is now plus
	 * 86,400,000. It is saved as "token&userid&endtime" through snsBindSina, and expires_in must
	 * be a decimal number or parseLong throws.
	 */
	public void loginsuccess(String uid)
	{
		LoginManager loginManager=new LoginManager(SinaLoginActivity.this);
		long endtime=System.currentTimeMillis()+(Long.parseLong(expires_in)*1000);
		String info=weibo.accessToken.getToken()+"&"+userid+"&"+endtime;
		loginManager.snsBindSina(info);
		Intent data=new Intent();
		data.putExtra("uid", uid);
		data.putExtra("username", nick);
		data.putExtra("headurl", headurl);
		setResult(2, data);
		finish();
	}
	/**
	 * Receives the outcome of authorize; errors and cancel end the screen through loginerror, and
	 * success continues to the profile request.
	 */
	class sinalauthlisener  implements WeiboAuthListener{

		@Override
		public void onWeiboException(WeiboException e) 
		{
			Log.i("osme",e.getMessage()+"");
			loginerror("");
		}
		
		@Override
		public void onError(WeiboDialogError e) 
		{
			Log.i("osme",e.getMessage()+"");
			loginerror("");
		}
		
		@Override
		public void onComplete(Bundle values) 
		{
			// The bundle must hold access_token, expires_in and uid; a missing or non-numeric uid
			// makes parseLong throw here before any request is sent.
			String token = values.getString("access_token");
			expires_in = values.getString("expires_in");
			long uid=Long.parseLong(values.getString("uid"));
			accessToken=new Oauth2AccessToken(token,expires_in);
			UsersAPI users=new UsersAPI(accessToken);
			// Fetches the profile for uid; name, avatar_large and id become nick, headurl and
			// userid, and any failure, including a missing key, ends as a failed login.
			users.show(uid, new RequestListener()
			{
				@Override
				public void onIOException(IOException e) {
					loginerror("");
				}
				@Override
				public void onError(WeiboException e) {
					loginerror("");
				}
				@Override
				public void onComplete(String response) 
				{
					try 
					{
						JSONObject jb=new JSONObject(response);
						nick=jb.getString("name");
						headurl=jb.getString("avatar_large");
						userid=jb.getString("id");
						// The next step is posted to the handler instead of being called directly,
						// so getTo8Touid or guanzhuto8to runs on the thread that created the
						// activity.
						if (guanzhuto8to)
						{
							handler.sendEmptyMessage(2);
						}
						else 
						{
							handler.sendEmptyMessage(1);
						}
						
					} catch (JSONException e) 
					{
						e.printStackTrace();
						loginerror("");
					}
					
				}
			});
		}
		
		@Override
		public void onCancel() {
			loginerror("");
		}
		
	}
	/**
	 * Built during activity construction, so it is bound to that thread's looper; what 1 starts
	 * the server check, what 2 starts the follow request, and any other value is ignored.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what==1)
			{
				getTo8Touid();
			}
			if (msg.what==2)
			{
				guanzhuto8to();
			}
			
		};
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// While isrequest is true, the back key ends the screen as a failed login and the event is
		// not passed on; after that the default back handling applies.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&isrequest)
		{
			loginerror("");
			return false;
		}
		
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	/**
	 * Follows one fixed Weibo account with the token from authorization; guanzhulistener reports
	 * the outcome.
	 */
	private void guanzhuto8to()
	{
		FriendshipsAPI friendshipsAPI=new FriendshipsAPI(accessToken);
		friendshipsAPI.create(1896638514L, "示例官方账号", guanzhulistener);
	}
	/**
	 * Reports the follow result as the boolean extra "ok": true on completion, false on an I/O or
	 * Weibo error, each time with result code 2.
	 */
	RequestListener guanzhulistener=new RequestListener() 
	{
		
		@Override
		public void onIOException(IOException e) {
			Intent data=new Intent();
			data.putExtra("ok", false);
			setResult(2,data);
			finish();
		}
		
		@Override
		public void onError(WeiboException e) {
			Intent data=new Intent();
			data.putExtra("ok", false);
			setResult(2,data);
			finish();
		}
		
		@Override
		public void onComplete(String response) 
		{
			Intent data=new Intent();
			data.putExtra("ok",true);
			setResult(2, data);
			finish();
		}
	};
}
