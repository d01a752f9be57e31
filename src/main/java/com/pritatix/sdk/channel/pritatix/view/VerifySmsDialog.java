/*
 * Runs the SMS-upstream login step: the user texts a server-issued code to a server-issued number,
 * then confirms to log in with that code. The constructor takes an MtCodeBean (code, target
 * number, resend timeout), the phone number and the agreement state, and show() adds the fragment.
 * When the view is created, initViewAction binds widgets, fills the text and starts the resend
 * countdown. The send button opens the messaging app and locks the confirm button for a few
 * seconds. Resending replaces mMtCodeBean through a signed request, so later copy, send and login
 * actions use the new code. dismiss() also cancels both timers.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VerifySmsDialog implements IDialog {

    private CustomScaleDialog mDialog;
    private Activity mActivity;
    /**
     * Starts from the constructor's primitive argument and is flipped by the agreement checkbox
     * callback; login is refused while it is false.
     */
    private Boolean mIsAgreement;
    private String mPhoneNum;
    /**
     * Current code, target number and timeout; replaced after each successful resend, so every
     * listener reads this field rather than a captured copy.
     */
    private MtCodeBean mMtCodeBean;
    /**
     * Drives the resend button countdown; restarted on each successful resend.
     */
    private CountDownTimer leftTimer;
    /**
     * Drives the short lock on the confirm button after the messaging app is opened.
     */
    private CountDownTimer rightTimer;

    public VerifySmsDialog(Activity activity, MtCodeBean mtCodeBean, String phoneNum,boolean isAgreement) {
        mActivity = activity;
        mMtCodeBean = mtCodeBean;
        mIsAgreement=isAgreement;
        mPhoneNum = phoneNum;
        // The dialog is created for portrait orientation only.
        mDialog = CustomScaleDialog.newInstance(activity, Configuration.ORIENTATION_PORTRAIT);
        mDialog.setContentView("lt_verify_sms_dialog", false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initViewAction(view, orientation);
            }
        });
    }

    @Override
    public void show() {
        mDialog.setCancelable(false);
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "verifySmsDialog");
        transaction.commitAllowingStateLoss();
    }

    private ImageView lt_iv_dialog_back;
    private TextView lt_tv_top_tip;
    private TextView verify_sms_text;
    private TextView verify_sms_content;
    private TextView verify_sms_phone;
    private ImageView verify_sms_copy;
    private ImageView verify_sms_send;
    private Button btn_negative;
    private Button btn_positive;

    /**
     * The type argument is unused; the helper calls below depend on the widget fields being
     * assigned first.
     */
    private void initViewAction(View rootview, int type) {
        final Activity activity = mDialog.getActivity();
        int back_id = ResUtil.getResId(activity, "id", "lt_iv_dialog_back");
        int top_tip_id = ResUtil.getResId(activity, "id", "lt_tv_top_tip");
        int text_id = ResUtil.getResId(activity, "id", "verify_sms_text");
        int content_id = ResUtil.getResId(activity, "id", "verify_sms_content");
        int phone_id = ResUtil.getResId(activity, "id", "verify_sms_phone");
        int copy_id = ResUtil.getResId(activity, "id", "verify_sms_copy");
        int send_id = ResUtil.getResId(activity, "id", "verify_sms_send");
        int neg_id = ResUtil.getResId(activity, "id", "btn_negative");
        int pos_id = ResUtil.getResId(activity, "id", "btn_positive");

        lt_iv_dialog_back = (ImageView) rootview.findViewById(back_id);
        lt_tv_top_tip = (TextView) rootview.findViewById(top_tip_id);
        verify_sms_text = (TextView) rootview.findViewById(text_id);
        verify_sms_content = (TextView) rootview.findViewById(content_id);
        verify_sms_phone = (TextView) rootview.findViewById(phone_id);
        verify_sms_copy = (ImageView) rootview.findViewById(copy_id);
        verify_sms_send = (ImageView) rootview.findViewById(send_id);
        btn_negative = (Button) rootview.findViewById(neg_id);
        btn_positive = (Button) rootview.findViewById(pos_id);

        setPhoneNumUi();
        setAgreementUi(rootview);
        refreshContent(mMtCodeBean);
        // The resend countdown starts as soon as the view is created, so the user must wait the
        // server's timeout before asking for another code.
        setNegBtn(mMtCodeBean);
        setAction();
    }

    private void setPhoneNumUi() {
        // Keeps the first three and last four characters, replacing everything between with
        // exactly four stars, e.g. "13812345678" becomes "138****5678"; input shorter than seven
        // characters does not match and is shown unchanged.
        String shortNumber=mPhoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2");
        // The resource string is used as a format pattern with the masked number as its argument.
        String text=ResUtil.getString(mActivity, "lt_sms_login_phone_num");
        verify_sms_text.setText(String.format(text, shortNumber));
    }

    private void setAgreementUi(View rootView) {
        CommonViewUtil.setAgreement(mActivity, rootView, mIsAgreement, new Callable<Boolean>() {
            @Override
            public void call(Boolean isAgree) {
                if (isAgree) {
                    mIsAgreement=true;
                } else {
                    mIsAgreement=false;
                }
            }
        });
    }

    private void setAction() {
        lt_iv_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener here first drops clicks that BaseUtil.isFastClick reports as too
                // rapid.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Going back pops this dialog off the shared DialogStack instead of dismissing it
                // directly.
                DialogStack.getInstance().pop(mActivity);
            }
        });
        lt_tv_top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper",null,null,null);
            }
        });
        verify_sms_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //跳转到信息
                Intent intent = new Intent();
                // SENDTO with an smsto: URI opens an SMS composer addressed to the server's
                // number, with the code pre-filled as the body through the "sms_body" extra.
                intent.setAction(Intent.ACTION_SENDTO);
                Uri uri = Uri.parse("smsto:" + mMtCodeBean.getMoPhone());
                intent.setData(uri);
                intent.putExtra("sms_body", mMtCodeBean.getCode());
                mActivity.startActivity(intent);
                // Every tap restarts the confirm-button lock, even if a lock is already running.
                setPosiBtn();//打开 我已发送
            }
        });
        verify_sms_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                //复制到粘贴板
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", mMtCodeBean.getCode());
                cmb.setPrimaryClip(clipData);
                ToastUtils.show("复制成功");
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The report is sent before the new code is requested, whether or not that request
                // later succeeds.
                PritatixUserManager.getInstance().ssLoginReport(mActivity,"7", "");
                sendDownCode();//重新获取验证码
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Without agreement, the user only gets a toast, and no report or login request is
                // made.
                if (mIsAgreement != true) {
                    ToastUtils.show("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》");
                    return;
                }
                PritatixUserManager.getInstance().ssLoginReport(mActivity,"8", "");
                // Logs in with the code currently held in mMtCodeBean, which is the most recently
                // received one.
                goLogin(mMtCodeBean.getCode());//使用验证码登录
            }
        });
    }

    private void refreshContent(MtCodeBean mtCodeBean) {
        verify_sms_content.setText(mtCodeBean.getCode());
        verify_sms_phone.setText(mtCodeBean.getMoPhone());
    }

    private void setPosiBtn() {
        // The old timer is cancelled so two timers never write labels to the same button.
        if (rightTimer != null) {
            rightTimer.cancel();
        }
        //变为灰色 禁止点击
        btn_positive.setBackgroundResource(ResUtil.getResId(mActivity, "drawable", "lt_btn_bg_gray_solid"));
        btn_positive.setEnabled(false);
        // 8000 ms gives roughly eight one-second ticks; when it finishes, the button gets its
        // plain label, blue background and is enabled again.
        rightTimer = getCountDownTimer(btn_positive, "我已发送", 8000, new Callable() {
            @Override
            public void call(Object arg) {
                //超时后， 按钮变为蓝色
                btn_positive.setText("我已发送");
                btn_positive.setBackgroundResource(ResUtil.getResId(mActivity, "drawable", "lt_btn_bg_blue_shape"));
                btn_positive.setEnabled(true);
            }
        });
        rightTimer.start();
    }

    private void setNegBtn(MtCodeBean mtCodeBean) {
        if (leftTimer != null) {
            leftTimer.cancel();
        }
        int grayColorId = ResUtil.getResId(mActivity, "color", "lt_common_text_gray");
        // setTextColor expects a color value, not a resource id
        btn_negative.setTextColor(grayColorId != 0 ? mActivity.getResources().getColor(grayColorId) : grayColorId);
        btn_negative.setEnabled(false);
        // The timeout is taken as seconds and converted to milliseconds, e.g. 60 becomes 60000.
        leftTimer = getCountDownTimer(btn_negative, "重新获取", mtCodeBean.getTimeout() * 1000, new Callable() {
            @Override
            public void call(Object arg) {
                btn_negative.setText("重新获取");
                btn_negative.setTextColor(Color.parseColor("#6D3FF3"));
                btn_negative.setEnabled(true);
            }
        });
        leftTimer.start();
    }

    private void sendDownCode() {
        // The timestamp is in milliseconds and is sent alongside the sign, so both sides can
        // rebuild the same string.
        String timestamp = String.valueOf((new Date()).getTime());
        // The signed string is phone, then the literal type, then timestamp, then the fixed
        // suffix, concatenated without separators; it is hashed and sent as lowercase hex.
        String data = mPhoneNum + "LOGIN_MT" + timestamp + "%pritatix";
        String sign = MD5Util.getMD5(data).toLowerCase();
        //构造数据
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("phone", mPhoneNum);
        parameters.put("type", "LOGIN_MT");
        parameters.put("timestamp", timestamp);
        parameters.put("sign", sign);
        CommonHttpService.sendPhoneMtCode(mActivity, parameters, true, new Callable<NewBaseBean<MtCodeBean>>() {
            @Override
            public void call(NewBaseBean<MtCodeBean> response) {
                // A null response is treated as a network failure, and the current code and
                // countdown are kept.
                if (response == null) {//网络异常
                    ToastUtils.show("网络异常，请重试~");
                    return;
                }
                // Only this status counts as success: the new bean replaces the old one, the text
                // is refreshed and the countdown restarts with the new timeout.
                if (response.getStatus() == CommonHttpService.STATUS_LOGIN_MT) {
                    //刷新上方文档
                    mMtCodeBean = response.getData();
                    refreshContent(response.getData());
                    setNegBtn(response.getData());
                } else {
                    Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void goLogin(String code) {
        // The "mo" argument selects the upstream-SMS login mode, using the code the user sent.
        CommonHttpService.phoneCodeLogin(mActivity, mPhoneNum, code, "mo", new Callable<NewBaseBean<UserBean>>() {
            @Override
            public void call(NewBaseBean<UserBean> response) {
                // Both a missing response and a success status with no user data report failure
                // with code -4 and the same message.
                if (response == null) {
                    PritatixUserManager.getInstance().loginFailNotify(
                            String.valueOf(-4),
                            ResUtil.getString(mActivity, "lt_login_fail_msg"), false);
                    return;
                }
                // The status is compared as a string, so only a value printing exactly as "0"
                // counts as success.
                if ("0".equals(String.valueOf(response.getStatus()))) {
                    UserBean user = response.getData();
                    if (user == null) {
                        PritatixUserManager.getInstance().loginFailNotify(
                                String.valueOf(-4),
                                ResUtil.getString(mActivity, "lt_login_fail_msg"), false);
                        return;
                    }
                    // The username is overwritten with the phone number and the status set to "1"
                    // before the name is saved and success is broadcast.
                    user.setUsername(mPhoneNum);
                    user.setStatus("1");
                    PritatixUserManager.getInstance().saveLoginUsername(mActivity,mPhoneNum);
                    PritatixUserManager.getInstance().loginSuccessNotify(user, false, false);
                } else {
                    Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a timer that relabels the button once per second as label plus remaining seconds,
     * then calls the callback with an empty string when it finishes.
     */
    private CountDownTimer getCountDownTimer(Button button, String label, long time, final Callable callback) {
        return new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 7999 ms remaining is shown as "7s".
                String value = millisUntilFinished / 1000 + "";
                button.setText(label + "(" + value + "s)");
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.call("");
                }
            }
        };
    }

    /**
     * Cancels whichever timers exist; a timer that was never started is still null and is skipped.
     */
    public void stopTimer() {
        if (leftTimer != null) {
            leftTimer.cancel();
        }
        if (rightTimer != null) {
            rightTimer.cancel();
        }
    }

    @Override
    public void display() {

    }

    @Override
    public void hide() {

    }

    /**
     * Timers are stopped after dismissal so no tick or finish callback keeps touching the buttons
     * of a closed dialog.
     */
    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        stopTimer();
    }

}
