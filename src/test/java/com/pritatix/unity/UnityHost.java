/*
 * Drives an AppActivity under Robolectric as a Unity host and a player would. start() launches the
 * backend and the activity. call() and callTyped() invoke its public methods by name. view, click,
 * type, fill and press act on whichever window is on top. Most actions end in idle(), which pumps
 * the main looper many times with short real sleeps so that callbacks posted from background
 * threads also run. After an action, follow() should be called so that pages started for a result
 * are built and their results delivered back. Static helpers reset process-wide singletons and
 * reach private fields by reflection between tests.
 */
package com.pritatix.unity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.IpRecordDbUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.UserNameDbUtil;
import com.pritatix.stub.BackendServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part under Robolectric: starts AppActivity, calls its public methods by name,
 * and does what a player does on the SDK's windows (click, type). Used by the tests and StartExample.
 */
public class UnityHost {

	/**
	 * Granted up front only when start(true) is used, so the activity sees them already allowed
	 * and asks nothing.
	 */
	public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	public AppActivity activity;
	private ActivityController<AppActivity> controller;

	/** 启动后台替身和 AppActivity；grant 为 true 时玩家已允许权限 */
	public UnityHost start(boolean grant) {
		// The backend is started before the activity is set up, and old Unity messages are cleared
		// so that last() and await() see only messages from this run.
		BackendServer.start();
		UnityPlayer.messages.clear();
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		}
		// setup() takes the activity through create, start, resume and visible, so its windows and
		// first dialogs exist before idle() runs.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		idle();
		return this;
	}

	/** 跑主线程，直到后台线程的回调也到了 */
	public void idle() {
		// Thirty rounds of 20 ms give background threads about 600 ms of real time. The final idle
		// runs anything they posted during the last sleep.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到 Unity 收到 method 的消息，返回其内容 */
	public String await(String method) {
		// Polls for up to 300 × 20 ms, about 6 s, and returns null if no matching message ever
		// arrives.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String text = last(method);
			if (text != null) {
				return text;
			}
			sleep(20);
		}
		return null;
	}

	public String last(String method) {
		// Scans a snapshot from newest to oldest, so the latest message for method wins.
		List<String> copy = new ArrayList<>(UnityPlayer.messages);
		for (int i = copy.size() - 1; i >= 0; i--) {
			String line = copy.get(i);
			int at = line.indexOf("." + method + "(");
			if (at >= 0) {
				// For "X.Login(abc)" and method "Login", at points at the dot, at + 5 + 2 skips
				// ".Login(", and dropping the last character removes ")", giving "abc".
				return line.substring(at + method.length() + 2, line.length() - 1);
			}
		}
		return null;
	}

	/** Unity 调用 AppActivity 的公开方法，参数都是字符串 */
	public Object call(String method, String... args) throws Exception {
		// Matches by name and argument count only. Arguments are passed as strings, so a method
		// with numeric parameters needs callTyped instead.
		for (Method m : AppActivity.class.getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				Object result = m.invoke(activity, (Object[]) args);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(method + "/" + args.length);
	}

	/** 最上层的窗口：显示中的最新对话框，否则 Activity */
	public View top() {
		// 最新的（如加载中）已关闭时：最后显示、仍在显示且未被 hide 的对话框
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks the dialogs from newest to oldest, skipping dismissed or hidden ones, so a closed
		// loading dialog falls through to the one beneath it.
		for (int i = shown.size() - 1; i >= 0; i--) {
			View decor = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView() : null;
			if (decor != null && decor.getVisibility() == View.VISIBLE) {
				return decor;
			}
		}
		return activity.getWindow().getDecorView();
	}

	public View view(String idName) {
		// getResId yields 0 for an unknown name, which is treated as not found. Only the top
		// window is searched, not a followed page.
		int id = ResUtil.getResId(activity, "id", idName);
		View view = id == 0 ? null : top().findViewById(id);
		if (view == null) {
			throw new IllegalStateException("no view " + idName + " on the top window");
		}
		return view;
	}

	public void click(String idName) {
		view(idName).performClick();
		idle();
	}

	/**
	 * Unlike click, this does not idle; it only sets the text for a later click to read.
	 */
	public void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
	}

	/** 同意隐私政策（首次启动的弹窗） */
	public void agree() {
		click("btn_positive");
	}

	/** 最上层窗口存为 PNG */
	public File screenshot(File file) throws Exception {
		View root = top();
		// An unmeasured view reports 0, and createBitmap refuses zero sizes, so each side is at
		// least 1.
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** follow() 跟随的页面：AppActivity 用 startActivityForResult 启动、还没结束的 Activity（如 PayActivity） */
	public Activity page;
	/**
	 * Controller and request code of the page follow() is running. The code is kept so the result
	 * can be delivered under it.
	 */
	private ActivityController<? extends Activity> pageController;
	private int pageRequestCode;

	/**
	 * 像 Android 那样跟随 AppActivity 启动的页面：页面已结束时把它的结果交回 AppActivity.onActivityResult；
	 * 有新启动的页面时按启动的 Intent 建起并运行它。返回运行中的页面，没有时为 null。
	 */
	public Activity follow() throws Exception {
		// A finished page's result is read before it is destroyed, then handed to AppActivity as
		// onActivityResult under the saved request code.
		if (page != null && page.isFinishing()) {
			int resultCode = shadowOf(page).getResultCode();
			Intent data = shadowOf(page).getResultIntent();
			pageController.pause().stop().destroy();
			page = null;
			shadowOf(activity).callOnActivityResult(pageRequestCode, resultCode, data);
			idle();
		}
		// A new page is looked for only while none is followed, so at most one page runs at a
		// time. Reading the next started activity also removes it from the queue.
		ShadowActivity.IntentForResult started = page == null ? shadowOf(activity).getNextStartedActivityForResult() : null;
		// 隐式 Intent（如浏览器链接）交给别的应用，不跟随
		if (started != null && started.intent.getComponent() != null) {
			// Only an Intent with an explicit component is built. The page is given the launching
			// Intent, so its extras reach it.
			Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
			pageRequestCode = started.requestCode;
			pageController = Robolectric.buildActivity(type, started.intent).setup();
			page = pageController.get();
			idle();
		}
		return page;
	}

	/** 最上层的窗口，含 follow() 跟随的页面：显示中的最新对话框，否则页面，否则 AppActivity */
	public View window() {
		// A showing dialog outranks the page. Without a page, this is the same as top().
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (page == null || dialog != null && dialog.isShowing()) {
			return top();
		}
		return page.getWindow().getDecorView();
	}

	/** 在 window() 上点击 id 的控件；给了 row 时点列表（AdapterView）的第 row 行 */
	public void press(String idName, int... row) {
		// The id is resolved from AppActivity's resources but searched in window(), so it reaches
		// views on a followed page too.
		int id = ResUtil.getResId(activity, "id", idName);
		View view = id == 0 ? null : window().findViewById(id);
		if (view == null) {
			throw new IllegalStateException("no view " + idName + " on the top window");
		}
		if (row.length > 0) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Only row[0] is used. The adapter builds a fresh row view for it, and the list's
			// item-click listener gets that position and its item id.
			list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], list.getItemIdAtPosition(row[0]));
		} else {
			view.performClick();
		}
		idle();
	}

	/** 时间过去 ms 毫秒（主线程时钟前进，到期的消息照常执行），如玩家两次操作之间 */
	public void pass(long ms) {
		// idleFor advances the main looper's clock and runs messages that fall due. The
		// clock-based click-interval check then sees the time pass, and idle() catches background
		// callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** window() 存为 PNG */
	public File snap(File file) throws Exception {
		View root = window();
		// Same as screenshot, but it captures window(), so a followed page is included.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** 在最上层窗口的输入项 item（如 item_password）里的输入框 et_content 中输入 text */
	public void fill(String item, String text) {
		View row = view(item);
		// et_content is looked up inside the row, so rows that each hold an et_content stay apart.
		View edit = row.findViewById(ResUtil.getResId(activity, "id", "et_content"));
		if (edit == null) {
			throw new IllegalStateException("no et_content in " + item);
		}
		((TextView) edit).setText(text);
	}

	/** 同 call，但按 AppActivity 方法的参数类型把文字转成 long / int（如 SubmitScore、UnlockAchievement 的数字参数） */
	public Object callTyped(String method, String... args) throws Exception {
		for (Method m : AppActivity.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(method) && types.length == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					// long and int parameters are parsed, and any other type receives the raw
					// text. "SubmitScore board|100" for (String, long) becomes "board", 100L.
					values[i] = types[i] == long.class ? (Object) Long.parseLong(args[i])
							: types[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
				}
				Object result = m.invoke(activity, values);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(method + "/" + args.length);
	}

	/** AppActivity 的 controller：让系统给它生命周期事件（newIntent、configurationChange、pause/resume） */
	public ActivityController<AppActivity> controller() {
		return controller;
	}

	/** 显示中的下拉框（PopupWindow，如历史账号列表）里的列表 idName */
	public AdapterView<?> popList(String idName) {
		// Only the most recent popup is checked. A dismissed popup, or a missing or non-list view,
		// throws.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = pop == null || !pop.isShowing() ? null : pop.getContentView().findViewById(ResUtil.getResId(activity, "id", idName));
		if (!(view instanceof AdapterView)) {
			throw new IllegalStateException("no list " + idName + " in a showing popup");
		}
		return (AdapterView<?>) view;
	}

	/** 点下拉框列表 idName 的第 row 行；给了 child 时点这一行里的 child 控件（如删除图标） */
	public void popPress(String idName, int row, String child) {
		AdapterView<?> list = popList(idName);
		// The click goes to a row view the adapter has just built, so listeners attached in
		// getView fire.
		View item = list.getAdapter().getView(row, null, list);
		if (child == null) {
			list.performItemClick(item, row, list.getItemIdAtPosition(row));
		} else {
			item.findViewById(ResUtil.getResId(activity, "id", child)).performClick();
		}
		idle();
	}

	/**
	 * 手机上每次启动都是新进程：单例记着的上一个测试的 Activity、登录用户和数据库，
	 * 以及防连点的上次点击时间（时钟每个测试重新开始），都不留到下一个测试。
	 */
	public static void freshProcess() throws Exception {
		// For each of four singletons, any SQLiteOpenHelper fields of the old instance are closed
		// before the instance is nulled, so the next getInstance opens the databases afresh.
		for (Class<?> type : new Class<?>[]{PritatixUserManager.class, DbUtil.class, UserNameDbUtil.class,
				IpRecordDbUtil.class}) {
			// PritatixUserManager keeps its instance in "_instance", and the other three use
			// "sInstance".
			Field instance = type.getDeclaredField(type == PritatixUserManager.class ? "_instance" : "sInstance");
			instance.setAccessible(true);
			Object old = instance.get(null);
			for (Field f : type.getDeclaredFields()) {
				if (old != null && SQLiteOpenHelper.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					if (f.get(old) != null) {
						((SQLiteOpenHelper) f.get(old)).close();
					}
				}
			}
			instance.set(null, null);
		}
		Field lastClick = BaseUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		// A far-past time. Half of MIN_VALUE keeps now minus this value from overflowing, which
		// MIN_VALUE itself would.
		lastClick.setLong(null, Long.MIN_VALUE / 2);
		DialogStack.getInstance().clear();
	}

	/** PropertiesUtil 加载一次后缓存的设置 */
	public static Properties settings() throws Exception {
		// Loading first makes sure the cache is filled. The returned Properties is the cached
		// object itself, so edits change what the SDK reads.
		PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
		Field field = PropertiesUtil.class.getDeclaredField("sProperties");
		field.setAccessible(true);
		return (Properties) field.get(null);
	}

	/** 换 SDK 服务的渠道号（如海外渠道 310002），返回原来的 */
	public static Object channel(Object channelNo) throws Exception {
		// Writes the private channel number on the SDK singleton. The old value is returned so
		// that a test can put it back.
		Field field = BaseService.class.getDeclaredField("mChannelNo");
		field.setAccessible(true);
		Object old = field.get(PritatixSDK.getInstance());
		field.set(PritatixSDK.getInstance(), channelNo);
		return old;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared, so callers can
			// still see it.
			Thread.currentThread().interrupt();
		}
	}
}
