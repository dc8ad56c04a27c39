/*
 * Exercises browsing against the backend that Backend.start resets before each test: splash
 * timing, the home screen's count, location and config, and paging the question lists. It also
 * covers the city picker, number formatting, request retries and config parsing. The static
 * helpers post questions, open the next started screen, advance the main looper's clock and read
 * list rows. Tests that set location.city rely on tearDown to clear it.
 */
package com.lorvelia.asq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.JsonParserUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@After
	public void tearDown() {
		// Tests set this property to steer the located city, and clearing it keeps one test's city
		// out of the next.
		System.clearProperty("location.city");
	}

	static String ask(String city, String content) throws Exception {
		// Posts as user 10001 and returns the new question's ask_id.
		return Backend.call("quiz_ask", "uid", "10001", "city", city, "content", content).getString("ask_id");
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Unlike the helper in AccountShareTest, this neither checks the target class nor clears
		// the started-activity queue.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static PullToRefreshListView pull(Activity a, int container) {
		return (PullToRefreshListView) a.findViewById(container).findViewById(R.id.pulltorefreshlistview);
	}

	static String title(ListView lv, int pos) {
		// Builds a fresh row view. Position 0 is the pull-to-refresh header, so questions start at
		// 1.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.wd_questiontitle)).getText().toString();
	}

	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			b.append(((TextView) lv.getAdapter().getView(i, null, lv)).getText()).append('|');
		return b.toString();
	}

	static String cities() {
		List<String> l = new ArrayList<String>();
		To8toApplication.getInstance().getCityList().forEach(c -> l.add(c.name));
		return l.toString();
	}

	@Test
	public void splashOpensHomeAfterFade() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorvelia.asq");
		assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class, launch);
		Activity logo = c.get();
		// frames advance the clock; quiet = last frame time with no next screen started yet
		long t0 = SystemClock.uptimeMillis(), quiet[] = { 0 };
		Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
			public void doFrame(long ns) {
				if (shadowOf(logo).peekNextStartedActivity() == null && quiet[0] < 5000) {
					quiet[0] = SystemClock.uptimeMillis() - t0;
					Choreographer.getInstance().postFrameCallback(this);
				}
			}
		});
		c.setup();
		// Setup renders the frames, so at least 2480 ms of clock time must pass before the home
		// screen is started.
		assertTrue("opened after " + quiet[0] + " ms", quiet[0] >= 2480);
		assertTrue(logo.isFinishing());
		assertEquals("装修问答", text(open(logo, WD_IndexActivity.class), R.id.title_tv));
	}

	@Test
	public void homeShowsCachedThenServerCountLocatesAndLoadsConfig() throws Exception {
		// The cached count is shown, formatted, at create, before the server has replied.
		RuntimeEnvironment.getApplication().getSharedPreferences("solvednumber", 0).edit().putInt("number", 1234567).commit();
		String id = ask("深圳", "卫生间防水怎么做");
		Backend.call("reply_ask", "uid", "10002", "ask_id", id, "content", "刷两遍防水涂料");
		String anid = Backend.call("answer_ask", "ask_id", id).getJSONObject("answer").getJSONArray("data")
				.getJSONObject(0).getString("anid");
		// Asking, replying, looking up the answer id and accepting it gives exactly one solved
		// question, so the server count is 1.
		Backend.call("accept_ask", "ask_id", id, "uid", "10001", "anid", anid, "auid", "10002");
		System.setProperty("location.city", "广州市");
		ActivityController<WD_IndexActivity> c = Robolectric.buildActivity(WD_IndexActivity.class).create();
		WD_IndexActivity home = c.get();
		assertEquals("装修问答", text(home, R.id.title_tv));
		assertEquals("今日累积解决1,234,567个问题", text(home, R.id.todynumber));
		c.start().resume().visible();
		Backend.waitFor(() -> text(home, R.id.todynumber).equals("今日累积解决1个问题")
				&& To8toApplication.getInstance().getCityList().size() == 5);
		// The located city name drops its trailing 市: 广州市 becomes 广州.
		assertEquals("广州", To8toApplication.getInstance().getCityName());
		assertTrue(WD_IndexActivity.haslocationed);
		// The configured cities come back ordered by pinyin.
		assertEquals("[北京, 广州, 杭州, 上海, 深圳]", cities());
	}

	@Test
	public void othersQuestionsListPageAndOpenDetail() throws Exception {
		// 25 questions in total; number 13 is in 广州 and all the others are in 深圳.
		for (int i = 1; i <= 25; i++)
			ask(i == 13 ? "广州" : "深圳", "装修问题第" + i + "号");
		To8toApplication.wd_city = "广州";
		WD_IndexActivity home = Robolectric.buildActivity(WD_IndexActivity.class).setup().get();
		home.findViewById(R.id.wdwytw).performClick();
		ActivityController<WD_NetFrendsQuestion> c = Robolectric
				.buildActivity(WD_NetFrendsQuestion.class, shadowOf(home).getNextStartedActivity()).setup();
		WD_NetFrendsQuestion net = c.get();
		idle(500);
		PullToRefreshListView ptr = pull(net, R.id.noslovequestionfragment);
		ListView all = ptr.getRefreshableView();
		// 21 rows are the header plus a first page of 20, newest first, so question 25 is at row
		// 1.
		Backend.waitFor(() -> all.getAdapter().getCount() == 21);
		assertEquals("装修问题第25号", title(all, 1));
		all.setSelection(20);
		idle(100);
		long t = SystemClock.uptimeMillis();
		// Dragging up with the last row selected pulls from the end and loads the next page: 26
		// rows are the header plus all 25.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, -100, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, -100, 0));
		Backend.waitFor(() -> all.getAdapter().getCount() == 26);
		assertEquals("装修问题第1号", title(all, 25));
		all.performItemClick(all.getAdapter().getView(2, null, all), 2, 2);
		Intent detail = shadowOf(net).getNextStartedActivity();
		assertEquals(Wd_QuestionDetaileActivity.class.getName(), detail.getComponent().getClassName());
		// Row 2 is the second newest question, number 24, and its ask_id is "24".
		assertEquals("24", detail.getStringExtra("ask_id"));
		((RadioGroup) net.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		idle(500);
		ListView city = pull(net, R.id.oncityquestionfragment).getRefreshableView();
		// The same-city tab uses wd_city 广州 and shows only question 13 after the header.
		Backend.waitFor(() -> city.getAdapter().getCount() == 2);
		assertEquals("装修问题第13号", title(city, 1));
		// rebuilt by the system (a rotation): both tabs come back and load
		WD_NetFrendsQuestion again = c.recreate().get();
		idle(500);
		ListView all2 = pull(again, R.id.noslovequestionfragment).getRefreshableView();
		ListView city2 = pull(again, R.id.oncityquestionfragment).getRefreshableView();
		Backend.waitFor(() -> all2.getAdapter().getCount() == 21 && city2.getAdapter().getCount() == 2);
	}

	@Test
	public void cityChooserFiltersAndReloadsSameCityTab() throws Exception {
		ask("深圳", "深圳的装修问题");
		ask("广州", "广州的装修问题");
		System.setProperty("location.city", "深圳市");
		WD_IndexActivity home = Robolectric.buildActivity(WD_IndexActivity.class).setup().get();
		home.findViewById(R.id.wdwytw).performClick();
		WD_NetFrendsQuestion net = open(home, WD_NetFrendsQuestion.class);
		Backend.waitFor(() -> To8toApplication.getInstance().getCityList().size() == 5);
		((RadioGroup) net.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		idle(500);
		ListView same = pull(net, R.id.oncityquestionfragment).getRefreshableView();
		Backend.waitFor(() -> same.getAdapter().getCount() == 2);
		assertEquals("深圳的装修问题", title(same, 1));
		net.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult req = shadowOf(net).getNextStartedActivityForResult();
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class, req.intent).setup().get();
		ListView lv = sel.findViewById(R.id.lv_city);
		// The current-city row comes first, then each letter header and its cities. Both 上海 and 深圳
		// sit under the single S header.
		assertEquals("当前城市:深圳|B|北京(beijing)|G|广州(guangzhou)|H|杭州(hangzhou)|S|上海(shanghai)|深圳(shenzhen)|",
				rows(lv));
		((EditText) sel.findViewById(R.id.et_search)).setText("GUANG");
		// Uppercase input matches the lowercased pinyin, and the Chinese character below matches
		// the name. Both leave one row with no headers.
		assertEquals("广州(guangzhou)|", rows(lv));
		((EditText) sel.findViewById(R.id.et_search)).setText("广");
		assertEquals("广州(guangzhou)|", rows(lv));
		// Position 0 of the filtered list is 广州, which is returned with code 1000 under the name
		// extra.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(1000, shadowOf(sel).getResultCode());
		assertEquals("广州", shadowOf(sel).getResultIntent().getStringExtra("name"));
		shadowOf(net).receiveResult(req.intent, 1000, shadowOf(sel).getResultIntent());
		assertEquals("广州", text(net, R.id.btn_right));
		// The result relabels the city button and reloads the same tab with 广州 questions.
		Backend.waitFor(() -> same.getAdapter().getCount() == 2 && title(same, 1).equals("广州的装修问题"));
	}

	@Test
	public void countFormatGroupsThousands() {
		WD_IndexActivity home = Robolectric.buildActivity(WD_IndexActivity.class).get();
		assertEquals("0", home.getformatnumberstr(0));
		assertEquals("999", home.getformatnumberstr(999));
		assertEquals("1,000", home.getformatnumberstr(1000));
		assertEquals("1,234,567", home.getformatnumberstr(1234567));
		// Groups digits in threes with commas, and negative values keep the sign in front.
		assertEquals("-123,456", home.getformatnumberstr(-123456));
	}

	@Test
	public void failedRequestIsRetriedTwiceThenReported() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		String[] okMethod = new String[1];
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			hits.incrementAndGet();
			if (ex.getRequestURI().getPath().equals("/ok"))
				okMethod[0] = ex.getRequestMethod();
			byte[] b = "{\"n\":7}".getBytes();
			// Only /ok answers 200; every other path gets 404 with the same body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		// Pointing the proxy at this server sends requests for any host here.
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
		int[] got = new int[2];
		JSONObject[] json = new JSONObject[1];
		To8toResponseListener l = new To8toResponseListener() {
			public void onComplete(JSONObject r, String tag) {
				got[0]++;
				json[0] = r;
			}

			public void onException(Exception e, String tag) {
				got[1]++;
			}
		};
		// one request object: a failed POST, then a GET
		To8toRequestInterfaceImp imp = new To8toRequestInterfaceImp();
		// With i=1 the loop sends a POST that fails, and with i=0 it sends a GET that succeeds.
		// got[1] counts exceptions, got[0] counts successes, and k copies i for the lambda.
		for (int i = 1; i >= 0; i--) {
			To8toParameters p = new To8toParameters();
			p.addParam("url", "http://decor-app.example/" + (i == 1 ? "missing" : "ok"));
			p.addParam("requestype", i == 1 ? "post" : "get");
			imp.dorequest(p, l, RuntimeEnvironment.getApplication(), "");
			int k = i;
			Backend.waitFor(() -> got[k] == 1);
			// The pause and extra idle let any late duplicate callback arrive, so the exact counts
			// below would catch it.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		s.stop(0);
		// Four hits are three tries for the failing POST (one plus two retries) and one for the
		// GET.
		assertEquals(4, hits.get());
		assertEquals(1, got[1]);
		assertEquals(1, got[0]);
		assertEquals(7, json[0].getInt("n"));
		assertEquals("GET", okMethod[0]);
	}

	@Test
	public void configNeedsEverySection() throws Exception {
		JSONObject content = new JSONObject();
		for (String k : new String[] { "zone", "style", "jubu", "mainstyle", "prices", "hometype", "zxys" })
			content.put(k, new JSONArray());
		content.put("city", new JSONArray("[{\"name\":\"深圳\",\"pinyin\":\"shenzhen\"},"
				+ "{\"name\":\"北京\",\"pinyin\":\"beijing\"},{\"name\":\"广州\",\"pinyin\":\"guangzhou\"}]"));
		String full = new JSONObject().put("content", content).toString();
		// A config with all eight sections is returned unchanged, and its cities are stored
		// ordered by pinyin.
		assertEquals(full, JsonParserUtils.getInstance().getConfig(full));
		assertEquals("[北京, 广州, 深圳]", cities());
		content.remove("zxys");
		content.put("city", new JSONArray("[{\"name\":\"上海\",\"pinyin\":\"shanghai\"}]"));
		// Dropping any section returns "" and keeps the previously stored city list.
		assertEquals("", JsonParserUtils.getInstance().getConfig(new JSONObject().put("content", content).toString()));
		assertEquals("[北京, 广州, 深圳]", cities());
	}
}
