/*
 * Drives the app's screens under Robolectric against the local backend that Backend.start launches
 * before each test. The tests cover account login, restart and logout, social sign-in, binding
 * icons, sharing, the design-application form, binding expiry and reply parsing. The helpers open
 * and signIn take the next activity a screen started, build it from that intent, and for signIn
 * hand its result back to the starter. The static To8toApplication.uid is the shared login state
 * that every test checks.
 */
package com.lorvelia.asq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.util.JsonParserUtils;
import com.lorvelia.asq.util.LoginManager;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountShareTest {
	private Application app;
	private WD_IndexActivity home;

	@Before
	public void setUp() throws Exception {
		// Must run before the home screen is built, because it resets the static uid and city and
		// points the HTTP proxy at a fresh backend.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		home = Robolectric.buildActivity(WD_IndexActivity.class).setup().get();
	}

	/**
	 * Asserts the target class and clears the queue, so later checks see only activities started
	 * afterwards.
	 */
	private <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		shadowOf(from).clearNextStartedActivities();
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Runs the login screen that from started for a result and hands its result back. */
	private void signIn(Activity from, Class<? extends Activity> cls) {
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		shadowOf(from).clearNextStartedActivities();
		Activity a = Robolectric.buildActivity(cls, r.intent).setup().get();
		// Sign-in finishes only after its asynchronous request returns; reading the result earlier
		// would give no code or intent.
		Backend.waitFor(a::isFinishing);
		// Delivers the result to the starter's onActivityResult, as the real system does after the
		// screen closes.
		shadowOf(from).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/**
	 * Only the most recent toast is returned, so each check must follow the action that shows it.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String serverUid(String action, Map<String, String> bind) throws Exception {
		// Queries the backend directly with the openid stored under the key OPenid, so the app's
		// uid can be compared with the server's.
		return Backend.call(action, "openid", bind.get("OPenid")).getJSONObject("data").getString("uid");
	}

	@Test
	public void accountLoginReturnsToCallerSurvivesRestartAndLogsOut() throws Exception {
		home.findViewById(R.id.wdtw).performClick();
		IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
		To8toLoginActivity login = Robolectric.buildActivity(To8toLoginActivity.class, r.intent).setup().get();
		EditText zh = login.findViewById(R.id.item_et_zh), mm = login.findViewById(R.id.item_et_mm);
		View ok = login.findViewById(R.id.btn_qd);
		// Validation checks the account first and then the password, each with its own toast and
		// without any request.
		ok.performClick();
		assertEquals("请输入您的账号", toast());
		zh.setText("zhangsan");
		ok.performClick();
		assertEquals("请输入您的密码", toast());
		mm.setText("000000");
		ok.performClick();
		// The wrong password is checked on the server, so the test waits for the toast. The
		// password field is then cleared and no uid is stored.
		Backend.waitFor(() -> "账号密码有误".equals(toast()));
		assertEquals("", mm.getText().toString());
		assertEquals("", To8toApplication.uid);
		mm.setText("123456");
		ok.performClick();
		Backend.waitFor(login::isFinishing);
		assertEquals("10001", To8toApplication.uid);
		assertEquals(2, shadowOf(login).getResultCode());
		shadowOf(home).receiveResult(r.intent, 2, shadowOf(login).getResultIntent());
		// The home screen reacts to result code 2 by opening Wd_MyAskActivity, the screen behind
		// the button that started login.
		assertEquals(Wd_MyAskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		To8toApplication.uid = "";
		// Clearing the static and rerunning onCreate shows that the login was persisted and
		// reloaded.
		app.onCreate();
		assertEquals("10001", To8toApplication.uid);

		home.findViewById(R.id.btn_right).performClick();
		UserCenterActivity center = open(home, UserCenterActivity.class);
		View logout = center.findViewById(R.id.btn_right);
		// The logout button is shown only while logged in; after logout the same button is GONE.
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertTrue(center.isFinishing());
		assertEquals("", To8toApplication.uid);
		// The empty uid survives the restart, so logout was persisted as well.
		app.onCreate();
		assertEquals("", To8toApplication.uid);
		home.findViewById(R.id.btn_right).performClick();
		assertEquals(View.GONE, open(home, UserCenterActivity.class).findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void qqAndSinaLoginUseTheServersUid() throws Exception {
		home.findViewById(R.id.wdwdhd).performClick();
		IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
		To8toLoginActivity login = Robolectric.buildActivity(To8toLoginActivity.class, r.intent).setup().get();
		// Reads the bindings that the sign-in screens store, to look up each provider's openid.
		LoginManager lm = new LoginManager(app);
		login.findViewById(R.id.iv_qq).performClick();
		signIn(login, QQLoginActivity.class);
		String qq = To8toApplication.uid;
		assertEquals(serverUid("verify_qq_ask", lm.getSnsQQinfo()), qq);
		// The social uid comes from the server and is distinct from the password account 10001.
		assertNotEquals("10001", qq);
		assertTrue(login.isFinishing());
		assertEquals(qq, shadowOf(login).getResultIntent().getStringExtra("uid"));

		// Rebuilt from the same request intent because the previous login screen has finished.
		login = Robolectric.buildActivity(To8toLoginActivity.class, r.intent).setup().get();
		login.findViewById(R.id.iv_sina).performClick();
		signIn(login, SinaLoginActivity.class);
		assertEquals(serverUid("verify_sina_ask", lm.getSnsSinainfo()), To8toApplication.uid);
		assertNotEquals(qq, To8toApplication.uid);
		assertTrue(login.isFinishing());
		To8toApplication.uid = "";
		// After a restart the last sign-in, through SinaLoginActivity, is the one restored.
		app.onCreate();
		assertEquals(serverUid("verify_sina_ask", lm.getSnsSinainfo()), To8toApplication.uid);

		// with the server out of reach, each sign-in screen closes with no account
		To8toApplication.uid = "";
		// Binding port 0 picks a free port, and closing it leaves nothing listening, so every
		// request through that proxy port is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		login = Robolectric.buildActivity(To8toLoginActivity.class, r.intent).setup().get();
		login.findViewById(R.id.iv_qq).performClick();
		signIn(login, QQLoginActivity.class);
		login.findViewById(R.id.iv_sina).performClick();
		signIn(login, SinaLoginActivity.class);
		// With both sign-ins failing, the login screen stays open and no uid is stored.
		assertFalse(login.isFinishing());
		assertEquals("", To8toApplication.uid);
	}

	@Test
	public void askScreenBindsAndUnbindsQQAndSina() {
		home.findViewById(R.id.wdedit).performClick();
		Wd_toAskActivity ask = open(home, Wd_toAskActivity.class);
		ImageView qq = ask.findViewById(R.id.qqbind), sina = ask.findViewById(R.id.sinabind);
		assertEquals(R.drawable.wd_qqnobind, shadowOf(qq.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.wd_sinanobind, shadowOf(sina.getDrawable()).getCreatedFromResId());
		qq.performClick();
		// Tapping an unbound icon starts a sign-in for a result. The icon switches to the bound
		// drawable only after that result arrives.
		signIn(ask, QQLoginActivity.class);
		assertEquals(R.drawable.wd_qqbinded, shadowOf(qq.getDrawable()).getCreatedFromResId());
		sina.performClick();
		signIn(ask, SinaLoginActivity.class);
		assertEquals(R.drawable.wd_sinabinded, shadowOf(sina.getDrawable()).getCreatedFromResId());
		LoginManager lm = new LoginManager(app);
		assertTrue(lm.getSnsQQinfo() != null && lm.getSnsSinainfo() != null);

		// Tapping a bound icon unbinds at once and starts nothing, which is what the final
		// assertion checks.
		qq.performClick();
		assertEquals(R.drawable.wd_qqnobind, shadowOf(qq.getDrawable()).getCreatedFromResId());
		assertNull(lm.getSnsQQinfo());
		sina.performClick();
		assertEquals(R.drawable.wd_sinanobind, shadowOf(sina.getDrawable()).getCreatedFromResId());
		assertNull(lm.getSnsSinainfo());
		assertNull(shadowOf(ask).getNextStartedActivity());
	}

	/**
	 * Opens the share dialog, waits for the fragment tagged dialog to attach, and checks that it
	 * offers exactly four targets.
	 */
	private GridView shareTargets(Wd_QuestionDetaileActivity detail) {
		detail.findViewById(R.id.wd_sharelayout).performClick();
		Backend.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment d = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
		GridView g = d.getDialog().findViewById(R.id.select_grid);
		assertEquals(4, g.getAdapter().getCount());
		return g;
	}

	@Test
	public void shareGoesToSinaThroughTheEditScreenAndToWeChat() throws Exception {
		String id = Backend.call("quiz_ask", "uid", "10002", "city", "深圳", "content", "卫生间防水怎么做").getString("ask_id");
		Intent i = new Intent(app, Wd_QuestionDetaileActivity.class).putExtra("ask_id", id).putExtra("title", "卫生间防水怎么做")
				.putExtra("question", new Question(id, "卫生间防水怎么做", "0", "", "10002", "1", "", "lisi", "深圳", "广东", "", ""));
		ActivityController<Wd_QuestionDetaileActivity> c = Robolectric.buildActivity(Wd_QuestionDetaileActivity.class, i).setup();
		Wd_QuestionDetaileActivity detail = c.get();
		// Expected share text: the title followed by a link built from ask_id.
		String text = "卫生间防水怎么做http://www.site.example/ask/k" + id + ".html";
		GridView g = shareTargets(detail);
		// Position 1 opens SNSPushActivity with the text already filled in.
		g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
		SNSPushActivity push = open(detail, SNSPushActivity.class);
		EditText edit = push.findViewById(R.id.sns_publish_edit);
		assertEquals(text, edit.getText().toString());
		View send = push.findViewById(R.id.btn_right);
		// 101 characters are rejected and 100 are accepted below, so 100 is the limit. Empty text
		// is rejected without starting sign-in.
		edit.setText("长".repeat(101));
		send.performClick();
		assertEquals("字数超出", toast());
		edit.setText("");
		send.performClick();
		assertEquals("请填写内容", toast());
		assertNull(shadowOf(push).getNextStartedActivityForResult());
		edit.setText("长".repeat(100));
		send.performClick();
		// The first valid send without a binding starts SinaLoginActivity, and the post goes out
		// after it returns. The send is observed through the osme log tag.
		signIn(push, SinaLoginActivity.class);
		Backend.waitFor(() -> sent("osme", "\"text\":\"" + "长".repeat(100) + "\""));
		edit.setText("防水要做闭水试验");
		// The second send needs no sign-in because the binding is now stored.
		send.performClick();
		Backend.waitFor(() -> sent("osme", "\"text\":\"防水要做闭水试验\""));
		assertEquals("已发送", toast());
		assertTrue(push.isFinishing());

		g = shareTargets(detail);
		g.performItemClick(g.getAdapter().getView(2, null, g), 2, 2);
		// Positions 2 and 3 log sendReq with scene 0 and scene 1 respectively.
		assertTrue(sent("WXAPI", "sendReq scene=0 " + text));

		// the dialog open while the screen is rebuilt (a rotation) comes back with the same text
		c = Robolectric.buildActivity(Wd_QuestionDetaileActivity.class, i).setup();
		shareTargets(c.get());
		// Recreating keeps the dialog fragment in the fragment manager, so it is found again by
		// tag and still shares the same text.
		Wd_QuestionDetaileActivity rebuilt = c.recreate().get();
		DialogFragment d = (DialogFragment) rebuilt.getSupportFragmentManager().findFragmentByTag("dialog");
		g = d.getDialog().findViewById(R.id.select_grid);
		g.performItemClick(g.getAdapter().getView(3, null, g), 3, 3);
		assertTrue(sent("WXAPI", "sendReq scene=1 " + text));
	}

	private static boolean sent(String tag, String part) {
		// Searches the logs Robolectric captured for the tag, matching any message that contains
		// the fragment.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(part));
	}

	@Test
	public void freeDesignApplicationAndDialButton() {
		home.findViewById(R.id.btn_left).performClick();
		GyfwActivity g = open(home, GyfwActivity.class);
		EditText name = g.findViewById(R.id.et_sq_name), phone = g.findViewById(R.id.et_sq_phone);
		View ok = g.findViewById(R.id.btn_sq_qd);
		ok.performClick();
		// The name is checked first, then the phone through the mobile pattern. 12800138000 fails
		// because its second digit is 2.
		assertEquals("请填您的姓名", toast());
		name.setText("张三");
		phone.setText("12800138000");
		ok.performClick();
		assertEquals("请正确填写您的电话", toast());
		phone.setText("13800138000");
		ok.performClick();
		// Success is reported only after the server replies, hence the wait.
		Backend.waitFor(() -> "恭喜您申请成功!".equals(toast()));
		g.findViewById(R.id.btn_zd).performClick();
		Intent dial = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
	}

	@Test
	public void snsBindingsHoldUntilExpiryOrUnbind() {
		LoginManager lm = new LoginManager(app);
		long later = System.currentTimeMillis() + 60000;
		// Bindings are stored as token&openid&expiry-in-ms and read back as a map with the keys
		// AccressToken, OPenid and expires_in.
		lm.snsBindQQ("tq&oq&" + later);
		lm.snsBindSina("ts&os&" + later);
		Map<String, String> q = lm.getSnsQQinfo(), s = lm.getSnsSinainfo();
		assertEquals("tq oq " + later, q.get("AccressToken") + " " + q.get("OPenid") + " " + q.get("expires_in"));
		assertEquals("ts os " + later, s.get("AccressToken") + " " + s.get("OPenid") + " " + s.get("expires_in"));
		// Unbinding one provider leaves the other binding in place.
		lm.snsDeBindQQ();
		assertNull(lm.getSnsQQinfo());
		assertEquals("os", lm.getSnsSinainfo().get("OPenid"));
		lm.snsDeBindSina();
		assertNull(lm.getSnsSinainfo());
		long past = System.currentTimeMillis() - 1000;
		lm.snsBindQQ("tq&oq&" + past);
		lm.snsBindSina("ts&os&" + past);
		// An expiry already in the past makes the getter return null, just as after an unbind.
		assertNull(lm.getSnsQQinfo());
		assertNull(lm.getSnsSinainfo());
	}

	@Test
	public void qqLoginReplyAndPostStatusParsing() {
		JsonParserUtils p = JsonParserUtils.getInstance();
		To8toApplication a = To8toApplication.getInstance();
		// The login flag is reset first so the false assertions below do not depend on an earlier
		// test.
		a.setTo8ToLogin(false);
		assertFalse(p.getQQLogin("{\"tips\":\"1\",\"data\":{\"name\":\"x\"}}"));
		assertFalse(a.isTo8ToLogin());
		assertFalse(p.getQQLogin("{\"tips\":\"0\",\"data\":{\"uid\":\"10009\"}}"));
		assertFalse(a.isTo8ToLogin());
		assertEquals("", To8toApplication.uid);
		// Login succeeds only when tips is "1" and data has a uid. It then sets the login flag and
		// the static uid. The two failing replies above change neither.
		assertTrue(p.getQQLogin("{\"tips\":\"1\",\"data\":{\"uid\":\"10009\"}}"));
		assertTrue(a.isTo8ToLogin());
		assertEquals("10009", To8toApplication.uid);
		assertTrue(p.getIsPost("{\"status\":1}"));
		assertFalse(p.getIsPost("{\"status\":0}"));
		// Text that is not JSON counts as not posted instead of throwing.
		assertFalse(p.getIsPost("not json"));
	}
}
