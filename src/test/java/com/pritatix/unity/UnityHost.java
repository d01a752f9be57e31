package com.pritatix.unity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.BackendServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part under Robolectric: starts AppActivity, calls its public methods by name,
 * and does what a player does on the SDK's windows (click, type). Used by the tests and StartExample.
 */
public class UnityHost {

	public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	public AppActivity activity;
	private ActivityController<AppActivity> controller;

	/** 启动后台替身和 AppActivity；grant 为 true 时玩家已允许权限 */
	public UnityHost start(boolean grant) {
		BackendServer.start();
		UnityPlayer.messages.clear();
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		}
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		idle();
		return this;
	}

	/** 跑主线程，直到后台线程的回调也到了 */
	public void idle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到 Unity 收到 method 的消息，返回其内容 */
	public String await(String method) {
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
		List<String> copy = new ArrayList<>(UnityPlayer.messages);
		for (int i = copy.size() - 1; i >= 0; i--) {
			String line = copy.get(i);
			int at = line.indexOf("." + method + "(");
			if (at >= 0) {
				return line.substring(at + method.length() + 2, line.length() - 1);
			}
		}
		return null;
	}

	/** Unity 调用 AppActivity 的公开方法，参数都是字符串 */
	public Object call(String method, String... args) throws Exception {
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		Activity current = activity;
		return current.getWindow().getDecorView();
	}

	public View view(String idName) {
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

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
