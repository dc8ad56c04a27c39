/*
 * Lists unsolved questions, requested with status "0" from the question-list endpoint, in a
 * pull-to-refresh list whose size comes from the fragment arguments. getnosovequstion raises page,
 * sends the GET and holds isloading until the reply. requestno discards replies from any request
 * that a later one has replaced. reload restarts the list from page 1, and pulling up appends the
 * next page. The first load is posted from onCreateView after 500 ms, and tapping a row opens the
 * question detail screen.
 */
package com.lorvelia.asq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.bitmapfun.util.ImageFetcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.adapter.QuestionListAdapter;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Wd_NoSolveFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private QuestionListAdapter mQuestionListAdapter;
	private List<Question> qustions;
	private ImageFetcher mImageFetcher;

	/**
	 * Last page requested. It is zero until the first load, which asks for page 1.
	 */
	private int page;
	private int pagesize = 20;
	/**
	 * Set when a request goes out. Only the current request's callback or reload clears it.
	 */
	private boolean isloading;
	private int lastpage;
	/**
	 * Each request takes the next number. A callback whose number is no longer current does
	 * nothing.
	 */
	private int requestno;
	/**
	 * True after a page returns fewer than pagesize items. reload resets it.
	 */
	private boolean loadoved;

	private int height;
	private int with;

	public Wd_NoSolveFragment() {
	}

	/**
	 * The height and width given here become the list's layout size in onCreateView. They are kept
	 * in the arguments, so the system can rebuild the fragment with them.
	 */
	public Wd_NoSolveFragment(int height, int w) {
		Bundle args = new Bundle();
		args.putInt("height", height);
		args.putInt("with", w);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs the arguments set by the two-int constructor. With the no-argument constructor,
		// getArguments() returns null here.
		height = getArguments().getInt("height");
		with = getArguments().getInt("with");
		// Inflated with no parent, so the root's XML layout params are not applied. The explicit
		// params set below give the list its size.
		View view = inflater.inflate(R.layout.wd_questionlist, null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		qustions = new ArrayList<Question>();
		mImageFetcher = ToolUtil.getImageFetcher(getActivity());
		mQuestionListAdapter = new QuestionListAdapter(getActivity(), qustions,
				mImageFetcher);
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setAdapter(mQuestionListAdapter);
		Log.i("osme", "高度:" + listview.getLayoutParams().height);
		// Width comes first and height second, taken from the arguments, and they replace the
		// view's layout params.
		ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(with,height);
		mPullToRefreshListView.setLayoutParams(lp);
		listview.setOnItemClickListener(this);
		// message 1 starts the first page load
		handler.sendEmptyMessageDelayed(1, 500);
		return view;
	}

	public void getnosovequstion(String tag) {
		// A call made while a request is pending is ignored, and page is not raised.
		if (isloading) {
			return;
		}
		if (tag.equals("1")) {
			mPullToRefreshListView.setRefreshing(true);
		}
		page++;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getquestionlist);
		parameters.addParam("p", String.valueOf(page));
		parameters.addParam("pg", String.valueOf(pagesize));
		// Status "0" filters for unsolved questions. Unlike the user screens, no uid is sent.
		parameters.addParam("status", "0");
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
						// A failed pull-up returns page to its old value, for example 3 becomes 4,
						// then 3 again. For a refresh, lastpage is then restored below.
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
						mPullToRefreshListView.onRefreshComplete();
						// The flag is cleared before parsing so the next pull is accepted once
						// this reply is in.
						isloading = false;
						List<Question> datas = JsonParserUtils
								.getquestions(json);
						Log.i("osme", "大小：" + datas.size());
						// Fewer than 20 items, zero included, means there are no more pages.
						if (datas.size() < pagesize) {
							loadoved = true;

						}
						// A refresh clears the list only here, so the old rows stay visible while
						// the request runs.
						if (tag.equals("1")) {
							qustions.clear();
						}
						Log.i("osme", "大小s：" + qustions.size());
						qustions.addAll(datas);
						Log.i("osme", "大小s：" + qustions.size());
						Log.i("osme",
								"高度sss:"
										+ listview.getLayoutParams().height);
						// The adapter shares qustions, so this shows the appended rows.
						mQuestionListAdapter.notifyDataSetChanged();
						Log.i("osme", "高度:" + listview.getLayoutParams().height);
					}

				}, getActivity(), tag);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		reload();
		Log.i("osme", "onPullDownToRefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		getnosovequstion("0");
	}

	public void reload() {
		// Clears isloading first, so the call below cannot be dropped while an older load is
		// pending. Setting page to 0 makes the request ask for page 1. For example, page 3 becomes
		// lastpage 3, and the request uses p=1.
		isloading = false;
		lastpage = page;
		page = 0;
		loadoved = false;
		getnosovequstion("1");
		mPullToRefreshListView.setRefreshing(true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// positions include the pull-to-refresh header row
		Question qst = qustions.get(position - 1);
		Intent intent = new Intent(getActivity(),
				Wd_QuestionDetaileActivity.class);
		// The "type" extra is the wd_type_wytw string resource.
		intent.putExtra("type", getResources().getString(R.string.wd_type_wytw));
		intent.putExtra("title", qst.getSubject());
		intent.putExtra("user_time", qst.getAsk_username() + " | "
				+ qst.getPutdate());
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("question", qst);
		startActivity(intent);

	}

	/**
	 * Built with the fragment on the main thread. Message 1 starts a refresh load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getnosovequstion("1");
			}
		}

	};
}
