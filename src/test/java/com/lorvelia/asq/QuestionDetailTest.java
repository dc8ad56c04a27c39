/*
 * Checks the question detail screen, the favourites store and the parsing of detail JSON under
 * Robolectric against the local backend, logged in as 10001. Screen tests seed questions, replies,
 * acceptances and supplements through Backend.call and reach the detail by clicking row 1 of a
 * list screen. They then wait until the latest dialog closes and compare the views with the
 * server's answer_ask data. The last two tests call ZhuagnxiuWendaDB and JsonParserUtils directly,
 * with no screens.
 */
package com.lorvelia.asq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.bean.QuestionDetaile;
import com.lorvelia.asq.db.ZhuagnxiuWendaDB;
import com.lorvelia.asq.util.JsonParserUtils;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {
	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Every test runs as 10001, so My questions and My answers open without a login step.
		To8toApplication.uid = "10001";
	}

	static String ask(String uid, String text) throws Exception {
		return Backend.call("quiz_ask", "uid", uid, "city", "深圳", "content", text).getString("ask_id");
	}

	static void reply(String uid, String id, String text) throws Exception {
		Backend.call("reply_ask", "uid", uid, "ask_id", id, "content", text);
	}

	static JSONObject detailOf(String id) throws Exception {
		return Backend.call("answer_ask", "ask_id", id);
	}

	/**
	 * Index 0 is the first reply posted to the question.
	 */
	static String anid(String id, int i) throws Exception {
		return detailOf(id).getJSONObject("answer").getJSONArray("data").getJSONObject(i).getString("anid");
	}

	/** Opens the list screen and clicks its first row; returns the intent it started. */
	static Intent firstRow(Activity list) {
		// Row 1 is clicked as the list's first entry, so more than one row is awaited; the started
		// intent is returned without being launched.
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Backend.waitFor(() -> lv.getAdapter().getCount() > 1);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		return shadowOf(list).getNextStartedActivity();
	}

	static Intent firstRow(Class<? extends Activity> list) {
		return firstRow(Robolectric.buildActivity(list).setup().get());
	}

	static Activity detail(Intent intent) {
		Activity d = Robolectric.buildActivity(Wd_QuestionDetaileActivity.class, intent).setup().get();
		// The views hold the server's data only once the latest dialog is no longer showing, so
		// callers can assert on them right away.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return d;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window rather than one container.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * wd_otheranser holds the answers other than the accepted one, which goes to wd_bestresult
	 * instead.
	 */
	static View row(Activity d, int i) {
		return ((ViewGroup) d.findViewById(R.id.wd_otheranser)).getChildAt(i);
	}

	@Test
	public void detailShowsQuestionSupplementAnswersAndOthers() throws Exception {
		// q is the question 10001 answered; its first reply is accepted by its asker 10002, and
		// ask_more, whose id key is askid, adds the supplement.
		String other = ask("10001", "客厅吊顶用什么材料好");
		String q = ask("10002", "卫生间防水怎么做才可靠");
		reply("10001", q, "先刷两遍防水涂料再贴砖");
		reply("10002", q, "闭水试验要做四十八小时");
		reply("10001", q, "淋浴区墙面要刷到一米八");
		Backend.call("accept_ask", "ask_id", q, "uid", "10002", "anid", anid(q, 0), "auid", "10001");
		Backend.call("ask_more", "askid", q, "content", "楼下邻居说有渗水");

		// Opened from My answers: the accepted reply fills wd_bestresult, the other two follow in
		// posting order, and `other` is wd_otherask's only entry, opening its own detail on click.
		Activity d = detail(firstRow(Wd_MyAnserActivity.class));
		assertEquals("卫生间防水怎么做才可靠", text(d, R.id.wd_title));
		assertEquals(View.VISIBLE, d.findViewById(R.id.wd_buchong).getVisibility());
		assertEquals("楼下邻居说有渗水", text(d, R.id.wd_buchong));
		View best = d.findViewById(R.id.wd_bestresult);
		assertEquals(View.VISIBLE, best.getVisibility());
		assertEquals("先刷两遍防水涂料再贴砖", text(best, R.id.content));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.wd_otheranser)).getChildCount());
		assertEquals("闭水试验要做四十八小时", text(row(d, 0), R.id.content));
		assertEquals("淋浴区墙面要刷到一米八", text(row(d, 1), R.id.content));
		ViewGroup others = d.findViewById(R.id.wd_otherask);
		assertEquals(1, others.getChildCount());
		assertEquals("客厅吊顶用什么材料好", text(others.getChildAt(0), R.id.wd_otheraskitem_title));
		others.getChildAt(0).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(Wd_QuestionDetaileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(other, next.getStringExtra("ask_id"));
	}

	@Test
	public void collectedQuestionIsCountedAndListed() throws Exception {
		// Collecting twice still counts 1 in the user centre, which is reached through home's
		// right button; its favourites list leads back to q.
		String q = ask("10002", "厨房瓷砖选哪种颜色耐脏");
		reply("10001", q, "选浅灰色的哑光砖");

		Activity d = detail(firstRow(WD_NetFrendsQuestion.class));
		d.findViewById(R.id.wd_collectlayout).performClick();
		d.findViewById(R.id.wd_collectlayout).performClick();
		Activity home = Robolectric.buildActivity(WD_IndexActivity.class).setup().get();
		home.findViewById(R.id.btn_right).performClick();
		Activity center = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals("个人中心", text(center, R.id.title_tv));
		assertEquals("1", text(center, R.id.number));
		center.findViewById(R.id.shoucang).performClick();
		Intent list = shadowOf(center).getNextStartedActivity();
		assertEquals(ShoucangActivity.class.getName(), list.getComponent().getClassName());
		Activity shoucang = Robolectric.buildActivity(ShoucangActivity.class, list).setup().get();
		assertEquals(q, firstRow(shoucang).getStringExtra("ask_id"));
	}

	@Test
	public void askerAcceptsAnAnswerFromMyQuestions() throws Exception {
		// A second detail is opened before accepting, so it keeps the unaccepted layout with 满意 on
		// both rows.
		String q = ask("10001", "木地板和瓷砖哪个更适合卧室");
		reply("10002", q, "卧室铺木地板脚感更好");
		reply("10002", q, "南方潮湿还是瓷砖省心");

		Activity d = detail(firstRow(Wd_MyAskActivity.class));
		Activity stale = detail(d.getIntent());
		assertEquals("满意", text(row(d, 0), R.id.wd_pingjia));
		assertEquals("满意", text(row(d, 1), R.id.wd_pingjia));
		String first = anid(q, 0);
		// Accepting moves the first answer to wd_bestresult and leaves one row; the server records
		// tips 1, that anid and a resolved count of 1.
		row(d, 0).findViewById(R.id.wd_pingjia).performClick();
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		View best = d.findViewById(R.id.wd_bestresult);
		assertEquals(View.VISIBLE, best.getVisibility());
		assertEquals("卧室铺木地板脚感更好", text(best, R.id.content));
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.wd_otheranser)).getChildCount());
		JSONObject accept = detailOf(q).getJSONObject("accept");
		assertEquals("1", accept.getString("tips"));
		assertEquals(first, accept.getJSONObject("data").getString("anid"));
		assertEquals(1, Backend.call("getresolvednum").getInt("count"));

		// the same question open a second time: the server refuses another acceptance
		row(stale, 1).findViewById(R.id.wd_pingjia).performClick();
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The stale screen shows the failure toast and keeps its layout: no best answer and both
		// rows.
		assertEquals("提交失败,请重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, stale.findViewById(R.id.wd_bestresult).getVisibility());
		assertEquals(2, ((ViewGroup) stale.findViewById(R.id.wd_otheranser)).getChildCount());
	}

	@Test
	public void askerAddsSupplement() throws Exception {
		ask("10001", "阳台要不要做封闭处理");

		Activity d = detail(firstRow(Wd_MyAskActivity.class));
		// The asker sees wd_tobuchong; handing the supplement screen's result intent back makes
		// wd_buchong and xuxian visible with the new text.
		View to = d.findViewById(R.id.wd_tobuchong);
		assertEquals(View.VISIBLE, to.getVisibility());
		to.performClick();
		ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
		Activity b = Robolectric.buildActivity(Wd_ToBuchongActivity.class, started.intent).setup().get();
		((TextView) b.findViewById(R.id.wd_coment)).setText("阳台朝西下午很晒");
		b.findViewById(R.id.btn_right).performClick();
		Backend.waitFor(b::isFinishing);
		shadowOf(d).receiveResult(started.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("阳台朝西下午很晒", text(d, R.id.wd_buchong));
		assertEquals(View.VISIBLE, d.findViewById(R.id.wd_buchong).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.xuxian).getVisibility());
		// A fresh detail shows the same text, so the supplement was stored on the server and not
		// only on screen.
		Activity again = detail(d.getIntent());
		assertEquals(View.VISIBLE, again.findViewById(R.id.wd_buchong).getVisibility());
		assertEquals("阳台朝西下午很晒", text(again, R.id.wd_buchong));
	}

	@Test
	public void afterAcceptanceOtherAnswersOpenComments() throws Exception {
		String q = ask("10001", "墙面开裂要怎么修补");
		reply("10002", q, "先切V形槽再挂网");
		reply("10002", q, "用弹性腻子找平");
		// With the first answer accepted, row 0 is the second answer; its button reads 评价 and
		// opens the comment list with that anid, leaving the acceptance unchanged.
		String first = anid(q, 0), second = anid(q, 1);
		Backend.call("accept_ask", "ask_id", q, "uid", "10001", "anid", first, "auid", "10002");

		Activity d = detail(firstRow(Wd_MyAskActivity.class));
		View pingjia = row(d, 0).findViewById(R.id.wd_pingjia);
		assertEquals("评价", ((TextView) pingjia).getText().toString());
		pingjia.performClick();
		Intent comments = shadowOf(d).getNextStartedActivity();
		assertEquals(Wd_AnserCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(second, comments.getStringExtra("anid"));
		assertEquals(first, detailOf(q).getJSONObject("accept").getJSONObject("data").getString("anid"));
	}

	/**
	 * Joins nine fields with | so two questions compare in one assertion; String.join writes null
	 * elements as the text null.
	 */
	static String fields(Question q) {
		return String.join("|", q.getAsk_id(), q.getSubject(), q.getAnswner_nums(), q.getPutdate(), q.getHeadphotourl(),
				q.getAsk_username(), q.getCity(), q.getLastanswerdate(), q.getAnswer_username());
	}

	@Test
	public void favouritesDatabaseRules() {
		// A second add with ask_id 7 returns -1 and keeps the first row's fields even though the
		// subject differs; delete with an id removes only that row, and delete(null) removes every
		// row.
		ZhuagnxiuWendaDB db = new ZhuagnxiuWendaDB(RuntimeEnvironment.getApplication());
		Question a = new Question("7", "门窗隔音", "3", "2024-05-01 10:00", "10002", "1", "http://h/1.png", "lisi", "深圳",
				"广东", "2024-05-02 11:00", "zhangsan");
		db.add(a);
		List<Question> got = db.get();
		assertEquals(1, got.size());
		assertEquals(fields(a), fields(got.get(0)));
		Question dup = new Question("7", "另一个标题", "0", "", null, null, "", "", "", "", "", "");
		assertEquals(-1L, db.add(dup));
		assertEquals(fields(a), fields(db.get().get(0)));
		db.add(new Question("8", "地暖", "0", "", null, null, "", "", "", "", "", ""));
		db.delete("7");
		got = db.get();
		assertEquals(1, got.size());
		assertEquals("8", got.get(0).getAsk_id());
		db.add(a);
		db.delete(null);
		assertEquals(0, db.get().size());
	}

	@Test
	public void parsesQuestionDetail() throws Exception {
		// ask.data fills the question state, accept with tips 1 yields the accepted answer, and a
		// null answer leaves the answer list null.
		QuestionDetaile d = JsonParserUtils.getQuestionDetaile(new JSONObject("{\"ask\":{\"data\":{\"ask_id\":\"5\","
				+ "\"add_direction1\":\"补一\",\"reward\":\"0\"}},\"accept\":{\"tips\":\"1\",\"data\":{\"anid\":\"9\","
				+ "\"content\":\"好\"}},\"answer\":null}"));
		assertEquals("5", d.getmQuestionNewState().getAsk_id());
		assertEquals("补一", d.getmQuestionNewState().getAdd_direction1());
		assertEquals("9", d.getAcceptAnser().getAnid());
		assertEquals("好", d.getAcceptAnser().getContent());
		assertNull(d.getMansers());
		// With tips 0 there is no accepted answer despite accept.data being present, and
		// answer.data becomes the answer list.
		d = JsonParserUtils.getQuestionDetaile(new JSONObject("{\"accept\":{\"tips\":\"0\",\"data\":{\"anid\":\"9\"}},"
				+ "\"answer\":{\"data\":[{\"anid\":\"3\",\"content\":\"甲\"}]}}"));
		assertNull(d.getAcceptAnser());
		assertEquals("甲", d.getMansers().get(0).getContent());
	}
}
