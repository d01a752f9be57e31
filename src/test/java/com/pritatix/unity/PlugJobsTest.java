/*
 * Checks that Unity calls AppActivity hands to plugs reach the plug named in the call and answer
 * on the callback name passed with it. QQSharePlug, PlayGamesPlug and KochavaPlug record each
 * request as a text line in their static asked lists, which setUp clears before starting the host
 * and waiting up to 100 idle rounds for init. The all helper reads answers back from
 * UnityPlayer.messages as "PritatixSdk.<method>(<text>)" lines. Tests that swap the channel or add
 * a monitor plug undo it in finally. Calls that name an unconfigured plug or share way are
 * expected to answer with a failure value rather than stay silent.
 */
package com.pritatix.unity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.kochava.KochavaPlug;
import com.pritatix.sdk.plug.playgames.PlayGamesPlug;
import com.pritatix.sdk.plug.qqshare.QQSharePlug;
import com.pritatix.sdk.util.PhoneUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs AppActivity hands to plugs through BaseService / PlugManager (share, invite, game services, tool plug
 * start and ads, reports, QQ/WeChat login) and the pass-through ones (GetProperties, GetDeviceInfo, ShowWebView,
 * lifecycle). The plugs are the stand-ins named in the settings: QQShare, PlayGames, Pangle, Kochava.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugJobsTest {
	private UnityHost host;

	@Before
	public void setUp() throws Exception {
		UnityHost.freshProcess();
		// The lists are static, so they are cleared before the host starts, and lines from an
		// earlier test in the same JVM cannot satisfy these checks.
		KochavaPlug.asked.clear();
		PlayGamesPlug.asked.clear();
		QQSharePlug.asked.clear();
		host = new UnityHost().start(true);
		host.agree();
		for (int i = 0; i < 100 && !PritatixSDK.mInitFinnish; i++) {
			host.idle();
		}
	}

	@Test
	public void shareGoesToTheSocialPlug() throws Exception {
		host.call("Share", "QQShare", "{\"title\":\"洞穴冒险\",\"url\":\"https://cave.example/s/1\"}", "OnShare");
		JSONObject answer = new JSONObject(host.await("OnShare"));
		assertEquals("1", answer.getString("status"));
		assertEquals("https://cave.example/s/1", answer.getString("url"));
		// The plug is asked with the verb and the raw JSON, and the answer echoes the url.
		assertTrue(QQSharePlug.asked.contains("share {\"title\":\"洞穴冒险\",\"url\":\"https://cave.example/s/1\"}"));
	}

	@Test
	public void inviteGoesToTheSocialPlug() throws Exception {
		host.call("Invite", "QQShare", "{\"title\":\"来挖矿\",\"url\":\"https://cave.example/i/9\"}", "OnInvite");
		assertEquals("1", new JSONObject(host.await("OnInvite")).getString("status"));
		assertTrue(QQSharePlug.asked.contains("invite {\"title\":\"来挖矿\",\"url\":\"https://cave.example/i/9\"}"));
	}

	@Test
	public void connectAndDisconnectSendTheStateCode() throws Exception {
		host.call("Connect", "PlayGames", "OnConnect");
		// Connect answers "1" and Disconnect "0", as plain strings rather than JSON.
		assertEquals("1", host.await("OnConnect"));
		host.call("Disconnect", "PlayGames", "OnDisconnect");
		assertEquals("0", host.await("OnDisconnect"));
	}

	@Test
	public void scoresGoToTheConnectedPlugAndShowInItsLeaderboard() throws Exception {
		host.call("Connect", "PlayGames", "OnConnect");
		// The board shows 3000000000, not the later 800. That value is above Integer.MAX_VALUE, so
		// it does not fit in an int.
		host.callTyped("SubmitScore", "board_depth", "run1", "3000000000");
		host.callTyped("SubmitScore", "board_depth", "run2", "800");
		host.call("ShowLeaderboards", "board_depth");
		assertEquals("board_depth: 3000000000", message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void achievementsGoToTheConnectedPlugAndShowInItsList() throws Exception {
		host.call("Connect", "PlayGames", "OnConnect");
		// Steps add up: 2 then 3 gives "ach_gem: 5".
		host.callTyped("UnlockAchievement", "ach_gem", "step", "2");
		host.callTyped("UnlockAchievement", "ach_gem", "step", "3");
		host.call("ShowAchievements", "ach_gem");
		assertEquals("ach_gem: 5", message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void requestGoesToTheToolPlugStart() throws Exception {
		host.call("Request", "Pangle", "{\"codeId\":\"rv_100\"}", "OnRequest");
		// Request goes to the tool plug's start and reports the same states 1, 2 and 5 as Start.
		assertEquals(Arrays.asList("1", "2", "5"), all("OnRequest"));
	}

	@Test
	public void startAndBothShowAdsReportAdStates() throws Exception {
		host.call("Start", "Pangle", "{\"codeId\":\"rv_1\"}", "OnStart");
		host.call("ShowAd", "Pangle", "{\"codeId\":\"rv_2\"}", "OnAd");
		host.call("ShowAd", "Pangle", "{\"userId\":\"u1\"}"); // 旧接口：固定回 AdCallBack；没有广告位是播放错误
		assertEquals(Arrays.asList("1", "2", "5"), all("OnStart"));
		assertEquals(Arrays.asList("1", "2", "5"), all("OnAd"));
		assertEquals(Arrays.asList("6"), all("AdCallBack"));
	}

	@Test
	public void eventReportReachesTheMonitorPlugAndOnlyTheFourArgFormAnswers() throws Exception {
		// Only the four-argument form answers, with status 1 and the event name. The
		// three-argument form still reaches KochavaPlug, so both events are listed while OnEvent
		// holds one message.
		host.call("EventReport", "Kochava", "tutorial_done", "{\"step\":3}", "OnEvent");
		assertEquals("{\"status\":\"1\",\"msg\":\"tutorial_done\"}", host.await("OnEvent"));
		host.call("EventReport", "Kochava", "shop_open", "{\"tab\":\"gem\"}");
		assertEquals(Arrays.asList("eventReport tutorial_done {\"step\":3}", "eventReport shop_open {\"tab\":\"gem\"}"),
				kochava("eventReport"));
		assertEquals(1, all("OnEvent").size());
	}

	@Test
	public void loginReportGoesToTheMonitorPlugs() throws Exception {
		// LoginReport reaches KochavaPlug as an eventReport named loginReport, carrying the raw
		// JSON.
		host.call("LoginReport", "{\"roleId\":\"r1\",\"roleLevel\":\"5\"}");
		assertEquals(Arrays.asList("eventReport loginReport {\"roleId\":\"r1\",\"roleLevel\":\"5\"}"), kochava("eventReport"));
	}

	@Test
	public void createRoleAndLevelUpReportOnlyOnChannel310002() throws Exception {
		final List<String> other = new ArrayList<>();
		// 另一个监控插件（不是 Kochava）：只在等级表中的等级收到 "Lv<等级>"
		PlugManager.getInstance().getMonitorPlugs().put("ShushuLog", new MonitorPlug() {
			public void register(String data) { }
			public void login(String data) { }
			public void pay(String data) { }
			public void logout(String data) { }
			public void eventReport(String event, String data) {
				other.add(event + " " + data);
			}
		});
		try {
			host.call("CreateRoleReport", "{\"roleId\":\"r0\"}");
			host.call("LevelUpReport", "{\"roleLevel\":\"10\"}");
			// On 110001 neither report is sent. On 310002 KochavaPlug gets CreateRole and one
			// levelup per call, while the other plug gets "Lv10" with null data for level 10 and
			// nothing for level 11.
			assertTrue(kochava("eventReport").isEmpty()); // 110001 不上报
			setChannel("310002");
			host.call("CreateRoleReport", "{\"roleId\":\"r1\"}");
			host.call("LevelUpReport", "{\"roleLevel\":\"10\"}");
			host.call("LevelUpReport", "{\"roleLevel\":\"11\"}");
			assertEquals(Arrays.asList("eventReport CreateRole {\"roleId\":\"r1\"}", "eventReport levelup {\"roleLevel\":\"10\"}",
					"eventReport levelup {\"roleLevel\":\"11\"}"), kochava("eventReport"));
			assertEquals(Arrays.asList("Lv10 null"), other);
		} finally {
			setChannel("110001");
			PlugManager.getInstance().getMonitorPlugs().remove("ShushuLog");
		}
	}

	@Test
	public void registerLoginAndLogoutFanOutToTheMonitorPlugs() throws Exception {
		// 游客首次登录即注册；支付的上报见 PayTest
		host.pass(1000);
		host.call("Login");
		host.click("guest_login");
		host.click("btn_negative"); // 实名提醒：以后再说
		host.agree(); // 登录后的用户协议
		// A guest's first login counts as a register, and the report carries the guest's userName.
		String userName = new JSONObject(host.await("LoginCallBack")).getString("userName");
		assertEquals(1, kochava("register").size());
		assertTrue(kochava("register").get(0).contains(userName));
		host.call("Logout");
		assertNotNull(host.await("LogoutCallBack"));
		assertEquals(1, kochava("logout").size());
		host.pass(1000);
		host.call("Login");
		host.click("guest_login"); // 存着的游客再登录
		host.click("btn_negative");
		// Logging in again as the saved guest gives exactly one login report carrying the same
		// userName.
		assertEquals(1, kochava("login").size());
		assertTrue(kochava("login").get(0).contains(userName));
	}

	@Test
	public void qqLoginAnswersLoginCallBackFromThePlug() throws Exception {
		host.call("QQLogin");
		JSONObject first = new JSONObject(host.await("LoginCallBack"));
		assertEquals("1", first.getString("status"));
		// Clearing between calls makes the second await see the new answer. Both calls give the
		// same userId.
		UnityPlayer.messages.clear();
		host.call("QQLogin");
		JSONObject second = new JSONObject(host.await("LoginCallBack"));
		assertEquals(first.getString("userId"), second.getString("userId")); // 同一设备同一 openid
		assertEquals(Arrays.asList("login", "login"), QQSharePlug.asked);
	}

	@Test
	public void getPropertiesAnswersOtherKeysFromTheSettings() throws Exception {
		// GetProperties returns its value directly from host.call rather than through a Unity
		// message. An unknown key gives null.
		assertEquals("cave", host.call("GetProperties", "game"));
		assertEquals("洞穴冒险", host.call("GetProperties", "gameName"));
		assertNull(host.call("GetProperties", "noSuchKey"));
	}

	@Test
	public void getDeviceInfoIsJsonOfTheDeviceFacts() throws Exception {
		JSONObject info = new JSONObject((String) host.call("GetDeviceInfo"));
		assertEquals(Build.MODEL, info.getString("terminInfo"));
		assertEquals(Build.VERSION.RELEASE, info.getString("osVer"));
		assertEquals(PhoneUtil.getMac(host.activity), info.getString("mac"));
		assertEquals(PhoneUtil.getLanguage(host.activity), info.getString("language"));
	}

	@Test
	public void showWebViewOpensSdkActivityOnTheAccountSiteRoute() throws Exception {
		// The path is appended to SdkConfigManager's account URL and passed as the "url" extra of
		// an SdkActivity started for a result.
		host.call("ShowWebView", "/mobile/sdk/help.html");
		ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(SdkActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/help.html", started.intent.getStringExtra("url"));
	}

	@Test
	public void lifecycleIsForwardedToThePlugs() throws Exception {
		KochavaPlug.asked.clear();
		host.controller().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cave://invite?from=u1")));
		Configuration landscape = new Configuration(host.activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// orientation=2 in the expected line is Configuration.ORIENTATION_LANDSCAPE.
		host.controller().configurationChange(landscape);
		host.controller().pause().stop().restart().start().resume();
		// Request code 7 and result code 0 must appear as "onActivityResult 7 0". containsAll
		// ignores the order and any extra lines.
		shadowOf(host.activity).callOnActivityResult(7, 0, null);
		assertTrue(KochavaPlug.asked.toString(), KochavaPlug.asked.containsAll(Arrays.asList("onNewIntent cave://invite?from=u1",
				"onConfigurationChanged orientation=2", "onPause", "onStop", "onRestart", "onStart", "onResume",
				"onActivityResult 7 0")));
	}

	/************************ 分支 *********************************/

	@Test
	public void plugNotConfiguredAnswersFailure() throws Exception {
		// Each call names a plug absent from the settings, and each answers failure in its own
		// form: -1 for Connect, status 2 JSON for Request and EventReport, 6 for ShowAd, and a
		// login failure on LoginCallBack for WxLogin.
		host.call("Connect", "GameCenter", "OnConnect");
		host.call("Request", "Admob", "{\"codeId\":\"rv\"}", "OnRequest");
		host.call("ShowAd", "UnityAds", "{\"codeId\":\"rv\"}", "OnAd");
		host.call("EventReport", "Adjust", "x", "{}", "OnEvent");
		host.call("WxLogin");
		assertEquals("-1", host.await("OnConnect"));
		assertEquals("{\"status\":\"2\",\"msg\":\"未配置Admob\"}", host.await("OnRequest"));
		assertEquals("6", host.await("OnAd"));
		assertEquals("{\"status\":\"2\",\"msg\":\"未配置Adjust\"}", host.await("OnEvent"));
		assertEquals("{\"status\":\"2\",\"memo\":\"登录失败\"}", host.await("LoginCallBack"));
	}

	@Test
	public void unknownPlatformAnswersShareWayInvalid() throws Exception {
		// Share and Invite with these platform names both answer status 2 with the same
		// unsupported-share message.
		host.call("Share", "Weibo", "{\"title\":\"t\",\"url\":\"u\"}", "OnShare");
		host.call("Invite", "WXShare", "{\"title\":\"t\",\"url\":\"u\"}", "OnInvite");
		assertEquals("{\"status\":\"2\",\"msg\":\"暂不支持该分享方式\"}", host.await("OnShare"));
		assertEquals("{\"status\":\"2\",\"msg\":\"暂不支持该分享方式\"}", host.await("OnInvite"));
	}

	@Test
	public void notConnectedGameServiceCallsReachNoPlug() throws Exception {
		// After Disconnect, score, achievement and show calls stop before the plug: asked stays
		// empty and no dialog is left showing.
		host.call("Disconnect", "PlayGames", "OnDisconnect");
		PlayGamesPlug.asked.clear();
		host.callTyped("SubmitScore", "board_depth", "run", "10");
		host.callTyped("UnlockAchievement", "ach_gem", "step", "1");
		host.call("ShowLeaderboards", "board_depth");
		host.call("ShowAchievements", "ach_gem");
		assertTrue(PlayGamesPlug.asked.isEmpty());
		Dialog latest = ShadowDialog.getLatestDialog();
		assertFalse(latest != null && latest.isShowing());
	}

	/************************ 工具 *********************************/

	private static List<String> all(String method) {
		List<String> texts = new ArrayList<>();
		// A copy of the list is scanned. The "PritatixSdk.<method>(" prefix and the final ")" are
		// stripped, so "PritatixSdk.OnAd(5)" yields "5".
		for (String line : new ArrayList<>(UnityPlayer.messages)) {
			String head = "PritatixSdk." + method + "(";
			if (line.startsWith(head)) {
				texts.add(line.substring(head.length(), line.length() - 1));
			}
		}
		return texts;
	}

	private static List<String> kochava(String kind) {
		List<String> lines = new ArrayList<>();
		for (String line : new ArrayList<>(KochavaPlug.asked)) {
			// The kind must be followed by a space, so "login" matches "login ..." lines but not
			// "logout ..." lines.
			if (line.startsWith(kind + " ")) {
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Reads the android.R.id.message text of the dialog, which is where the leaderboard and
	 * achievement lists show their entries.
	 */
	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void setChannel(String channelNo) throws Exception {
		// Writes BaseService's private mChannelNo on the PritatixSDK instance through reflection,
		// so the channel changes without restarting the host. Callers must set it back.
		Field field = BaseService.class.getDeclaredField("mChannelNo");
		field.setAccessible(true);
		field.set(PritatixSDK.getInstance(), channelNo);
	}
}
