/*
 * End-to-end tests that drive the SDK's account flows the way the game does. setUp starts a host
 * activity from a fresh process and accepts consent. Each test then logs in through the SDK's own
 * dialogs and calls host methods by name, filling fields and clicking views by resource id. A stub
 * backend holds the users, their phones and the last verification code sent, and tests read codes
 * from it. Results are checked through toasts, dialog titles and the callback messages the game
 * receives; those messages are cleared just before an action, so await returns the one that action
 * caused.
 */
package com.pritatix.unity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.plug.qiyukf.QiyukfPlug;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.BackendServer;
import com.unity3d.player.UnityPlayer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account centre, real-name, password and help jobs, each after a login through the SDK's own dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
	/**
	 * Used wherever a flow needs an adult result; the login callback then reports adult as 1.
	 */
	private static final String ID_ADULT = "110105199003071239";
	/**
	 * A static counter shared by newName and newPhone, so two values made within the same clock
	 * tick still differ.
	 */
	private static int seq;
	private UnityHost host;

	@Before
	public void setUp() throws Exception {
		UnityHost.freshProcess();
		host = new UnityHost().start(true);
		host.agree();
	}

	/************************* 注册用户的账号中心 ****************************/

	@Test
	public void bindPhone() {
		registered(null);
		String phone = newPhone();
		openBindPhone(phone);
		// The code is the one the stub backend recorded as sent to this phone.
		host.fill("item_code", BackendServer.lastCode(phone));
		click("lt_common_submit");
		assertEquals("绑定成功", toast());
		// 再点“绑定手机”：已绑定
		call("AccountCenter");
		click("item_bind_phone");
		// A second bind attempt is refused by a toast instead of opening the form.
		assertEquals("账号已绑定手机", toast());
	}

	@Test
	public void refusedCodeKeepsTheDialog() {
		registered(null);
		String phone = newPhone();
		openBindPhone(phone);
		// wrong() changes only the first digit, so the code keeps its length and fails only on its
		// value.
		host.fill("item_code", wrong(BackendServer.lastCode(phone)));
		click("lt_common_submit");
		assertEquals("验证码错误或已过期", toast());
		// The bind-phone title is still showing, so the refused submit left the dialog open.
		assertEquals("绑定手机", text("lt_common_title"));
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		String phone = newPhone();
		String name = registered(phone);
		call("AccountCenter");
		click("item_alter_pwd");
		assertEquals("设置新密码", text("lt_common_title"));
		host.fill("item_phone_num", phone);
		click("code_btn");
		assertEquals("验证码已发送", toast());
		host.fill("item_code", BackendServer.lastCode(phone));
		host.fill("item_password", "new12345");
		host.fill("item_password2", "new12345");
		// Cleared just before submitting, so await returns the logout caused by this password
		// change.
		UnityPlayer.messages.clear();
		click("lt_common_submit");
		assertEquals("修改密码成功，请重新登录", toast());
		assertTrue(host.await("LogoutCallBack").contains("\"status\":\"1\""));

		// 旧密码被拒，新密码可登录
		openLoginPanel();
		String refused = submitLogin(name, "abc12345");
		// The old password now gets status 10002, while the new one below gets 1.
		assertTrue(refused, refused.contains("\"status\":\"10002\""));
		String result = submitLogin(name, "new12345");
		assertTrue(result, result.contains("\"status\":\"1\""));
	}

	@Test
	public void bindIdCardThenItIsBound() {
		String phone = newPhone();
		String name = registered(null);
		call("AccountCenter");
		click("item_bind_id_card");
		assertEquals("实名认证", text("lt_common_title"));
		// The phone goes into the field that has the send-code button beside it; fillIdCard then
		// requests the code and enters it.
		host.fill("item_phone_with_btn", phone);
		UnityPlayer.messages.clear();
		fillIdCard(phone, "张三", ID_ADULT);
		assertEquals("绑定身份证成功", toast());
		// 绑定后自动登录，游戏收到成年
		String result = host.await("LoginCallBack");
		assertTrue(result, result.contains("\"adult\":\"1\""));
		assertTrue(result, result.contains(name));

		call("AccountCenter");
		click("item_bind_id_card");
		assertEquals("账号已绑定过身份证", toast());
	}

	@Test
	public void reAuthAtLoginRebindsThroughModifyWallow() {
		String phone = newPhone();
		String name = newName();
		BackendServer.addUser(name, "abc12345", "李四", "110105201503071235");
		BackendServer.setPhone(name, phone);
		// The stub marks the account for re-authentication with the message that the real-name
		// dialog must display.
		BackendServer.requireReAuth(name, "您的实名信息需要重新认证");
		openLoginPanel();
		host.fill("item_username", name);
		host.fill("item_password", "abc12345");
		click("btn_login");
		assertEquals("您的实名信息需要重新认证", text("real_name_content"));
		click("lt_common_submit");
		// 已绑定的手机号只显示，不用再填
		assertEquals("139****" + phone.substring(7), text("bind_phone_num"));
		fillIdCard(phone, "李四", ID_ADULT);
		assertEquals("绑定身份证成功", toast());
		passLoginDialogs();
		String result = host.await("LoginCallBack");
		assertTrue(result, result.contains("\"adult\":\"1\""));
	}

	@Test
	public void switchAccountLogsOut() {
		registered(null);
		call("AccountCenter");
		UnityPlayer.messages.clear();
		click("item_switch_account");
		assertTrue(host.await("LogoutCallBack").contains("\"status\":\"1\""));
		// 再打开账号中心：未登录，显示登录首页
		call("AccountCenter");
		// A visible guest_login button means the login home page is back, so the account is logged
		// out.
		assertTrue(has("guest_login"));
	}

	@Test
	public void logoutRowOpensTheAccountDestroyPage() {
		registered(null);
		call("AccountCenter");
		click("account_center_logout");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The destroy page opens through an ACTION_VIEW intent whose URL ends in /account_destroy.
		assertTrue(intent.getDataString().endsWith("/account_destroy"));
	}

	/************************* 游客的账号中心 ****************************/

	@Test
	public void guestUpgradesByIdCard() {
		String guest = guest();
		call("AccountCenter");
		// Shows the guest name that guest() pulled out of its login callback.
		assertEquals("您的账号：" + guest, text("guest_account"));
		click("lt_common_submit");
		assertEquals("注册并认证", text("lt_common_title"));
		String phone = newPhone();
		host.fill("item_phone_with_btn", phone);
		fillIdCard(phone, "王五", ID_ADULT);
		assertEquals("实名认证成功，请使用已绑定账号重新登录", toast());
		// After upgrading, the guest is logged out and sent back to the login home page.
		assertTrue(has("guest_login"));
	}

	@Test
	public void guestUpgradesByBindingAPhoneAccount() {
		guest();
		call("AccountCenter");
		click("lt_common_submit");
		// Switches the upgrade dialog from ID verification to binding a phone account.
		click("tv_bind_account");
		String phone = newPhone();
		host.fill("item_phone_num", phone);
		click("code_btn");
		assertEquals("验证码已发送", toast());
		host.fill("item_code", BackendServer.lastCode(phone));
		click("lt_common_submit");
		assertEquals("升级成功，请使用已绑定账号重新登录", toast());
		assertTrue(has("guest_login"));
	}

	/************************* 找回密码、设置密码 ****************************/

	@Test
	public void forgottenPasswordIsResetByPhone() {
		String phone = newPhone();
		String name = newName();
		BackendServer.addUser(name, "abc12345", "张三", ID_ADULT);
		BackendServer.setPhone(name, phone);
		openLoginPanel();
		click("tv_forget_pwd");
		click("lt_common_submit");
		// An empty account name, and then an unknown one, are both refused by a toast before the
		// phone step.
		assertEquals("请输入要找回密码的账号", toast());
		host.fill("item_username", "nobody" + name);
		click("lt_common_submit");
		assertEquals("账号不存在", toast());
		host.fill("item_username", name);
		click("lt_common_submit");
		host.fill("item_phone_num", phone);
		click("code_btn");
		host.fill("item_code", BackendServer.lastCode(phone));
		host.fill("item_password", "new12345");
		host.fill("item_password2", "new12345");
		click("lt_common_submit");
		assertEquals("新密码设置成功，请重新登录", toast());
		// 回到账号密码登录，新密码可登录
		String result = submitLogin(name, "new12345");
		assertTrue(result, result.contains("\"status\":\"1\""));
	}

	@Test
	public void setPasswordFromTheReminder() {
		String phone = newPhone();
		// The user is added with a null password and named by the phone, so the only way in is a
		// phone code.
		BackendServer.addUser(phone, null, "张三", ID_ADULT);
		BackendServer.setPhone(phone, phone);
		// 手机验证码登录一次，再自动登录：第 6 次登录提醒设置密码
		call("Login");
		host.fill("item_phone_num", phone);
		click("lt_next_step");
		host.fill("item_code", BackendServer.lastCode(phone));
		click("agreement_btn");
		click("lt_common_submit");
		passLoginDialogs();
		assertNotNull(host.await("LoginCallBack"));
		// One code login plus these four automatic logins make five, so the Login call below is
		// the sixth.
		for (int i = 0; i < 4; i++) {
			UnityPlayer.messages.clear();
			call("Login");
			assertNotNull(host.await("LoginCallBack"));
		}
		UnityPlayer.messages.clear();
		call("Login");
		// Accepting the reminder opens the set-password dialog.
		click("btn_positive");
		assertEquals("设置新密码", text("lt_common_title"));
		host.fill("item_password", "pwd12345");
		host.fill("item_password2", "pwd12345");
		click("lt_common_submit");
		// 设置后用新密码登录
		String result = host.await("LoginCallBack");
		assertTrue(result, result.contains("\"status\":\"1\""));
		assertTrue(result, result.contains(phone));
	}

	/************************* 客服、帮助、网页 ****************************/

	@Test
	public void helpPageShowsTheChannelsPhoneNumber() {
		call("ShowHelpPage");
		assertEquals("联系客服", text("lt_common_title"));
		assertEquals("400-000-0000", text("tel_num_text"));
	}

	@Test
	public void helperGoesToTheCustomerServicePlug() {
		QiyukfPlug.asked.clear();
		call("Helper", "12", "hero", "s1");
		// The plug records each start request; Helper passes its first argument, here 12.
		assertEquals("start 12", QiyukfPlug.asked.get(0));
		// 登录面板的“遇到问题？联系客服”
		openLoginPanel();
		click("login_index_bottom_text");
		// The login panel's entry passes a fixed name instead of a game argument.
		assertEquals("start lt_sdk_helper", QiyukfPlug.asked.get(1));
		assertEquals("在线客服已接入", toast());
	}

	@Test
	public void accountPageBridge() throws Exception {
		String phone = newPhone();
		String name = registered(null);
		AccountObject bridge = openAccountPage();
		assertEquals("0", bridge.getBindPhoneStatus());
		BackendServer.setPhone(name, phone);
		// Bind status is read on each call, so adding a phone on the stub after the page opened
		// turns 0 into 1.
		assertEquals("1", bridge.getBindPhoneStatus());
		assertEquals(phone, bridge.getBindPhoneNumber());
		assertTrue(bridge.isShowGm());
		// 关闭页面（返回键）
		host.page.onBackPressed();
		assertTrue(host.page.isFinishing());
		host.follow();

		// 页面上切换账号：注销并关闭页面
		bridge = openAccountPage();
		UnityPlayer.messages.clear();
		bridge.switchAccount();
		host.idle();
		assertTrue(host.await("LogoutCallBack").contains("\"status\":\"1\""));
		assertTrue(host.page.isFinishing());
		host.follow();

		// 升级成功后页面让玩家重新登录
		registered(null);
		bridge = openAccountPage();
		UnityPlayer.messages.clear();
		// A successful bind result logs out, shows a toast and closes the page, leaving nobody
		// logged in.
		bridge.bindResult(true);
		host.idle();
		assertNotNull(host.await("LogoutCallBack"));
		assertEquals("升级成功，请重新登录！", toast());
		assertTrue(host.page.isFinishing());
		assertFalse(isLoggedIn());
	}

	/************************* 工具 ****************************/

	/** 海外渠道（310002）的账号中心是网页：打开它，取页面上的 jsObject */
	private AccountObject openAccountPage() throws Exception {
		// The channel is swapped only around this call and restored in finally, so a failure
		// cannot leave later steps on the 310002 channel.
		Object old = UnityHost.channel("310002");
		try {
			call("AccountCenter");
		} finally {
			UnityHost.channel(old);
		}
		Activity page = host.follow();
		assertNotNull(page);
		// The WebView is the first child of the page's content root. Its shadow gives the last
		// loaded URL and the interface registered as jsObject.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/sdk/oversea/account_center.html"));
		return (AccountObject) shadowOf(web).getJavascriptInterface("jsObject");
	}

	private boolean isLoggedIn() {
		return PritatixUserManager.getInstance().isUserLogin();
	}

	/** 已注册账号（可带已绑定的手机号），经账号密码登录 */
	private String registered(String phone) {
		String name = newName();
		BackendServer.addUser(name, "abc12345");
		if (phone != null) {
			BackendServer.setPhone(name, phone);
		}
		openLoginPanel();
		String result = submitLogin(name, "abc12345");
		assertTrue(result, result.contains("\"status\":\"1\""));
		return name;
	}

	/** 游客登录（“以后再说”） */
	private String guest() {
		UnityPlayer.messages.clear();
		call("Login");
		click("guest_login");
		click("btn_negative");
		passLoginDialogs();
		String result = host.await("LoginCallBack");
		assertTrue(result, result.contains("\"isGuest\":\"1\""));
		// The regex keeps only the userName value from the callback JSON; for example,
		// ..."userName":"g123"... gives g123.
		return result.replaceAll(".*\"userName\":\"([^\"]+)\".*", "$1");
	}

	/** Login，在登录首页选账号密码登录 */
	private void openLoginPanel() {
		call("Login");
		click("account_login");
	}

	/** 在账号密码登录面板登录，返回游戏收到的登录结果 */
	private String submitLogin(String username, String password) {
		UnityPlayer.messages.clear();
		host.fill("item_username", username);
		host.fill("item_password", password);
		click("btn_login");
		passLoginDialogs();
		return host.await("LoginCallBack");
	}

	/** 登录后的提示：未实名的在实名提示处返回（仍可登录），用户协议点同意 */
	private void passLoginDialogs() {
		// Each prompt is dismissed only if its view is shown, so the helper fits accounts with or
		// without real-name details.
		if (has("real_name_content")) {
			click("lt_iv_dialog_back");
		}
		if (has("webview")) {
			click("btn_positive");
		}
	}

	/** 账号中心：绑定手机，填手机号并获取验证码 */
	private void openBindPhone(String phone) {
		call("AccountCenter");
		click("item_bind_phone");
		host.fill("item_phone_num", phone);
		click("code_btn");
		assertEquals("验证码已发送", toast());
	}

	/** 实名弹窗：获取验证码，填码、姓名、身份证，提交 */
	private void fillIdCard(String phone, String realName, String idCard) {
		click("code_btn");
		assertEquals("验证码已发送", toast());
		// 倒计时中的按钮是灰字
		int gray = host.activity.getResources().getColor(ResUtil.getResId(host.activity, "color", "lt_common_text_gray"));
		assertEquals(gray, ((TextView) host.view("code_btn")).getCurrentTextColor());
		host.fill("item_code", BackendServer.lastCode(phone));
		host.fill("item_reaName", realName);
		host.fill("item_idCard", idCard);
		click("lt_common_submit");
	}

	/** Unity 调用 AppActivity 的方法 */
	private void call(String method, String... args) {
		step();
		try {
			host.call(method, args);
		} catch (Exception e) {
			// Checked exceptions from host.call are rethrown unchecked, so test methods need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** 玩家两次点击之间过一会儿（防连点） */
	private void step() {
		host.pass(1000);
	}

	private void click(String id) {
		step();
		host.click(id);
	}

	private boolean has(String id) {
		int res = ResUtil.getResId(host.activity, "id", id);
		// getResId returns 0 for an unknown name, and the view then counts as absent. isShown also
		// needs every ancestor to be visible.
		View view = res == 0 ? null : host.top().findViewById(res);
		return view != null && view.isShown();
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String wrong(String code) {
		// Flips the first digit between 0 and 1: 0375 becomes 1375, and 4821 becomes 0821.
		return code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1);
	}

	/** 新账号名（各测试互不相同） */
	private static String newName() {
		// This is string concatenation, not addition: nanoTime ending in 123456789 with seq 3
		// gives acc234567893.
		return "acc" + System.nanoTime() % 100000000 + (seq++);
	}

	/** 新手机号 */
	private static String newPhone() {
		// Here seq is added numerically. The result is padded to eight digits, so the number
		// always has 11 digits starting with 139; a sum of 42 gives 13900000042.
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
	}
}
