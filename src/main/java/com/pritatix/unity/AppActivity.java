/*
 * Exposes public methods that the Unity side calls to drive PritatixSDK: logins, payment, game
 * reports, sharing, leaderboards, ads and plugin requests. Methods that return nothing post their
 * SDK call to the main thread with runOnUiThread, so they return to Unity before the SDK work
 * runs. Results come back in two ways. Login, logout, pay and quit results go through the shared
 * PritatixCallback, which sends them to fixed Unity method names. Other calls wrap a per-call
 * Callable that forwards to a Unity method named by the caller, on the "PritatixSdk" object.
 */
package com.pritatix.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.PhoneUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity-facing bridge over PritatixSDK; each public method is called from the Unity side and
 * forwards to the SDK singleton, which initSDK in onCreate must have set up first.
 */
public class AppActivity extends UnityPlayerActivity {
	private Activity activity;
	/**
	 * One instance serves the whole activity: it is handed to initSDK and to every account, pay,
	 * report and quit call. This way those results all reach Unity through the same fixed method
	 * names.
	 */
	private IPritaTixCallback callback = new PritatixCallback();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Runs after super.onCreate and before any bridge or lifecycle method below. Every one of
		// those reaches the SDK only through getInstance, which depends on this setup.
		PritatixSDK.initSDK(this, callback);
	}

	public void Login() {
		// Unity invokes these methods off the Android main thread. runOnUiThread queues the
		// Runnable, or runs it at once if already on the main thread, so the SDK call happens on
		// the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().login(callback);
			}
		});
	}

	public void QQLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().qqLogin(callback);
			}
		});
	}

	public void WxLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().wxLogin(callback);
			}
		});

	}

	/**
	 * data is passed through untouched; the final modifier is what lets the anonymous Runnable
	 * capture it.
	 */
	public void Pay(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().pay(data, callback);

			}
		});

	}

	public void AccountCenter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().accountCenter(callback);

			}
		});

	}

	public void SwitchAccount() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().switchAccount(callback);
			}
		});

	}

	public void Logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().logout(callback);
			}
		});

	}

	/**
	 * All three role values arrive as strings, with no parsing or checks here. The SDK receives
	 * them exactly as Unity sent them.
	 */
	public void Helper(final String role_level, final String role_name, final String zone) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().helper(role_level, role_name, zone, callback);
			}
		});
	}

	public void Activate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().activate(callback);
			}
		});

	}

	public void ShowHelpPage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No callback is passed, so nothing about the help page is reported back to Unity.
				PritatixSDK.getInstance().showHelpPage();
			}
		});
	}

	public void Quit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().quit(callback);
			}
		});

	}

	/**
	 * Not posted to the main thread: the method must return its value to the Unity caller
	 * directly, so it runs on the calling thread. Four keys are answered locally and any other
	 * key, including null, falls through to the SDK. For example, "osVer" returns
	 * Build.VERSION.RELEASE, while "channel" reaches getPropertiesValue.
	 */
	public String GetProperties(final String key) {
		if ("terminInfo".equals(key)) {
			return Build.MODEL;
		}
		if ("osVer".equals(key)) {
			return Build.VERSION.RELEASE;
		}
		if ("imei".equals(key)) {
			return PhoneUtil.getImei(this);
		}
		if ("mac".equals(key)) {
			return PhoneUtil.getMac(this);
		}
		return PritatixSDK.getInstance().getPropertiesValue(key);
	}

	public void LevelUpReport(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().levelUpReport(data, callback);
			}
		});
	}

	public void LoginReport(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().loginReport(data, callback);
			}
		});

	}

	public void CreateRoleReport(final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().createRoleReport(data, callback);
			}
		});
	}

	/**
	 * Passes a null Callable to eventReport, so no result can reach Unity from this overload.
	 */
	@Deprecated
	public void EventReport(final String eventType, final String key, final String jsonMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().eventReport(eventType, key, jsonMsg, null);
			}
		});

	}
	/**
	 * callback names the Unity method on the "PritatixSdk" object to receive the result; when it is
	 * null or empty the result is dropped.
	 */
	public void EventReport(final String eventType, final String key, final String jsonMsg,final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result is turned into text with String.valueOf before sending. A null result
				// therefore arrives in Unity as the string "null".
				PritatixSDK.getInstance().eventReport(eventType, key, jsonMsg, new Callable<Object>() {
					@Override
					public void call(Object result) {
						// An empty or null method name skips UnitySendMessage, so the result is
						// silently dropped instead of being sent to a blank target.
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(result));
						}
					}
				});
			}
		});
	}
	/**
	 * Each lifecycle override calls super first and only then forwards the same event and
	 * arguments to the SDK singleton.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PritatixSDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PritatixSDK.getInstance().onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PritatixSDK.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PritatixSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PritatixSDK.getInstance().onNewIntent(intent);
	}

	/**
	 * requestCode, resultCode and data are forwarded unchanged. That lets the SDK match results
	 * for activities it started itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();
		PritatixSDK.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PritatixSDK.getInstance().onStop();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PritatixSDK.getInstance().onConfigurationChanged(newConfig);
	}

	/**
	 * Forwarded so the SDK sees the outcome of any permission request it made through this
	 * activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PritatixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void Share(final String platform, final String paramsJson, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The JSON string from the SDK is forwarded as is, with no conversion, unlike the
				// Integer and Object results elsewhere.
				PritatixSDK.getInstance().share(platform, paramsJson, new Callable<String>() {
					@Override
					public void call(String jsonMsg) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, jsonMsg);
						}
					}
				});
			}
		});
	}

	public void Invite(final String platform, final String paramsJson, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().invite(platform, paramsJson, new Callable<String>() {
					@Override
					public void call(String jsonMsg) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, jsonMsg);
						}
					}
				});
			}
		});
	}

	public void Connect(final String channel, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Integer state code is sent as decimal text: 0 becomes "0" and a null code
				// becomes "null".
				PritatixSDK.getInstance().connect(channel, new Callable<Integer>() {
					@Override
					public void call(Integer stateCode) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(stateCode));
						}
					}
				});
			}
		});
	}

	public void Disconnect(final String channel, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().disconnect(channel, new Callable<Integer>() {
					@Override
					public void call(Integer stateCode) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(stateCode));
						}
					}
				});
			}
		});
	}

	public void ShowLeaderboards(final String id) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().showLeaderboards(id);
			}
		});
	}

	/**
	 * score is a long and value below is an int, which fixes the numeric range Unity can pass for
	 * each.
	 */
	public void SubmitScore(final String id, final String param, final long score) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().submitScore(id, param, score);
			}
		});
	}

	public void UnlockAchievement(final String id, final String param, final int value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().unlockAchievement(id, param, value);
			}
		});
	}

	public void ShowAchievements(final String id) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().showAchievements(id);
			}
		});
	}

	public void Request(final String plugName, final String params, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().request(plugName, params, new Callable<String>() {
					@Override
					public void call(String jsonMsg) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, jsonMsg);
						}
					}
				});
			}
		});
	}

	/**
	 * The info string goes back to the named Unity method only when callback is non-empty.
	 */
	public void GetChannelExtInfo(final String channelName, final String key, final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().getChannelExtInfo(channelName, key, new Callable<String>() {
					@Override
					public void call(String info) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, info);
						}
					}
				});
			}
		});

	}

	/**
	 * Synchronous like GetProperties: it returns the SDK's string directly on the calling thread.
	 */
	public String GetDeviceInfo() {
		return PritatixSDK.getInstance().getDeviceInfo();
	}

	/**
	 * Unlike the three-argument overload, this one always sends to the fixed "AdCallBack" method,
	 * with no empty-name check.
	 */
	@Deprecated
	public void ShowAd(final String platform, final String data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The start call takes its data argument last, after the Callable.
				PritatixSDK.getInstance().start(platform, new Callable<Object>() {
					@Override
					public void call(Object stateCode) {
						UnityPlayer.UnitySendMessage("PritatixSdk", "AdCallBack", String.valueOf(stateCode));
					}
				}, data);
			}
		});
	}

	public void ShowAd(final String platform, final String data,final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().start(platform, new Callable<Object>() {
					@Override
					public void call(Object stateCode) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(stateCode));
						}
					}
				}, data);
			}
		});
	}

	public void ShowWebView(final String route) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().showWebView(route);
			}
		});
	}

	/**
	 * Makes the same SDK start call as ShowAd with a callback. The first argument names the plugin
	 * to start and data goes last.
	 */
	public void Start(final String plugName, final String data,final String callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PritatixSDK.getInstance().start(plugName, new Callable<Object>() {
					@Override
					public void call(Object stateCode) {
						if (!TextUtils.isEmpty(callback)) {
							UnityPlayer.UnitySendMessage("PritatixSdk", callback, String.valueOf(stateCode));
						}
					}
				}, data);
			}
		});
	}

	/**
	 * Runs on the calling thread without posting. finish only asks for the activity to close, and
	 * killProcess on the app's own pid ends the process right after. As a result, onDestroy and
	 * its SDK forwarding may never run.
	 */
	public void QuitGame() {
		try {
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		} catch (Exception e) {
			// Only reached if finish or killProcess throws; exit status 0 then ends the process by
			// another route.
			System.exit(0);
		}
	}
}
