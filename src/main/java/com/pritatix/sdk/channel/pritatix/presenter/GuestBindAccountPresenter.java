/*
 * Upgrades a guest account to a regular account tied to a username or phone entered in a dialog.
 * init reads the game id from properties and builds the dialog. Its callback either sends a
 * "GUEST_UPGRADE" code request or submits the code with the guest session id. Each step is
 * reported through ssGuestReport: "6" when a code is requested, "7" on success and "8" with the
 * server message on failure. On success the whole stack is cleared and the login index dialog is
 * shown for a fresh login.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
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
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GuestBindAccountPresenter extends BasePresenter {
    private CommonScaleDialog mPhoneCodeDialog;
    private String mCode, mGame;

    public GuestBindAccountPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        // Read before the dialog is built, because both the code request and the submit send this
        // game id.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mPhoneCodeDialog = CommonDialogFactory.getInstance()
                .createPhoneAndCodeDialog(mActivity, ResUtil.getString(mActivity, "lt_guest_bind_account_title"),
                        ResUtil.getString(mActivity, "lt_phone_code_hint_username"), "", false, new Callable<Map<String, String>>() {
                            @Override
                            public void call(Map<String, String> map) {
                                if ("code".equals(map.get("type"))) {
                                    // Reported before the request is sent, so it counts attempts
                                    // whatever their result.
                                    PritatixUserManager.getInstance().ssGuestReport(mActivity, "6", "");
                                    final String username = String.valueOf(map.get("phoneNum"));
                                    final String timestamp = String.valueOf(new Date().getTime());
                                    // The field under the "phoneNum" key is used as the username
                                    // in both the sign and the parameters.
                                    final String sign = MD5Util.getMD5(username + "GUEST_UPGRADE"
                                            + timestamp + "%" + "pritatix").toLowerCase();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("username", username);
                                    params.put("game", mGame);
                                    params.put("type", "GUEST_UPGRADE");
                                    params.put("timestamp", timestamp);
                                    params.put("sign", sign);
                                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                                        @Override
                                        public void call(BaseBean baseBean) {
                                            // The username is passed along too, unlike the
                                            // phone-binding flow.
                                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, baseBean,username);
                                        }
                                    });
                                } else {
                                    mCode = String.valueOf(map.get("code"));
                                    String phoneNum = String.valueOf(map.get("phoneNum"));
                                    // The guest session id identifies which guest account is
                                    // upgraded.
                                    CommonHttpService.guestBindAccount(mActivity, phoneNum, mUserBean.getSid(), mGame, mCode, new Callable<BaseBean>() {
                                        @Override
                                        public void call(BaseBean baseBean) {
                                            if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "7", "");
                                                // The stack is cleared before the login dialog is
                                                // shown, so the new login dialog is not removed with
                                                // it.
                                                dismiss();
                                                ToastUtils.show("升级成功，请使用已绑定账号重新登录");
                                                PritatixUserManager.getInstance().showLoginIndexDialog(mActivity);
                                            } else {
                                                PritatixUserManager.getInstance().ssGuestReport(mActivity, "8", baseBean.getMessage());
                                                ToastUtils.show(baseBean.getMessage());
                                            }
                                        }
                                    });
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
        DialogStack.getInstance().clear();
    }
}
