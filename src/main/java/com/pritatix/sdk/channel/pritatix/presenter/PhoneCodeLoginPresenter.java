/*
 * Handles login by SMS code for a phone number fixed at construction. init builds the
 * phone-and-code dialog and show pushes it, so init must run before show. The dialog's callback
 * either requests a LOGIN_MT code or submits the entered code to phoneCodeLogin. Results go
 * through PritatixUserManager: a missing response or missing user data fails with code -4,
 * statuses 0 and 9 succeed, and any other status fails with the server's message. A code request
 * may instead open an extra verification dialog, or a notice that leads back to the login dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhoneCodeLoginPresenter extends BasePresenter {
    private CommonScaleDialog mPhoneCodeDialog;
    private String mPhoneNum;
    private String mCode;

    public PhoneCodeLoginPresenter(Activity activity, String phoneNum) {
        super(activity);
        this.mPhoneNum = phoneNum;
    }

    @Override
    public void init() {
        // 20000L is also passed to setCodeBtnCountDown after a successful send, so the two values
        // should change together.
        mPhoneCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity,
                "手机短信验证", "", null, true, 20000L, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> map) {
                        if ("code".equals(map.get("type"))) {
                            // Only the string "1" counts as selected; a missing value is treated
                            // as not selected.
                            String codeType = map.get("isSelected");
                            if ("1".equals(codeType)) {
                                sendLoginPhoneCode(true);
                            } else {
                                sendLoginPhoneCode(false);
                            }
                        } else {
                            mCode = String.valueOf(map.get("code"));
                            CommonHttpService.phoneCodeLogin(mActivity, mPhoneNum, mCode, "mt", new Callable<NewBaseBean<UserBean>>() {
                                @Override
                                public void call(NewBaseBean<UserBean> baseBean) {
                                    if (baseBean == null) {
                                        // A null response is reported as failure code -4 with the
                                        // localized login-failure message, the same result as a
                                        // success status that carries no user data below.
                                        String statusCode = String.valueOf(-4);
                                        String statusMsg = ResUtil.getString(mActivity, "lt_login_fail_msg");
                                        PritatixUserManager.getInstance().loginFailNotify(statusCode, statusMsg, false);
                                        return;
                                    }
                                    String statusCode = String.valueOf(baseBean.getStatus());
                                    // Both 0 and 9 count as success, and the numeric status is
                                    // compared as text.
                                    if ("0".equals(statusCode) || "9".equals(statusCode)) {
                                        UserBean userBean = baseBean.getData();
                                        if (userBean == null) {
                                            String code = String.valueOf(-4);
                                            String statusMsg = ResUtil.getString(mActivity, "lt_login_fail_msg");
                                            PritatixUserManager.getInstance().loginFailNotify(code, statusMsg, false);
                                            return;
                                        }
                                        // The returned bean gets the phone number as its username.
                                        // Its status is "1" for server status 0 and "9" for 9, so
                                        // a response with status 9 yields a user whose status is
                                        // "9".
                                        userBean.setUsername(mPhoneNum);
                                        if (statusCode.equals("0")) {
                                            userBean.setStatus("1");
                                        } else {
                                            userBean.setStatus("9");
                                        }
                                        // The phone is saved as the last login name before success
                                        // is announced.
                                        PritatixUserManager.getInstance().saveLoginUsername(mActivity, mPhoneNum);
                                        PritatixUserManager.getInstance().loginSuccessNotify(userBean, false, false);
                                    } else {
                                        String message = baseBean.getMessage();
                                        PritatixUserManager.getInstance().loginFailNotify(statusCode, message, false);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Requests a LOGIN_MT SMS code for mPhoneNum, signed with the lowercase MD5 of phone, type,
     * the millisecond timestamp and a fixed suffix. isSelected is not sent; it is only forwarded
     * to VerifySmsDialog when the server asks for extra verification.
     */
    private void sendLoginPhoneCode(final boolean isSelected) {
        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(mPhoneNum + "LOGIN_MT" + timestamp + "%pritatix").toLowerCase();

        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("type", "LOGIN_MT");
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
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mActivity, 20000L);
                } else if (CommonHttpService.STATUS_LOGIN_MT == status) {//需要进行额外验证
                    MtCodeBean mtCodeBean = baseBean.getData();
                    // The verification dialog gets the server's data together with the phone
                    // number and the selection flag, and is pushed over the code dialog.
                    VerifySmsDialog dialog = new VerifySmsDialog(mActivity, mtCodeBean, mPhoneNum, isSelected);
                    DialogStack.getInstance().push(dialog, mActivity);
                } else if (10004 == status) {
                    // This alert is not pushed on DialogStack. It is shown directly, cannot be
                    // cancelled, and its only button closes it and pushes a new LoginDialog.
                    final CustomAlertDialog  customAlertDialog = new CustomAlertDialog(mActivity);
                    customAlertDialog.setTitle("温馨提示");
                    customAlertDialog.setCancelable(false);
                    customAlertDialog.setMessage(baseBean.getMessage());
                    customAlertDialog.setNegativeButton("确定", new  DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            customAlertDialog.dismiss();
                            DialogStack.getInstance().push(new LoginDialog(mActivity), mActivity);
                        }
                    });
                    customAlertDialog.create().show();
                } else {//系统错误或者其它错误
                    ToastUtils.show(baseBean.getMessage());
                }
            }
        });
    }

    @Override
    public void show() {
        DialogStack.getInstance().push(mPhoneCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pops one dialog from the stack, unlike the bind and password presenters, which can clear
        // the whole stack.
        DialogStack.getInstance().pop(mActivity);
    }
}
