/*
 * Robolectric tests of SDK start-up from a new host activity, covering consent, the permission
 * request, config loading and the init-complete flag. They also cover a second start, changed
 * permission groups, a channel that skips consent, an undecryptable local config and the IP check.
 * Tests change static SDK state through reflection: replace() records each field's old value and
 * restore() puts the values back newest first. awaitInit drains the looper up to 100 times and
 * fails if the flag is never set.
 */
package com.pritatix.unity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritatix.lthook.SocketHooker;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: AppActivity.onCreate → PritatixSDK.initSDK → consent → permissions → config → init complete,
 * and the branches PritatixCommon codes.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	// 测试中改过的静态状态（设置缓存等），测试后按相反顺序还原
	private final List<Object[]> saved = new ArrayList<>();

	@Before
	public void notInitialised() {
		// The flag is static and survives between tests, so it is reset to observe only this
		// test's init.
		PritatixSDK.mInitFinnish = false;
	}

	@After
	public void restore() throws Exception {
		// Newest first, so when one field was replaced twice, its pre-test value is applied last.
		for (int i = saved.size() - 1; i >= 0; i--) {
			((Field) saved.get(i)[0]).set(saved.get(i)[1], saved.get(i)[2]);
		}
		// Clears the stub plugs and the html plug entry, so a test that set them does not affect
		// the next one.
		BackendServer.setPlug("ipCheck", null);
		BackendServer.setPlug("html", null);
		plugConfigs().remove("html");
	}

	@Test
	public void firstStartShowsConsentThenInitCompletes() throws Exception {
		// 进程里的第一次启动：服务用这次的 PritatixCommon 建立，并观察它
		Field service = PritatixSDK.class.getDeclaredField("mPritatixService");
		service.setAccessible(true);
		service.set(null, null);
		UnityHost host = new UnityHost().start(true);
		// 权限列表来自 permissions.json：必选的存储和电话
		assertEquals(2, ((AdapterView<?>) host.view("rl_per")).getAdapter().getCount());
		assertFalse(PritatixSDK.mInitFinnish);
		host.agree();
		awaitInit(host);
		assertTrue(PritatixSDK.getInitFlag());
	}

	@Test
	public void secondStartSkipsConsentAndFetchesPublishedHtml() throws Exception {
		BackendServer.setPlug("html", "{\"version\":\"2\",\"link\":\"" + BackendServer.BASE_URL + "/html/2.zip\"}");
		UnityHost first = new UnityHost().start(true);
		first.agree();
		awaitInit(first);

		// Reset again, so the wait below sees the second host's init and not the flag the first
		// host left set.
		PritatixSDK.mInitFinnish = false;
		UnityHost second = new UnityHost().start(true);
		// Consent accepted on the first start is remembered, so no dialog shows.
		assertNull("no consent dialog on a second start", showingDialog());
		awaitInit(second);
		// html 更新检查：下载的页面放在 files/html，隐私弹窗优先用它
		File page = new File(second.activity.getFileStreamPath("html"), "protocolTips.html");
		String html = "";
		// Polls every 50 ms, up to 100 times (about 5 s), until the file holds a closing html tag.
		for (int i = 0; i < 100 && !html.contains("</html>"); i++) {
			Thread.sleep(50);
			html = page.exists() ? new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8) : "";
		}
		assertTrue(html, html.contains("更新版 2"));
	}

	@Test
	public void changedPermissionGroupsAskForConsentAgain() throws Exception {
		UnityHost first = new UnityHost().start(true);
		first.agree();
		awaitInit(first);
		// 更新后的包把一组危险权限换成了另一组，组数不变
		String groups = PermissionUtil.getDangerousPermissions(first.activity);
		// replaceFirst swaps the last upper-case group name for LOCATION. The stored list keeps
		// its count but changes its content; for example, a string ending in PHONE ends in
		// LOCATION instead.
		SharedPreferencesUtil.put(first.activity, SdkConfigManager.LOCAL_PERMISSIONS_KEY, groups.replaceFirst("[A-Z_]+$", "LOCATION"));

		PritatixSDK.mInitFinnish = false;
		new UnityHost().start(true);
		assertNotNull(showingDialog());
	}

	@Test
	public void configServerAnsweringWithoutAConfigFallsBackToTheLocalOne() throws Exception {
		// Only the cave_version setting changes; init must still finish.
		setting("cave_version", "9");
		UnityHost host = new UnityHost().start(true);
		host.agree();
		awaitInit(host);
	}

	@Test
	public void refusingConsentAsksAgainAndGoingBackKeepsTheDialog() throws Exception {
		UnityHost host = new UnityHost().start(true);
		Dialog consent = showingDialog();
		host.click("btn_negative");
		assertEquals(ResUtil.getString(host.activity, "lt_cancel_privacy_policy_msg"),
				((TextView) host.view("alertdialog_message")).getText().toString());
		// 确认框的 "仍不同意" 会 finish 并 System.exit(0)：Robolectric 不拦截，会结束测试 JVM，故只点 "再看看"
		host.click("btn_positive");
		// Going back returns to the same consent dialog instance, and the activity keeps running.
		assertSame(consent, showingDialog());
		assertFalse(host.activity.isFinishing());
		assertFalse(PritatixSDK.mInitFinnish);
	}

	@Test
	public void deniedPermissionsStillGoOn() throws Exception {
		UnityHost host = new UnityHost().start(false);
		host.agree();
		ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
		// The start-up permission request uses code 260 and includes READ_PHONE_STATE.
		assertEquals(260, request.requestCode);
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		assertFalse(PritatixSDK.mInitFinnish);
		int[] denied = new int[request.requestedPermissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// Every permission is denied, yet init still finishes.
		host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		awaitInit(host);
	}

	@Test
	public void channel31SkipsConsentAndPermissions() throws Exception {
		setting(PropertiesUtil.CHANNEL_TYPE, "310001");
		// Set both in the settings and in the config manager's own field, because the manager
		// holds its own copy of the channel.
		replace(SdkConfigManager.class, SdkConfigManager.getInstanse(), "mChannelNo", "310001");
		UnityHost host = new UnityHost().start(false);
		assertNull(showingDialog());
		awaitInit(host);
		assertNull(shadowOf(host.activity).getLastRequestedPermission());
		// The policy flag stays false, so consent was never recorded for this channel.
		assertFalse((Boolean) SharedPreferencesUtil.get(host.activity, SdkConstant.POLICY_EXIST_FILE,
				SdkConstant.POLICY_EXIST_KEY, false));
	}

	@Test
	public void undecryptableLocalConfigShowsPackageAbnormalThenKills() throws Exception {
		setting("cave", "not-a-des-config");
		// Clearing the cached local config makes it load again from the bad setting.
		replace(SdkConfigManager.class, SdkConfigManager.getInstanse(), "mLocalSdkConfig", null);
		UnityHost host = new UnityHost().start(true);
		host.agree();
		AlertDialog alert = null;
		// The alert comes from posted work, so the looper is drained up to 20 times until it
		// appears.
		for (int i = 0; i < 20 && alert == null; i++) {
			host.idle();
			alert = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(alert);
		assertEquals(ResUtil.getString(host.activity, "lt_package_abnormal_text"), shadowOf(alert).getTitle().toString());
		assertFalse(PritatixSDK.mInitFinnish);
		// killProcess 在 Robolectric 里只记录，不结束 JVM
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void ipCheckAnswersFromLookupThenFromLocalRecord() throws Exception {
		BackendServer.setPlug("ipCheck", "{\"isNeed\":\"1\"}");
		BackendServer.setIpCountry("198.51.100.7", "US");
		UnityHost host = new UnityHost().start(true);
		host.agree();
		awaitInit(host);
		// checkIp 已给 SocketHooker 这次的 Activity，并调用了 libSocketHooker 的 Run
		Field activity = SocketHooker.class.getDeclaredField("mActivity");
		activity.setAccessible(true);
		// The hooker's static Activity field must hold this host's activity, not one from an
		// earlier test.
		assertSame(host.activity, activity.get(null));

		// The ::ffff: mapped form is checked, yet the log records the plain address with its
		// country.
		assertFalse(SocketHooker.onConnect("::ffff:198.51.100.7", ""));
		String log = new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "ipCheck.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(log, log.contains("198.51.100.7=US"));
		BackendServer.setIpCountry("198.51.100.7", "CN");
		// The stub now reports a different country, but the answer is unchanged because the saved
		// record is used.
		assertFalse("answered from the local record", SocketHooker.onConnect("198.51.100.7", ""));
		BackendServer.setIpCountry("198.51.100.7", null);
		// An address with no stub country and no record gives true.
		assertTrue(SocketHooker.onConnect("198.51.100.8", ""));
	}

	private static void awaitInit(UnityHost host) {
		for (int i = 0; i < 100 && !PritatixSDK.mInitFinnish; i++) {
			host.idle();
		}
		assertTrue(PritatixSDK.mInitFinnish);
	}

	private static Dialog showingDialog() {
		// Returns the first dialog, in show order, that is still showing, or null when none is.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	/** 换一项设置：PropertiesUtil 只加载一次，换掉它缓存的 Properties */
	private void setting(String key, String value) throws Exception {
		Properties changed = new Properties();
		// Copies every current setting first, so only the one key differs.
		changed.putAll(UnityHost.settings());
		changed.setProperty(key, value);
		replace(PropertiesUtil.class, null, "sProperties", changed);
	}

	private void replace(Class<?> cls, Object target, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		// Saved before the write, with the target (null for a static field), so restore() can undo
		// it.
		saved.add(new Object[] {field, target, field.get(target)});
		field.set(target, value);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> plugConfigs() throws Exception {
		PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
		Field field = SdkConfigManager.class.getDeclaredField("mPlugConfigMap");
		field.setAccessible(true);
		// Returns the manager's live map, so removing html in restore() changes the manager
		// directly.
		return (Map<String, String>) field.get(SdkConfigManager.getInstanse());
	}
}
