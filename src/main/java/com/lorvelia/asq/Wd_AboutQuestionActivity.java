/*
 * Shows a paged list of related questions for the question text passed in the intent, and lets the
 * user either leave or submit that question. onCreate builds the list with a title header, wires
 * pull-up to loadabout and starts the first load. Each load appends a page of parsed results to
 * the shared questions list that the adapter draws, and tapping a row opens the detail screen for
 * that entry. Submitting calls ask, which posts the text and an optional image. On success it
 * calls share for QQ and Sina Weibo according to intent flags, sets result 2 and finishes.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.FileItem;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.bean.AboutQuestion;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.LoginManager;
import com.lorvelia.asq.util.ScreenSwitch;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import weibo.sdk.android.api.StatusesAPI;

/**
 * 相关问题页
 */
public class Wd_AboutQuestionActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView title;
	private AboutQuestionAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference; loads append to it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<AboutQuestion> questions;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	/**
	 * Starts at 0 and is incremented before each request, so the first request asks for page 1; it
	 * is never reset here, so every successful load appends the next page.
	 */
	private int page = 0;
	/**
	 * Sent as the perpage parameter of every load.
	 */
	private int pagesize = 15;// 每页显示数
	private TextView haveSolved, noSolve;
	/**
	 * One dialog is shared by the first load and by submitting; every response path of both
	 * requests dismisses it.
	 */
	private ProgressDialog pdlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_aboutquestion);
		View header = LayoutInflater.from(this).inflate(
				R.layout.wd_about_listheader, null);
		title = (TextView) header.findViewById(R.id.title);
		// The same intent title is also the search query in loadabout, and the text of this view
		// is the content posted in ask.
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = mPullToRefreshListView.getRefreshableView();
		// The header must be added before setAdapter on older Android versions; this call precedes
		// setAdapter below.
		listView.addHeaderView(header);
		// Only pull-up is enabled, so the empty pull-down handler below is never reached through a
		// gesture.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Any tag other than "1" skips the blocking dialog, since the pull-up
						// indicator already shows progress.
						loadabout("2");
					}
				});

		questions = new ArrayList<AboutQuestion>();
		adapter = new AboutQuestionAdapter(questions, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is reduced by 2 before indexing questions, so the first two list
				// rows are treated as non-data rows; one of them is the header added above.
				AboutQuestion qst = questions.get(arg2 - 2);
				Bundle bundle = new Bundle();
				bundle.putString("title", qst.getSubject());
				bundle.putString("user_time", qst.getAsk_username() + " | "
						+ qst.getPutdate());
				// The whole entry is passed as a Serializable alongside the separate title, user
				// and id strings.
				bundle.putSerializable("question", qst);
				bundle.putString("ask_id", qst.getAsk_id());
				ScreenSwitch.switchActivity(Wd_AboutQuestionActivity.this,
						Wd_QuestionDetaileActivity.class, bundle);
			}
		});
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("请稍候");
		// parseColor of fully transparent black yields 0, so this sets the divider height to 0
		// pixels.
		listView.setDividerHeight(Color.parseColor("#00000000"));
		findViewById(R.id.wd_havesolved).setOnClickListener(this);
		findViewById(R.id.wd_continueask).setOnClickListener(this);
		/*
		 * 读取相关问题
		 */
		loadabout("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// Both buttons close without setting a result; only a successful submit sets one.
		case R.id.wd_havesolved:
			finish();
			break;
		case R.id.wd_continueask:
			ask();
			break;
		}
	}

	public void ask() {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.submitask);
		parameters.addParam("uid", To8toApplication.uid);
		parameters.addParam("city", To8toApplication.wd_city);
		parameters.addParam("content", title.getText().toString());
		// The path comes from the filepath extra, and the image is attached only when a file
		// exists there.
		File file = new File(getIntent().getStringExtra("filepath"));
		if (file.exists()) {
			parameters.addAttachment("filename", new FileItem(file));
			Log.i("osme", file.getPath());
		}
		pdlog.show();
		// Selects post for this request, where loadabout passes get.
		parameters.addParam("requestype", "post");
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						Log.i("osme", "" + e.getMessage());
						Toast.makeText(Wd_AboutQuestionActivity.this,
								"提交失败,请重试!", Toast.LENGTH_LONG).show();
						pdlog.dismiss();
					}

					@Override
					public void onComplete(JSONObject json, String tag) {
						// Only a status of "ok" counts as submitted: then the question is shared,
						// result 2 is set and the activity finishes. Otherwise the user is told to
						// try again and stays here.
						Log.i("osme", "提问:" + json.toString());
						try {
							// 判断是否分享到新浪微博或是腾讯
							if (json.getString("status").equals("ok")) {
								try {
									final String ask_id = json
											.getString("ask_id");
									share(
											getIntent().getBooleanExtra("qq",
													false),
											getIntent().getBooleanExtra("sina",
													false), ask_id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						pdlog.dismiss();
						// optString returns an empty string for a missing key, so a reply without
						// status also counts as failure. In that case getString above throws, the
						// exception is caught and share is skipped.
						if (!"ok".equals(json.optString("status"))) {
							Toast.makeText(Wd_AboutQuestionActivity.this,
									"提交失败,请重试!", Toast.LENGTH_LONG).show();
							return;
						}
						Toast.makeText(Wd_AboutQuestionActivity.this, "提交成功!",
								Toast.LENGTH_LONG).show();
						// This is the only path in this class that returns a result; 2 marks a
						// successful submit to the caller.
						setResult(2);
						finish();

					}
				}, this, "");

	}

	/**
	 * Tag "1" is the first load and shows the blocking dialog; other tags come from pull-up. The
	 * page counter advances before the request and steps back when it fails, so the next pull
	 * asks for the same page again.
	 */
	public void loadabout(final String tag) {
		if (tag.equals("1")) {
			pdlog.show();
		}
		page++;
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.getAboutquestion);
		parameters.addParam("requestype", "get");
		parameters.addParam("q", getIntent().getStringExtra("title"));
		parameters.addParam("perpage", String.valueOf(pagesize));
		parameters.addParam("p", String.valueOf(page));
		new To8toRequestInterfaceImp().dorequest(parameters,
				new To8toResponseListener() {

					@Override
					public void onException(Exception e, String tag) {
						page--;
						pdlog.dismiss();
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onComplete(JSONObject json, String tag) {
						// The dialog is dismissed on every response, including pull-up loads that
						// never showed it.
						pdlog.dismiss();
						List<AboutQuestion> abt = JsonParserUtils
								.getaboutquestions(json);
						// A null parse result leaves the list unchanged, but page stays advanced,
						// so the next pull asks for the following page.
						if (abt != null) {
							questions.addAll(abt);
						}
						adapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
					}
				}, this, "");
	}

	/**
	 * The activity is not registered as its own refresh listener; the anonymous listener set in
	 * onCreate handles pulls instead.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * The adapter holds the activity's list instance itself, so changes to questions appear after
	 * notifyDataSetChanged.
	 */
	class AboutQuestionAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private List<AboutQuestion> datas;

		public AboutQuestionAdapter(List<AboutQuestion> datas, Context context) {
			this.datas = datas;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, and the three TextViews are looked up again
			// on every call.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.wd_aboutquestion_item, null);
			}
			TextView ask = (TextView) convertView
					.findViewById(R.id.wd_about_item_ask);
			TextView anser = (TextView) convertView
					.findViewById(R.id.wd_about_item_anser);
			TextView usertime = (TextView) convertView
					.findViewById(R.id.usertime);
			AboutQuestion qst = datas.get(position);
			// Html.fromHtml renders the colored prefix markup. The row shows the last answer date,
			// while the bundle sent on a tap uses putdate.
			ask.setText(Html.fromHtml("<font color=#18ab02>问：</font>"
					+ qst.getSubject()));
			anser.setText(Html.fromHtml("<font color=#0e7092>答：</font>"
					+ qst.getAnwser_content()));
			usertime.setText(qst.getAsk_username() + " | "
					+ qst.getLastanswerdate());
			return convertView;
		}
	}

	/**
	 * 分享
	 */
	public void share(boolean qq, boolean sina, String askid) {
		// The two flags are checked independently, so one submit may share to both services.
		if (qq) {
			/*
			 * 分享到腾讯
			 */

			Map<String, String> maps = new LoginManager(this)
					.getSnsQQinfo();
			Tencent mTencent = Tencent.createInstance(Confing.QQ_APPID,
					getApplicationContext());
			// The stored expires_in is treated as an absolute time in milliseconds, and the
			// remaining lifetime is converted to seconds; for example, an expiry 3,600,000 ms
			// after now gives "3600".
			String time = String.valueOf((Long.parseLong(maps.get("expires_in"))
					- System.currentTimeMillis()) / 1000);
			// The map keys are read exactly as LoginManager stores them.
			mTencent.setAccessToken(maps.get("AccressToken"), time);
			mTencent.setOpenId(maps.get("OPenid"));
			Bundle bundle = new Bundle();
			bundle.putString("title", "装修管家");
			bundle.putString("comment", title.getText()
					+ "http://www.decorsite.example/ask/k" + askid + ".html");
			bundle.putString("site", "示例家居网");
			bundle.putString("fromurl", "http://www.decorsite.example/apps/");
			bundle.putString("url", "http://www.decorsite.example/apps/");
			// The request is asynchronous and its outcome is only logged by sendsharelistener; the
			// submit flow finishes without waiting for it.
			mTencent.requestAsync("share/add_share", bundle, "POST",
					new sendsharelistener(), null);
		}
		if (sina) {
			/*
			 * 发送新浪微博
			 */
			Map<String, String> maps = new LoginManager(this)
					.getSnsSinainfo();
			String time = String.valueOf((Long.parseLong(maps.get("expires_in"))
					- System.currentTimeMillis()) / 1000);
			Oauth2AccessToken accesstoken = new Oauth2AccessToken(
					maps.get("AccressToken"), time);
			StatusesAPI wbapi = new StatusesAPI(accesstoken);
			// The post text is the question title followed by the question's page link, and
			// latitude and longitude are sent as "0.0".
			wbapi.update(title.getText() + "http://www.decorsite.example/ask/k" + askid
					+ ".html", "0.0", "0.0", new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					Log.i("osme", "sina:" + e.getMessage());
				}

				@Override
				public void onError(WeiboException e) {
					Log.i("osme", "sina:" + e.getMessage());
				}

				@Override
				public void onComplete(String response) {
					Log.i("osme", "sina:" + response.toString());
				}
			});
		}
	}

	/**
	 * Every callback only logs; no share outcome reaches the UI.
	 */
	class sendsharelistener implements IRequestListener {

		@Override
		public void onComplete(JSONObject arg0, Object arg1) {
			Log.i("osme", arg0.toString());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onIOException(IOException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onJSONException(JSONException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException arg0,
				Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
			Log.i("osme", arg0.getMessage());
		}

	}

}
