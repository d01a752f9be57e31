/*
 * Runs three password flows chosen by the title given to the constructor. "找回密码" starts with a
 * username dialog, checks that the account exists, then pushes a type "1" password dialog. "修改密码"
 * goes straight to a type "2" dialog for the current user, and any other title opens a type "3"
 * dialog. Types "1" and "2" reset the password with a phone SMS code through resetPwdByPhone,
 * while type "3" sets it with the user bean's code and token and then logs in with the new
 * password. mUserName carries the account between steps, and dismiss() pops two dialogs for
 * recovery or clears the stack otherwise.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PasswordPresenter extends BasePresenter {
    private String mTitle;
    /**
     * Account used by the SMS and reset requests: filled from the user bean for "修改密码" and from
     * the username dialog during recovery, otherwise left null.
     */
    private String mUserName;

    public PasswordPresenter(Activity activity, UserBean userBean, String title) {
        super(activity, userBean);
        this.mTitle = title;
        if ("修改密码".equals(mTitle)) {
            mUserName = mUserBean.getUsername();
        }
    }

    @Override
    public void init() {
    }

    /**
     * The SDK version read from properties is passed through to the username dialog.
     */
    private CommonScaleDialog getUserNameDialog() {
        String version = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
        return CommonDialogFactory.getInstance().createUserNameDialog(mActivity, mTitle, version, new Callable<String>() {
            @Override
            public void call(String username) {
                mUserName = username;
                CommonHttpService.checkUserExists(mActivity, mUserName, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        //账号找回下一步按钮数数统计
                        PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "6", "");
                        if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                            Gson gson = new Gson();
                            // Gson maps the JSON object into a Map; "isExists" must be a JSON
                            // boolean, since the cast to boolean fails on a missing or non-boolean
                            // value.
                            Map<String, Object> data = gson.fromJson(baseBean.getData(), Map.class);
                            boolean isExists = (boolean) data.get("isExists");
                            if (isExists) {
                                // The password dialog is pushed over the username dialog, which is
                                // why dismiss pops twice for recovery.
                                DialogStack.getInstance().push(getPasswordDialog("1"), mActivity);
                            } else {
                                ToastUtils.show("账号不存在");
                            }
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 密码设置弹窗
     */
    private CommonScaleDialog getPasswordDialog(final String pwdType) {
        // One callback serves both buttons: a map whose "type" is "code" requests an SMS code, and
        // anything else submits the new password.
        return CommonDialogFactory.getInstance().createPasswordDialog(mActivity, "设置新密码", pwdType, new Callable<Map<String, String>>() {
            @Override
            public void call(Map map) {
                if ("code".equals(map.get("type"))) {
                    String phoneNumber = String.valueOf(map.get("phoneNum"));

                    String timestamp = String.valueOf(new Date().getTime());
                    // Signed like the other SMS requests: lowercase MD5 over phone, PWD_BACK, the
                    // millisecond timestamp and a fixed suffix, with the timestamp sent alongside.
                    String sign = MD5Util.getMD5(phoneNumber + "PWD_BACK" + timestamp + "%pritatix").toLowerCase();

                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber);
                    params.put("username", mUserName);
                    params.put("type", "PWD_BACK");
                    params.put("timestamp", timestamp);
                    params.put("sign", sign);
                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // The factory decides from the response how the code button reacts, so
                            // success and failure are both handled there.
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, baseBean);
                        }
                    });
                } else {
                    String password = String.valueOf(map.get("password"));
                    if ("3".equals(pwdType)) {

                        // Type "3" uses the user bean's username, code and token rather than
                        // mUserName or an SMS code.
                        CommonHttpService.setPwd(mActivity, mUserBean.getUsername(), password, mUserBean.getCode(), mUserBean.getToken(), new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                    //设置密码确定数数统计
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "7", "");

                                    // The bean is updated before loginByPwd so the held user
                                    // already carries the new password. dismiss then clears the
                                    // stack, since the title on this path is neither recovery nor
                                    // change.
                                    mUserBean.setUserpwd(password);
                                    PritatixUserManager.getInstance().loginByPwd(mUserBean.getUsername(), password);
                                    dismiss();
                                } else {
                                    //设置密码失败数数统计
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "8", baseBean.getMessage());
                                    ToastUtils.show(baseBean.getMessage());
                                }
                            }
                        });
                    } else {
                        String phone = String.valueOf(map.get("phone"));
                        String code = String.valueOf(map.get("code"));
                        CommonHttpService.resetPwdByPhone(mActivity, mUserName, password, phone, code, new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                    //设置密码确定数数统计
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "3", "");

                                    // Dismiss runs before the saved account is deleted; for
                                    // recovery it pops the password and username dialogs.
                                    dismiss();
                                    if ("找回密码".equals(mTitle)) {
                                        //新密码设置成功，请重新登录
                                        PritatixUserManager.getInstance().deleteByUsername(mActivity, mUserName);
                                        ToastUtils.show("新密码设置成功，请重新登录");
                                    } else {
                                        ToastUtils.show("修改密码成功，请重新登录");
                                        // Unlike recovery, this branch also ends the current
                                        // session through logout after deleting the saved account.
                                        PritatixUserManager.getInstance().deleteByUsername(mActivity, mUserName);
                                        //在设置修改密码设置成功后，需要注销掉老用户，要用该用户重新登录才行
                                        PritatixSDK.getInstance().logout(null);

                                    }
                                } else {
                                    //设置密码失败数数统计
                                    PritatixUserManager.getInstance().ssPasscodeReport(mActivity, "4", baseBean.getMessage());
                                    ToastUtils.show(baseBean.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // Titles are compared as exact strings, so any other title, including null, falls through
        // to the type "3" set-password dialog.
        if ("找回密码".equals(mTitle)) {
            DialogStack.getInstance().push(getUserNameDialog(), mActivity);
        } else if ("修改密码".equals(mTitle)) {
            DialogStack.getInstance().push(getPasswordDialog("2"), mActivity);
        } else {
            DialogStack.getInstance().push(getPasswordDialog("3"), mActivity);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if ("找回密码".equals(mTitle)) {
            // The two pops match the username and password dialogs pushed during recovery.
            DialogStack.getInstance().pop(mActivity);
            DialogStack.getInstance().pop(mActivity);
        } else {
            DialogStack.getInstance().clear();
        }
    }

}
