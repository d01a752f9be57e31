/*
 * Keeps the signed-in account and the device's guest account for the SDK in one lazily created
 * singleton, and shows the reminder dialogs used around login, real-name checks and payment. Login
 * state lives in mUserBean: saveNewUser fills it and stamps a check string, and isUserLogin
 * recomputes that string to decide whether the session holds. Guest credentials are cached in
 * mGuestName and mGuestPwd and mirrored in two encrypted files, which loadGuestUser reads at
 * construction and repairs when one copy is missing or unreadable. Login requests and their
 * outcomes go to the PritatixSdkUser given to setPritatixSdkUser, so it must be set before the
 * login methods or the dialogs' failure callbacks run. Privacy-policy consent is kept per game as
 * an encrypted comma-separated list of sid-plus-date records.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginIndexDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.GuestBindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.NoticeDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.UserNameDbUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PritatixUserManager {

	/**
	 * Created on the first getInstance call; creating it also loads the guest account from disk.
	 */
	private static PritatixUserManager _instance;
	/**
	 * Used as the preferences file name, the DES key for the auto-login record and the privacy
	 * file, the salt for the login check string, and the prefix of mDeviceKey.
	 */
	private static final String CONFIG_FILE_NAME = "pritatix";
	private static final String AUTO_LOGIN_USER = "defaultUser";

	/**
	 * Guest record file under the FilesDir environment path; loadGuestUser and saveGuestUser keep
	 * a second copy of the same ciphertext in "data.txt".
	 */
	private static final String GUEST_STORE_FILE = ".pritatix.data";

	private PritatixSdkUser mPritatixSdkUser;
	/**
	 * True when "data.txt" held plain JSON rather than ciphertext; while set, loadGuestUser does
	 * not rewrite either copy. saveGuestUser clears it.
	 */
	private boolean isOldGuestFormat = false;
	private String mGuestName;
	private String mGuestPwd;
	private UserBean mUserBean;
	/**
	 * Key for both guest copies, built from the device model and serial read when the singleton is
	 * created.
	 */
	private String mDeviceKey = CONFIG_FILE_NAME + PhoneUtil.getDeviceMODEL() + PhoneUtil.getSerialno();
	/**
	 * Built once by showGuestCenterDialog and reused on every later call.
	 */
	private CommonScaleDialog guestCenterDialog;

	/**
	 * Created once by showLoginIndexDialog with the first Activity passed and reused afterwards.
	 */
	private LoginIndexDialog loginIndexDialog;


	/**
	 * Loading here fills the guest cache before any caller asks for the guest name or history.
	 */
	private PritatixUserManager() {
		loadGuestUser();
	}

	public static PritatixUserManager getInstance() {
		if (_instance == null) {
			_instance = new PritatixUserManager();
		}
		return _instance;
	}

	public void setPritatixSdkUser(PritatixSdkUser pritatixSdkUser) {
		mPritatixSdkUser = pritatixSdkUser;
	}

	/**
	 * Returns true only when username, sid and check string are all non-blank and the check string
	 * equals the cookie rebuilt from the current username and sid, so a bean whose username or sid
	 * changed after saveNewUser reads as logged out.
	 */
	public boolean isUserLogin() {
		if (mUserBean == null)
			return false;
		if (PreCheck.isAnyBlank(mUserBean.getUsername(), mUserBean.getSid(), mUserBean.getCheckStr()))
			return false;
		String expectedCheckStr = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME);
		return mUserBean.getCheckStr().equals(expectedCheckStr);
	}

	/**
	 * Reloads the guest account, which may rewrite the guest files; userName must be non-null
	 * whenever a guest account exists, because equals is called on it.
	 */
	public boolean isGuestUser(String userName) {
		UserBean userBean = loadGuestUser();
		if (userBean != null && userName.equals(userBean.getUsername()))
			return true;
		return false;
	}

	/**
	 * Writes only to the database account history; mUserBean and the auto-login record are not
	 * touched.
	 */
	public void saveLoginUser(Activity context, UserBean user) {
		DbUtil.defaultDB().newUserLogin(context, user);
	}

	/**
	 * Copies the server fields into the existing mUserBean instead of replacing it, so a reference
	 * obtained earlier from getLoginUser sees the update; fields not copied here, such as userpwd,
	 * keep their old values. Then it saves the credentials as an encrypted JSON record that
	 * getAutoLoginUser reads back.
	 */
	public void saveNewUser(Activity context, UserBean user) {
		if (mUserBean == null) {
			mUserBean = new UserBean();
		}
		mUserBean.setGame(SdkConfigManager.getInstanse().getGame());
		mUserBean.setToken(user.getToken());
		mUserBean.setTimestamp(user.getTimestamp());
		mUserBean.setUsername(user.getUsername());
		mUserBean.setSid(user.getSid());
		// The user id takes the sid value, not a separate id from the response.
		mUserBean.setUserId(user.getSid());
		mUserBean.setIsFast(user.getIsFast());
		mUserBean.setStatus(user.getStatus());
		mUserBean.setMessage(user.getMessage());
		mUserBean.setRealNameAuth(user.getRealNameAuth());
		mUserBean.setAdult(user.getAdult());
		mUserBean.setAge(user.getAge());
		mUserBean.setChannelNo(user.getChannelNo());
		mUserBean.setBind(user.getBind());
		mUserBean.setRegistTime(user.getRegistTime());
		mUserBean.setCode(user.getCode());
		mUserBean.setIsSetPwd(user.getIsSetPwd());
		mUserBean.setIsRegister(user.getIsRegister());

		mUserBean.setUsableTime(user.getUsableTime());
		mUserBean.setDestroyTip(user.getDestroyTip());

		mUserBean.setTip(user.getTip());
		mUserBean.setNoticeId(user.getNoticeId());
		mUserBean.setShowProtocol(user.getShowProtocol());
		// Computed only after username and sid are copied, because isUserLogin compares against a
		// cookie built from exactly these two.
		String checkStr = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME);
		mUserBean.setCheckStr(checkStr);

		// The record stores the password from the argument, not from mUserBean.
		JSONObject jsonObj = null;
		String temp = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpwd", user.getUserpwd());
			jsonObj.put("timestamp", user.getTimestamp());
			jsonObj.put("token", user.getToken());
			jsonObj.put("sid", user.getSid());
			temp = DesUtil.encrypt(jsonObj.toString(), CONFIG_FILE_NAME);
		} catch (Exception e) {

		}
		// If the JSON build or encryption threw, temp stays null and the previous auto-login
		// record is left as it was.
		if (!TextUtils.isEmpty(temp))
			PreferencesUtil.savePreferences(context, CONFIG_FILE_NAME, AUTO_LOGIN_USER, temp);
	}

	public void updateUserAccount(Activity context, UserBean user) {
		saveNewUser(context, user);
	}

	/**
	 * Prefers the encrypted preference record and returns a bean carrying only username, password,
	 * timestamp, token and sid. Any decrypt or JSON failure falls through to the database, which
	 * fills a fresh bean; null means neither source has a logged-in user.
	 */
	public UserBean getAutoLoginUser(Activity context) {
		UserBean savedUser = null;
		String userData = PreferencesUtil.getPreferences(context, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
		if (!TextUtils.isEmpty(userData)) {
			try {
				String temp = DesUtil.decrypt(userData, CONFIG_FILE_NAME);
				JSONObject jsonUser = new JSONObject(temp);
				savedUser = new UserBean();
				savedUser.setUsername(jsonUser.optString("username"));
				savedUser.setUserpwd(jsonUser.optString("userpwd"));
				savedUser.setTimestamp(jsonUser.optString("timestamp"));
				savedUser.setToken(jsonUser.optString("token"));
				savedUser.setSid(jsonUser.optString("sid"));
				return savedUser;
			} catch (Exception e) {
			}
		}
		UserBean user = new UserBean();
		boolean dbState = DbUtil.defaultDB().isUserLogin(context, user);
		if (dbState)
			return user;
		return null;
	}

	public UserBean getLoginUser() {
		return mUserBean;
	}

	/**
	 * Clears all three login sources: the preference record, the database login flag and the
	 * in-memory bean. The guest cache and guest files are not touched.
	 */
	public void userLogout(Activity context) {
		PreferencesUtil.deletePreferences(context, CONFIG_FILE_NAME, AUTO_LOGIN_USER);
		DbUtil.defaultDB().userLogout(context);
		mUserBean = null;
	}

	/**
	 * Writes one ciphertext to both guest locations so they stay byte-identical, then updates the
	 * cache; if an exception happens first, the cache keeps its previous values.
	 */
	public void saveGuestUser(UserBean user) {
		try {
			isOldGuestFormat = false;
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", user.getUsername());
			jsonObj.put("userpwd", user.getUserpwd());
			String temp = DesUtil.encrypt(jsonObj.toString(), mDeviceKey);
			FileUtil.saveData(temp, PritatixSDK.getEnv("FilesDir"), GUEST_STORE_FILE);
			FileUtil.savePritatixData(temp, "data.txt");
			mGuestName = user.getUsername();
			mGuestPwd = user.getUserpwd();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the argument as plain JSON; only a successful parse sets the cache fields and the
	 * old-format flag, and missing keys become empty strings.
	 */
	public void loadOldGuestUser(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			mGuestName = jsonObj.optString("username");
			mGuestPwd = jsonObj.optString("userpwd");
			isOldGuestFormat = true;
		} catch (Exception e) {
		}
	}

	/**
	 * When the cache is empty, reads the FilesDir copy and, if that is empty or does not decrypt,
	 * deletes it and falls back to "data.txt", which may be ciphertext or old plain JSON;
	 * undecodable "data.txt" content is deleted. With a name and password in hand it then rechecks
	 * each copy and rewrites any bad one. Example: FilesDir missing, "data.txt" decrypts:
	 * sdDataIsValid is false, textDataChecked is true, and the "data.txt" ciphertext is written to
	 * FilesDir unchanged. Any exception returns null.
	 */
	public UserBean loadGuestUser() {
		String rootPath = PritatixSDK.getEnv("FilesDir");
		try {
			// 为空时重新读取用户信息进行缓存
			boolean isUserCache = false;
			// 初始化sd卡数据有效性
			boolean sdDataIsValid = true;
			// 初始化txt文件数据有效性
			boolean textDataIsValid = true;
			// txt文件数据是否已确认有效
			boolean textDataChecked = false;
			// Holds the last ciphertext that can be reused for a rewrite; it stays null when the
			// cache was already filled and is cleared when "data.txt" is discarded, so a new one
			// is encrypted later.
			String cryptoData = null;
			if (TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)) {
				isUserCache = true;
				// 获取到sd卡中的加密数据
				cryptoData = FileUtil.loadData(rootPath, GUEST_STORE_FILE);

				// Starting from the raw string means an empty file leaves text empty and skips
				// decryption.
				String text = cryptoData;

				if (!TextUtils.isEmpty(cryptoData)) {
					text = DesUtil.decrypt(cryptoData, mDeviceKey);
				}
				// sd卡中的数据有效性
				// 无效
				if (TextUtils.isEmpty(text)) {
					// 设置sd中的无效
					sdDataIsValid = false;

					// 删除文件
					FileUtil.deleteFile(rootPath, GUEST_STORE_FILE);

					// 获取TXT中保存的数据

					cryptoData = FileUtil.loadPritatixData("data.txt");

					text = cryptoData;

					if (!TextUtils.isEmpty(cryptoData)) {
						text = DesUtil.decrypt(cryptoData, mDeviceKey);
						if (!TextUtils.isEmpty(text)) {
							textDataChecked = true;
						} else {
							// 检测是否是老版本的jsonobj格式，老jsonobj,
							loadOldGuestUser(cryptoData);
							// In the old-format case the cache was filled by loadOldGuestUser
							// while text stays empty, so the parse below is skipped and, later,
							// neither copy is rewritten.
							if (!isOldGuestFormat) {// 删除对应的txt中数据，允许重新存入
								FileUtil.deletePritatixFile("data.txt");
								cryptoData = null;
								textDataIsValid = false;
							}
						}
					}
				}
				if (!TextUtils.isEmpty(text)) {
					JSONObject jsonUser = new JSONObject(text);
					mGuestName = jsonUser.optString("username");
					mGuestPwd = jsonUser.optString("userpwd");
				}
			}
			// Reached with the values that were already cached or with those just read from disk.
			if (!TextUtils.isEmpty(mGuestName) && !TextUtils.isEmpty(mGuestPwd)) {
				UserBean loginUser = new UserBean();
				loginUser.setUsername(mGuestName);
				loginUser.setUserpwd(mGuestPwd);
				loginUser.setIsFast("1");
				// 只有不是老格式时需要重写数据
				if (!isOldGuestFormat) {
					// 使用缓存时需要校验sd卡中的数据

					if (!isUserCache && sdDataIsValid) {
						String sdCryptoData = FileUtil.loadData(rootPath, GUEST_STORE_FILE);
						String text = sdCryptoData;

						if (!TextUtils.isEmpty(sdCryptoData)) {
							text = DesUtil.decrypt(sdCryptoData, mDeviceKey);
						}
						//sd卡中数据无效解密异常
						if (TextUtils.isEmpty(text)) {
							sdDataIsValid = false;
						}

					}


					// Skipped when "data.txt" already decrypted above or was already discarded.
					if (textDataIsValid && !textDataChecked) {
						// 获取TXT中保存的数据
						String txtCryptoData = FileUtil.loadPritatixData("data.txt");

						String text = txtCryptoData;

						if (!TextUtils.isEmpty(txtCryptoData)) {
							text = DesUtil.decrypt(txtCryptoData, mDeviceKey);
						}

						if (TextUtils.isEmpty(text)) {
							textDataIsValid = false;
						}
					}

					// 任意地方没有写入的就需要存入
					if (!sdDataIsValid || !textDataIsValid) {

						// Reusing an existing ciphertext keeps both copies identical; a fresh one
						// is made only when none survived.
						if (TextUtils.isEmpty(cryptoData)) {
							//加密数据不存在的时候需要重新生成
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("username", mGuestName);
							jsonObj.put("userpwd", mGuestPwd);
							cryptoData = DesUtil.encrypt(jsonObj.toString(), mDeviceKey);
						}

						//sd卡中错误需要重写
						if (!sdDataIsValid) {

							FileUtil.saveData(cryptoData, rootPath, GUEST_STORE_FILE);
						}

						//txt文件中错误需要重写
						if (!textDataIsValid) {
							FileUtil.savePritatixData(cryptoData, "data.txt");
						}
					}
				}

				return loginUser;
			}
		} catch (Exception e) {

		}
		// Null when no guest name or password is available or any step threw.
		return null;
	}

	/**
	 * Returns the cached name or loads it; null when no guest account exists.
	 */
	public String getGuestUserName() {
		if (!TextUtils.isEmpty(mGuestName)) {
			return mGuestName;
		} else {
			UserBean guestUser = loadGuestUser();
			if (guestUser != null) {
				mGuestName = guestUser.getUsername();
			}
		}
		return mGuestName;
	}

	/**
	 * Builds the device fields for a guest registration request without any network call or save;
	 * returns null after a toast when PhoneUtil reports free storage below 0.1 in its own units.
	 */
	public UserBean createGuestUser(Activity context) {
		if (PhoneUtil.getSDFreeSize() < 0.1) {
			ToastUtils.show(ResUtil.getString(context, "lt_no_space_msg"));
			return null;
		}

		UserBean user = new UserBean();
		user.setGame(SdkConfigManager.getInstanse().getGame());
		user.setImei(PhoneUtil.getImei(context));
		user.setPhoneModel(Build.MODEL);
		user.setOs("1");
		user.setSerial(PhoneUtil.getUniqueSerial(context));
		user.setMedia(PropertiesUtil.getPropertiesValue("media"));
		user.setVersionCode(ApkUtil.getVersionCode(context));
		user.setVersionName(ApkUtil.getVersionName(context));
		return user;
	}

	public void deleteByUsername(Activity context, String username) {
		DbUtil.defaultDB().deleteByUsername(context, username);
	}

	public UserBean loadUser(Activity context, String username) {
		return DbUtil.defaultDB().queryByUsername(context, username);
	}

	/**
	 * Decrypts the stored password with a constant key; returns an empty string when the account
	 * or its password is missing.
	 */
	public String getPassword(Activity context, String username) {
		UserBean user = DbUtil.defaultDB().queryByUsername(context, username);
		if (user != null && !TextUtils.isEmpty(user.getUserpwd())) {
			return DesUtil.decrypt(user.getUserpwd(), "SECRET_KEY_PLACEHOLDER");
		}
		return "";
	}

	/**
	 * Returns null when the database gives no list, unlike getUserHistoryList, which returns an
	 * empty list. The guest account is removed from the list before names are copied, keeping
	 * database order.
	 */
	public String[] getUserHistory(Activity context) {
		List<UserBean> users = DbUtil.defaultDB().getSavedAccount(context);
		if (users == null)
			return null;
		if (mGuestName != null) {
			for (Iterator<UserBean> iterator = users.iterator(); iterator.hasNext(); ) {
				if (mGuestName.equals(iterator.next().getUsername())) {
					iterator.remove();
				}
			}
		}
		String[] accounts = new String[users.size()];
		for (int i = 0; i < users.size(); i++) {
			accounts[i] = users.get(i).getUsername();
		}

		return accounts;
	}

	public List<String> getUserHistoryList(Activity context) {
		List<UserBean> users = DbUtil.defaultDB().getSavedAccount(context);
		List<String> accounts = new ArrayList<String>();
		if (users == null)
			return accounts;

		// Skips the guest account so it never appears among switchable accounts.
		for (UserBean user : users) {
			if (mGuestName != null && mGuestName.equals(user.getUsername())) {
				continue;
			}
			accounts.add(user.getUsername());
		}

		return accounts;
	}

	/**
	 * Uses the username-only store, separate from the full account records in DbUtil.
	 */
	public void saveLoginUsername(Activity context, String username) {
		UserNameDbUtil.defaultDB().newUserLogin(context, username);
	}

	public List<String> getUsernameHistoryList(Activity context) {
		return UserNameDbUtil.defaultDB().getSavedAccount(context);
	}

	public void deleteUsername(Activity context, String username) {
		UserNameDbUtil.defaultDB().deleteByUsername(context, username);
	}

	/**
	 * isForce is true when usable time is set and below 1. The prompt uses one of two messages
	 * chosen by realNameAuth "0"; a server tip replaces it only when forced. Confirm opens the web
	 * guest account center for channel "310002", otherwise it reports guest action "1" and opens
	 * guest binding. Going back from binding returns to the login dialog when forced or
	 * realNameAuth is not "0", and otherwise finishes login with a null result.
	 */
	public void remindFastRegister(final Activity context, final IOnLoginListener listener, final UserBean bean,
			boolean isAutoLogin, final Handler handler) {
		// Example: usable time 0 makes the prompt forced; null or 1 does not.
		boolean isForce =
				bean.getUsableTime() != null && bean.getUsableTime() < 1;
		String tipText = ("0".equals(bean.getRealNameAuth()))
				? SdkConfigManager.getInstanse().getResValue(context, "lt_fast_login_toast_msg1")
				: SdkConfigManager.getInstanse().getResValue(context, "lt_fast_login_toast_msg2");
		if (isForce && !TextUtils.isEmpty(bean.getTip())) {
			tipText = bean.getTip();
		}

		CustomAlertDialog dialog =
				new CustomAlertDialog(context).setTitle(ResUtil.getString(context, "lt_realname_auth")).setMessage(tipText)
						.setPositiveButton(ResUtil.getString(context, "lt_register_and_auth"), (dialogInterface, which) -> {
							if ("310002".equals(bean.getChannelNo())) {
								String url =
										SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/oversea/guest_account_center.html";
								openSDKActivity(context, AccountObject.class.getName(), bean, url);
							} else {
								ssGuestReport(context, "1", "");

								GuestBindIdCardPresenter presenter = new GuestBindIdCardPresenter(context, bean);
								presenter.setBackListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogStack.getInstance().pop(context);
										if (isForce || !"0".equals(bean.getRealNameAuth())) {
											PritatixUserManager.getInstance().showLoginIndexDialog(context);
										} else if (listener != null) {
											listener.onLogin(null);
										}
									}
								});
								presenter.show();
							}
						}).setCancelable(false);


		String negativeTip;
		// The label means "log in with an existing account"; it is used when forced or when
		// realNameAuth is "2".
		if (isForce || "2".equals(bean.getRealNameAuth())) {
			negativeTip = "登录已有账号";
		} else {
			negativeTip = ResUtil.getString(context, "lt_talk_next_time");
		}

		dialog.setNegativeButton(negativeTip, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen label also decides the action: that label opens the login dialog, any
				// other finishes login with null.
				if ("登录已有账号".equals(negativeTip)){
					showLoginIndexDialog(context);
				} else if (listener != null) {
					listener.onLogin(null);
				}
			}
		});

		dialog.create().show();
	}

	/**
	 * Both buttons send message 6 to the handler before anything else; confirm then opens guest
	 * binding for the current mUserBean.
	 */
	public void remindGuestUserPay(final Activity context, final Handler handler) {
		new CustomAlertDialog(context).setTitle(ResUtil.getString(context, "lt_remind_text"))
				.setMessage(SdkConfigManager.getInstanse().getResValue(context, "lt_fast_login_pay_toast_msg"))
				.setPositiveButton(ResUtil.getString(context, "lt_upgrade_account_text"), (dialog, which) -> {
					handler.sendEmptyMessage(6);
					GuestBindIdCardPresenter presenter = new GuestBindIdCardPresenter(context, mUserBean);
					presenter.show();
				}).setNegativeButton(ResUtil.getString(context, "lt_next_time_text"), (dialog, which) -> {
					handler.sendEmptyMessage(6);
				}).setCancelable(false).create().show();
	}

	/**
	 * A non-blank re-auth tip replaces the default message and puts the binding screen into
	 * re-bind mode. On submit, going back from binding clears all dialogs and finishes login when
	 * realNameAuth is "0", or else pops back to this prompt. On any other action the dialogs are
	 * cleared; realNameAuth "0" finishes login, and otherwise failure "-1" goes to
	 * mPritatixSdkUser, which must be set.
	 */
	public void remindRealNameAuth(final Activity context, final IOnLoginListener listener, final UserBean user,
			final boolean isAutoLogin) {

		String tipMsg = ResUtil.getString(context, "lt_realname_account_toast");
		if (!PreCheck.isAnyBlank(user.getReAuthTip())) {
			tipMsg = user.getReAuthTip();
		}


		CommonScaleDialog dialog = CommonDialogFactory.getInstance().createRealNameTipDialog(context, tipMsg, new Callable<Map<String, String>>() {
			@Override
			public void call(Map<String, String> result) {
				String action = result.get("action");
				if ("submit".equals(action)) {

					BindIdCardPresenter presenter = new BindIdCardPresenter(context, user);
					presenter.setBackListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ("0".equals(user.getRealNameAuth())) {
								DialogStack.getInstance().clear();
								if (listener != null) {
									listener.onLogin(null);
								}
							} else {
								DialogStack.getInstance().pop(context);
							}
						}
					});
					if (!PreCheck.isAnyBlank(user.getReAuthTip())) {
						presenter.setNeedReBindCard(true);
					} else {
						presenter.setNeedReBindCard(false);
					}
					presenter.show();
				} else {
					DialogStack.getInstance().clear();
					if ("0".equals(user.getRealNameAuth())) {
						if (listener != null) {
							listener.onLogin(null);
						}
					} else {
						String failCode = String.valueOf(-1);
						String failMsg = ResUtil.getString(context, "lt_user_cancel_real_name_msg");
						mPritatixSdkUser.loginFailNotify(failCode, failMsg, isAutoLogin);
					}
				}
			}
		});
		DialogStack.getInstance().push(dialog, context);
	}

	/**
	 * Sends message 6 first. Guests get guest binding. Other users get ID binding unless
	 * realNameAuth is "1" and adult is "0", in which case nothing opens. The checks read userBean,
	 * while the presenters receive mUserBean.
	 */
	public void remindPayWallow(final Activity context, String message, final boolean isGuest, final UserBean userBean,
			final Handler handler) {
		CustomAlertDialog dialog =
				new CustomAlertDialog(context).setTitle(ResUtil.getString(context, "lt_remind_text")).setMessage(message)
						.setPositiveButton(ResUtil.getString(context, "lt_confirm_text"), (dialogInterface, which) -> {
							handler.sendEmptyMessage(6);
							if (isGuest) {
								GuestBindIdCardPresenter presenter = new GuestBindIdCardPresenter(context, mUserBean);
								presenter.show();
							} else {
								if (!"1".equals(userBean.getRealNameAuth())) {
									BindIdCardPresenter presenter = new BindIdCardPresenter(context, mUserBean);
									presenter.show();
								} else {
									if ("1".equals(userBean.getRealNameAuth()) && "0".equals(userBean.getAdult())) {
										return;
									}
									BindIdCardPresenter presenter = new BindIdCardPresenter(context, mUserBean);
									presenter.show();
								}
							}
						}).setCancelable(false);
		// A cancel button is added only for guests or users who are not real-name verified, so
		// verified users can only confirm.
		if (isGuest || !"1".equals(userBean.getRealNameAuth()))
			dialog.setNegativeButton(ResUtil.getString(context, "lt_cancel_text"), (dialogInterface, which) -> handler.sendEmptyMessage(6));
		dialog.create().show();
	}

	/**
	 * Sends message 6 on either button; confirm then opens ID binding for mUserBean.
	 */
	public void remindUnAuthUserPay(final Activity context, final Handler handler) {
		new CustomAlertDialog(context).setTitle(ResUtil.getString(context, "lt_remind_text"))
				.setMessage(SdkConfigManager.getInstanse().getResValue(context, "lt_realname_auth_toast_msg1"))
				.setPositiveButton(ResUtil.getString(context, "lt_go_realname_auth_text"), (dialog, which) -> {
					handler.sendEmptyMessage(6);
					BindIdCardPresenter presenter = new BindIdCardPresenter(context, mUserBean);
					presenter.show();
				}).setNegativeButton(ResUtil.getString(context, "lt_next_time_text"), (dialog, which) -> {
					handler.sendEmptyMessage(6);
				}).setCancelable(false).create().show();
	}


	/**
	 * isSetPwd 3 selects the first-auth variant of the dialog. Submit reports passcode action "2"
	 * and opens the password screen with the label "设置密码" ("set password"); any other action
	 * clears the dialogs and finishes login with null.
	 */
	public void remindSetPwdAuth(final Activity context, final IOnLoginListener listener, final UserBean user,
			final boolean isAutoLogin) {
		boolean isFirstAuth = (user.getIsSetPwd() == 3) ? true : false;
		CommonScaleDialog dialog = CommonDialogFactory.getInstance().createSetPwdTipDialog(context, isFirstAuth,
				new Callable<Map<String, String>>() {
					@Override
					public void call(Map<String, String> result) {
						if ("submit".equals(result.get("action"))) {
							PritatixUserManager.getInstance().ssPasscodeReport(context, "2", "");
							PasswordPresenter presenter = new PasswordPresenter(context, user, "设置密码");
							presenter.show();
						} else {
							DialogStack.getInstance().clear();
							if (listener != null) {
								listener.onLogin(null);
							}
						}
					}
				});
		DialogStack.getInstance().push(dialog, context);
	}

	/**
	 * Returns silently when the account is not stored or warnDate is not yyyy-MM-dd. The stored
	 * end date, or today if it is missing or past, is the cut-off. A warnDate after it shows a
	 * warning whose confirm raises the stored count by one, and once the count exceeds 4 a "never
	 * remind" button saves warnDate as the new end date and resets the count. Otherwise the count
	 * is reset to 0.
	 */
	public void passwordLeakReminder(final Activity context, String username, final String warnDate) {
		final UserBean queryVo = DbUtil.defaultDB().queryByUsername(context, username);
		if (queryVo == null)
			return;

		Date newWarnDate = DateUtil.getDateFromString(warnDate, "yyyy-MM-dd");
		if (newWarnDate == null)
			return;
		Date endDate = DateUtil.getDateFromString(queryVo.getWarnEndDate(), "yyyy-MM-dd");
		if (endDate == null || endDate.before(new Date())) {
			endDate = new Date();
		}
		if (newWarnDate.after(endDate)) {
			// The stored count must be a numeric string; parseInt throws otherwise. Example:
			// stored "5" gives 5, which is above 4 and adds the "never remind" button.
			final int warnCount = Integer.parseInt(queryVo.getWarnCount());
			CustomAlertDialog warnDialog = new CustomAlertDialog(context);
			warnDialog.setTitle(ResUtil.getString(context, "lt_hint_text"));
			warnDialog.setMessage(SdkConfigManager.getInstanse().getResValue(context, "lt_password_leak_toast_msg"));
			warnDialog.setPositiveButton(ResUtil.getString(context, "lt_confirm_text"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					queryVo.setWarnCount(String.valueOf(warnCount + 1));
					DbUtil.defaultDB().updateUserLogin(context, queryVo);
				}
			});
			if (warnCount > 4) {
				warnDialog.setNegativeButton(ResUtil.getString(context, "lt_never_remind_text"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								queryVo.setWarnEndDate(warnDate);
								queryVo.setWarnCount(String.valueOf(0));
								DbUtil.defaultDB().updateUserLogin(context, queryVo);
							}
						});
			}
			warnDialog.create().show();
		} else {
			queryVo.setWarnCount(String.valueOf(0));
			DbUtil.defaultDB().updateUserLogin(context, queryVo);
		}
	}

	/**
	 * Title and message depend on isGuest. Guests confirm into the web account center for channel
	 * "310002" or into guest binding, where going back reports cancel code "-2". Other users
	 * confirm into payLogin. Cancel reports "10019" with the pay-login failure text.
	 */
	public void remindPayLogin(final Activity context, final UserBean userBean, final String payMessage,
			final boolean isAutoLogin,
			final boolean isGuest) {
		String title = isGuest ? ResUtil.getString(context, "lt_guest_pay_login")
				: ResUtil.getString(context, "lt_pay_login");
		String message = isGuest ? SdkConfigManager.getInstanse().getResValue(context, "lt_guest_pay_login_tip")
				: SdkConfigManager.getInstanse().getResValue(context, "lt_pay_login_tip");
		new CustomAlertDialog(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(ResUtil.getString(context, "lt_confirm_text"), (dialog, which) -> {
					if (isGuest) {
						if ("310002".equals(userBean.getChannelNo())) {
							String url =
									SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/oversea/guest_account_center.html";
							openSDKActivity(context, AccountObject.class.getName(), userBean, url);
						} else {
							GuestBindIdCardPresenter presenter = new GuestBindIdCardPresenter(context, userBean);
							presenter.setBackListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogStack.getInstance().pop(context);
									String failCode = String.valueOf(-2);
									String failMsg = ResUtil.getString(context, "lt_user_cancel_login_msg");
									mPritatixSdkUser.loginFailNotify(failCode, failMsg, false);
								}
							});
							presenter.show();
						}

					} else {
						mPritatixSdkUser.payLogin(payMessage, userBean, isAutoLogin);
					}
				}).setNegativeButton(ResUtil.getString(context, "lt_cancel_text"), (dialog, which) -> {
					mPritatixSdkUser.loginFailNotify("10019", ResUtil.getString(context, "lt_pay_login_fail"), isAutoLogin);
				}).setCancelable(false).create().show();
	}

	/**
	 * Starts SdkActivity with request code 1, passing the url, the object class name and the user
	 * serialized by objToStr, or an empty string when the user is null.
	 */
	protected void openSDKActivity(Activity context, String objectName, UserBean user, String url) {
		String data = "";
		if (user != null) {
			data = user.objToStr();
		}

		Bundle extras = new Bundle();
		extras.putString("url", url);
		extras.putString("objectName", objectName);
		extras.putString("userInfo", data);

		Intent intent = new Intent();
		intent.setClass(context, SdkActivity.class);
		intent.putExtras(extras);
		context.startActivityForResult(intent, 1);
	}

	/**
	 * Does nothing until a PritatixSdkUser is set; the login itself runs only from the
	 * permission-granted callback for request code 260.
	 */
	public void login(final Activity context, final String username, final String pwd) {
		if (mPritatixSdkUser == null)
			return;

		PermissionUtil.requestPermission(context, 260,
				ResUtil.getString(context, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
					@Override
					public void onPermissionGranted(int requestCode) {
						mPritatixSdkUser.doSdkLogin(username, pwd);
					}
				}, 1);
	}

	/**
	 * The true flag marks this login as automatic; no-op without a PritatixSdkUser.
	 */
	public void autoLogin(UserBean user) {
		if (mPritatixSdkUser == null)
			return;
		mPritatixSdkUser.doSdkLogin(user, true);
	}

	public void loginByPwd(String username, String pwd) {
		if (mPritatixSdkUser == null)
			return;
		mPritatixSdkUser.doSdkLogin(username, pwd);
	}

	/**
	 * Forwards a user-started quit; no-op without a PritatixSdkUser.
	 */
	public void initiativeQuit() {
		if (mPritatixSdkUser == null)
			return;
		mPritatixSdkUser.quitNotify();
	}

	/**
	 * Forwards to PritatixSdkUser only when one is set; otherwise the result is dropped.
	 */
	public void loginSuccessNotify(UserBean user, boolean isRegister, boolean isAuto) {
		if (mPritatixSdkUser != null) {
			mPritatixSdkUser.loginSuccessNotify(user, isRegister, isAuto);
		}
	}

	public void loginFailNotify(String code, String message, boolean isAutoLogin) {
		if (mPritatixSdkUser != null) {
			mPritatixSdkUser.loginFailNotify(code, message, isAutoLogin);
		}
	}


	/**
	 * Looks for a cached notice stored under the user's noticeId in the "lt_notice_data"
	 * preferences; if it parses, it is shown and the network is skipped. Otherwise the notice is
	 * fetched by username, shown, and cached under the noticeId from the response, so the next
	 * login with that id uses the cache.
	 */
	public void checkNotice(Activity context, UserBean userBean, Callable callback) {

		BaseUtil.logDebugMsg(ConstantUtil.TAG, "读取本地的noticeId:" + userBean.getNoticeId());

		String noticeInfoStr = (String) SharedPreferencesUtil.get(context, "lt_notice_data", userBean.getNoticeId(), "");
		if (!TextUtils.isEmpty(noticeInfoStr)) {
			NoticeBean noticeBean = new Gson().fromJson(noticeInfoStr, NoticeBean.class);
			if (noticeBean != null) {
				new NoticeDialog(noticeBean).show(context, callback);
				return;
			}
		}

		CommonHttpService.getNotice(context, userBean.getUsername(), new Callable<NewBaseBean<NoticeBean>>() {
			@Override
			public void call(NewBaseBean<NoticeBean> result) {
				if (result != null) {
					NoticeBean noticeDO = result.getData();
					if (noticeDO != null) {
						new NoticeDialog(noticeDO).show(context, callback);

						BaseUtil.logDebugMsg(ConstantUtil.TAG, "保存到本地的noticeId:" + noticeDO.getNoticeId());

						SharedPreferencesUtil.put(context, "lt_notice_data", noticeDO.getNoticeId(), noticeDO.toString());
					}
				}
			}
		});

	}

	/**
	 * 添加隐私协议同意记录
	 */
	public void addAgreePrivacyPolicyRecord(UserBean userBean) {
		// The end date is two years from now, formatted yyyy-MM-dd; each record is the sid
		// followed directly by that ten-character date, appended after a comma to the decrypted
		// list.
		String fileName = SdkConfigManager.getInstanse().getGame() + "_PrivacyPolicyData.txt";

		GregorianCalendar calendar = new GregorianCalendar();
		Date date = new Date();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, 2);// 把日期往后增加两年
		Date endDate = calendar.getTime();
		String dateStr = DateUtil.getTimeFormat(endDate, "yyyy-MM-dd");
		// A blank sid returns before the bean or the file changes.
		if (PreCheck.isAnyBlankOrNull(userBean.getSid())){
			return;
		}
		String sid = userBean.getSid();
		String oneRecording = sid + dateStr;
		// The bean gets the end date before the file write, so it holds even if saving throws.
		userBean.setPrivacyEndDate(dateStr);

		try {
			String cryptoData = FileUtil.loadPritatixData(fileName);
			String text = null;
			if (!TextUtils.isEmpty(cryptoData)) {
				text = DesUtil.decrypt(cryptoData, CONFIG_FILE_NAME);
			}

			if (!TextUtils.isEmpty(text)) {

				text = text + "," + oneRecording;
			} else {
				text = oneRecording;
			}

			String encryptData = DesUtil.encrypt(text, CONFIG_FILE_NAME);
			FileUtil.savePritatixData(encryptData, fileName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断隐私协议同意时间是否有效
	 */
	public boolean isPrivacyPolicyValid(UserBean userBean) {
		// A future end date on the bean returns true at once. Otherwise the first file record
		// starting with the sid is looked up. If the bean had no date, the record's date is loaded
		// into it and returns true while today is not past it. In every other case, such as an
		// expired or bad date, the matching record is deleted from the file and false is returned.
		boolean isNeedLoad = false;
		Date currentDate = new Date();
		if (!TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
			Date privacyEndDate = DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd");
			// 判断当前时间是否是userBean中的存储时间之前
			if (privacyEndDate != null && currentDate.before(privacyEndDate)) {
				return true;
			}

			// Clearing here also means the file record's date is not loaded, since isNeedLoad
			// stays false.
			userBean.setPrivacyEndDate(null);
		} else {
			isNeedLoad = true;
		}

		String fileName = SdkConfigManager.getInstanse().getGame() + "_PrivacyPolicyData.txt";
		String dateStr = null;
		String text;
		try {
			String cryptoData = FileUtil.loadPritatixData(fileName);
			if (TextUtils.isEmpty(cryptoData)) {
				return false;
			}
			text = DesUtil.decrypt(cryptoData, CONFIG_FILE_NAME);

			if (TextUtils.isEmpty(text)) {

				FileUtil.deletePritatixFile(fileName);
				return false;
			}

			String[] recordList = text.split(",");
			for (String recordStr : recordList) {
				// The first record starting with the sid wins; dateStr then holds the whole record
				// so it can be removed below.
				if (recordStr.startsWith(userBean.getSid())) {
					if (isNeedLoad) {
						dateStr = recordStr.substring(userBean.getSid().length());
						userBean.setPrivacyEndDate(dateStr);
					}
					// 找到啦
					dateStr = recordStr;
					break;
				}
			}

			if (isNeedLoad) {
				if (TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
					return false;
				}
			}


		} catch (Exception e) {
			// A decrypt or parse failure deletes the whole file, dropping every sid's record, and
			// reports no valid consent.
			FileUtil.deletePritatixFile(fileName);
			return false;
		}

		if (isNeedLoad) {
			Date privacyEndDate = DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd");
			if (privacyEndDate != null && !currentDate.after(privacyEndDate)) {
				// 没有过隐私协议授权时间
				return true;
			}
		}

		// No matching record means nothing to remove.
		if (PreCheck.isAnyBlank(dateStr)){
			return false;
		}


		// Removes the matched record and its separator. Example: in "R1,R2,R3", matching R2 leaves
		// "R1,R3" and matching R1 leaves "R2,R3".
		String remainingData = "";
		if (text.startsWith(dateStr)) {
			remainingData = text.replace(dateStr, "");
			if (remainingData.startsWith(",")) {
				remainingData = remainingData.substring(1);
			}
		} else {
			remainingData = text.replace("," + dateStr, "");
		}

		try {
			String encryptData = DesUtil.encrypt(remainingData, CONFIG_FILE_NAME);
			FileUtil.savePritatixData(encryptData, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an expired or stale record was removed.
		return false;
	}

	/**
	 * 根据sid取消同意记录
	 */
	public void cancelPrivacyPolicyPermission(String sid) {
		// Removes the first record starting with sid using the same separator handling as
		// isPrivacyPolicyValid; when it is the only record, an encrypted empty string is saved.
		// Empty or undecryptable files are left empty or deleted.
		String fileName = SdkConfigManager.getInstanse().getGame() + "_PrivacyPolicyData.txt";

		try {
			String cryptoData = FileUtil.loadPritatixData(fileName);
			if (TextUtils.isEmpty(cryptoData)) {
				return;
			}
			String dataText = DesUtil.decrypt(cryptoData, CONFIG_FILE_NAME);

			if (TextUtils.isEmpty(dataText)) {

				FileUtil.deletePritatixFile(fileName);
				return;
			}

			String[] recordList = dataText.split(",");
			for (int i = 0; i < recordList.length; i++) {
				if (!recordList[i].startsWith(sid)) {
					continue;
				}

				String remainingData = "";
				if (i == 0) {
					remainingData = dataText.replace(recordList[i], "");
					if (recordList.length > 1) {
						remainingData = remainingData.substring(1);
					}
				} else {
					remainingData = dataText.replace("," + recordList[i], "");
				}
				String encryptData = DesUtil.encrypt(remainingData, CONFIG_FILE_NAME);
				FileUtil.savePritatixData(encryptData, fileName);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs the request on a new thread with a 5000 timeout and delivers the answer on the UI
	 * thread as a JSON string {"adult":...}. The cookie is the lowercase MD5 of sid, game code and
	 * a constant joined by "%". Status 10015 maps to "1", 10014 to "0", 10013 to "2"; other
	 * statuses pass on the type, or the status when type is empty; an unparsed response gives
	 * "-1".
	 */
	public void isAdult(final Activity activity, final String sid, final Callable<String> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String api = SdkConfigManager.getInstanse().getAccountUrl() + SdkConfigManager.getInstanse().getUrlApi("getAdultInfo");
				String temp = sid + "%" + SdkConfigManager.getInstanse().getGame() + "%SIGN_SECRET_PLACEHOLDER";
				String cookie = MD5Util.getMD5(temp).toLowerCase();
				String params = "sid=" + sid + "&gameCode=" + SdkConfigManager.getInstanse().getGame() + "&cookie=" + cookie;
				String result = HttpUtil.httpPost(api, params, 5000);

				final BaseBean bean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bean != null) {
							String status = bean.getStatus();
							String adultStatus = "";
							switch (status) {
								case "10015":
									callback.call("{\"adult\":\"1\"}");
									break;
								case "10014":
									callback.call("{\"adult\":\"0\"}");
									break;
								case "10013":
									callback.call("{\"adult\":\"2\"}");
									break;
								default:
									adultStatus = TextUtils.isEmpty(bean.getType()) ? bean.getStatus() : bean.getType();
									callback.call("{\"adult\":\"" + adultStatus + "\"}");
							}
						} else {
							callback.call("{\"adult\":\"-1\"}");
						}
					}
				});

			}
		}).start();
	}


	/**
	 * Pushes the cached dialog, then sets its back listener again on every call; backing out
	 * reports cancel code "-2" through mPritatixSdkUser, which must be set.
	 */
	public synchronized void showLoginIndexDialog(Activity context) {
		if (loginIndexDialog == null) {
			loginIndexDialog = new LoginIndexDialog(context);
		}

		DialogStack.getInstance().push(loginIndexDialog, context);
		loginIndexDialog.setBackListener(new CommonLongPanelDialog.Listener() {
			@Override
			public void onBack() {
				String code = String.valueOf(-2);
				String failMsg = ResUtil.getString(context, "lt_user_cancel_login_msg");
				mPritatixSdkUser.loginFailNotify(code, failMsg, false);
			}
		});
	}

	/**
	 * The dialog and its callback are built with the user from the first call; later calls show
	 * that same dialog. The callback opens guest binding for mUserBean as it is at click time.
	 */
	public synchronized void showGuestCenterDialog(Activity context, UserBean user) {
		if (guestCenterDialog == null) {
			guestCenterDialog = CommonDialogFactory.getInstance().createGuestCenterDialog(context, user,
					new Callable<Map<String, String>>() {
						@Override
						public void call(Map<String, String> result) {
							DialogStack.getInstance().pop(context);
							GuestBindIdCardPresenter presenter = new GuestBindIdCardPresenter(context, mUserBean);
							presenter.show();
						}
					});
		}

		DialogStack.getInstance().push(guestCenterDialog, context);
	}


	/**
	 * Each report method below builds a string map, serializes it with Gson and sends it through
	 * PlugManager with the "ShushuLog" channel and its event name; the context argument is not
	 * read.
	 */
	public void ssLoginReport(Activity context, String action, String loginFailReason) {

		Map<String, String> props = new HashMap<>();

		props.put("login_action", action);
		props.put("login_fail_reason", loginFailReason);

		PlugManager.getInstance().eventReport("ShushuLog", "login", new Gson().toJson(props));
	}

	/**
	 * The charge event carries order id, action, failure reason, price and channel as given.
	 */
	public void ssChargeReport(Activity context, String action, String orderId, String chargeFailReason, String price, String chargeChannel) {

		Map<String, String> props = new HashMap<>();

		props.put("order_id", orderId);
		props.put("charge_action", action);
		props.put("charge_fail_reason", chargeFailReason);
		props.put("price", price);
		props.put("charge_channel", chargeChannel);

		PlugManager.getInstance().eventReport("ShushuLog", "charge", new Gson().toJson(props));
	}

	/**
	 * Guest event; remindFastRegister sends action "1" here.
	 */
	public void ssGuestReport(Activity context, String action, String guestFailReason) {
		Map<String, String> props = new HashMap<>();

		props.put("guest_action", action);
		props.put("guest_fail_reason", guestFailReason);

		PlugManager.getInstance().eventReport("ShushuLog", "guest", new Gson().toJson(props));
	}

	/**
	 * Passcode event; remindSetPwdAuth sends action "2" here.
	 */
	public void ssPasscodeReport(Activity context, String action, String passcodeFailReason) {
		Map<String, String> props = new HashMap<>();

		props.put("passcode_action", action);
		props.put("passcode_fail_reason", passcodeFailReason);

		PlugManager.getInstance().eventReport("ShushuLog", "passcode", new Gson().toJson(props));
	}

	public void ssHelpServiceReport(Activity context, String action) {
		Map<String, String> props = new HashMap<>();

		props.put("help_service_action", action);

		PlugManager.getInstance().eventReport("ShushuLog", "help_service", new Gson().toJson(props));
	}

	/**
	 * Risk-reminder event with only the action field.
	 */
	public void ssRiskRemindReport(Activity context, String action) {
		Map<String, String> props = new HashMap<>();

		props.put("risk_remind_action", action);

		PlugManager.getInstance().eventReport("ShushuLog", "risk_remind", new Gson().toJson(props));
	}
}
