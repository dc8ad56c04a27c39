/*
 * Collects a name and phone number on a form and submits them as an application request, showing a
 * progress dialog while it runs and a toast with the outcome. init wires the title bar, the two
 * form buttons and the back button to onClick. Pressing the submit button copies both fields into
 * name and phone, validates them with apply, and only calls shenqing when apply returns an empty
 * message. The other form button starts a phone call and the left title button closes the screen.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.MyToast;
import com.lorvelia.asq.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GyfwActivity extends Activity implements View.OnClickListener {

	private Button btn_sq_qd, btn_zd, btn_left, btn_right;
	private TextView title_tv;
	private EditText et_sq_name, et_sq_phone;
	/**
	 * id holds the user id read from the application in init; shenqing sends it as cid.
	 */
	private String name, phone, id;
	private ProgressDialog pdlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyfwactivity);
		init();
	}

	private void init() {
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在提交...");
		// Read once when the screen is built, so the value is whatever the application held at
		// that moment.
		id = To8toApplication.getInstance().getUid();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("装修公益服务");
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
		btn_sq_qd = (Button) findViewById(R.id.btn_sq_qd);
		btn_zd = (Button) findViewById(R.id.btn_zd);
		et_sq_name = (EditText) findViewById(R.id.et_sq_name);
		et_sq_phone = (EditText) findViewById(R.id.et_sq_phone);
		btn_sq_qd.setOnClickListener(this);
		btn_zd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sq_qd:
			// name and phone must be filled here before apply runs, since apply reads these
			// fields.
			name = et_sq_name.getText().toString();
			phone = et_sq_phone.getText().toString();
			// apply is called a second time to get the toast text; an empty string means both
			// checks passed.
			if (apply().length() > 0) {
				new MyToast(this, apply());
			} else {
				shenqing();
			}
			break;
		case R.id.btn_zd:
			ToolUtil.calltelephone("4000000000", this);
			break;
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks in order and reports only the first failure, so an empty name hides an invalid phone;
	 * returns "" when both pass.
	 */
	private String apply() {
		String msg = "";
		if (name.length() == 0) {
			msg = "请填您的姓名";
		} else if (!ToolUtil.isMobileNO(phone)) {
			msg = "请正确填写您的电话";
		}
		return msg;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public void shenqing() {
		pdlog.show();
		To8toParameters parameters = new To8toParameters();
		// The target address and HTTP method travel in the same parameter set as the form fields.
		parameters.addParam("url",
				"http://api.example/mobileapp/zxhelper.php?action=freeapply");
		parameters.addParam("requestype", "post");
		parameters.addParam("username", name);
		parameters.addParam("phone", phone);
		parameters.addParam("cid", id);
		parameters.addParam("sid", "130");
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onComplete(JSONObject json, String tag) {
						Log.i("osme", json.toString());
						pdlog.dismiss();
						// The success or failure toast is chosen from the parsed response; the
						// dialog is dismissed first on both this path and the exception path.
						boolean ispost = JsonParserUtils.getInstance().getIsPost(json
								.toString());
						if (ispost) {
							new MyToast(GyfwActivity.this, "恭喜您申请成功!");
						} else {
							new MyToast(GyfwActivity.this, "抱歉申请不成功!");
						}
					}

					@Override
					public void onException(Exception e, String tag) {
						pdlog.dismiss();
						new MyToast(GyfwActivity.this, "抱歉申请不成功!");
					}

				}, this, "");

	}
}
