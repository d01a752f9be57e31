/*
 * Tests the Pay call from Unity through the SDK's pre-pay checks, PayActivity and the PayTask and
 * UPPayAssistEx payment classes, ending in the PayCallBack message. setUp waits for
 * PritatixSDK.mInitFinnish, and each pay test first logs in a new seeded account whose age comes
 * from the ID card built by idCard. The payment classes report no payment unless a test calls
 * setPaidForTest(true). tearDown resets both classes and setPayToLogin, so the next test starts
 * unpaid. Results are read from the pay result box through resultText and from Unity messages
 * through host.await.
 */
package com.pritatix.unity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.plug.kochava.KochavaPlug;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.BackendServer;
import com.unionpay.UPPayAssistEx;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pay 从 Unity 到 PayCallBack：支付前的检查、PayActivity、支付宝和银联（替身不付款，除非测试自己设为已付）。 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Shared by newUser and signIn, so the typed password always matches the seeded one.
	 */
	private static final String PWD = "pay12345";
	private static int seq = 0;

	private UnityHost host;

	@Before
	public void setUp() throws Exception {
		UnityHost.freshProcess();
		host = new UnityHost().start(true);
		host.agree();
		// The wait is bounded at 100 idle rounds. If init never finishes, the loop simply ends and
		// the later assertions fail instead of hanging.
		for (int i = 0; i < 100 && !PritatixSDK.mInitFinnish; i++) {
			host.idle();
		}
	}

	@After
	public void tearDown() {
		PayTask.setPaidForTest(false);
		UPPayAssistEx.setPaidForTest(false);
		BackendServer.setPayToLogin(0);
	}

	@Test
	public void payFromUnityThroughAlipayEndsInPayCallBack() throws Exception {
		login(LocalDate.of(1990, 1, 1));
		PayActivity page = pay("{\"money\":600,\"productName\":\"gem\",\"orderId\":\"g-1\",\"zoneId\":\"1\"}");

		ListView types = (ListView) page.findViewById(ResUtil.getId(page, "lv_type"));
		assertEquals(4, types.getCount()); // alipay,huabei,unionpay,wechatpay
		// The amount field shows money divided by 100: money 600 shows as "6".
		assertEquals("6", text(page.getWindow().getDecorView(), "tv_amount"));
		host.press("btn_pay");

		// 替身支付宝没有付款（6001 用户取消）：结果框显示失败，关闭后 Unity 收到 status 2
		assertEquals("用户取消", resultText());
		host.click("iv_close");
		host.follow();
		assertNull(host.page);
		JSONObject result = new JSONObject(host.await("PayCallBack"));
		assertEquals("2", result.getString("status"));
		assertEquals("-1", result.getString("resultCode"));
	}

	@Test
	public void withNoPayWayConfiguredTappingPayDoesNothing() throws Exception {
		login(LocalDate.of(1991, 4, 4));
		// The settings are edited in place, so the old payWays value is put back in finally for
		// later tests.
		Properties settings = UnityHost.settings();
		String payWays = settings.getProperty("payWays");
		settings.setProperty("payWays", "");
		try {
			PayActivity page = pay("{\"money\":600}");
			// With no pay ways the type list is empty, and pressing btn_pay leaves the page open
			// and sends nothing.
			assertEquals(0, ((ListView) page.findViewById(ResUtil.getId(page, "lv_type"))).getCount());
			host.press("btn_pay");
			assertFalse(page.isFinishing());
		} finally {
			settings.setProperty("payWays", payWays);
		}
	}

	@Test
	public void payWithoutLoginOnlyToasts() throws Exception {
		host.pass(1000);
		// Without a login, Pay only shows a toast. No activity follows and no PayCallBack is sent.
		host.call("Pay", "{\"money\":600}");
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		assertNull(host.follow());
		assertNull(host.last("PayCallBack"));
	}

	@Test
	public void wallowRefusalRemindsAndFails() throws Exception {
		// A birth date 15 years back makes a real-named minor. The wallow check refuses with a
		// single-button dialog, and Pay fails with status 2 without opening PayActivity.
		login(LocalDate.now().minusYears(15));
		host.pass(1000);
		host.call("Pay", "{\"money\":6000}");
		host.idle();
		assertTrue(text(host.top(), "alertdialog_message").contains("未满16周岁"));
		host.click("btn_single"); // 已实名的未成年人只有 "确定"
		assertNull(host.follow());
		assertEquals("2", new JSONObject(host.await("PayCallBack")).getString("status"));
	}

	@Test
	public void guestIsRemindedByPayLevelAndFails() throws Exception {
		host.call("Login");
		host.pass(1000);
		host.click("guest_login");
		host.pass(1000);
		host.click("btn_negative"); // 游客提醒：以后再说
		host.agree();
		assertEquals("1", new JSONObject(host.await("LoginCallBack")).getString("status"));
		host.pass(1000);
		host.call("Pay", "{\"money\":600}");
		// payLevel 1：防沉迷放行后，游客被提醒升级账号
		assertEquals(ResUtil.getString(host.activity, "lt_fast_login_pay_toast_msg"), text(host.top(), "alertdialog_message"));
		host.click("btn_negative");
		assertNull(host.follow());
		assertEquals("2", new JSONObject(host.await("PayCallBack")).getString("status"));
	}

	@Test
	public void unionPayCancelFails() throws Exception {
		login(LocalDate.of(1985, 6, 15));
		pay("{\"money\":1200}");
		// Row 2, the third pay type, goes through UPPayAssistEx, which reports a cancel unless it
		// is set paid.
		host.press("lv_type", 2);
		host.press("btn_pay");
		assertEquals("支付取消", resultText());
		host.click("iv_close");
		host.follow();
		JSONObject result = new JSONObject(host.await("PayCallBack"));
		assertEquals("2", result.getString("status"));
		assertEquals("-1", result.getString("resultCode"));
	}

	@Test
	public void paidThroughTestsOwnCallReportsSuccess() throws Exception {
		login(LocalDate.of(1988, 3, 3));
		// Cleared first so that only this payment's report is searched. The loop keeps the last
		// line starting with "pay ".
		KochavaPlug.asked.clear();
		PayTask.setPaidForTest(true);
		pay("{\"money\":3000,\"currency\":\"CNY\",\"productName\":\"gem\",\"productId\":\"p30\"}");
		host.press("btn_pay");
		assertEquals("支付成功", resultText());
		host.click("iv_close");
		host.follow();
		JSONObject result = new JSONObject(host.await("PayCallBack"));
		assertEquals("1", result.getString("status"));
		assertEquals("3000", result.getString("money"));
		assertEquals("CNY", result.getString("currency"));
		String no = result.getString("pritatixNo");
		// The returned pritatixNo must be known to BackendServer and must also appear in the
		// plug's pay report.
		assertNotNull(BackendServer.orderStatus(no));
		// 插件收到的支付上报：支付结果加上渠道和商品
		String report = null;
		for (String asked : KochavaPlug.asked) {
			report = asked.startsWith("pay ") ? asked : report;
		}
		assertTrue(report, report.contains(no) && report.contains("\"productId\":\"p30\""));
	}

	@Test
	public void payLoginPaysThenLogsInAgain() throws Exception {
		// With setPayToLogin(600) the login asks for a payment first. Paying through row 2 with
		// UPPayAssistEx set paid and then clearing the switch lets the login go through. The
		// payment belongs to the login, so no PayCallBack reaches Unity.
		BackendServer.setPayToLogin(600);
		String name = newUser(LocalDate.of(1992, 2, 2));
		signIn(name);
		assertTrue(text(host.top(), "alertdialog_message").length() > 0);
		host.click("btn_positive");
		host.follow();
		assertTrue(host.page instanceof PayActivity);
		UPPayAssistEx.setPaidForTest(true);
		host.press("lv_type", 2);
		host.press("btn_pay");
		assertEquals("支付成功", resultText());
		BackendServer.setPayToLogin(0); // 付过款后后台放行
		host.click("iv_close");
		host.follow();
		host.agree();
		assertEquals("1", new JSONObject(host.await("LoginCallBack")).getString("status"));
		assertNull(host.last("PayCallBack"));
	}

	/** 官网注册并实名的账号，用 SDK 的账号密码登录 */
	private void login(LocalDate birth) throws Exception {
		signIn(newUser(birth));
		host.agree(); // 登录后的用户协议
		assertEquals("1", new JSONObject(host.await("LoginCallBack")).getString("status"));
	}

	private String newUser(LocalDate birth) {
		// For example, currentTimeMillis ending in 34567 with seq 2 gives "payer345672", since seq
		// is appended as digits.
		String name = "payer" + System.currentTimeMillis() % 100000 + (seq++);
		BackendServer.addUser(name, PWD, "张三", idCard(birth));
		return name;
	}

	/**
	 * Text is set straight into each field's inner et_content before btn_login. Callers deal with
	 * whatever appears next, such as the protocol panel or the pay prompt.
	 */
	private void signIn(String name) throws Exception {
		host.call("Login");
		host.pass(1000);
		host.click("account_login");
		host.pass(1000);
		((TextView) host.view("item_username").findViewById(ResUtil.getId(host.activity, "et_content"))).setText(name);
		((TextView) host.view("item_password").findViewById(ResUtil.getId(host.activity, "et_content"))).setText(PWD);
		host.click("btn_login");
	}

	/**
	 * Returns the activity host.follow reports after Pay. The cast throws if another activity type
	 * follows.
	 */
	private PayActivity pay(String json) throws Exception {
		host.pass(1000);
		host.call("Pay", json);
		return (PayActivity) host.follow();
	}

	/** 等支付结果框，返回其文字 */
	private String resultText() {
		// Polls up to 100 idle rounds for pay_result_txt in the host window. It returns null if
		// the box never appears, so a missing result shows up as an assertion mismatch rather than
		// a hang.
		for (int i = 0; i < 100; i++) {
			View view = host.window().findViewById(ResUtil.getId(host.activity, "pay_result_txt"));
			if (view != null) {
				return ((TextView) view).getText().toString();
			}
			host.idle();
		}
		return null;
	}

	/**
	 * The id is resolved against the root's own context, so the helper works for PayActivity views
	 * as well as the host's dialogs.
	 */
	private static String text(View root, String idName) {
		return ((TextView) root.findViewById(ResUtil.getId(root.getContext(), idName))).getText().toString();
	}

	private static String idCard(LocalDate birth) {
		// The body is a fixed area code, the birth date in BASIC_ISO_DATE form and a fixed
		// sequence, so the age the SDK sees follows the LocalDate passed in. The check character
		// uses the same weights and table as LoginTest.
		String head = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (head.charAt(i) - '0') * weights[i];
		}
		return head + "10X98765432".charAt(sum % 11);
	}
}
