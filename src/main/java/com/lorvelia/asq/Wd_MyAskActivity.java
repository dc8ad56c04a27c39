/*
 * Shows the questions the signed-in user has asked as a paged pull-to-refresh list. Pulling up
 * appends the next page, and pulling down starts over at page 1. getmyquestions raises page, sends
 * a GET with uid and type 2, and holds isloading until the reply arrives. The requestno counter
 * lets only the latest request's reply update page, the flag or the list. The first load is posted
 * from onCreate after 500 ms, and a row tap opens the question detail screen.
 */
package com.lorvelia.asq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.platformtools.Log;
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

public class Wd_MyAskActivity extends FragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private QuestionListAdapter mQuestionListAdapter;
	private List<Question> qustions;
	private ImageFetcher mImageFetcher;

	/**
	 * Last page requested. At zero, the first load asks for page 1.
	 */
	private int page;
	private int pagesize = 20;
	/**
	 * Starts false. It is set when a request goes out and cleared only by that request's own
	 * callback or by a pull-down.
	 */
	private boolean isloading;
	/**
	 * Holds the page from before a pull-down, for restoring if that refresh fails.
	 */
	private int lastpage;
	private int requestno;
	/**
	 * Becomes true when a reply holds fewer than pagesize items. A pull-down resets it.
	 */
	private boolean loadoved;
	private int with;
	private int height;

	public Wd_MyAskActivity() {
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
		((TextView) findViewById(R.id.title_tv)).setText("我的提问");
		Log.i("osme", "oncrteate");
	}

	@Override
	protected void onResume() {
		Log.i("osme", "onResume");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	public void getmyquestions(String tag) {
		// When a request is still pending, the pull indicator is closed before returning, so a
		// pull-up during a load does not leave the spinner showing. page is not raised.
		if (isloading) {
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		if (tag.equals("1")) {
			mPullToRefreshListView.setRefreshing(true);
		}
		// Raised before sending, so the "p" parameter is the new page number.
		page++;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getuserinfolist);
		parameters.addParam("p", String.valueOf(page));
		parameters.addParam("pg", String.valueOf(pagesize));
		parameters.addParam("uid", To8toApplication.uid);
		// Type 2 asks the shared user-info endpoint for this user's questions.
		parameters.addParam("type", String.valueOf(2));
		parameters.addParam("requestype", "get");
		isloading = true;
		// 刷新会取代还没回来的请求，较早请求的回复不再处理
		final int no = ++requestno;
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						// A stale callback returns without clearing isloading, because the newer
						// request now owns that flag.
						if (no != requestno) {
							return;
						}
						Log.i("osme", "" + e.getMessage());
						// Steps back the page raised before the request. For a refresh it returns
						// to the value saved in lastpage.
						page--;
						// Failure trace after three loaded pages and a refresh: lastpage is 3 and
						// the request used page 1. Here page drops to 0, then is set back to 3.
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
						mPullToRefreshListView.onRefreshComplete();
						// Cleared before parsing, so the next pull can start as soon as this reply
						// is in.
						isloading = false;
						List<MyQuestion> datas = JsonParserUtils
								.getmyquestions(json);
						Log.i("osme", "大小：" + datas.size());
						// Twenty per page: any smaller reply, empty included, marks the end of the
						// list.
						if (datas.size() < pagesize) {
							loadoved = true;

						}
						// Only a refresh replaces the rows. A pull-up appends after the ones
						// already loaded.
						if (tag.equals("1")) {
							qustions.clear();
						}
						Log.i("osme", "大小s：" + qustions.size());
						qustions.addAll(datas);
						Log.i("osme", "大小s：" + qustions.size());
						Log.i("osme",
								"高度sss:"
										+ listview.getLayoutParams().height);
						// qustions is the adapter's own list, so this call redraws the new rows.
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
		// Here the "type" extra is the int 1, while the other screens pass a string resource.
		intent.putExtra("type", 1);
		intent.putExtra("title", qst.getSubject());
		intent.putExtra("user_time", qst.getAsk_username() + " | "
				+ qst.getPutdate());
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("question", qst);
		startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Saves the current page, resets it to 0 so the next call asks for page 1, and clears
		// isloading so the refresh is not dropped while an older load is outstanding. That older
		// load's reply is then ignored through requestno.
		lastpage = page;
		page = 0;
		isloading = false;
		loadoved = false;
		getmyquestions("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		getmyquestions("0");
	}

	/**
	 * Runs on the main thread because it is built with the activity. Message 1 triggers a refresh
	 * load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getmyquestions("1");
			}
		}

	};

}
