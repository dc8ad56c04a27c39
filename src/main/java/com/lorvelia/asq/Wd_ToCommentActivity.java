/*
 * Posts a comment on the answer named by the "anid" extra. submit requires at least 6 chars and a
 * non-empty uid; otherwise it opens the login screen with request code 2, and onActivityResult
 * retries submit. There is no progress dialog. On a completed request the activity sets result
 * code 2 and finishes.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.ScreenSwitch;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 条目评论
 */
public class Wd_ToCommentActivity extends Activity {
	private EditText mEditText;
	/**
	 * Passed as the login request code; onActivityResult's parameter of the same name shadows this
	 * field, and that method never compares against it.
	 */
	private int requestCode = 2;
	private String anid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_tocomment);

		TextView submit = (TextView) findViewById(R.id.btn_right);
		anid = getIntent().getStringExtra("anid");
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEditText = (EditText) findViewById(R.id.wd_coment);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Any returned result, whatever its request or result code, re-checks uid. The login screen is
	 * the only activity this class starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否登录成功
		if (!(To8toApplication.uid.equals(""))) {
			// submit runs its length check again, then posts because uid is now set.
			submit();
		} else {
			Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		if (mEditText.getText().toString().length() < 6) {
			Toast.makeText(this, "请确认内容不少于6个字", Toast.LENGTH_LONG).show();
		} else {
			if (To8toApplication.uid.equals("")) {
				ScreenSwitch.switchActivity(this, To8toLoginActivity.class, null, requestCode);
			} else {
				To8toParameters parameters = new To8toParameters();
				parameters.addParam("url", Confing.submitAnserComent);
				parameters.addParam("uid", To8toApplication.uid);
				parameters.addParam("anid", anid);
				parameters.addParam("content", mEditText.getText().toString());
				parameters.addParam("requestype", "post");
				To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
				imp.dorequest(parameters, new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						// On failure the activity stays open, so the text remains in the field for
						// another try.
						Toast.makeText(Wd_ToCommentActivity.this, "提交失败,请重试!", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(JSONObject json, String tag) {
						Toast.makeText(Wd_ToCommentActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
						setResult(2);
						finish();
					}
				}, this, "");
			}
		}
	}
}
