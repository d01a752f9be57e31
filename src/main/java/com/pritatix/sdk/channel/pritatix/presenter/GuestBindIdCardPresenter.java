/*
 * Drives the guest real-name verification dialog. Its one callback dispatches on the map's
 * "action" value: "submit" binds the phone, SMS code, name and ID number, "code" requests a
 * registration SMS code, and anything else skips to GuestBindAccountPresenter. A successful bind
 * dismisses this presenter, which clears the whole DialogStack, and then opens the login index
 * dialog. The back listener stored by setBackListener is only read when show() builds the dialog,
 * so it must be set before show() to take effect. SMS-code requests are signed with a timestamped
 * MD5, and when the server reports the limit the phone is recorded in shared preferences.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名制认证
 */
public class GuestBindIdCardPresenter extends BasePresenter {
    /**
     * Rebuilt on each getIdCardDialog call, so this always holds the most recently built dialog.
     */
    private CommonScaleDialog mIdCardDialog;
    private String mPhoneNum;
    /**
     * Back-button handler that show() passes to getIdCardDialog; when it is null, back pops the
     * DialogStack instead.
     */
    private View.OnClickListener mListener;

    public GuestBindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {

    }

    /**
     * 实名制认证弹窗
     */
    public CommonScaleDialog getIdCardDialog(View.OnClickListener listener) {
        // The callback receives every button event from the dialog; any action other than "submit"
        // or "code", including a missing one, is treated as skip.
        mIdCardDialog = BindIdCardDialog.getInstance().createBindIdCardDialog(mActivity, "注册并认证", "", true, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                String action = map.get("action");
                if ("submit".equals(action)) {
                    //数数游客真实姓名验证按钮统计
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "2", "");

                    // String.valueOf turns a missing key into the text "null" rather than null, so
                    // an absent field is sent as that literal string.
                    mPhoneNum = String.valueOf(map.get("phoneNum"));
                    String code = String.valueOf(map.get("code"));
                    String realName = String.valueOf(map.get("realName"));
                    String idCard = String.valueOf(map.get("idCard"));

                    // The session id comes from the guest UserBean given to the constructor.
                    CommonHttpService.guestBindIdcard(mActivity, mPhoneNum, mUserBean.getSid(), code, idCard, realName, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                //数数游客真实姓名验证成功统计
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "3", "");

                                // Dismiss comes first so the verification dialog and everything
                                // under it are cleared before the login index dialog is shown.
                                GuestBindIdCardPresenter.this.dismiss();
                                PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
                                ToastUtils.show("实名认证成功，请使用已绑定账号重新登录");
                            } else {
                                ToastUtils.show(baseBean.getMessage());
                                //数数游客真实姓名验证失败统计
                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "4", baseBean.getMessage());
                            }
                        }
                    });
                } else if ("code".equals(action)) {
                    setRegisterPhoneCode(map);
                } else {
                    //数数游客真实姓名验证跳过按钮统计
                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "5", "");
                    // Skipping hands over to a new account-binding presenter that shares the same
                    // activity and guest user; this presenter is not dismissed here.
                    GuestBindAccountPresenter presenter = new GuestBindAccountPresenter(mActivity, mUserBean);
                    presenter.show();
                }
            }
        });
        if (listener == null) {
            mIdCardDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogStack.getInstance().pop(mActivity);
                }
            });
        } else {
            mIdCardDialog.setBackVisible(View.VISIBLE, listener);
        }
        return mIdCardDialog;
    }


    /**
     * 设置返回键监听
     */
    public void setBackListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Requests a REGISTER_DYNAMIC SMS code for the phone in the map. The sign is the lowercase MD5
     * of phone, type, the current millisecond timestamp and a fixed suffix, and the same timestamp
     * is sent so both sides use one value. Any exception while building or sending, such as a
     * missing captcha mode, shows a generic error toast instead of propagating.
     */
    private void setRegisterPhoneCode(Map map) {
        try {
            String phoneNum = String.valueOf(map.get("phoneNum"));
            String needVerify = String.valueOf(map.get("needVerify"));//是否需要验证图形验证码
            String timestamp = String.valueOf(new Date().getTime());
            String sign = MD5Util.getMD5(phoneNum + "REGISTER_DYNAMIC" + timestamp + "%pritatix").toLowerCase();

            Map params = new HashMap<>();
            params.put("username", phoneNum);
            params.put("phone", phoneNum);
            params.put("type", "REGISTER_DYNAMIC");
            if ("1".equals(needVerify)) {
                // The mode may arrive as "2" or "2.0", so it is parsed as a double and truncated;
                // 2 selects the new captcha fields and any other value the old two-field form. A
                // missing mode throws here and lands in the catch below.
                Integer mode = new Double(map.get("_ltcaptcha_mode").toString()).intValue();
                if (mode == 2) {//新版图形验证码
                    params.put("_ltcaptcha_sys", map.get("_ltcaptcha_sys"));
                    params.put("_ltcaptcha_captchaId", map.get("_ltcaptcha_captchaId"));
                    params.put("_ltcaptcha_captchaCode", map.get("_ltcaptcha_captchaCode"));
                    params.put("_ltcaptcha_token", map.get("_ltcaptcha_token"));
                    params.put("_ltcaptcha_sessionId", map.get("_ltcaptcha_sessionId"));
                    params.put("_ltcaptcha_sig", map.get("_ltcaptcha_sig"));
                    params.put("_ltcaptcha_scene", map.get("_ltcaptcha_scene"));
                } else {//旧版图形验证码
                    params.put("captchaCode", map.get("_ltcaptcha_captchaCode"));
                    params.put("captchaId", map.get("_ltcaptcha_captchaId"));
                }
            }
            params.put("timestamp", timestamp);
            params.put("sign", sign);

            CommonHttpService.sendPhoneMtCode(mActivity, params, true, new Callable<NewBaseBean<MtCodeBean>>() {
                @Override
                public void call(NewBaseBean<MtCodeBean> baseBean) {
                    if (baseBean == null) {
                        ToastUtils.show("网络异常，请重试~");
                        return;
                    }
                    int status = baseBean.getStatus();
                    if (status == CommonHttpService.NEW_STATUS_SUCCESS) {//短信发送成功
                        ToastUtils.show("验证码已发送");
                        BindIdCardDialog.getInstance().setCodeBtnCountDown(mActivity);
                    } else if (10001 == status) {//手机号已注册
                        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegisteredDialog(mActivity, ""), mActivity);
                    } else {//系统错误或者其它错误
                        ToastUtils.show(baseBean.getMessage());
                    }

                    // The limit check runs after every non-null response, whatever its status, so
                    // a rejected request can still record the limit.
                    MtCodeBean mtCodeBean = baseBean.getData();
                    if (mtCodeBean != null && "1".equals(mtCodeBean.getLimit())) {//达到限额，存储一天的限额
                        // Stored as "1," plus today's compact date string, keyed by phone number,
                        // which marks the limit as reached for that day.
                        String valueString = "1," + DateUtil.getDateStrCompact(new Date());
                        SharedPreferencesUtil.put(mActivity, "phone_sms_guest_file", phoneNum, valueString);
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.show("验证码发送错误");
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Builds a fresh dialog on every call with the back listener current at that moment, then
        // pushes it.
        DialogStack.getInstance().push(getIdCardDialog(mListener), mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the whole stack, not just this dialog, so anything pushed beneath it is removed
        // too.
        DialogStack.getInstance().clear();
    }
}
