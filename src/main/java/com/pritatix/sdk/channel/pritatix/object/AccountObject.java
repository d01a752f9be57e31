/*
 * Exposes account operations to the JavaScript page in a WebView, and each public method marked
 * @JavascriptInterface can be called from that page. Most calls hand off to SDK singletons for
 * login, logout, account switching, plugins or dialogs. Several of them then finish the host
 * activity so the page closes once native code takes over. The activity and user bean come from
 * BaseObject through the constructor. getBindPhoneStatus stores the bound phone in that shared
 * user bean, and getBindPhoneNumber later reads it, so the page should run the status check first.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description Javascript 与 Android 交互：账号
 */
public class AccountObject extends BaseObject{
	
	public AccountObject(Activity activity, WebView webView, UserBean userBean) {
		super(activity, webView, userBean);
	}

	/**
	 * 获取账号信息sign   sign = MD5(用户名+时戳+"%pritatix")
	 * @param username 用户名
	 * @param timestamp 时戳
	 * @return
	 */
	@JavascriptInterface
	public String getAccountSign(String username,String timestamp){
		// The three parts are joined with no separator before hashing: username "alice" and
		// timestamp "12345" hash the string "alice12345%pritatix". A null argument is joined as
		// the text "null".
		return MD5Util.getMD5(username+timestamp+"%pritatix");
	}
	
	@JavascriptInterface
	public String encrypt(String username){
		// DES-encrypts the given string through DesUtil with a fixed key string; the output
		// encoding is whatever DesUtil produces.
		return DesUtil.encrypt(username, "pritatix");
	}
	
	/**
	 * 跳转到用户协议
	 * @return
	 */
	@JavascriptInterface
	public String goProtocol(){
		// The empty string gives the JavaScript caller a value back; no callback is passed to the
		// SDK.
		PritatixSDK.getInstance().protocol(null);
		return "";
	}

	@JavascriptInterface
	public void findGm(){
		PritatixSDK.getInstance().helper("lt_sdk_helper", "", "",null);
	}
	
	@JavascriptInterface
	public void switchAccount(){
		// The activity is finished after the switch so the web page does not stay on top of the
		// new account flow.
		PritatixSDK.getInstance().switchAccount(null);
		activity.finish();
	}
	
	/**
	 * 获取手机绑定状态
	 * @return 绑定状态   "1" 已绑定
	 */
	@JavascriptInterface
	public String getBindPhoneStatus(){
		// Runs with the session id before the status request is built.
		CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");
		Map<String, String> httpParamsMap = new HashMap<String, String>();
		httpParamsMap.put("username", userBean.getUsername());
		// A single millisecond timestamp goes into both the parameter and the sign, so the server
		// can rebuild the same sign from the request.
		long timestamp = new Date().getTime();
		httpParamsMap.put("timestamp", String.valueOf(timestamp));
		String sign = getAccountSign(userBean.getUsername(), String.valueOf(timestamp));
		httpParamsMap.put("sign", sign);
		String url = SdkConfigManager.getInstanse().getAccountUrl();
		// A blocking POST with a 5000 ms timeout; the JavaScript bridge thread waits here until a
		// response arrives or the call times out.
		BaseBean bean = HttpUtil.httpPostJson(BaseBean.class,url+"/sdk/account/get_phone_bind_status", ObjectUtil.map2HttpParams(httpParamsMap), 5000);
		// For status "1" the server's message field holds the phone number, which is cached in the
		// user bean for getBindPhoneNumber.
		if(bean!=null && "1".equals(bean.getStatus())){
			userBean.setPhoneNum(bean.getMessage());
			return bean.getStatus();
		}
		// A null response gives ""; any other status is passed back to the page unchanged.
		return bean != null ? bean.getStatus() : "";
	}
	
	/**
	 * 获取绑定的手机号码
	 * @return
	 */
	@JavascriptInterface
	public String getBindPhoneNumber(){
		// Returns only what is cached in the shared user bean, such as the number stored by
		// getBindPhoneStatus; it is null or stale if no check has run.
		return userBean.getPhoneNum();
	}
	
	/**
	 * 实名认证成功  原生处理完成账号自动登录的处理
	 */
	@JavascriptInterface
	public void realNameAuthSuccess(String msg){
		// The msg argument is ignored; the current user bean is logged in again and the page is
		// closed.
		PritatixUserManager.getInstance().autoLogin(userBean);
		activity.finish();
	}
	
	/**
	 * 账号升级成功
	 * @param success
	 */
	@JavascriptInterface
	public void bindResult(boolean success){
		// A false result does nothing. On success the user is logged out and must log in again
		// with the upgraded account.
		if(success){
			PritatixSDK.getInstance().logout(null);
			ToastUtils.show("升级成功，请重新登录！");
			activity.finish();
		}
	}
	
	@JavascriptInterface
	public void registerResult(String registerData){
		// Null or empty data returns before the plugins are notified.
		if(TextUtils.isEmpty(registerData)){
			return;
		}
		// Plugins get the raw JSON before it is parsed, so they are notified even if parsing fails
		// or the credentials are empty.
		PlugManager.getInstance().register(registerData);
		try {
			JSONObject data = new JSONObject(registerData);
			// getString throws JSONException when a key is missing; the catch below then skips the
			// automatic login.
			final String username = data.getString("username");
			final String password  = data.getString("password");
			if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
				//注册直接登录
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PritatixUserManager.getInstance().login(activity, username, password);
						activity.finish();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String getAuthGuide(){
		// Always returns "0", whatever the account state.
		return "0";
	}

	@JavascriptInterface
	public boolean isShowGm()	{
		// True when either of the two named support plugins is supported.
		return PlugManager.getInstance().isPlugSupport("Qiyukf") || PlugManager.getInstance().isPlugSupport("Aihelp");
	}

	/**
	 * 显示隐私政策
	 */
	@JavascriptInterface
	public void showPrivacyPolicy() {
		// Only a logged-in user gets the dialog; otherwise a "not logged in" resource string is
		// shown as a toast.
		if (PritatixUserManager.getInstance().isUserLogin()) {
			PritatixUserManager.getInstance().getLoginUser();
			PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
			dialog.show(false, 2,null);
		} else {
			ToastUtils.show(ResUtil.getString(activity, "lt_no_login_msg"));
		}
	}
}
