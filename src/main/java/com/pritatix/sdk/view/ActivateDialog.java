/*
 * Shows a scaled dialog that asks the user for an activation key and submits it for the current
 * user. showActivatePage adds the dialog fragment, whose view callback wires the submit and close
 * buttons. Submitting runs doSdkActivate, which builds a request bean and posts it on an
 * AsyncTask. On success the returned token is stored encrypted in preferences and
 * PritatixSDK.login is run again with the saved callback. Closing instead reports status "2"
 * through loginNotify, so setUserBean should be called before the close button can be used.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.Date;

import org.json.JSONObject;

public class ActivateDialog {

	private Activity mActivity;
	private CustomScaleDialog mDialog;
	private UserBean mUserBean;
	private IPritaTixCallback mCallback;
	private String mChannelNo;
	private String sid;
	private static final String CONFIG_FILE_NAME = "pritatix";
	private static final String AUTO_LOGIN_USER = "defaultUser";//自动登录用户的存储键
	/**
	 * Holds the most recently started request; it is static and therefore shared by every
	 * ActivateDialog instance.
	 */
	private static MyAsyncTask myAsyncTask;
	
	public ActivateDialog(Activity activity, IPritaTixCallback callback){
		this.mActivity = activity;
		this.mCallback = callback;
		
		// The activate endpoint path is registered only when none is configured yet, so a value
		// set elsewhere beforehand takes precedence.
		this.mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		
		if (SdkConfigManager.getInstanse().getUrlApi("activate") == null) {
			SdkConfigManager.getInstanse().setUrlApi("activate",
					"/terrace/game_service/activateGame.do");
		}
	}
	public void setUserBean(UserBean userBean){
		this.mUserBean = userBean;
	}
	public void showActivatePage(){
		
		// Any previous dialog is removed first, so repeated calls leave only one activate dialog
		// on screen.
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
		}
		
		mDialog = CustomScaleDialog.newInstance(mActivity, 1);
		mDialog.setContentView(ResId.layout.lt_activate_dialog, true);
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int orientation) {
				initActivatePageViewAction(view, orientation);
			}
		});
		
		// commitAllowingStateLoss lets the dialog be added even after the Activity has saved its
		// state, at the cost of the fragment not being restored.
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		ft.add(mDialog, "activateDialog");
		ft.commitAllowingStateLoss();
	}
	
	public void initActivatePageViewAction(View rootView,int orientation){
		// View ids are resolved by name at runtime, because the layout comes from the host app's
		// resources.
		int viewId = ResUtil.getResId(mActivity, "id", ResId.id.lt_activate_edit);
		int submitId = ResUtil.getResId(mActivity, "id", ResId.id.lt_common_submit);
		int closeId = ResUtil.getResId(mActivity, "id", ResId.id.lt_common_close);
		
		final EditText editText = (EditText) rootView.findViewById(viewId);
		TextView tv_submit = (TextView) rootView.findViewById(submitId);
		ImageView iv_close = (ImageView) rootView.findViewById(closeId);
		
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Rapid repeated taps are ignored, so one tap sends at most one activation
				// request.
				if (BaseUtil.isFastClick()) {
					return;
				}
				String keyStr = editText.getText().toString();
				if (StringUtil.isEmpty(keyStr)) {
					Toast.makeText(
							mActivity,
							ResUtil.getString(mActivity,
									ResId.string.lt_input_activate_msg),
							Toast.LENGTH_SHORT).show();
			
					return;
				}
				
				doSdkActivate(keyStr);
			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseUtil.isFastClick()) {
					return;
				}

				if (null != mDialog) {
					mDialog.dismissAllowingStateLoss();
				}
				// Closing without activating marks the user with status "2" and sends the
				// serialized user to loginNotify; mUserBean must be set, or this line throws.
				mUserBean.setStatus("2");
				PritatixSDK.getInstance().loginNotify(mUserBean.objToStr());
			}
		});
	}
	
	public void dismiss() {
		if (null != mDialog) {
			mDialog.dismissAllowingStateLoss();
		}
	}
	
	private class MyAsyncTask extends AsyncTask<UserBean, Integer, HttpReturnBean> {
		
		@Override
		protected HttpReturnBean doInBackground(UserBean... bean) {
			
			// bean[0].toString() is posted as the JSON body to the URL that doSdkActivate set,
			// with a 5000 timeout argument; a null result means the request failed.
			return HttpUtil.httpPostJson(
					HttpReturnBean.class, bean[0].getUrl(), bean[0].toString(),
					5000);
		}
		
		@Override
		protected void onPostExecute(HttpReturnBean bean) {
			
			if (bean == null) {
				Toast.makeText(
						mActivity,
						ResUtil.getString(mActivity,
								ResId.string.lt_network_abnormal_msg),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// On success the current time in milliseconds becomes the timestamp and the response
			// cookie becomes the token, both saved before login is re-run and the dialog is
			// closed.
			if (BaseConstantUtil.HTTP_RESULT_SUC.equals(bean.getStatus())) {
				mUserBean.setTimestamp(String.valueOf(new Date().getTime()));
				mUserBean.setToken(bean.getCookie());
				saveLoginUser(mActivity, mUserBean);
				Toast.makeText(mActivity, "激活成功", Toast.LENGTH_SHORT).show();
				PritatixSDK.getInstance().login(mCallback);
				dismiss();
			} else {
				// On any other status the server's message is shown and the dialog stays open, so
				// the user can retry.
				Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds a fresh request bean instead of sending mUserBean itself, copying only username, game
	 * and channel from it and adding the key and an encrypted cookie.
	 */
	public void doSdkActivate(String key) {

		if (mUserBean == null) {
			mUserBean = new UserBean();
		}
		
		// The sid falls back to the user id when empty; with a fresh UserBean both may be empty.
		sid = mUserBean.getSid();
		if (StringUtil.isEmpty(sid)) {
			sid = mUserBean.getUserId();
		}
		
		String cookie = CookieUtil.encryptMobileCookie(sid, CONFIG_FILE_NAME);
		
		UserBean userBean = new UserBean();
		userBean.setCookie(cookie);
		userBean.setKey(key);
		userBean.setUsername(mUserBean.getUsername());
		userBean.setSid(sid);
		userBean.setGame(mUserBean.getGame());
		userBean.setChannelNo(mUserBean.getChannelNo());

		// The kernel URL and the API path are joined with no separator added, so the configured
		// path must begin with "/".
		userBean.setUrl(SdkConfigManager.getInstanse().getKernelUrl() + SdkConfigManager.getInstanse().getUrlApi("activate"));
		
		myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute(userBean);
	}
	
	/**
	 * Serializes username, password, timestamp, token and sid to JSON, encrypts it through DesUtil
	 * and stores it under AUTO_LOGIN_USER in the "pritatix" preferences file. JSONObject.put with
	 * a null value drops that key.
	 */
	private void saveLoginUser(Activity activity, UserBean userBean) {
		
		String userStr = null;
		try {
			JSONObject userJson = new JSONObject();
			userJson.put("username", userBean.getUsername());
			userJson.put("userpwd", userBean.getUserpwd());
			userJson.put("timestamp", userBean.getTimestamp());
			userJson.put("token", userBean.getToken());
			userJson.put("sid", userBean.getSid());
			userStr = DesUtil.encrypt(userJson.toString(), CONFIG_FILE_NAME);
		} catch (Exception e) {
		}
		// Any failure while building or encrypting leaves userStr null, so nothing is stored and
		// the previous saved user stays in place.
		if (!TextUtils.isEmpty(userStr)) {
			PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, AUTO_LOGIN_USER, userStr);
		}
	}
}
