/*
 * Composes a new question, with text, an optional image, and toggles for sharing to QQ and Sina.
 * submit does not post anything. After the length and login checks, it passes the title, the two
 * bind flags and the image path ("" when there is none) in a Bundle to Wd_AboutQuestionActivity.
 * The bind icons follow LoginManager's stored SNS info through setbind, which runs in onCreate and
 * after the QQ or Sina login screen returns. onActivityResult also handles the login retry and the
 * gallery and camera results.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.asq.util.LoginManager;
import com.lorvelia.asq.util.ScreenSwitch;
import com.lorvelia.asq.util.ToolUtil;

import java.io.File;

public class Wd_toAskActivity extends FragmentActivity implements View.OnClickListener {
	private EditText mEditText;
	private ProgressDialog pdlog;
	/**
	 * Both bind flags mirror LoginManager's stored info. setbind refreshes them, and an unbind
	 * click clears them directly.
	 */
	private boolean sinabinded;
	private boolean qqbinded;
	private ImageView bindqqimg;
	private ImageView bindsinaimg;
	/**
	 * Request codes for the QQ and Sina login screens, matched in onActivityResult.
	 */
	public static final int qq_requst = 3;
	public static final int sina_requst = 4;
	private PopupWindow popupWindow;
	private int loginrequestCode = 2;

	private String askid;
	private ImageView selectimg;

	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_toask);

		TextView submit = (TextView) findViewById(R.id.btn_right);
		askid = getIntent().getStringExtra("askid");
		submit.setText("提交");
		selectimg = (ImageView) findViewById(R.id.selectimg);
		selectimg.setOnClickListener(this);
		submit.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.wd_coment);
		mEditText.requestFocus();
		createPopupWindow();
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在提交");

		bindqqimg = (ImageView) findViewById(R.id.qqbind);
		bindsinaimg = (ImageView) findViewById(R.id.sinabind);
		bindqqimg.setOnClickListener(this);
		bindsinaimg.setOnClickListener(this);
		((TextView) (findViewById(R.id.title_tv))).setText("提问");
		// Must run after the two bind image views are found, because setbind writes to them.
		setbind();

	}

	private void submit() {
		if (mEditText.getText().toString().length() < 6) {
			Toast.makeText(this, "请确认内容不少于6个字", Toast.LENGTH_LONG).show();
		} else if (To8toApplication.uid.equals("")) {
			ScreenSwitch.switchActivity(this, To8toLoginActivity.class, null, loginrequestCode);
		} else {
			Bundle bd = new Bundle();
			bd.putString("title", mEditText.getText().toString());
			bd.putBoolean("qq", qqbinded);
			bd.putBoolean("sina", sinabinded);
			if (file != null) {
				bd.putString("filepath", file.getPath());
			} else {
				// An empty string stands for "no image", so the next screen always receives a
				// non-null filepath.
				bd.putString("filepath", "");
			}
			ScreenSwitch.switchActivity(this, Wd_AboutQuestionActivity.class, bd);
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
			// The soft keyboard is hidden first, because the text field takes focus in onCreate.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.qqbind:
			// Works as a toggle: when bound, it unbinds locally and through LoginManager; when
			// unbound, it opens QQ login with code 3 and updates the state when that screen
			// returns.
			if (qqbinded) {
				bindqqimg.setImageResource(R.drawable.wd_qqnobind);
				qqbinded = false;
				new LoginManager(this).snsDeBindQQ();
			} else
				ScreenSwitch.switchActivity(this, QQLoginActivity.class, null, qq_requst);
			break;
		case R.id.sinabind:
			if (sinabinded) {
				bindsinaimg.setImageResource(R.drawable.wd_sinanobind);
				sinabinded = false;
				new LoginManager(this).snsDeBindSina();
			} else
				ScreenSwitch.switchActivity(this, SinaLoginActivity.class, null, sina_requst);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == loginrequestCode) {
			// 判断是否登录成功
			if (!(To8toApplication.uid.equals(""))) {
				submit();
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
			}
		}
		switch (requestCode) {
		case qq_requst:
			// Login counts as successful only when data is present and resultCode is 2. The saved
			// string joins username, headurl and uid with "&"; for example, "amy", "h.png" and "7"
			// give "amy&h.png&7".
			if (data != null && resultCode == 2) {
				To8toApplication.uid = data.getStringExtra("uid");
				To8toApplication.headurl = data.getStringExtra("headurl");
				LoginManager lm = new LoginManager(this);
				lm.saveLogin(data.getStringExtra("username") + "&" + data.getStringExtra("headurl") + "&"
						+ To8toApplication.uid);
			}
			// setbind runs whatever the outcome, so the icons always match the stored info.
			setbind();
			break;
		case sina_requst:
			if (data != null && resultCode == 2) {
				To8toApplication.uid = data.getStringExtra("uid");
				To8toApplication.headurl = data.getStringExtra("headurl");
				LoginManager lm = new LoginManager(this);
				lm.saveLogin(data.getStringExtra("username") + "&" + data.getStringExtra("headurl") + "&"
						+ To8toApplication.uid);
			}
			setbind();
			break;

		case 3024: // 相册选图返回
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor mCursor = cr.query(uri, null, null, null, null);
				mCursor.moveToFirst();
				file = new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				mCursor.close();
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
					// The whole bitmap is decoded to read its size. If either side exceeds 1200,
					// file is replaced by the path from getFilePath; for example, 1600x900 is
					// replaced and 1000x1000 is kept.
					if (bitmap != null && (bitmap.getHeight() > 1200 || bitmap.getWidth() > 1200)) {
						file = new File(ToolUtil.getFilePath(file.getPath(), null));
					}
				}
				// file is checked again because it may have just been replaced by the getFilePath
				// result.
				if (file.exists()) {
					selectimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				}
			} else {
				return;
			}
			break;
		case 3023: // 拍照返回
			if (resultCode == Activity.RESULT_OK) {
				if (ToolUtil.file.exists()) {
					String picPath = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);
					if (picPath != null && !"".equals(picPath)) {
						// Unlike the answer screen, file points to the path returned by
						// getFilePath, not to ToolUtil.file.
						file = new File(picPath);
						selectimg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
					} else {
						return;
					}
				} else {
					Toast.makeText(this, "拍照失败，请在试一次", Toast.LENGTH_LONG).show();
				}
			} else {
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class IOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pz:
				popupWindow.dismiss();
				ToolUtil.paiZhao(Wd_toAskActivity.this);
				break;
			case R.id.btn_xz:
				popupWindow.dismiss();
				ToolUtil.xiangce(Wd_toAskActivity.this);
				break;
			case R.id.btn_qx:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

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
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 点击键是否响应
		popupWindow.setFocusable(true);
		// 点击空白处是否消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置动画
		popupWindow.setAnimationStyle(R.style.PopupLongAnimation);

	}

	/**
	 * Reads LoginManager's stored QQ and Sina info; a null value means not bound. It sets each
	 * flag and icon pair together.
	 */
	public void setbind() {

		LoginManager lg = new LoginManager(this);

		if (lg.getSnsQQinfo() == null) {
			bindqqimg.setImageResource(R.drawable.wd_qqnobind);
			qqbinded = false;
		} else {
			qqbinded = true;
			bindqqimg.setImageResource(R.drawable.wd_qqbinded);
		}

		if (lg.getSnsSinainfo() == null) {
			sinabinded = false;
			bindsinaimg.setImageResource(R.drawable.wd_sinanobind);
		} else {
			sinabinded = true;
			bindsinaimg.setImageResource(R.drawable.wd_sinabinded);
		}

	}

}
