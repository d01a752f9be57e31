/*
 * Builds the dialog in which a user enters a phone number, an SMS code, a real name and an ID card
 * number. Each user action is reported to one callback as a string map with an "action" key:
 * "code" to request an SMS code, "submit" with the checked form, and "bindAccount" for guests.
 * createBindIdCardDialog sets up the dialog's buttons. initBindIdCardView runs when the dialog
 * creates its sub-view and fills the view fields that the submit handler later reads. Before a
 * code request, needVerify checks a per-phone SharedPreferences entry to decide whether a captcha
 * from AliVerifyDialog must come first, and setCodeBtnCountDown and stopTimer drive the code
 * button's cooldown.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardDialog {
    /**
     * One shared instance: its view and timer fields belong to whichever dialog last created its
     * sub-view.
     */
    private static volatile BindIdCardDialog _instance = null;

    /**
     * Double-checked locking. The volatile field and the second null check inside the lock stop
     * two threads from each creating an instance.
     */
    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            synchronized (BindIdCardDialog.class) {
                if (_instance == null) {
                    _instance = new BindIdCardDialog();
                }
            }
        }
        return _instance;
    }

    /**
     * SharedPreferences file names that needVerify reads, one for regular users and one for
     * guests, with entries keyed by phone number.
     */
    public static final String PHONE_SMS_FILE = "phone_sms_file";
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";

    private EditText mPhoneNumWithBtn;
    private EditText mCodeEdit;
    private Button mCodeBtn;
    private EditText mRealNameEdit;
    private EditText mIdCardEdit;

    private CountDownTimer mTimer;
    //获取验证码倒计时时间
    private static final long countDownTime = 30000;

    /**
     * title goes into the dialog header. An empty phoneNum makes the user type a number, while a
     * non-empty one is shown masked and used as given. callable is called without a null check in
     * the bind-account and submit handlers, so it must be non-null.
     */
    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String title, final String phoneNum,
                                                    final boolean isGuest, final Callable<Map<String, String>> callable) {
        CommonScaleDialog scaleDialog = new CommonScaleDialog(activity);
        scaleDialog.setSubContentView("lt_bind_id_card", true);
        scaleDialog.setLtTitle(title);
        scaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int position) {
                initBindIdCardView(activity, view, phoneNum, isGuest, callable);
            }
        });
        // Guests also get a bind-account link, which reports only action=bindAccount.
        if (isGuest) {
            scaleDialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "bindAccount");
                    callable.call(map);
                }
            });
        }
        scaleDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The help report passes one code for guests and another for other users, then
                // opens the helper page.
                if (isGuest) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "7");
                } else {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "6");
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper",
                        null, null, null);
            }
        });
        // Fields are checked in this order: phone (only when none was passed in), code, real name,
        // then ID card. The first failure shows a toast and returns without calling back. On
        // success the map holds code, realName, idCard, action=submit and, if it was typed,
        // phoneNum.
        scaleDialog.setSubmitText(ResUtil.getString(activity,"lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                if (PreCheck.isAnyBlankOrNull(phoneNum)) {
                    // The typed phone field is null when no sub-view has set it, in which case the
                    // tap does nothing.
                    if (mPhoneNumWithBtn == null) {
                        return;
                    }
                    String phone = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                    map.put("phoneNum", phone);
                }
                // mCodeEdit, mRealNameEdit and mIdCardEdit are set by initBindIdCardView, so this
                // handler relies on the sub-view having been created first.
                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                map.put("code", code);
                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }
                map.put("realName", realName);
                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show("请输入正确的身份证号码");
                    return;
                }
                map.put("idCard", idCard);
                map.put("action", "submit");
                callable.call(map);
            }
        });
        return scaleDialog;
    }

    /**
     * Chooses between an editable phone field and a masked read-only number. It then wires the
     * code button and the name and ID fields into the shared view fields.
     */
    private void initBindIdCardView(final Activity activity, View view, final String phoneNum, final boolean isGuest,
                                    final Callable<Map<String,String>> callable) {
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneNumWithBtn = CommonViewUtil.setPhoneWithBtn(activity,view, View.GONE, null);
        } else {
            TextView phoneNumText= (TextView) CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num, View.VISIBLE);
            // Keeps the first three and last four characters, e.g. 13812345678 becomes
            // 138****5678. A string shorter than seven characters does not match and is shown
            // unchanged.
            phoneNumText.setText(phoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2"));;
            CommonViewUtil.setViewVisibility(activity, view, "item_phone_with_btn", View.GONE);
        }
        mCodeEdit = setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The number comes from the argument when one was given; otherwise it comes from
                // the typed field, which must pass the phone check.
                String phoneNumCode = phoneNum;
                final Map<String, String> codeMap = new HashMap<>();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNumCode = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phoneNumCode)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                }
                boolean needVerify = needVerify(activity, phoneNumCode, isGuest);
                // When a captcha is required, the code request is deferred. AliVerifyDialog's
                // result map is extended with timestamp, action=code, needVerify=1 and the phone
                // number, then forwarded. Closing the captcha page or returning an empty result
                // sends nothing.
                if (needVerify) {
                    final String finalPhoneNumCode = phoneNumCode;
                    AliVerifyDialog aliVerifyDialog = new AliVerifyDialog(activity);
                    aliVerifyDialog.showAliVerify(new Callable<Map>() {
                        @Override
                        public void call(Map map) {
                            if (callable != null && map != null) {
                                map.put("timestamp", String.valueOf(new Date().getTime()));
                                map.put("action", "code");
                                map.put("needVerify", "1");
                                map.put("phoneNum", finalPhoneNumCode);
                                callable.call(map);
                            }
                        }
                    });
                    return;
                }
                // Without a captcha the request goes out at once, with needVerify=0 and the
                // current time in milliseconds as timestamp.
                codeMap.put("timestamp", String.valueOf(new Date().getTime()));
                codeMap.put("phoneNum", phoneNumCode);
                codeMap.put("needVerify", "0");
                codeMap.put("action", "code");
                if (callable != null) {
                    callable.call(codeMap);
                }
            }
        });
        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity,view, "请输入身份证号码", "item_idCard");
    }

    /**
     * Stored values have the form flag,date. A captcha is needed only when an entry exists for
     * this phone, its flag is not 0 and its date equals today's DateUtil.getDateStrCompact string.
     * For example, flag 1 with today's date gives true; flag 1 with an older date, flag 0, or no
     * entry gives false.
     */
    private boolean needVerify(Activity activity, String phoneNum, boolean isGuest) {
        String smsFileName = PHONE_SMS_FILE;
        if (isGuest) {
            smsFileName = PHONE_SMS_GUEST_FILE;
        }
        String storedValue = (String) SharedPreferencesUtil.get(
                activity, smsFileName, phoneNum, "");
        if (TextUtils.isEmpty(storedValue)) {
            return false;
        }
        String[] strings = storedValue.split(",");
        String needVerify = strings[0];
        String dateStr = strings[1];
        if ("0".equals(needVerify)) {
            return false;
        }
        String today =
                DateUtil.getDateStrCompact(new Date());
        if (!dateStr.equals(today)) {
            return false;
        }
        return true;
    }

    /**
     * Greys out and disables the code button, then starts the 30-second countdown. mCodeBtn is set
     * only by setCode, so this must follow initBindIdCardView.
     */
    public void setCodeBtnCountDown(Activity activity) {
        mCodeBtn.setTextColor(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        mCodeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        mCodeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, mCodeBtn, countDownTime);
        mTimer.start();
    }

    /**
     * Ticks every 1000 ms, and onTick shows whole seconds left by integer division, e.g. 12400 ms
     * shows 12s. onFinish restores the label, colour and yellow background and re-enables the
     * button.
     */
    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long timeNum) {
        return new CountDownTimer(timeNum, 1000) {
            //计时过程
            public void onTick(long millisUntilFinished) {
                btn.setText(String.valueOf((int) (millisUntilFinished / 1000)) + "s");
            }
            //计时完毕的方法
            public void onFinish() {
                //重新给Button设置文字
                btn.setText("获取验证码");
                btn.setTextColor(Color.parseColor("#FF9C00"));
                btn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                btn.setEnabled(true);
            }
        };
    }

    /**
     * Cancelling does not run onFinish, so the button keeps its disabled grey state.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Looks up the code row's input and button, and keeps the button in mCodeBtn for
     * setCodeBtnCountDown.
     */
    private EditText setCode(Activity activity, View view, View.OnClickListener onClickListener) {
        View codeItem = view.findViewById(ResUtil.getResId(activity, "id", "item_code"));
        EditText codeEdit = (EditText) codeItem.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = (Button) codeItem.findViewById(ResUtil.getResId(activity,"id", "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);
        return codeEdit;
    }
}
