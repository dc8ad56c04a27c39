/*
 * Posts a supplement to the question named by the "askid" extra. Unlike the answer and comment
 * screens, it does no login check and sends no uid. On a completed request it returns result code
 * 2 with the typed text under the "buchong" extra, then finishes.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;

import org.json.JSONObject;

public class Wd_ToBuchongActivity extends Activity implements View.OnClickListener {
	private EditText mEditText;
	private ProgressDialog pdlog;
	private String askid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_tobuchong);

		TextView submit = (TextView) findViewById(R.id.btn_right);
		askid = getIntent().getStringExtra("askid");
		submit.setText("提交");

		submit.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.wd_coment);
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在提交");
	}

	private void submit() {
		// The same 6-char minimum as the other screens applies; for example, "12345" is rejected.
		if (mEditText.getText().toString().length() < 6) {
			Toast.makeText(this, "请确认内容不少于6个字", Toast.LENGTH_LONG).show();
		} else {
			To8toParameters parameters = new To8toParameters();
			parameters.addParam("url", Confing.submitBuchong);
			// This request uses the key "askid", whereas the answer screen sends the same id as
			// "ask_id".
			parameters.addParam("askid", askid);
			parameters.addParam("content", mEditText.getText().toString());
			// The progress dialog is shown before the request starts, and both callbacks dismiss
			// it.
			pdlog.show();
			parameters.addParam("requestype", "post");
			To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
			imp.dorequest(parameters, new To8toResponseListener() {

				@Override
				public void onException(Exception e, String tag) {
					Toast.makeText(Wd_ToBuchongActivity.this, "提交失败,请重试!", Toast.LENGTH_LONG).show();
					pdlog.dismiss();
				}

				@Override
				public void onComplete(JSONObject json, String tag) {
					Log.i("osme", json.toString());
					pdlog.dismiss();
					Toast.makeText(Wd_ToBuchongActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// The text is read again when the request completes, so the extra holds
					// whatever the field contains at that moment.
					intent.putExtra("buchong", mEditText.getText().toString());
					setResult(2, intent);
					finish();
				}
			}, this, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			submit();
			break;
		}
	}

}
