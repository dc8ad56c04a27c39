/*
 * Shows one question with its answers and other users' questions, and lets the user accept an
 * answer, supplement the question, answer it, save it locally or share it. Title, author line, id
 * and the serialized Question arrive in the launching intent. onCreate binds views, then
 * loadetaile fetches answers; its callback fills the accepted answer, answer rows and supplement
 * text before loadOtherAsk fetches other questions. One progress dialog spans both requests.
 * Intent type 1 marks the awaiting-acceptance view, which hides the answer button and offers
 * accept and supplement actions.
 */
package com.lorvelia.asq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.bean.QuestionDetaile;
import com.lorvelia.asq.bean.QuestionNewState;
import com.lorvelia.asq.bean.Wd_Anser;
import com.lorvelia.asq.bean.Wd_User;
import com.lorvelia.asq.db.ZhuagnxiuWendaDB;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.ScreenSwitch;
import com.lorvelia.asq.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Wd_QuestionDetaileActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Answers other than the accepted one, as parsed from the detail reply; accepting one moves it
	 * out of this list into acceptAnser.
	 */
	private List<Wd_Anser> ansers;
	/**
	 * Null until the reply or an accept sets it; while it is null in the type 1 view, answer rows
	 * offer acceptance.
	 */
	private Wd_Anser acceptAnser;
	private LinearLayout otheranserlayout;
	private LinearLayout otherasklayout;
	private String ask_id;
	private ProgressDialog pdlog;
	private ImageFetcher mImageFetcher;
	private LinearLayout sharelayout;
	private LinearLayout collectlayout;
	private Question mQuestion;
	private TextView bottomcenter;
	private int type;// 判断问题种类
	private QuestionNewState mQuestionNewState;
	private Wd_User wdUser;
	/**
	 * Request code used when opening the supplement screen, matched again in onActivityResult.
	 */
	private final static int buchongrequestcode = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_questiondetaile);

		initviews();
		loadetaile();
	}

	private void initviews() {
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title_tv)).setText("问题页");
		TextView view = (TextView) findViewById(R.id.wd_qsttype);
		TextView wtitle = (TextView) findViewById(R.id.wd_title);
		wtitle.setText(intent.getStringExtra("title"));
		type = getIntent().getIntExtra("type", 0);
		TextView user_time = (TextView) findViewById(R.id.wd_username_time);
		user_time.setText(intent.getStringExtra("user_time"));
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Wd_QuestionDetaileActivity.this.finish();
			}
		});
		otheranserlayout = (LinearLayout) findViewById(R.id.wd_otheranser);
		otherasklayout = (LinearLayout) findViewById(R.id.wd_otherask);
		ansers = new ArrayList<Wd_Anser>();
		ask_id = getIntent().getStringExtra("ask_id");
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在加载...");
		sharelayout = (LinearLayout) findViewById(R.id.wd_sharelayout);
		collectlayout = (LinearLayout) findViewById(R.id.wd_collectlayout);
		sharelayout.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		// This Question is what gets collected, answered and shared from the bottom bar.
		mQuestion = (Question) getIntent().getExtras().getSerializable("question");
		bottomcenter = (TextView) findViewById(R.id.wd_detaile_bottomcenter);
		bottomcenter.setOnClickListener(this);
		// Type 1 hides the bottom answer bar; INVISIBLE keeps its space in the layout.
		if (type == 1) {
			findViewById(R.id.wd_detaile_bottomcenter_layout).setVisibility(View.INVISIBLE);
		}
		mImageFetcher = ToolUtil.getImageFetcher(this);
		((TextView) findViewById(R.id.title_tv)).setText("问题页");
	}

	/**
	 * Fills the accepted-answer block from acceptAnser, so that field must be set first; the
	 * comment button reads acceptAnser when tapped, not when bound.
	 */
	public void setAcceptAnser() {
		findViewById(R.id.wd_bestresult).setVisibility(View.VISIBLE);
		TextView usertime = ((TextView) findViewById(R.id.wd_user_time));
		TextView content = ((TextView) findViewById(R.id.content));
		TextView pingjia = ((TextView) findViewById(R.id.wd_pingjia));
		pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("anid", acceptAnser.getAnid());
				ScreenSwitch.switchActivity(Wd_QuestionDetaileActivity.this, Wd_AnserCommentActivity.class, bundle);
			}
		});
		content.setText(acceptAnser.getContent());
		usertime.setText(acceptAnser.getName() + " | " + acceptAnser.getAnswerdate());
	}

	public void addAnserItemView() {
		// Rows are cleared first so the list can be rebuilt after an acceptance without
		// duplicating entries.
		otheranserlayout.removeAllViews();
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		for (final Wd_Anser anser : ansers) {
			View view = mLayoutInflater.inflate(R.layout.wd_anserlistitem, null);
			TextView textview = (TextView) view.findViewById(R.id.content);
			TextView user_time = (TextView) view.findViewById(R.id.wd_user_time);
			textview.setText(anser.getContent());
			user_time.setText(anser.getName() + " | " + anser.getAnswerdate());
			// Only filenames that contain an http URL are fetched; other rows keep the layout's
			// image.
			if (anser.getFilename().contains("http://")) {
				ImageView imgview = (ImageView) view.findViewById(R.id.img);
				mImageFetcher.loadImage(anser.getFilename(), imgview);
			}
			TextView pingjia = (TextView) view.findViewById(R.id.wd_pingjia);
			// The answer id is kept as the tag and read back when the comments screen is opened.
			pingjia.setTag(anser.getAnid());
			// In the awaiting-acceptance view with nothing accepted yet, the button becomes an
			// accept action; once an answer is accepted it opens the comments again.
			if (type == 1 && acceptAnser == null) {
				pingjia.setText("满意");
			}
			pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 1 && acceptAnser == null) {
						submitAcceptAnser(anser);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("anid", pingjia.getTag().toString());
						ScreenSwitch.switchActivity(Wd_QuestionDetaileActivity.this, Wd_AnserCommentActivity.class,
								bundle);
					}
				}
			});

			LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows are spaced 1 dp apart vertically with no side margin.
			int margin_top = ToolUtil.dip2px(this, 1);
			int margin_left_right = ToolUtil.dip2px(this, 0);
			parameters.setMargins(margin_left_right, margin_top, margin_left_right, 0);
			otheranserlayout.addView(view, parameters);
			Log.i("osme", "subviews:" + otheranserlayout.getChildCount());
		}
		// Reveals the answers section now that rows exist.
		show();

	}

	/**
	 * Appends one row per question without clearing, so each call adds to what is already shown.
	 */
	public void addAskItemView(List<Question> qstions) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// 问答页看看其他人都在问什么
		for (final Question question : qstions) {
			final View view = mLayoutInflater.inflate(R.layout.wd_otheraskitem, null);
			TextView textview = (TextView) view.findViewById(R.id.wd_otheraskitem_title);
			TextView user_time = (TextView) view.findViewById(R.id.wd_otheraskitem_user_time);
			textview.setText(question.getSubject());
			user_time.setText(question.getAsk_username() + " | " + question.getPutdate());
			view.setClickable(true);
			view.setTag(question);
			// Opens another detail screen for that question. Its intent has no type, which reads
			// as 0 there, so the accept and supplement actions stay hidden.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Question qst = (Question) view.getTag();
					Intent intent = new Intent(Wd_QuestionDetaileActivity.this, Wd_QuestionDetaileActivity.class);
					intent.putExtra("ask_id", qst.getAsk_id());
					intent.putExtra("user_time", qst.getAsk_username() + " | " + qst.getPutdate());
					intent.putExtra("title", qst.getSubject());
					intent.putExtra("question", qst);
					startActivity(intent);
				}
			});

			LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin_top = ToolUtil.dip2px(this, 1);
			int margin_left_right = ToolUtil.dip2px(this, 0);
			parameters.setMargins(margin_left_right, margin_top, margin_left_right, 0);
			otherasklayout.addView(view, parameters);
		}
	}

	public void loadetaile() {
		// Shown here and dismissed by whichever callback ends the chain, in this method or in
		// loadOtherAsk.
		pdlog.show();
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getquestionanserlist);
		parameters.addParam("ask_id", ask_id);
		parameters.addParam("requestype", "get");
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				Log.i("osme", "" + e.getMessage());
				// A failed answer load still goes on to the other questions, whose callbacks
				// dismiss the dialog.
				loadOtherAsk();
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				Log.i("osme", "" + json.toString());
				QuestionDetaile qdt = JsonParserUtils.getQuestionDetaile(json);
				ansers = qdt.getMansers();
				acceptAnser = qdt.getAcceptAnser();
				wdUser = qdt.getmWd_User();
				mQuestionNewState = qdt.getmQuestionNewState();
				// setnewstate runs after acceptAnser is assigned, so its type 1 check sees the
				// accepted answer just parsed.
				if (mQuestionNewState != null) {
					setnewstate();
				}
				if (acceptAnser != null) {
					Log.i("osme", acceptAnser.getContent() + "" + acceptAnser.getAdd_content());
					setAcceptAnser();
				}
				if (ansers != null && ansers.size() > 0) {
					addAnserItemView();
					Log.i("osme", "答案：" + ansers.size());
				}
				// The chain stops here only when both the list and the accepted answer are null;
				// an empty but non-null list still goes on to loadOtherAsk.
				if (ansers == null && acceptAnser == null) {
					findViewById(R.id.noanserinfo).setVisibility(View.VISIBLE);
					pdlog.dismiss();
				} else {
					loadOtherAsk();
				}
			}
		}, this, "");

	}

	public void loadOtherAsk() {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getOtherAsklist);
		parameters.addParam("askid", ask_id);
		parameters.addParam("requestype", "get");
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				pdlog.dismiss();
				// The network warning appears only when checkNetwork reports 0; other failures
				// just close the dialog.
				if (ToolUtil.checkNetwork(Wd_QuestionDetaileActivity.this) == 0) {
					Toast.makeText(Wd_QuestionDetaileActivity.this, "网络不佳", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				List<Question> qdt = JsonParserUtils.getquestions(json);
				// A null parse result skips the rows but still dismisses the dialog and reveals
				// the section.
				if (qdt != null) {
					addAskItemView(qdt);
				}
				pdlog.dismiss();
				show();
			}
		}, this, "");

	}

	/**
	 * The answers section appears only with at least one unaccepted answer; the other-questions
	 * section is made visible on every call.
	 */
	public void show() {
		if (ansers != null && ansers.size() > 0) {
			findViewById(R.id.otheranserlayout).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.otherasklayout).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 补充问题
		case R.id.wd_tobuchong:
			Bundle mbundle = new Bundle();
			mbundle.putString("askid", ask_id);
			ScreenSwitch.switchActivity(Wd_QuestionDetaileActivity.this, Wd_ToBuchongActivity.class, mbundle,
					buchongrequestcode);
			break;
		// 收藏
		case R.id.wd_collectlayout:
			// Saves the Question from the intent to the local database.
			new ZhuagnxiuWendaDB(this).add(mQuestion);
			Toast.makeText(this, "已收藏", Toast.LENGTH_LONG).show();
			break;
		// 回答;我来答
		case R.id.wd_detaile_bottomcenter:
			Bundle bundle = new Bundle();
			bundle.putString("askid", mQuestion.getAsk_id());
			ScreenSwitch.switchActivity(this, Wd_ToAnserActivity.class, bundle);
			break;
		case R.id.wd_sharelayout:
			// Any share dialog already tagged "dialog" is removed in the same transaction before
			// the new one is added, so only one is present; the back stack entry lets Back close
			// it.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// The share text is the subject followed by a page link built from the question id.
			SNSSelectFragMentDialog d = new SNSSelectFragMentDialog(mQuestion.getSubject() + "http://www.site.example/ask/k"
					+ mQuestion.getAsk_id() + ".html", null, null);
			d.show(ft, "dialog");
			break;
		default:
			break;
		}
	}

	public void setnewstate() {
		ImageView imgview = (ImageView) findViewById(R.id.wd_img);
		// The question's image is fetched only when the filename holds an http URL.
		if (mQuestionNewState.getFilename().contains("http://")) {
			mImageFetcher.loadImage(mQuestionNewState.getFilename(), imgview);
		}
		Log.i("osme", "补充次数" + Integer.parseInt(mQuestionNewState.getReward()));
		// type == 1 代表待采纳界面；acceptAnser==null代表未采纳
		if (type == 1 && acceptAnser == null && mQuestionNewState.getAdd_direction2().trim().length() < 1) {
			// The supplement button appears only in the type 1 view, with no accepted answer and a
			// blank second supplement.
			TextView tobuchong = (TextView) findViewById(R.id.wd_tobuchong);
			tobuchong.setVisibility(View.VISIBLE);
			tobuchong.setOnClickListener(this);
		}
		TextView buchong = (TextView) findViewById(R.id.wd_buchong);
		Log.i("osme", "__" + mQuestionNewState.getAdd_direction1());
		// Text longer than two characters after trimming counts as present, so "abc" is shown and
		// "ab" is not.
		if (mQuestionNewState.getAdd_direction1().trim().length() > 2) {
			buchong.setText(mQuestionNewState.getAdd_direction1());
			buchong.setVisibility(View.VISIBLE);
			findViewById(R.id.xuxian).setVisibility(View.VISIBLE);
		}
		// A second supplement replaces the first in the same view, which is made visible only by
		// the first check.
		if (mQuestionNewState.getAdd_direction2().trim().length() > 2) {
			buchong.setText(mQuestionNewState.getAdd_direction2());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher run image tasks again after onPause told them to exit early.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pending image work exits early while paused, and the fetcher's cache is flushed.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is closed only when the activity is destroyed.
		mImageFetcher.closeCache();
	}

	/**
	 * Posts acceptance of one answer. When the reply's status is "ok", that answer moves from the
	 * list to the accepted slot and the answer rows are rebuilt; otherwise nothing changes.
	 */
	public void submitAcceptAnser(final Wd_Anser anser) {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.acceptanser);
		parameters.addParam("ask_id", ask_id);
		parameters.addParam("uid", To8toApplication.uid);
		parameters.addParam("anid", anser.getAnid());
		parameters.addParam("auid", anser.getUid());
		Log.i("osme", "uid:" + To8toApplication.uid + " anid:" + anser.getAnid() + " auid:" + anser.getUid() + " askid:"
				+ ask_id);
		parameters.addParam("requestype", "post");
		pdlog.show();
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				pdlog.dismiss();
				Log.i("osme", "" + e.getMessage());
				if (ToolUtil.checkNetwork(Wd_QuestionDetaileActivity.this) == 0) {
					Toast.makeText(Wd_QuestionDetaileActivity.this, "网络不佳", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				Log.i("osme", json.toString());
				// Any status other than "ok", including a missing one, shows a retry message and
				// keeps the current state.
				if (!"ok".equals(json.optString("status"))) {
					pdlog.dismiss();
					Toast.makeText(Wd_QuestionDetaileActivity.this, "提交失败,请重试!", Toast.LENGTH_LONG).show();
					return;
				}
				acceptAnser = anser;
				// Rows are rebuilt after the move, so the accepted answer leaves the list and the
				// remaining buttons go back to opening comments.
				ansers.remove(anser);
				setAcceptAnser();
				addAnserItemView();
				pdlog.dismiss();
				show();
			}
		}, this, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from the supplement screen carries the new text under "buchong", shown with
		// its line as setnewstate does. Any other result leaves the view unchanged.
		if (data != null && requestCode == buchongrequestcode && resultCode == 2) {
			TextView txtview = ((TextView) findViewById(R.id.wd_buchong));
			txtview.setText(data.getStringExtra("buchong"));
			txtview.setVisibility(View.VISIBLE);
			findViewById(R.id.xuxian).setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
