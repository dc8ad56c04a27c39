/*
 * Shows one city's questions as a paged pull-to-refresh list and opens a question's detail screen
 * on tap. Half a second after the view is built, a handler message starts the first load. Pulling
 * down resets paging through reload and replaces the list, while pulling up asks for the next page
 * and appends it. Both paths go through getnosovequstion, which isloading gates so one page
 * request runs at a time. Each request carries a serial number, and only the reply to the newest
 * one updates page, the list or the loading flag.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Wd_OneCityFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private ImageFetcher mImageFetcher;
	private QuestionListAdapter mQuestionListAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * keeps seeing the same list object.
	 */
	private List<Question> qustions;
	/**
	 * Last page requested, counting from 1 once a request is made; reload sets it to 0 so its
	 * request asks for page 1.
	 */
	private int page = 0;
	private int pagesize = 20;
	private boolean loadoved;
	private boolean isloading;
	/**
	 * Page number saved by reload and restored if the reload request fails, so paging resumes
	 * where it was.
	 */
	private int lastpage;
	private int requestno;
	/**
	 * Message 1, posted from onCreateView, starts the first load as a refresh with tag "1".
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				getnosovequstion("1");
			}
		}
	};
	private int height;
	private int with;

	public Wd_OneCityFragment() {
	}

	/**
	 * 尺寸放在arguments里，系统重建时也能取回
	 * @param height 可见高度
	 * @param with 屏宽度
	 */
	public Wd_OneCityFragment(int height, int with) {
		Bundle args = new Bundle();
		args.putInt("height", height);
		args.putInt("with", with);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		height = getArguments().getInt("height");
		with = getArguments().getInt("with");
		View view = inflater.inflate(R.layout.wd_questionlist, null);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pulltorefreshlistview);
		mPullToRefreshListView.setOnRefreshListener(Wd_OneCityFragment.this);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		qustions = new ArrayList<Question>();
		mImageFetcher = ToolUtil.getImageFetcher(getActivity());
		mQuestionListAdapter = new QuestionListAdapter(getActivity(), qustions, mImageFetcher);
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setAdapter(mQuestionListAdapter);
		// Sizes the list to the width and height passed in through the arguments.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(with, height);
		mPullToRefreshListView.setLayoutParams(lp);
		listview.setOnItemClickListener(this);
		// Delays the first load by 500 ms.
		handler.sendEmptyMessageDelayed(1, 500);
		return view;
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this.getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this.getActivity());
		super.onResume();
	}

	public void getnosovequstion(final String tag) {
		if (isloading) {
			return;
		}
		if (tag.equals("1")) {
			mPullToRefreshListView.setRefreshing(true);
		}
		// The page advances before the request is sent; the failure callback undoes it.
		page = page + 1;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getquestionlist);
		parameters.addParam("p", String.valueOf(page));
		parameters.addParam("pg", String.valueOf(pagesize));
		parameters.addParam("city", To8toApplication.wd_city);
		Log.i("osme", "城市" + To8toApplication.wd_city);
		parameters.addParam("status", "0");
		parameters.addParam("requestype", "get");
		this.isloading = true;
		// 刷新会取代还没回来的请求，较早请求的回复不再处理
		final int no = ++requestno;
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {

			@Override
			public void onException(Exception e, String tag) {
				if (no != requestno) {
					return;
				}
				Log.i("osme", "" + e.getMessage());
				// Example: a pull-up from page 3 requested page 4, so a failure returns page to 3.
				// A reload saved lastpage 3 and requested page 1, so page drops to 0 and is then
				// set back to 3.
				page--;
				if (tag.equals("1")) {
					page = lastpage;
				}
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
			}

			@Override
			public void onComplete(JSONObject json, String tag) {
				if (no != requestno) {
					return;
				}
				Log.i("osme", json.toString());
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				List<Question> datas = JsonParserUtils.getquestions(json);
				// A short page, such as 12 items when pagesize is 20, marks the list as fully
				// loaded.
				if (datas.size() < pagesize) {
					loadoved = true;
				}
				// Tag "1" marks a refresh, so the old rows are dropped before the new page is
				// added.
				if (tag.equals("1")) {
					qustions.clear();
				}
				Log.i("osme", "大小s：" + qustions.size());
				qustions.addAll(datas);
				Log.i("osme", "大小s：" + qustions.size());
				Log.i("osme", "高度sss:" + listview.getLayoutParams().height);
				mQuestionListAdapter.notifyDataSetChanged();
				Log.i("osme", "高度:" + listview.getLayoutParams().height);
			}
		}, getActivity(), tag);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
		Log.i("osme", "onPullDownToRefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getnosovequstion("0");
		Log.i("osme", "onPullUpToRefresh");
	}

	public void reload() {
		// Clears the in-flight guard so the reload is not dropped, even if a request is still
		// pending. That earlier reply is then ignored.
		isloading = false;
		lastpage = page;
		page = 0;
		loadoved = false;
		getnosovequstion("1");
		mPullToRefreshListView.setRefreshing(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is one ahead of the list index, so position 1 opens
		// qustions.get(0).
		Question qst = qustions.get(position - 1);
		Intent intent = new Intent(getActivity(), Wd_QuestionDetaileActivity.class);
		intent.putExtra("type", getResources().getString(R.string.wd_type_wytw));
		intent.putExtra("title", qst.getSubject());
		intent.putExtra("user_time", qst.getAsk_username() + " | " + qst.getPutdate());
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("question", qst);
		startActivity(intent);

	}
}
