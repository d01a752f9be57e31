/*
 * Drives login and the account session end to end through UnityHost, which is set up fresh and
 * started for each test. Unity method names go in through call and view ids are pressed through
 * click; results are read as JSON from the next Unity message. Users are seeded straight into
 * BackendServer with an ID card computed as an adult's, so password logins pass on to the
 * post-login steps: the protocol panel, the welcome bar and the reminders. The helpers build on
 * each other: passwordLogin and agreeProtocol make up loggedIn. Tests that change a BackendServer
 * switch or the channel put it back in finally.
 */
package com.pritatix.unity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.BackendServer;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and the account session (Login, Logout, SwitchAccount, Quit, QuitGame, Activate, GetChannelExtInfo "adult"),
 * through AppActivity and the SDK's own dialogs, against the stand-in backend. Channel 110001.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Counter appended to generated names, phone numbers and ID cards, so values made within the
	 * same nanoTime still differ. It is static, so it keeps counting across tests in one JVM.
	 */
	private static int seq;
	private UnityHost host;

	@Before
	public void setUp() throws Exception {
		UnityHost.freshProcess();
		host = new UnityHost().start(true);
		host.agree();
	}

	private static String newName() {
		// The counter is concatenated as digits, not added. For example, nanoTime 1234567890123
		// with seq 4 gives 1234567890123 % 100000000 = 67890123, and the result is "lg678901234".
		return "lg" + System.nanoTime() % 100000000 + (seq++);
	}

	private static String newPhone() {
		// Unlike newName, seq is added numerically before the modulo, and %08d pads the result.
		// The number therefore always has 11 digits: microseconds 5 with seq 0 give "13700000005".
		return "137" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
	}

	/** 已实名的成年人身份证号（校验位按国标算） */
	private static String adultIdCard() {
		// The 17-digit body is 14 fixed digits plus seq modulo 1000, zero-padded to 3 digits, so
		// up to 1000 different cards are made before they repeat.
		String id17 = "11010119900307" + String.format("%03d", seq++ % 1000);
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		// Each of the 17 digits is multiplied by its weight and summed. The remainder mod 11 then
		// picks the check character.
		for (int i = 0; i < 17; i++) {
			sum += (id17.charAt(i) - '0') * w[i];
		}
		// The remainder indexes this table: 0 gives '1', 1 gives '0' and 2 gives 'X'. A wrong
		// check character would make the card invalid for real-name checks.
		return id17 + "10X98765432".charAt(sum % 11);
	}

	/**
	 * Checked exceptions from host.call are rethrown as IllegalStateException, so helpers like
	 * passwordLogin need no throws clause.
	 */
	private void call(String method, String... args) {
		host.pass(1000);
		try {
			host.call(method, args);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void click(String id) {
		host.pass(1000);
		host.click(id);
	}

	/**
	 * The id must resolve to a resource (res != 0) before findViewById runs. It must also sit
	 * inside the current top view, and that view must be shown, so a hidden or closed dialog
	 * counts as absent.
	 */
	private boolean has(String id) {
		int res = ResUtil.getResId(host.activity, "id", id);
		View top = host.top();
		return res != 0 && top.findViewById(res) != null && top.isShown();
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Unity 等下一条 method 消息 */
	private String next(String method) {
		// Clearing UnityPlayer.messages after every wait means the next wait starts from an empty
		// queue and cannot match an older callback of the same name.
		String text = host.await(method);
		UnityPlayer.messages.clear();
		return text;
	}

	/** 账号密码登录：登录首页 → 账号密码登录 → 填写并登录 */
	private void passwordLogin(String username, String password) {
		// The login page must be opened by Login and switched to account_login before the username
		// and password fields exist.
		call("Login");
		click("account_login");
		host.fill("item_username", username);
		host.fill("item_password", password);
		click("btn_login");
	}

	/** 首次登录后的用户协议：同意 */
	private void agreeProtocol() {
		// The protocol panel appears only on a first login, so the click is conditional. The short
		// pause gives it time to show before has checks for it.
		host.pass(500);
		if (has("button_panel")) {
			click("btn_positive");
		}
	}

	/** 已实名成年的账号，密码登录成功，返回 LoginCallBack 的 JSON */
	private JSONObject loggedIn(String username, String password) throws Exception {
		// The adult, real-named card keeps the real-name reminder out of the way. The returned
		// JSON is where tests read userId and userName from.
		BackendServer.addUser(username, password, "张三", adultIdCard());
		passwordLogin(username, password);
		agreeProtocol();
		return new JSONObject(next("LoginCallBack"));
	}

	/** 手机验证码登录：登录首页填手机号 → 下一步 → 填收到的验证码、勾选协议 → 登录 */
	private void phoneLogin(String phone) {
		call("Login");
		host.fill("item_phone_num", phone);
		click("lt_next_step");
		// The code is whatever BackendServer last issued for this phone, so lt_next_step must
		// already have requested it.
		host.fill("item_code", BackendServer.lastCode(phone));
		click("agreement_btn");
		click("lt_common_submit");
	}

	/** 显示过的窗口（最近的先找）里 id 控件的文字，没有时为 null；欢迎条显示后会自己收起 */
	private String shown(String id) {
		// Dialogs are searched from newest to oldest, and the first TextView with the id wins.
		// This still finds text in a dialog that has closed, such as the welcome bar. A view of
		// another type with that id is skipped.
		int res = ResUtil.getResId(host.activity, "id", id);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View view = dialogs.get(i).getWindow().getDecorView().findViewById(res);
			if (view instanceof TextView) {
				return ((TextView) view).getText().toString();
			}
		}
		return null;
	}

	/** 点开账号输入框的历史账号下拉框，返回其中的列表 */
	private AdapterView<?> savedAccounts() {
		host.pass(1000);
		// The dropdown opens from the iv_option inside the username field. The idle lets the popup
		// show before its lv_user list is fetched.
		host.view("item_username").findViewById(ResUtil.getId(host.activity, "iv_option")).performClick();
		host.idle();
		return host.popList("lv_user");
	}

	// ---------------------------------------------------------------- 登录的各条路

	@Test
	public void passwordLoginGivesLoginBackBean() throws Exception {
		// A first password login must pass the protocol panel before LoginCallBack arrives. The
		// welcome bar it leaves is checked with shown because it closes by itself.
		String name = newName();
		BackendServer.addUser(name, "abc12345", "张三", adultIdCard());
		passwordLogin(name, "abc12345");
		// 首次登录：用户协议
		assertTrue(has("button_panel"));
		click("btn_positive");
		JSONObject back = new JSONObject(next("LoginCallBack"));
		assertEquals("1", back.getString("status"));
		assertEquals("登录成功", back.getString("memo"));
		assertEquals(name, back.getString("userName"));
		assertEquals("110001", back.getString("channelNo"));
		assertEquals("cave", back.getString("game"));
		assertEquals("1", back.getString("adult"));
		assertFalse(back.getString("token").isEmpty());
		assertFalse(back.getString("userId").isEmpty());
		// 欢迎条
		assertEquals("欢迎回来，" + name, shown("welcome_text"));
	}

	@Test
	public void savedUserLogsInAutomatically() throws Exception {
		String userId = loggedIn(newName(), "abc12345").getString("userId");
		// The saved user from loggedIn is reused with no dialog, and the same userId proves it is
		// the same account.
		call("Login");
		// 不再弹登录框，也不再问用户协议
		assertFalse(has("account_login"));
		assertFalse(has("button_panel"));
		JSONObject back = new JSONObject(next("LoginCallBack"));
		assertEquals("1", back.getString("status"));
		assertEquals(userId, back.getString("userId"));
	}

	@Test
	public void phoneCodeLogin() throws Exception {
		String phone = newPhone();
		// A phone number not seeded in BackendServer becomes a new account without real-name data,
		// which is why adult comes back "2" here and "1" for the seeded adult cards.
		phoneLogin(phone);
		// 新的手机号账号未实名：实名提醒，返回后照常登录
		assertEquals(ResUtil.getString(host.activity, "lt_realname_account_toast"), text("real_name_content"));
		click("lt_iv_dialog_back");
		agreeProtocol();
		JSONObject back = new JSONObject(next("LoginCallBack"));
		assertEquals("1", back.getString("status"));
		assertEquals(phone, back.getString("userName"));
		assertEquals("2", back.getString("adult"));
	}

	@Test
	public void guestRegistersFirstTimeThenLogsInAsSavedGuest() throws Exception {
		call("Login");
		click("guest_login");
		// 游客提醒：以后再说
		click("btn_negative");
		agreeProtocol();
		JSONObject first = new JSONObject(next("LoginCallBack"));
		assertEquals("1", first.getString("status"));
		assertEquals("1", first.getString("isGuest"));
		// 游客的剩余时长提示
		assertTrue(text("text_tip1"), text("text_tip1").contains("剩余游戏时长还有60分钟"));

		call("Logout");
		next("LogoutCallBack");
		// The second guest login skips agreeProtocol because the protocol was already accepted. It
		// must return the saved guest's name and id rather than register again.
		call("Login");
		click("guest_login");
		click("btn_negative");
		JSONObject again = new JSONObject(next("LoginCallBack"));
		assertEquals(first.getString("userName"), again.getString("userName"));
		assertEquals(first.getString("userId"), again.getString("userId"));
	}

	// ---------------------------------------------------------------- 其他接口

	@Test
	public void logoutClearsSavedUser() throws Exception {
		loggedIn(newName(), "abc12345");
		call("Logout");
		JSONObject back = new JSONObject(next("LogoutCallBack"));
		assertEquals("1", back.getString("status"));
		assertEquals("注销成功", back.getString("memo"));
		// After Logout, Login shows the login page again and sends no LoginCallBack, the reverse
		// of savedUserLogsInAutomatically.
		call("Login");
		assertTrue(has("account_login"));
		assertNull(host.last("LoginCallBack"));
	}

	@Test
	public void switchAccountLogsOut() throws Exception {
		loggedIn(newName(), "abc12345");
		// SwitchAccount reports through LogoutCallBack, not a callback of its own.
		call("SwitchAccount");
		assertEquals("1", new JSONObject(next("LogoutCallBack")).getString("status"));
		call("Login");
		assertTrue(has("account_login"));
	}

	@Test
	public void quit() throws Exception {
		call("Quit");
		JSONObject back = new JSONObject(next("QuitCallBack"));
		assertEquals("1", back.getString("status"));
		assertEquals("退出成功", back.getString("memo"));
	}

	@Test
	public void quitGameFinishesTheActivity() {
		// QuitGame sends nothing to Unity, so the only check is that the activity is finishing.
		call("QuitGame");
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void activationCodeLogsInAfterStatus9() throws Exception {
		// With activation required, a correct password gets status 9 instead of a login. The
		// switch is turned off in finally so later tests in the JVM log in normally.
		BackendServer.setActivationRequired(true);
		try {
			String name = newName();
			BackendServer.addUser(name, "abc12345", "张三", adultIdCard());
			passwordLogin(name, "abc12345");
			JSONObject back = new JSONObject(next("LoginCallBack"));
			assertEquals("9", back.getString("status"));
			assertEquals("需要激活码激活", back.getString("memo"));

			// An empty submit only toasts, while closing the dialog reports status 2. A code
			// issued by BackendServer completes the login after the protocol panel.
			call("Activate");
			click("common_submit");
			assertEquals("请输入激活码", toast());
			// 关闭：登录失败 2
			click("common_close");
			assertEquals("2", new JSONObject(next("LoginCallBack")).getString("status"));
			call("Activate");
			host.type("activate_edit", BackendServer.issueActivationCode());
			click("common_submit");
			assertEquals("激活成功", toast());
			agreeProtocol();
			back = new JSONObject(next("LoginCallBack"));
			assertEquals("1", back.getString("status"));
			assertEquals(name, back.getString("userName"));
		} finally {
			BackendServer.setActivationRequired(false);
		}
	}

	@Test
	public void adultInfo() throws Exception {
		// Before any login adult is "-1". After a seeded adult logs in it becomes "1", and both
		// answers arrive on the callback name passed as the third argument.
		call("GetChannelExtInfo", "pritatix", "adult", "AdultCallBack");
		assertEquals("{\"adult\":\"-1\"}", next("AdultCallBack"));
		loggedIn(newName(), "abc12345");
		call("GetChannelExtInfo", "pritatix", "adult", "AdultCallBack");
		assertEquals("{\"adult\":\"1\"}", next("AdultCallBack"));
	}

	// ---------------------------------------------------------------- 登录结果

	@Test
	public void emptyFieldIsRefusedAndWrongPasswordFails() throws Exception {
		String name = newName();
		BackendServer.addUser(name, "abc12345", "张三", adultIdCard());
		// The empty name is refused on the page with a toast and no callback, so the form stays
		// open for the retry. The wrong password goes to the backend and returns status 10002,
		// with the same memo shown as a toast.
		passwordLogin("", "abc12345");
		assertEquals("请输入账号", toast());
		host.fill("item_username", name);
		host.fill("item_password", "wrong999");
		click("btn_login");
		JSONObject back = new JSONObject(next("LoginCallBack"));
		assertEquals("10002", back.getString("status"));
		assertEquals("账号或密码错误", back.getString("memo"));
		assertEquals("账号或密码错误", toast());
	}

	@Test
	public void backingOutGivesMinus2() throws Exception {
		call("Login");
		click("lt_iv_dialog_back");
		JSONObject back = new JSONObject(next("LoginCallBack"));
		assertEquals("-2", back.getString("status"));
		assertEquals("用户取消登录", back.getString("memo"));
	}

	@Test
	public void savedAccountsFillThePasswordAndCanBeDeleted() throws Exception {
		String first = newName();
		String second = newName();
		loggedIn(first, "abc12345");
		call("Logout");
		loggedIn(second, "xyz98765");
		call("Logout");
		call("Login");
		click("account_login");
		AdapterView<?> list = savedAccounts();
		assertEquals(2, list.getAdapter().getCount());
		// History lists the most recent account first. Pressing row 1 therefore fills first's
		// name, and its saved password, so btn_login succeeds without typing.
		assertEquals(second, list.getAdapter().getItem(0));
		host.popPress("lv_user", 1, null);
		assertEquals(first, ((TextView) host.view("item_username").findViewById(ResUtil.getId(host.activity, "et_content"))).getText().toString());
		click("btn_login");
		assertEquals(first, new JSONObject(next("LoginCallBack")).getString("userName"));

		call("Logout");
		call("Login");
		click("account_login");
		list = savedAccounts();
		// first logged in last, so it is now row 0. "user_del" presses the delete control inside
		// that row, and after confirming, both the adapter and PritatixUserManager's history keep
		// only second.
		host.popPress("lv_user", 0, "user_del");
		assertEquals("确定要删除这个账号记录吗？", text("alertdialog_message"));
		click("btn_positive");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList(second), PritatixUserManager.getInstance().getUserHistoryList(host.activity));
	}

	@Test
	public void moSmsBranchWhenDailyCodesAreUsedUp() throws Exception {
		String phone = newPhone();
		call("Login");
		host.fill("item_phone_num", phone);
		// Three rounds of requesting a code and backing out use up the day's codes for this
		// number.
		for (int i = 0; i < 3; i++) {
			click("lt_next_step");
			click("lt_iv_dialog_back");
		}
		// 第4次：70023，改为用户发上行短信
		click("lt_next_step");
		// The code the user must send matches BackendServer.lastCode. The agreement must be ticked
		// before btn_positive continues the login.
		String code = text("verify_sms_content");
		assertEquals(code, BackendServer.lastCode(phone));
		assertEquals("1069000018765", text("verify_sms_phone"));
		click("agreement_btn");
		click("btn_positive");
		click("lt_iv_dialog_back");
		agreeProtocol();
		assertEquals(phone, new JSONObject(next("LoginCallBack")).getString("userName"));
	}

	@Test
	public void payLoginHandsOverToPayOrFails10019() throws Exception {
		// A nonzero setPayToLogin makes the backend ask for a payment before login. Declining
		// reports 10019 and leaves the form, so btn_login can be pressed again; accepting then
		// starts PayActivity.
		BackendServer.setPayToLogin(6);
		try {
			String name = newName();
			BackendServer.addUser(name, "abc12345", "张三", adultIdCard());
			passwordLogin(name, "abc12345");
			assertEquals("充值验证", text("alertdialog_title_text"));
			click("btn_negative");
			JSONObject back = new JSONObject(next("LoginCallBack"));
			assertEquals("10019", back.getString("status"));
			assertEquals("充值验证失败", back.getString("memo"));

			click("btn_login");
			click("btn_positive");
			Intent started = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		} finally {
			BackendServer.setPayToLogin(0);
		}
	}

	// ---------------------------------------------------------------- 110001 登录后的步骤

	@Test
	public void setPasswordReminderAfterFiveLoginsWithoutPassword() throws Exception {
		String phone = newPhone();
		// Seeded with a null password. The first login plus four more in the loop make five
		// ordinary logins.
		BackendServer.addUser(phone, null, "张三", adultIdCard());
		phoneLogin(phone);
		agreeProtocol();
		next("LoginCallBack");
		for (int i = 2; i <= 5; i++) {
			call("Login");
			assertTrue(next("LoginCallBack").contains("\"status\":\"1\""));
		}
		// On the sixth login, the set-password prompt holds back LoginCallBack until it is
		// declined.
		call("Login");
		assertEquals("立即设置", text("btn_positive"));
		assertNull(host.last("LoginCallBack"));
		click("btn_negative");
		assertEquals("1", new JSONObject(next("LoginCallBack")).getString("status"));
	}

	@Test
	public void privacyConsentOn310002HoldsForTheNextLogin() throws Exception {
		// UnityHost.channel returns the previous channel, which is restored in finally. On 310002
		// the privacy dialog comes before LoginCallBack.
		Object old = UnityHost.channel("310002");
		try {
			String name = newName();
			BackendServer.addUser(name, "abc12345", "张三", adultIdCard());
			passwordLogin(name, "abc12345");
			assertEquals("示例用户隐私协议", text("title_text"));
			click("btn_positive");
			assertEquals("1", new JSONObject(next("LoginCallBack")).getString("status"));
			// 同意记录两年有效：再登录只剩首次的用户协议
			call("Login");
			host.pass(500);
			assertFalse("示例用户隐私协议".equals(text("title_text")));
			agreeProtocol();
			assertEquals("1", new JSONObject(next("LoginCallBack")).getString("status"));
		} finally {
			UnityHost.channel(old);
		}
	}

	@Test
	public void noticeIsShownBeforeTheLoginCompletes() throws Exception {
		// A notice posted for game "cave" holds back LoginCallBack until notice_know_btn is
		// pressed. BackendServer.reset in finally removes it for later tests.
		BackendServer.postNotice("cave", "停服维护公告", "<p>今晚维护，补偿100%，编号#1</p>", "www.example.com/notice");
		try {
			String name = newName();
			BackendServer.addUser(name, "abc12345", "张三", adultIdCard());
			passwordLogin(name, "abc12345");
			agreeProtocol();
			assertEquals("停服维护公告", text("notice_title"));
			assertEquals("<p>今晚维护，补偿100%，编号#1</p>", shadowOf((WebView) host.view("notice_content")).getLastLoadDataWithBaseURL().data);
			assertNull(host.last("LoginCallBack"));
			// 没有应用能打开的链接：公告留着
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			click("notice_more_btn");
			assertEquals("停服维护公告", text("notice_title"));
			click("notice_know_btn");
			assertEquals("1", new JSONObject(next("LoginCallBack")).getString("status"));
		} finally {
			BackendServer.reset();
		}
	}

	@Test
	public void weakPasswordGetsTheLeakReminder() throws Exception {
		// The password 123456 brings up the leak reminder after login. shown finds its message
		// even when that dialog is no longer on top.
		loggedIn(newName(), "123456");
		assertEquals("您的账号密码存在泄露风险，请尽快修改密码", shown("alertdialog_message"));
	}
}
