/*
 * Binds a phone number to the current account. init builds the phone-and-code dialog once, at
 * construction time, and show pushes it onto DialogStack. Its callback either requests a "BIND"
 * SMS code or submits phone and code through bindPhone. dismiss stops the timers and pops the
 * dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter {
    private CommonScaleDialog mPhoneAndCodeDialog;
    private String mPhoneNum, mCode;

    public BindPhonePresenter(Activity activity, UserBean userBean) {
        super(activity,userBean);
    }

    @Override
    public void init() {
        // Runs from the BasePresenter constructor, after mActivity and mUserBean have been set.
        mPhoneAndCodeDialog = CommonDialogFactory.getInstance()
                .createPhoneAndCodeDialog(mActivity, "绑定手机","", "",false,new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                // A "code" type requests an SMS code; any other type is taken as the final submit.
                if ("code".equals(map.get("type"))){
                    String phoneNum = String.valueOf(map.get("phoneNum"));
                    final String timestamp = String.valueOf(new Date().getTime());
                    // Lowercase MD5 of phone, "BIND", timestamp, "%" and a fixed suffix, in the
                    // same layout as the other code requests. The type matches the parameter sent
                    // with it.
                    final String sign = MD5Util.getMD5(phoneNum + "BIND"
                            + timestamp + "%" + "pritatix").toLowerCase();
                    Map<String,String> params = new HashMap<>();
                    params.put("phone",phoneNum);
                    params.put("type","BIND");
                    params.put("timestamp",timestamp);
                    params.put("sign",sign);
                    CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // The raw response goes to setCodeBtn, which decides how the code
                            // button reacts.
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity,baseBean);
                        }
                    });
                }else{
                    mCode = String.valueOf(map.get("code"));
                    mPhoneNum = String.valueOf(map.get("phoneNum"));
                    CommonHttpService.bindPhone(mActivity, mUserBean.getUsername(), mPhoneNum, mCode, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            if(CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())){
                                ToastUtils.show("绑定成功");
                                // Pops only the top dialog, which is expected to be this binding
                                // dialog.
                                dismiss();
                            }else{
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
        DialogStack.getInstance().push(mPhoneAndCodeDialog, mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogStack.getInstance().pop(mActivity);
    }
}
