/*
 * Lists comments on one answer, identified by the anid extra, in pages of 30, with pull-down
 * reload and pull-up append. The first load is posted through the handler 500 ms after onCreate.
 * Pulls, and a result of 2 from the comment-writing screen, call loadComment, which shares page
 * and lastpage with them to pick the page to request and to restore it on failure. Results go into
 * the comments list read by CommentAdpater, and tishi is shown whenever that list is empty.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.bean.Wd_AnserComment;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 回答评论
 */
public class Wd_AnserCommentActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mPullToRefreshListView;
	private CommentAdpater mCommentAdpater;
	private List<Wd_AnserComment> comments;
	private int page = 0;
	/**
	 * Page held before the latest full reload; a failed reload restores it. It stays 0 for the
	 * first, handler-driven load.
	 */
	private int lastpage;
	private int pagesize = 30;
	private String anid;
	private TextView tishi;
	/**
	 * Only message 1 is handled, and it starts a full load with tag "1".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadComment("1");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView and all view setup run before super.onCreate, at the end of this method.
		setContentView(R.layout.wd_ansercomment);
		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		TextView pingjia = (TextView) findViewById(R.id.btn_right);
		pingjia.setText("评价");
		pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("anid", anid);
				ScreenSwitch.switchActivity(Wd_AnserCommentActivity.this,
						Wd_ToCommentActivity.class, bundle,12);
			}
		});
		comments = new ArrayList<Wd_AnserComment>();
		mCommentAdpater = new CommentAdpater(comments, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		ListView listview = mPullToRefreshListView.getRefreshableView();
		listview.setAdapter(mCommentAdpater);
		anid = getIntent().getStringExtra("anid");
		mPullToRefreshListView.setOnRefreshListener(this);
		tishi = (TextView) findViewById(R.id.tishi);
		// The first load is delayed 500 ms through the handler rather than called directly.
		handler.sendEmptyMessageDelayed(1, 500);
		super.onCreate(savedInstanceState);
	}

	public void loadComment(final String tag) {
		if (tag.equals("1")) {
			// Tag "1" shows the refresh header from code, because this load was not started by a
			// gesture.
			mPullToRefreshListView.setRefreshing(true);
		}
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getansercomment);
		parameters.addParam("anid", anid);
		parameters.addParam("requestype", "get");
		// The page size is sent under "pg" in this request.
		parameters.addParam("pg", String.valueOf(pagesize));
		// Pre-increment: page 0 becomes 1 on the first request. Callers save page in lastpage and
		// reset it to 0 before a full reload.
		parameters.addParam("p", String.valueOf(++page));
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						Log.i("osme", "" + e.getMessage());
						// Steps back the page raised for this request; a failed reload returns to
						// the page held before it, so the next pull asks for the right page.
						page--;
						if (tag.equals("1")) {
							page = lastpage;
						}
						mPullToRefreshListView.onRefreshComplete();
						if (comments.size() == 0) {
							tishi.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onComplete(JSONObject json, String tag) {
						Log.i("osme", "" + json.toString());
						mPullToRefreshListView.onRefreshComplete();
						// A full reload replaces the list; any other tag appends the new page to
						// the end.
						if (tag.equals("1")) {
							comments.clear();
						}
						List<Wd_AnserComment> coments = JsonParserUtils
								.getAnsercomment(json);
						if (coments != null) {
							comments.addAll(coments);
						}
						mCommentAdpater.notifyDataSetChanged();
						if (comments.size()==0) {
							tishi.setVisibility(View.VISIBLE);
						}else {
							tishi.setVisibility(View.GONE);
						}
					}
				}, this, tag);
	}

	class CommentAdpater extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * The same list instance the activity fills, so notifyDataSetChanged is enough to refresh
		 * the rows.
		 */
		private List<Wd_AnserComment> comments;

		public CommentAdpater(List<Wd_AnserComment> comments, Context context) {
			this.comments = comments;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wd_commentitem, null);
			}
			TextView content = (TextView) convertView
					.findViewById(R.id.wd_commentcontent);
			TextView usertime = (TextView) convertView
					.findViewById(R.id.wd_user_time);
			Wd_AnserComment ansercomment = comments.get(position);
			content.setText(ansercomment.getContent());
			usertime.setText(ansercomment.getAnswer_username() + " | "
					+ ansercomment.getPuttime());
			return convertView;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, with page 3 a pull-down sets lastpage 3 and page 0, and the request asks
		// for page 1. If it fails, page drops to 0 and is then restored to 3.
		lastpage = page;
		page = 0;
		loadComment("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadComment("0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code qualifies; a result of 2 triggers the same full reload as a pull-down.
		if (resultCode==2) {
			lastpage=page;
			page=0;
			loadComment("1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
