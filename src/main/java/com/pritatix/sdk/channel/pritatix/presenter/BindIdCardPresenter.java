/*
 * Runs the real-name (ID card) verification dialog. show first asks the server whether the user
 * has a bound phone, then pushes a dialog from getIdCardDialog onto DialogStack with that phone or
 * with an empty one. The dialog's callback either submits name, ID number, phone and SMS code
 * through bindIdCard, or requests an SMS code in a signed request that may carry captcha fields.
 * Call setBackListener before show and setNeedReBindCard before the user submits, because those
 * fields are read then.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardPresenter extends BasePresenter {
    /**
     * Holds the most recently built dialog; it is replaced each time getIdCardDialog runs.
     */
    private CommonScaleDialog mIdCardDialog;
    private boolean mNeedReBindCard;
    private View.OnClickListener mListener;
    private String mPhoneNum;

    public BindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity,userBean);
    }

    /**
     * Builds nothing up front: the dialog depends on the phone bind status, so it is created in
     * show's callback.
     */
    @Override
    public void init() {

    }

    public void setNeedReBindCard(boolean needReBindCard) {
        mNeedReBindCard = needReBindCard;
    }

    /**
     * An empty phoneNum means no phone is bound, so the phone typed in the dialog is used for both
     * the code request and the submit.
     */
    public CommonScaleDialog getIdCardDialog(final String phoneNum, final View.OnClickListener clickListener) {
        mIdCardDialog = BindIdCardDialog.getInstance()
                .createBindIdCardDialog(mActivity, "实名认证", phoneNum, false, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map map) {
                        // Any action other than "submit" is handled as a request for an SMS code.
                        if ("submit".equals(map.get("action"))) {
                            if (TextUtils.isEmpty(phoneNum)) {
                                // String.valueOf turns a missing map entry into the text "null"
                                // rather than failing.
                                mPhoneNum = String.valueOf(map.get("phoneNum"));
                            } else {
                                mPhoneNum = phoneNum;
                            }
                            String code = String.valueOf(map.get("code"));
                            String realName = String.valueOf(map.get("realName"));
                            String idCard = String.valueOf(map.get("idCard"));
                            // mNeedReBindCard is passed through as set by setNeedReBindCard; it is
                            // false if that was never called.
                            CommonHttpService.bindIdCard(mActivity, mUserBean.getUsername(), idCard, realName, mPhoneNum, code, mNeedReBindCard, new Callable<BaseBean>() {
                                @Override
                                public void call(BaseBean baseBean) {
                                    // On success the re-auth tip is cleared before auto-login, so
                                    // the refreshed user bean no longer carries it. dismiss then
                                    // clears the whole dialog stack.
                                    if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                        mUserBean.setReAuthTip("");
                                        PritatixUserManager.getInstance().autoLogin(mUserBean);

                                        ToastUtils.show("绑定身份证成功");
                                        BindIdCardPresenter.this.dismiss();
                                    } else {
                                        ToastUtils.show(baseBean.getMessage());
                                    }
                                }
                            });
                        } else {
                            try {
                                String phoneNumStr;
                                if (TextUtils.isEmpty(phoneNum)) {
                                    phoneNumStr = String.valueOf(map.get("phoneNum"));
                                } else {
                                    phoneNumStr = phoneNum;
                                }
                                String needVerify = String.valueOf(map.get("needVerify"));
                                final String timestamp = String.valueOf(new Date().getTime());
                                // The sign is the lowercase MD5 of phone, type, timestamp, "%" and
                                // a fixed suffix. For phone "123" and timestamp "456" the hashed
                                // text is "123BIND_ID_CARD_DYNAMIC456%pritatix". The type matches
                                // the "type" parameter so the server can check it.
                                final String sign = MD5Util.getMD5(phoneNumStr + "BIND_ID_CARD_DYNAMIC" + timestamp + "%" + "pritatix").toLowerCase();
                                Map params = new HashMap<>();
                                params.put("phone", phoneNumStr);
                                params.put("type", "BIND_ID_CARD_DYNAMIC");
                                params.put("timestamp", timestamp);
                                params.put("sign", sign);
                                // Captcha fields are added only when the dialog reports needVerify
                                // as "1".
                                if ("1".equals(needVerify)) {
                                    // The mode is parsed as a Double and truncated, so both "2"
                                    // and "2.0" select mode 2. A missing mode throws, and the
                                    // catch below shows the failure toast.
                                    if (new Double(map.get("_ltcaptcha_mode").toString()).intValue() == 2) {
                                        params.put("_ltcaptcha_sys", map.get("_ltcaptcha_sys"));
                                        params.put("_ltcaptcha_captchaId", map.get("_ltcaptcha_captchaId"));
                                        params.put("_ltcaptcha_captchaCode", map.get("_ltcaptcha_captchaCode"));
                                        params.put("_ltcaptcha_token", map.get("_ltcaptcha_token"));
                                        params.put("_ltcaptcha_sessionId", map.get("_ltcaptcha_sessionId"));
                                        params.put("_ltcaptcha_sig", map.get("_ltcaptcha_sig"));
                                        params.put("_ltcaptcha_scene", map.get("_ltcaptcha_scene"));
                                    } else {
                                        params.put("captchaCode", map.get("_ltcaptcha_captchaCode"));
                                        params.put("captchaId", map.get("_ltcaptcha_captchaId"));
                                    }
                                }
                                // A final copy so the response callback can use the phone as the
                                // preferences key.
                                final String phone = phoneNumStr;
                                CommonHttpService.sendPhoneMtCode(mActivity, params, true, new Callable<NewBaseBean<MtCodeBean>>() {
                                    @Override
                                    public void call(NewBaseBean<MtCodeBean> baseBean) {
                                        if (baseBean != null) {
                                            if (baseBean.getStatus() == CommonHttpService.NEW_STATUS_SUCCESS) {
                                                ToastUtils.show("验证码已发送");
                                                // The countdown on the code button starts only when
                                                // the code was actually sent.
                                                BindIdCardDialog.getInstance().setCodeBtnCountDown(mActivity);
                                            } else {
                                                ToastUtils.show(baseBean.getMessage());
                                            }

                                            MtCodeBean data = baseBean.getData();
                                            // The limit is recorded whether or not sending
                                            // succeeded. The preferences entry in "phone_sms_file"
                                            // is keyed by phone and holds "1," followed by the
                                            // compact date.
                                            if (data != null && "1".equals(data.getLimit())) {
                                                String limit = "1," + DateUtil.getDateStrCompact(new Date());
                                                SharedPreferencesUtil.put(mActivity, "phone_sms_file",
                                                        phone, limit);
                                            }
                                        } else {
                                            ToastUtils.show("网络异常，请重试~");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Reached when building the parameters fails, for example on a
                                // missing captcha mode; no request is sent.
                                ToastUtils.show("验证码发送失败");
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // With no listener, back pops the top dialog off the stack; otherwise the supplied
        // listener handles back.
        if (clickListener == null) {
            mIdCardDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogStack.getInstance().pop(mActivity);
                }
            });
        } else {
            mIdCardDialog.setBackVisible(View.VISIBLE, clickListener);
        }
        return mIdCardDialog;
    }

    @Override
    public void show() {
        // The bind-status request is asynchronous, so the dialog is pushed only inside the
        // callback.
        CommonHttpService.getPhoneBindStatus(mActivity, mUserBean.getUsername(), new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                    String data = baseBean.getData();
                    Gson gson = new Gson();
                    // The data field is a JSON object; isBind must be present, because the Boolean
                    // cast is unboxed in the if.
                    Map map = gson.fromJson(data, Map.class);
                    if ((Boolean) map.get("isBind")) {
                        // A bound phone is passed in, so the user does not type one and it is used
                        // for the code and the submit.
                        String phone = String.valueOf(map.get("phone"));
                        DialogStack.getInstance().push(getIdCardDialog(phone, mListener), mActivity);
                    } else {
                        DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
                    }
                } else {
                    // A failed status check falls back to the no-phone dialog, so the user can
                    // still enter a number.
                    DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
                }
            }
        });
    }

    public void setBackListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the whole stack rather than popping one dialog, so any dialogs beneath the
        // verification dialog close too.
        DialogStack.getInstance().clear();
    }
}
