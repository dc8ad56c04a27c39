/*
 * Shows the signed-in user's answers as a paged list that grows when pulled up and starts over
 * from the first page when pulled down. Every load goes through getmyansers, which raises page,
 * sends a GET with uid and type 3, and sets isloading until the reply is handled. requestno makes
 * sure only the newest reply changes any state. Parsed items are added to qustions, which the
 * adapter shares and shows, and a refresh clears that list first. onCreate posts the first load
 * after half a second, and tapping a row opens the question detail screen.
 */
package com.lorvelia.asq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.adapter.QuestionListAdapter;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.bean.MyQuestion;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Wd_MyAnserActivity extends FragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private QuestionListAdapter mQuestionListAdapter;
	private List<Question> qustions;
	private ImageFetcher mImageFetcher;

	/**
	 * Number of the last page requested. It starts at zero, so the first request asks for page 1.
	 */
	private int page;
	private int pagesize = 20;
	/**
	 * True from the moment a request is sent until its reply or error is handled. While it is
	 * true, getmyansers refuses to start another request.
	 */
	private boolean isloading = false;
	/**
	 * Page value saved by a pull-down reset, so that a failed refresh can put it back.
	 */
	private int lastpage;
	/**
	 * Raised for every request. A callback acts only if the number it captured still equals this.
	 */
	private int requestno;
	/**
	 * Set when a page comes back with fewer than pagesize items. A pull-down refresh clears it.
	 */
	private boolean loadoved;
	private int with;
	private int height;

	public Wd_MyAnserActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_myask);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		initViews();
		// message 1 starts the first page load
		handler.sendEmptyMessageDelayed(1, 500);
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

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		qustions = new ArrayList<Question>();
		mImageFetcher = ToolUtil.getImageFetcher(this);
		mQuestionListAdapter = new QuestionListAdapter(this, qustions,
				mImageFetcher);
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setAdapter(mQuestionListAdapter);
		listview.setOnItemClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("我的回答");

	}

	public void getmyansers(String tag) {
		// A pull-up made while a request is pending is dropped here, and page stays unchanged.
		if (isloading) {
			Log.i("osme", "拦截了");
			return;
		}
		// Tag "1" marks a refresh. It shows the spinner here, then makes the reply replace the
		// list and an error restore lastpage. Tag "0" appends a page.
		if (tag.equals("1")) {
			mPullToRefreshListView.setRefreshing(true);
		}
		// Raised before the request, so "p" carries the new page. For example, after two loaded
		// pages it goes from 2 to 3.
		page++;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getuserinfolist);
		parameters.addParam("p", String.valueOf(page));
		parameters.addParam("pg", String.valueOf(pagesize));
		parameters.addParam("uid", To8toApplication.uid);
		// Type 3 selects answers from the shared user-info endpoint. The ask screen calls the same
		// endpoint with 2.
		parameters.addParam("type", String.valueOf(3));

		parameters.addParam("requestype", "get");
		isloading = true;
		// 刷新会取代还没回来的请求，较早请求的回复不再处理
		final int no = ++requestno;
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						if (no != requestno) {
							return;
						}
						Log.i("osme", "" + e.getMessage());
						// Undoes the increment made before the request; for a refresh the page
						// returns to the value saved in lastpage.
						page--;
						if (tag.equals("1")) {
							page = lastpage;
						}

						mPullToRefreshListView.onRefreshComplete();
						isloading = false;
					}

					@Override
					public void onComplete(JSONObject json,
							String tag) {
						if (no != requestno) {
							return;
						}
						Log.i("osme", json.toString());
						// The spinner is closed and isloading cleared before the list is touched.
						// On success page keeps its raised value.
						mPullToRefreshListView.onRefreshComplete();
						isloading = false;
						List<MyQuestion> datas = JsonParserUtils
								.getmyquestions(json);
						Log.i("osme", "大小：" + datas.size());
						// A short page means the server has nothing more. With 20 per page, a
						// reply of 7 items sets loadoved.
						if (datas.size() < pagesize) {
							loadoved = true;

						}
						// The list is cleared only now, so the old rows stay on screen until the
						// new page arrives.
						if (tag.equals("1")) {
							qustions.clear();
						}
						Log.i("osme", "大小s：" + qustions.size());
						qustions.addAll(datas);
						Log.i("osme", "大小s：" + qustions.size());
						Log.i("osme",
								"高度sss:"
										+ listview.getLayoutParams().height);
						// The adapter holds this same list object, so notifying it is enough to
						// redraw the rows.
						mQuestionListAdapter.notifyDataSetChanged();
						Log.i("osme", "高度:" + listview.getLayoutParams().height);
					}

				}, this, tag);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// positions include the pull-to-refresh header row
		Question qst = qustions.get(pos - 1);
		Intent intent = new Intent(this, Wd_QuestionDetaileActivity.class);
		// This screen passes the wd_type_wytw string resource as the "type" extra.
		intent.putExtra("type", getResources().getString(R.string.wd_type_wytw));
		intent.putExtra("title", qst.getSubject());
		intent.putExtra("user_time", qst.getAsk_username() + " | "
				+ qst.getPutdate());
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("question", qst);
		startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		Log.i("osme", "onPullDownToRefresh");
		// Pulling down restarts from page 1: page becomes 0 here and getmyansers raises it to
		// 1. The isloading flag is cleared so a refresh is never blocked by a pending load.
		lastpage = page;
		page = 0;
		isloading = false;
		loadoved = false;
		getmyansers("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		getmyansers("0");
	}

	/**
	 * Created with the activity, so it runs on the main thread. Only what 1 is handled, and it
	 * starts a refresh-style load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getmyansers("1");
			}
		}

	};

}
