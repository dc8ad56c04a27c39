/*
 * Drives the answer, comment and ask screens under Robolectric against the local backend, then
 * checks both the lists on screen and what the server stored. Tests seed data through
 * Backend.call, follow started intents with next, pass the login screen with login and simulate
 * list pulls with synthetic touch events. A failed request is produced by pointing the
 * http.proxyPort property at a closed port for one pull and pointing it back afterwards. The
 * paging tests depend on that restore, since their later pulls must reach the backend again.
 */
package com.lorvelia.asq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.LoginManager;
import com.lorvelia.asq.util.ToolUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Answer, comment, ask, My questions and My answers, and their paging after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {
	/**
	 * Backend port from setUp; pullFailing puts it back into http.proxyPort so that later requests
	 * reach the backend.
	 */
	int port;

	@Before
	public void setUp() throws Exception {
		port = Backend.start();
	}

	/**
	 * Posts a question as uid, always with city 深圳, and returns the ask_id the server assigned.
	 */
	static String seed(String uid, String content) throws Exception {
		return Backend.call("quiz_ask", "uid", uid, "city", "深圳", "content", content).getString("ask_id");
	}

	/**
	 * Builds whatever activity `from` started next, resolving its class from the intent's
	 * component; each call consumes one started intent.
	 */
	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	static Activity home(int button) throws Exception {
		Activity home = Robolectric.buildActivity(WD_IndexActivity.class).setup().get();
		home.findViewById(button).performClick();
		return home;
	}

	/** The detail of the newest question, opened as the question lists open it. */
	static Activity detail() throws Exception {
		// Index 0 is taken as the newest question, so tests call this right after seeding the one
		// they want opened.
		Question q = JsonParserUtils.getquestions(Backend.call("list_all_ask")).get(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Wd_QuestionDetaileActivity.class);
		i.putExtra("ask_id", q.getAsk_id()).putExtra("title", q.getSubject()).putExtra("question", q);
		return Robolectric.buildActivity(Wd_QuestionDetaileActivity.class, i).setup().get();
	}

	/** Asserts the login screen opened for a result, logs in as uid and returns that result. */
	static void login(Activity a, String uid) {
		// The uid is set before RESULT_OK is delivered, so the screen continues as that user.
		ShadowActivity s = shadowOf(a);
		ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
		assertEquals(To8toLoginActivity.class.getName(), r.intent.getComponent().getClassName());
		To8toApplication.uid = uid;
		s.receiveResult(r.intent, Activity.RESULT_OK, null);
	}

	/**
	 * The answer, comment and ask screens share this input id and all submit through the title
	 * bar's right button.
	 */
	static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.wd_coment)).setText(text);
		a.findViewById(R.id.btn_right).performClick();
	}

	/**
	 * Builds the row view straight from the adapter, so rows that are not laid out on screen can
	 * still be read.
	 */
	static String text(ListView l, int pos, int id) {
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/**
	 * Drains the looper so the selection applies before the gesture; the drag starts at y 100 and
	 * ends at 300 (200 px down, a refresh) or at -100 (200 px up, the next page).
	 */
	static void pull(PullToRefreshListView p, boolean down) {
		ListView l = p.getRefreshableView();
		l.setSelection(down ? 0 : l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int to = down ? 300 : -100;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, to, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, to, 0));
	}

	/** Pulls with the server out of reach (proxy at a closed port) until the request and its retries failed. */
	void pullFailing(PullToRefreshListView p, boolean down) throws Exception {
		// Port 0 picks a free port; closing the socket leaves nothing listening there, so every
		// request through the proxy fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + s.getLocalPort());
		}
		pull(p, down);
		// About 600 ms of looper idling gives the request and its retries time to fail and post
		// their results.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.setProperty("http.proxyPort", "" + port);
	}

	/** The gallery's media provider: one picture, its path in the DATA column, which is not column 1. */
	public static class Gallery extends ContentProvider {
		static File picture;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores all arguments and returns one row with _id 5, matching the content URI the ask
		 * test returns as the pick; picture must be set before any query.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { 5, picture.getName(), picture.getPath() });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void answerIsPostedWithPhotoAfterLogin() throws Exception {
		String id = seed("10002", "卫生间防水怎么做");
		Activity d = detail();
		d.findViewById(R.id.wd_detaile_bottomcenter).performClick();
		Activity a = next(d);
		// Three characters are under the six-character minimum, so only a toast appears and
		// nothing is started.
		type(a, "刷两遍");
		assertEquals("请确认内容不少于6个字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// With storage reported as mounted, the popup's btn_pz starts the camera capture with
		// request code 3023.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.selectimg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pz).performClick();
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3023, cam.requestCode);
		// The PNG written to ToolUtil.file is the file whose bytes the server must later serve
		// back.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", ToolUtil.file);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		type(a, "先刷防水涂料再闭水试验");
		// Valid text leads to login; after it the answer is posted as 10001 and the screen
		// finishes with result code 2.
		login(a, "10001");
		Backend.waitFor(a::isFinishing);
		assertEquals(2, shadowOf(a).getResultCode());
		JSONObject an = Backend.call("answer_ask", "ask_id", id).getJSONObject("answer").getJSONArray("data")
				.getJSONObject(0);
		assertEquals("先刷防水涂料再闭水试验", an.getString("content"));
		assertEquals("10001", an.getString("uid"));
		byte[] served = new URL(an.getString("filename")).openStream().readAllBytes();
		assertArrayEquals(Files.readAllBytes(ToolUtil.file.toPath()), served);
	}

	/** Opens, from the detail, the comment list of a new question's one answer with n comments. */
	static Activity comments(int n) throws Exception {
		// The answer is by 10001 and the n comments by 10002; the click waits until the
		// asynchronously loaded detail shows its one answer row.
		String id = seed("10002", "瓷砖空鼓怎么办");
		Backend.call("reply_ask", "uid", "10001", "ask_id", id, "content", "敲掉重新铺贴");
		String anid = Backend.call("answer_ask", "ask_id", id).getJSONObject("answer").getJSONArray("data")
				.getJSONObject(0).getString("anid");
		for (int i = 1; i <= n; i++)
			Backend.call("answer_comment", "uid", "10002", "anid", anid, "content", "第" + i + "条评价");
		Activity d = detail();
		ViewGroup answers = d.findViewById(R.id.wd_otheranser);
		Backend.waitFor(() -> answers.getChildCount() == 1);
		answers.getChildAt(0).findViewById(R.id.wd_pingjia).performClick();
		Activity list = next(d);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return list;
	}

	@Test
	public void commentListReloadsAfterPost() throws Exception {
		// One comment yields two rows, so comment k sits at row k.
		Activity list = comments(1);
		ListView l = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		Backend.waitFor(() -> l.getAdapter().getCount() == 2);
		assertEquals("第1条评价", text(l, 1, R.id.wd_commentcontent));
		// The comment screen is started for a result; feeding its result code back to the list
		// triggers the reload to three rows.
		list.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		Activity c = Robolectric.buildActivity(Wd_ToCommentActivity.class, open.intent).setup().get();
		type(c, "有用");
		assertEquals("请确认内容不少于6个字", ShadowToast.getTextOfLatestToast());
		type(c, "这个办法很管用的");
		login(c, "10001");
		Backend.waitFor(c::isFinishing);
		shadowOf(list).receiveResult(open.intent, shadowOf(c).getResultCode(), null);
		Backend.waitFor(() -> l.getAdapter().getCount() == 3);
		assertEquals("这个办法很管用的", text(l, 2, R.id.wd_commentcontent));
		// The new comment comes last, its author line led by the name the server gives 10001.
		assertTrue(text(l, 2, R.id.wd_user_time).startsWith("zhangsan | "));
	}

	@Test
	public void askListsRelatedThenPostsAndSharesToSina() throws Exception {
		// Two seeded questions share 吊顶 with the question asked later; the Sina token's last field
		// is an expiry one hour (3600000 ms) ahead of now.
		String id = seed("10002", "客厅吊顶用什么材料");
		Backend.call("reply_ask", "uid", "10001", "ask_id", id, "content", "石膏板就可以");
		seed("10002", "卫生间吊顶漏水");
		seed("10002", "厨房瓷砖选哪种");
		new LoginManager(RuntimeEnvironment.getApplication())
				.snsBindSina("tok&123&" + (System.currentTimeMillis() + 3600000));
		Activity a = next(home(R.id.wdedit));
		Gallery.picture = File.createTempFile("gallery", ".png");
		ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", Gallery.picture);
		Robolectric.buildContentProvider(Gallery.class).create("media");
		a.findViewById(R.id.selectimg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_xz).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3024, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		// Clears the intents recorded so far so the assertNull below sees only what the short text
		// starts.
		shadowOf(a).clearNextStartedActivities();
		type(a, "吊顶好看");
		assertEquals("请确认内容不少于6个字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		type(a, "客厅吊顶怎么做好看");
		login(a, "10001");
		// The related screen's intent is kept so that screen can be opened again for the
		// continue-ask checks.
		Intent toAbout = shadowOf(a).peekNextStartedActivity();
		Activity about = next(a);
		ListView l = ((PullToRefreshListView) about.findViewById(R.id.listview)).getRefreshableView();
		// Rows 2 and 3 are the related questions with their 问：/答： prefixes; clicking one opens its
		// detail by ask_id.
		Backend.waitFor(() -> l.getAdapter().getCount() == 4);
		assertEquals("问：客厅吊顶用什么材料", text(l, 2, R.id.wd_about_item_ask));
		assertEquals("答：石膏板就可以", text(l, 2, R.id.wd_about_item_anser));
		assertEquals("问：卫生间吊顶漏水", text(l, 3, R.id.wd_about_item_ask));
		l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
		assertEquals(id, shadowOf(about).getNextStartedActivity().getStringExtra("ask_id"));
		about.findViewById(R.id.wd_havesolved).performClick();
		assertTrue(about.isFinishing());
		Activity again = Robolectric.buildActivity(Wd_AboutQuestionActivity.class, toAbout).setup().get();
		// Under an unknown uid posting fails with a toast and the screen stays open; as 10001 the
		// same button posts and finishes.
		To8toApplication.uid = "99999"; // an account the server no longer knows
		again.findViewById(R.id.wd_continueask).performClick();
		Backend.waitFor(() -> "提交失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		To8toApplication.uid = "10001";
		again.findViewById(R.id.wd_continueask).performClick();
		Backend.waitFor(again::isFinishing);
		// The share is detected as an osme log entry starting with sina: that holds the subject
		// and a k<ask_id>.html link.
		JSONObject q = Backend.call("list_all_ask").getJSONArray("data").getJSONObject(0);
		assertEquals("客厅吊顶怎么做好看", q.getString("subject"));
		assertEquals("10001", q.getString("askuid"));
		String photo = Backend.call("answer_ask", "ask_id", q.getString("ask_id")).getJSONObject("ask")
				.getJSONObject("data").getString("filename");
		assertArrayEquals(Files.readAllBytes(Gallery.picture.toPath()), new URL(photo).openStream().readAllBytes());
		String link = "k" + q.getString("ask_id") + ".html";
		Backend.waitFor(() -> ShadowLog.getLogsForTag("osme").stream()
				.anyMatch(e -> e.msg.startsWith("sina:") && e.msg.contains("客厅吊顶怎么做好看") && e.msg.contains(link)));
	}

	/** Opens My questions or My answers from home, logged out (login first), after its first page. */
	PullToRefreshListView my(int button, String uid) throws Exception {
		// Logged out, the button first opens login; the list screen then gets 500 ms of looper
		// time and is returned once it has more than one row.
		Activity home = home(button);
		login(home, uid);
		PullToRefreshListView p = next(home).findViewById(R.id.pulltorefreshlistview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Backend.waitFor(() -> p.getRefreshableView().getAdapter().getCount() > 1);
		return p;
	}

	@Test
	public void myQuestionsAndMyAnswers() throws Exception {
		// Each list holds one entry for 10001 at row 1; clearing uid logs out so My answers goes
		// through login too.
		seed("10001", "我家地板起拱了");
		String other = seed("10002", "墙面开裂怎么修补");
		Backend.call("reply_ask", "uid", "10001", "ask_id", other, "content", "先挂网再批腻子");
		ListView asked = my(R.id.wdtw, "10001").getRefreshableView();
		assertEquals(2, asked.getAdapter().getCount());
		assertEquals("我家地板起拱了", text(asked, 1, R.id.wd_questiontitle));
		To8toApplication.uid = "";
		ListView answered = my(R.id.wdwdhd, "10001").getRefreshableView();
		assertEquals(2, answered.getAdapter().getCount());
		assertEquals("墙面开裂怎么修补", text(answered, 1, R.id.wd_questiontitle));
	}

	@Test
	public void myListsFailedRefreshKeepsRowsAndNextPage() throws Exception {
		// All 41 questions are asked by 10002 and answered by 10001, so both lists page the same
		// 41 entries.
		for (int i = 1; i <= 41; i++) {
			String id = seed("10002", "问题" + i);
			Backend.call("reply_ask", "uid", "10001", "ask_id", id, "content", "回答" + i);
		}
		for (int b : new int[] { R.id.wdtw, R.id.wdwdhd }) {
			To8toApplication.uid = "";
			PullToRefreshListView p = my(b, b == R.id.wdtw ? "10002" : "10001");
			ListView l = p.getRefreshableView();
			// 41 rows are row 0 plus 40 questions from two loads. A failed refresh must keep them,
			// and the next pull up must still fetch the last one, 问题1, at row 41.
			pull(p, false);
			Backend.waitFor(() -> l.getAdapter().getCount() == 41);
			pullFailing(p, true);
			assertEquals(41, l.getAdapter().getCount());
			pull(p, false);
			Backend.waitFor(() -> l.getAdapter().getCount() > 41);
			assertEquals(42, l.getAdapter().getCount());
			assertEquals("问题1", text(l, 41, R.id.wd_questiontitle));
		}
	}

	@Test
	public void commentsFailedPullUpAsksSamePageAgain() throws Exception {
		// 31 rows are 30 comments plus row 0; after a failed pull up, one successful pull must add
		// exactly 第31条评价, so the failed page is asked for again rather than skipped.
		PullToRefreshListView p = comments(31).findViewById(R.id.listview);
		ListView l = p.getRefreshableView();
		Backend.waitFor(() -> l.getAdapter().getCount() == 31);
		pullFailing(p, false);
		pull(p, false);
		Backend.waitFor(() -> l.getAdapter().getCount() > 31);
		assertEquals(32, l.getAdapter().getCount());
		assertEquals("第31条评价", text(l, 31, R.id.wd_commentcontent));
	}

	@Test
	public void relatedFailedPullUpAsksSamePageAgain() throws Exception {
		for (int i = 1; i <= 31; i++) {
			seed("10002", "吊顶问题" + i);
		}
		// Setting uid directly skips login, so submitting the question opens the related screen at
		// once.
		To8toApplication.uid = "10001";
		Activity a = next(home(R.id.wdedit));
		type(a, "吊顶问题怎么处理");
		Activity about = next(a);
		PullToRefreshListView p = about.findViewById(R.id.listview);
		ListView l = p.getRefreshableView();
		// The first load shows 17 rows; after the failed and the repeated pull up all 32 rows are
		// present, with 吊顶问题16 at row 17.
		Backend.waitFor(() -> l.getAdapter().getCount() == 17);
		pullFailing(p, false);
		pull(p, false);
		Backend.waitFor(() -> l.getAdapter().getCount() > 17);
		assertEquals(32, l.getAdapter().getCount());
		assertEquals("问：吊顶问题16", text(l, 17, R.id.wd_about_item_ask));
	}
}
