/*
 * Login screen offering account-and-password login against the app server, plus buttons that start
 * QQLoginActivity or SinaLoginActivity for a result. Every successful route stores the uid in
 * To8toApplication.uid and saves a "username&headurl&uid" string through LoginManager.saveLogin.
 * It then finishes with result code 2 and a data Intent for the caller. A full-screen progress
 * frame marks the pending password request, and the back key only hides it.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.LoginManager;
import com.lorvelia.asq.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class To8toLoginActivity extends Activity implements View.OnClickListener{
	private Button btn_left;
	private Button btn_right;
	private TextView title_tv;
	private EditText et_zh;//帐号
	private EditText et_mm;//密码
	private Button btn_dl;//登录
	private String zhanghao;
	private String mima;
	private FrameLayout progressbar;
	public static final int PROGRESS=0;
	public static final int LOGIN=1;
	private Button iv_qq,iv_sina;
	/**
	 * Request codes matched in onActivityResult: 1 for the QQ screen, 2 for the Weibo screen.
	 */
	public int qq_requestcode=1;
	public int sina_requestcode=2;
	public int tencent_blog_requestcode=3;
	public InputMethodManager imm;
	public boolean mustgetuid;
	public String mAccessToken;
	public String mOpenId;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to8tologinactivity);
		imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		progressbar=(FrameLayout) findViewById(R.id.mprogress);
		progressbar.setVisibility(View.GONE);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() 
	{
		btn_left=(Button) findViewById(R.id.btn_left);
		btn_right=(Button) findViewById(R.id.btn_right);
		title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText(R.string.denglu);
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
		et_zh=(EditText) findViewById(R.id.item_et_zh);
		et_mm=(EditText) findViewById(R.id.item_et_mm);
		btn_dl=(Button) findViewById(R.id.btn_qd);
		iv_qq=(Button) findViewById(R.id.iv_qq);
		iv_sina=(Button) findViewById(R.id.iv_sina);
		btn_dl.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		//是否要求必须返回uid
		mustgetuid=getIntent().getBooleanExtra("mustuid", false);
		mustgetuid=true;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_qd://登录
				auth();
				break;
			case R.id.iv_qq:
				
				Intent intent=new Intent();
				intent.setClass(To8toLoginActivity.this, QQLoginActivity.class);
				startActivityForResult(intent, qq_requestcode);
				break;
			case R.id.iv_sina:
				
				Intent mintent=new Intent();
				mintent.setClass(To8toLoginActivity.this, SinaLoginActivity.class);
				startActivityForResult(mintent, sina_requestcode);
				break;
			default:
				break;
		}
	}
	//判断用户输入内容
	private String patternApply()
	{ 
		String result = "";
		if(zhanghao.length() == 0)
		{
			result = "请输入您的账号";
		} 
		else if(mima.length() == 0)
		{
			result = "请输入您的密码";
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Both social screens report through result code 2, and a data Intent means success. Its
		// uid and headurl go into the shared statics and are saved before this screen passes the
		// same Intent up and closes: username "a", headurl "h", uid "42" saves "a&h&42".
		if (requestCode==sina_requestcode&&resultCode==2)
		{
			if (data!=null)
			{
				To8toApplication.uid=data.getStringExtra("uid");
				To8toApplication.headurl=data.getStringExtra("headurl");
				LoginManager loginManager=new LoginManager(To8toLoginActivity.this);
				loginManager.saveLogin(data.getStringExtra("username")+"&"+data.getStringExtra("headurl")+"&"+To8toApplication.uid);
				setResult(2, data);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
			else 
			{
				// Without data the social login failed; result 2 with no data is set, but this
				// screen stays open so another login can be tried.
				setResult(2);
			}
		}
		if (requestCode==qq_requestcode&&resultCode==2)
		{
			if (data!=null)
			{
				To8toApplication.uid=data.getStringExtra("uid");
				To8toApplication.headurl=data.getStringExtra("headurl");
				LoginManager loginManager=new LoginManager(To8toLoginActivity.this);
				loginManager.saveLogin(data.getStringExtra("username")+"&"+data.getStringExtra("headurl")+"&"+To8toApplication.uid);
				setResult(2, data);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
			else 
			{
				setResult(2);
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back while the progress frame is visible only hides it and consumes the key; nothing
		// here cancels the pending request, whose callback may still finish the screen.
		if (keyCode==KeyEvent.KEYCODE_BACK&&progressbar.getVisibility()==View.VISIBLE)
		{
			progressbar.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//登录
		private void auth() 
		{
			// Both fields are read fresh on each tap; patternApply runs twice, once to test and
			// once for the toast text.
			zhanghao=et_zh.getText().toString();
			mima=et_mm.getText().toString();
			if (patternApply().length() > 0)
			{
				new MyToast(this, patternApply());
			}
			else 
			{
				progressbar.setVisibility(View.VISIBLE);
				To8toParameters parameters=new To8toParameters();
				parameters.addParam("url", Confing.Login);
				parameters.addParam("requestype", "post");
				parameters.addParam("username", zhanghao);
				parameters.addParam("pwd", mima);
				To8toRequestInterfaceImp imp=new To8toRequestInterfaceImp();
				imp.dorequest(parameters, new To8toResponseListener() {
					
					@Override
					public void onException(Exception e, String tag) 
					{
						// A request failure only hides the progress frame; no message is shown.
						progressbar.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onComplete(JSONObject json, String tag) 
					{
						try 
						{
							// The server signals success with tips "1"; a missing tips key throws
							// into the outer catch, which only hides the progress frame.
							if (json.getString("tips").equals("1"))
							{
							
								try 
								{
									String uid=json.getString("uid");
									Intent data=new Intent();
									data.putExtra("isok", true);
									// The uid goes into the shared static before the Intent is
									// filled, while headurl is whatever the static already held,
									// from an earlier social login or null.
									To8toApplication.uid=uid;
									data.putExtra("uid", To8toApplication.uid);
									data.putExtra("headurl", To8toApplication.headurl);
									setResult(2, data);
									progressbar.setVisibility(View.INVISIBLE);
									LoginManager loginManager=new LoginManager(To8toLoginActivity.this);
									// Same three-field layout as the social logins, with empty
									// username and headurl parts: uid "42" is saved as "&&42".
									loginManager.saveLogin("&&"+To8toApplication.uid);
									finish();
								} 
								catch (JSONException e) 
								{
									e.printStackTrace();
									progressbar.setVisibility(View.INVISIBLE);
								}
							}
							else 
							{
								// Wrong credentials: the password field is cleared and the account
								// is kept.
								progressbar.setVisibility(View.INVISIBLE);
								et_mm.setText("");
								new MyToast(To8toLoginActivity.this, "账号密码有误");
							}
							
							
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
							progressbar.setVisibility(View.INVISIBLE);
						}
					}
				}, this, "2");
			}
		}
}
