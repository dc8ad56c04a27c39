/*
 * Lets the user write an answer to the question named by the "askid" intent extra, optionally
 * attach one image, and post it. Tapping the image view opens a bottom popup whose buttons start
 * the camera or gallery through ToolUtil, and onActivityResult stores the returned image in file
 * and shows it. submit checks the text length and login state; if the user is not logged in it
 * opens the login screen, and onActivityResult calls submit again when login returns. A completed
 * request sets result code 2 and finishes the activity.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.FileItem;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.ScreenSwitch;
import com.lorvelia.asq.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

public class Wd_ToAnserActivity extends Activity implements View.OnClickListener {
	private EditText mEditText;
	private ProgressDialog pdlog;
	private ImageView selectimg;
	private PopupWindow popupWindow;
	/**
	 * Request code for the login screen; onActivityResult compares against it to decide whether to
	 * retry submit.
	 */
	private int loginrequestCode = 2;
	private String askid;
	/**
	 * Image to attach; it stays null until a gallery pick or photo succeeds, and submit adds an
	 * attachment only when it is non-null.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_toanser);

		TextView submit = (TextView) findViewById(R.id.btn_right);
		// getStringExtra gives null when the extra is absent, and that value is sent unchanged as
		// ask_id.
		askid=getIntent().getStringExtra("askid");
		submit.setText("提交");
		selectimg = (ImageView) findViewById(R.id.selectimg);
		selectimg.setOnClickListener(this);
		submit.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.wd_coment);
		createPopupWindow();
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在提交");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After this login branch, control still enters the switch; code 2 matches no case, so it
		// falls through to super.onActivityResult.
		if (requestCode == loginrequestCode) {
			// 判断是否登录成功
			if (!(To8toApplication.uid.equals(""))) {
				submit();
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
			}
		}
		switch (requestCode) {
		case 3024: // 相册选图返回
			// A null data intent, such as a cancelled pick, returns early and skips
			// super.onActivityResult.
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor mCursor = cr.query(uri, null, null, null, null);
				mCursor.moveToFirst();
				// The gallery row's DATA column is the image path. A new pick replaces any earlier
				// image in file.
				file = new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				mCursor.close();
				if (file.exists()) {
					selectimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				}
			}else return;
			break;
		case 3023: // 拍照返回
			// Any result other than RESULT_OK returns early without calling super.
			if (resultCode == Activity.RESULT_OK) {
				// The camera writes into the shared static ToolUtil.file. getFilePath is used only
				// to check that it yields a non-empty path, and file is then set to ToolUtil.file
				// itself rather than to that path.
				if (ToolUtil.file.exists()) {
					String picPath = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);
					if (picPath != null && !"".equals(picPath)) {
						file = ToolUtil.file;
					selectimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));	
					}else return;
				}else{
					Toast.makeText(this, "拍照失败，请在试一次", Toast.LENGTH_LONG).show();
				}
			}else return;
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		// Length counts Java chars, so a 5-character answer is rejected and a 6-character answer
		// such as "好的好的好的" passes.
		if (mEditText.getText().toString().length() < 6) {
			Toast.makeText(this, "请确认内容不少于6个字", Toast.LENGTH_LONG).show();
		} else {
			// An empty uid means not logged in. Login is started with request code 2, and its
			// result comes back through onActivityResult.
			if (To8toApplication.uid.equals("")) {
				ScreenSwitch.switchActivity(this, To8toLoginActivity.class, null, loginrequestCode);
			} else {
				To8toParameters parameters = new To8toParameters();
				parameters.addParam("url", Confing.submitAnser);
				parameters.addParam("uid", To8toApplication.uid);
				parameters.addParam("ask_id", askid);
				parameters.addParam("content", mEditText.getText().toString());

				if (file != null) {
					parameters.addAttachment("filename", new FileItem(file));
				}
				// The dialog is shown before the request is sent, and both callbacks dismiss it,
				// so neither outcome leaves it on screen.
				pdlog.show();
				parameters.addParam("requestype", "post");
				To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
				imp.dorequest(parameters, new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						Toast.makeText(Wd_ToAnserActivity.this, "提交失败,请重试!", Toast.LENGTH_LONG).show();
						pdlog.dismiss();
					}

					@Override
					public void onComplete(JSONObject json, String tag) {
						Log.i("osme", json.toString());
						pdlog.dismiss();
						Toast.makeText(Wd_ToAnserActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
						// Result code 2 is what the starting activity receives when the answer has
						// been posted.
						setResult(2);
						finish();
					}
				}, this, "");
			}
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
		case R.id.selectimg:
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * Handles the popup's three buttons; each one dismisses the popup first, so the popup is gone
	 * before the camera or gallery screen opens.
	 */
	public class IOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pz:
				popupWindow.dismiss();
				ToolUtil.paiZhao(Wd_ToAnserActivity.this);
				break;
			case R.id.btn_xz:
				popupWindow.dismiss();
				ToolUtil.xiangce(Wd_ToAnserActivity.this);
				break;
			case R.id.btn_qx:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the popup once, from onCreate, and the same window is reused on every image tap.
	 */
	private void createPopupWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.popupwindow_item, null);
		Button btn_qx = (Button) layout.findViewById(R.id.btn_qx);
		Button btn_pz = (Button) layout.findViewById(R.id.btn_pz);
		Button btn_xz = (Button) layout.findViewById(R.id.btn_xz);
		// 取消按钮
		btn_qx.setOnClickListener(new IOnClickListener());
		// 拍照按钮
		btn_pz.setOnClickListener(new IOnClickListener());
		// 相册按钮
		btn_xz.setOnClickListener(new IOnClickListener());

		// The final true makes the window focusable when it is created.
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 点击键是否响应
		popupWindow.setFocusable(true);
		// 点击空白处是否消失
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set because PopupWindow on older Android versions ignores
		// outside touches and the back key without one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		popupWindow.setAnimationStyle(R.style.PopupLongAnimation);
	}

}
