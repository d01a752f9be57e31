/*
 * Builds the SDK's account dialogs as CommonScaleDialog instances and runs the countdown on the
 * verification-code button. The dialogs cover phone-and-code entry, password setting, account
 * lookup, safe-login password, help, tips, guest center and the role-conflict tip. Each create
 * method sets the title, back, submit and help actions, and fills its sub view inside an
 * IOnCreateSubViewListener. The EditText fields are therefore stored only when that listener runs,
 * and the submit handlers read them later, at click time. Checked input goes back to the caller
 * through a Callable, mostly as a map with keys such as "type", "phoneNum", "code" or "password".
 * The edit fields, agreement flag and timer live on the one shared instance, so at any moment they
 * belong to the dialog of each kind whose sub view was built last.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.HashMap;
import java.util.Map;

public class CommonDialogFactory {
    /**
     * Default countdown for the code button: 1000 * 120 = 120000 ms, which is two minutes.
     */
    private static final long countDownTime = 1000 * 120;

    /**
     * Declared volatile so the double-checked locking in getInstance sees a fully constructed
     * instance.
     */
    private static volatile CommonDialogFactory _instance;

    /**
     * Holds whether the terms checkbox of a login phone-and-code dialog is ticked. It is reset to
     * false each time such a sub view is built, and both the code button and the submit button
     * read it.
     */
    private Boolean mIsAgreement = false;
    /**
     * Input fields stored when a dialog's sub view is created. Each one holds the view of the
     * latest dialog of its kind, and the click handlers of that dialog read it.
     */
    private EditText mUserNameEdit;
    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordEdit2;
    private EditText mSafePwdEdit;
    /**
     * These are the phone and code fields of the password dialog. They are kept apart from
     * mPhoneNumEdit and mCodeEdit, so building one kind of dialog does not replace the other
     * kind's fields.
     */
    private EditText mPwdPhoneNumEdit;
    private EditText mPwdCodeEdit;

    /**
     * Holds the last timer started by setCodeBtnCountDown. stopTimer can cancel only this one.
     */
    private CountDownTimer mTimer;

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static CommonDialogFactory getInstance() {
        if (_instance == null) {
            synchronized (CommonDialogFactory.class) {
                if (_instance == null) {
                    _instance = new CommonDialogFactory();
                }
            }
        }
        return _instance;
    }

    /**
     * Passes a countdown of 0, which initCodeView treats as a request for the default 120-second
     * countdown.
     */
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title, final String placeHolder
            , final String phoneNum, final boolean isLogin, final Callable<Map<String, String>> callable) {
        return createPhoneAndCodeDialog(activity, title, placeHolder, phoneNum, isLogin, 0, callable);
    }

    /**
     * phoneNum picks the layout. An empty string shows an editable number field, and null hides
     * the phone row entirely. Any other value is shown as fixed text. When phoneNum is not the
     * empty string, the code button starts counting down as soon as the sub view is built. It uses
     * countDownTime if that is above zero and the default otherwise.
     */
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title, final String placeHolder
            , final String phoneNum, final boolean isLogin, final long countDownTime, final Callable<Map<String, String>> callable) {
        final CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_phone_and_code", true);
        commonDialog.setLtTitle(title);
        // Sub view setup runs through this listener, so mPhoneNumEdit and mCodeEdit are assigned
        // only once the dialog builds its content. The submit handler below reads them after that.
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                initCodeView(activity, view, id, title, placeHolder, phoneNum, isLogin, countDownTime, callable);
            }
        });
        // Stops the countdown before popping, so the shared timer no longer updates the code
        // button of a dialog that has been removed.
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });

        // The top tip reads "forgot account" only when title equals the guest account binding
        // title from resources. Every other title gets the "having problems" tip.
        String topTipText = "遇到问题";
        if (ResUtil.getString(activity, "lt_guest_bind_account_title").equals(title)) {
            topTipText = "忘记账号";
        }
        // Copied into a final local so the anonymous click listener can capture it.
        final String finalTopTipText = topTipText;
        commonDialog.setTopTipVisible(topTipText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a click that BaseUtil.isFastClick reports as coming too soon after the
                // previous one.
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // "Forgot account" opens a help page through an ACTION_VIEW intent. Otherwise the
                // handler reports help-service code "3" and opens the SDK helper.
                if ("忘记账号".equals(finalTopTipText)) {
                    Uri uri = Uri.parse("https://help.example/account_retrieve/id_card.do");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "3");
                    PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                }
            }
        });
        commonDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The map gets "phoneNum" only when the user typed the number, that is, when
                // phoneNum is empty. With a fixed or null number it carries only "code".
                Map<String, String> map = new HashMap<>();
                String code = mCodeEdit.getText().toString().trim();
                if ("".equals(phoneNum)) {
                    // From here this local shadows the phoneNum parameter and holds the trimmed
                    // text the user typed.
                    String phoneNum = mPhoneNumEdit.getText().toString().trim();
                    // For the account-binding title compared here, any non-empty account passes.
                    // Every other title requires PreCheck.isPhoneNum.
                    if ("绑定雷霆通行证账号".equals(title)) {
                        if (TextUtils.isEmpty(phoneNum)) {
                            ToastUtils.show("请输入需要绑定的账号");
                            return;
                        }
                    } else {
                        if (!PreCheck.isPhoneNum(phoneNum)) {
                            ToastUtils.show("请输入正确的手机号码");
                            return;
                        }
                    }
                    map.put("phoneNum", phoneNum);
                }
                // Checks run in the order phone, code, agreement. Only the first failure is shown
                // as a toast, and callable is then not invoked.
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show(ResUtil.getString(activity, "lt_input_code"));
                    return;
                }
                map.put("code", code);

                // Only login dialogs require the terms checkbox. For example, with isLogin true, a
                // valid number and a code but the box unticked, the terms toast is shown and
                // nothing is sent.
                if (isLogin && !mIsAgreement) {
                    ToastUtils.show("请同意勾选：阅读并同意接受《服务条款》与《隐私协议》");
                    return;
                }
                callable.call(map);
            }
        });
        return commonDialog;
    }

    /**
     * Fills the phone-and-code sub view and stores its new EditText fields on the instance. It
     * also wires the code button and, for login dialogs, the terms checkbox.
     */
    private void initCodeView(final Activity activity, View view, int id, String title, String placeHolder
            , final String phoneNum, boolean isLogin, long countDownTime, final Callable<Map<String, String>> callable) {
        // An empty phoneNum means the user types the number. The phone prompt is used when no
        // placeholder was given.
        if ("".equals(phoneNum)) {
            if (TextUtils.isEmpty(placeHolder)) {
                placeHolder = "请输入您的手机号码";
            }
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view
                    , placeHolder, "item_phone_num");
            // When the placeholder equals the username hint from resources, the field switches to
            // plain text input so an account name can be typed.
            if (ResUtil.getString(activity, "lt_phone_code_hint_username").equals(placeHolder)) {
                mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            // A null number hides the whole phone-and-code row container. A fixed number is shown
            // as a label, and its edit row is hidden.
            if (phoneNum == null) {
                CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_and_code_ry, View.GONE);
            } else {
                CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num_text, View.VISIBLE);
                TextView tv = (TextView) CommonViewUtil.setViewVisibility(activity, view, ResId.id.lt_bind_phone_num, View.VISIBLE);

                tv.setText(phoneNum);
                CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
            }
        }
        // The code button builds a request with "type" set to "code". It also sends the agreement
        // state as "isSelected", "1" when ticked and "0" otherwise.
        mCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("type", "code");
                if (mIsAgreement) {
                    map.put("isSelected", "1");
                } else {
                    map.put("isSelected", "0");
                }
                // A null number sends no "phoneNum". A blank value is replaced by the typed number
                // after the same checks the submit button uses. A fixed number is sent as it is.
                String number = phoneNum;
                if (number != null) {
                    if (PreCheck.isAnyBlank(number)) {
                        number = mPhoneNumEdit.getText().toString().trim();
                        if ("绑定雷霆通行证账号".equals(title)) {
                            if (TextUtils.isEmpty(number)) {
                                ToastUtils.show("请输入需要绑定的账号");
                                return;
                            }
                        } else {
                            if (!PreCheck.isPhoneNum(number)) {
                                ToastUtils.show("请输入正确的手机号码");
                                return;
                            }
                        }
                    }
                    map.put("phoneNum", number);
                }
                callable.call(map);
            }
        });
        // The countdown starts right away only for null or fixed numbers. When the number is typed
        // in, the button stays enabled here.
        if (!"".equals(phoneNum)) {
            if (countDownTime > 0) {
                setCodeBtnCountDown(activity, countDownTime);
            } else {
                setCodeBtnCountDown(activity);
            }
        }
        if (isLogin) {
            // The assignment inside the argument resets mIsAgreement to false and also passes
            // false as the checkbox's starting state. The callback then copies every change into
            // the field.
            CommonViewUtil.setAgreement(activity, view, mIsAgreement = false, new Callable<Boolean>() {
                @Override
                public void call(Boolean isChecked) {
                    if (isChecked) {
                        mIsAgreement = true;
                    } else {
                        mIsAgreement = false;
                    }
                }
            });
        }
    }

    /**
     * A type of "3" hides the phone and code rows and submits only the password. Types "1" and "2"
     * also choose help report code "4" or "5". The code request sends "phoneNum", while submit
     * sends "phone", "code" and "password" with "type" set to "submit".
     */
    public CommonScaleDialog createPasswordDialog(final Activity activity, final String title, final String type, final Callable<Map<String, String>> callable) {
        final CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_set_pwd_layout", true);
        commonDialog.setLtTitle(title);

        commonDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if ("1".equals(type)) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "4");
                } else if ("2".equals(type)) {
                    PritatixUserManager.getInstance().ssHelpServiceReport(activity, "5");
                }
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                // Any type other than "3" shows the phone and code rows, and their fields are
                // stored in mPwdPhoneNumEdit and mPwdCodeEdit.
                if (!"3".equals(type)) {
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view
                            , "请输入您的手机号码", "item_phone_num");

                    mPwdCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseUtil.isFastClick()) {
                                return;
                            }
                            // Hides the soft keyboard and then requires a valid number before
                            // handing "type" "code" and "phoneNum" to callable.
                            PhoneUtil.hideSoftInput(activity, mPwdCodeEdit);
                            Map<String, String> map = new HashMap<>();
                            String phoneNum = mPwdPhoneNumEdit.getText().toString().trim();
                            map.put("type", "code");
                            if (!PreCheck.isPhoneNum(phoneNum)) {
                                ToastUtils.show("请输入正确的手机号码");
                                return;
                            }
                            map.put("phoneNum", phoneNum);
                            callable.call(map);
                        }
                    });
                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.VISIBLE);
                } else {
                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.GONE);
                }

                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, view
                        , "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, view
                        , "请再次输入新密码", "item_password2");

                // Finds the option icon inside the first password row and makes it a show/hide
                // toggle. It starts masked, with tag "2".
                int id1 = ResUtil.getResId(activity, "id", "item_password");
                View rl1 = view.findViewById(id1);
                id1 = ResUtil.getResId(activity, "id", "iv_option");
                final ImageView passwordOption = (ImageView) rl1.findViewById(id1);
                passwordOption.setVisibility(View.VISIBLE);
                passwordOption.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
                // "2": password hidden, "1": password shown
                passwordOption.setTag("2");
                passwordOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPasswordEdit.getText().toString().trim();
                        int pwdOnId = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int pwdOffId = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");
                        // Tag "2" switches the field to visible-password input with the off icon,
                        // and tag "1" switches it back to masked input. After either switch the
                        // field is focused again and the cursor is placed at the length of the
                        // trimmed text.
                        if (passwordOption.getTag().equals("2")) {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            passwordOption.setImageDrawable(activity.getResources().getDrawable(pwdOffId));
                            passwordOption.setTag("1");
                        } else {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordOption.setImageDrawable(activity.getResources().getDrawable(pwdOnId));
                            passwordOption.setTag("2");
                        }
                        mPasswordEdit.requestFocus();
                        mPasswordEdit.setSelection(pwd.length());
                    }
                });
                // Sets up the same toggle for the confirmation field. It keeps its own tag state,
                // independent of the first field.
                int id2 = ResUtil.getResId(activity, "id", "item_password2");
                View rl2 = view.findViewById(id2);
                id2 = ResUtil.getResId(activity, "id", "iv_option");
                final ImageView passwordOption2 = (ImageView) rl2.findViewById(id2);
                passwordOption2.setVisibility(View.VISIBLE);
                passwordOption2.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
                passwordOption2.setTag("2");
                passwordOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPasswordEdit2.getText().toString().trim();
                        int pwdOnId = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int pwdOffId = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");
                        if (passwordOption2.getTag().equals("2")) {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            passwordOption2.setImageDrawable(activity.getResources().getDrawable(pwdOffId));
                            passwordOption2.setTag("1");
                        } else {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordOption2.setImageDrawable(activity.getResources().getDrawable(pwdOnId));
                            passwordOption2.setTag("2");
                        }
                        mPasswordEdit2.requestFocus();
                        mPasswordEdit2.setSelection(pwd.length());
                    }
                });
            }
        });
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        commonDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Hides the keyboard from the confirmation field and starts the submit map with
                // "type" set to "submit".
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);
                Map<String, String> map = new HashMap<>();
                map.put("type", "submit");
                // Phone and code are required only when type is not "3".
                if (!"3".equals(type)) {
                    String phoneNum = mPwdPhoneNumEdit.getText().toString().trim();
                    String code = mPwdCodeEdit.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phoneNum)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtils.show("请输入验证码");
                        return;
                    }
                    map.put("phone", phoneNum);
                    map.put("code", code);
                }
                String pwd = mPasswordEdit.getText().toString().trim();
                String pwd2 = mPasswordEdit2.getText().toString().trim();
                // Rules are checked in this order: non-empty, 6 to 16 characters,
                // PreCheck.checkPwdChars, PreCheck.checkPwd, a non-blank confirmation, then
                // equality. For example, "abc12" (5 characters) stops at the minimum-length toast,
                // and a 17-character password stops at the 16 limit.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show("请输入新密码");
                    return;
                } else if (pwd.length() < 6) {
                    ToastUtils.show("密码长度至少6位");
                    return;
                } else if (pwd.length() > 16) {
                    ToastUtils.show("密码长度不能超过16位");
                    return;
                } else if (!PreCheck.checkPwdChars(pwd)) {
                    ToastUtils.show("密码不能包含特殊字符");
                    return;
                } else if (!PreCheck.checkPwd(pwd)) {
                    ToastUtils.show("密码至少包含数字、字母及标点符号中的2种");
                    return;
                } else if (PreCheck.isAnyBlank(pwd2)) {
                    ToastUtils.show("请再次输入新密码");
                    return;
                } else if (!pwd.equals(pwd2)) {
                    ToastUtils.show("两次输入的密码不同");
                    return;
                }
                // Only the first password is sent, since the two have already been checked as
                // equal.
                map.put("password", pwd);
                callable.call(map);
            }
        });
        return commonDialog;
    }

    /**
     * Builds the forgot-password account entry dialog. The bottom tip line is shown only when
     * bottomTip is non-empty, and the callable receives the trimmed account name.
     */
    public CommonScaleDialog createUserNameDialog(final Activity activity, final String title, final String bottomTip, final Callable<String> callable) {
        // Builds the account lookup dialog. The account field is stored in mUserNameEdit when the
        // sub view is created.
        final CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_forget_password_username", true);
        commonDialog.setLtTitle(title);

        if (!TextUtils.isEmpty(bottomTip)) {
            commonDialog.setVersionVisible(View.VISIBLE, bottomTip);
        }
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                mUserNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入要找回密码的账号", "item_username");
            }
        });
        commonDialog.setBottomView("lt_dialog_bottom_tip");
        commonDialog.setBottomViewListener(new CommonScaleDialog.IBottomViewListener() {
            @Override
            public void setBottomView(View view) {
                initUserNameBottomView(activity, view, callable);
            }
        });
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        commonDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The trimmed account must be 6 to 32 characters long. For example, "abc" (3) and
                // any 33-character name both get the length toast.
                String username = mUserNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show("请输入要找回密码的账号");
                    return;
                } else if (username.length() < 6 || username.length() > 32) {
                    ToastUtils.show("请输入长度为6到32位的账号");
                    return;
                }
                callable.call(username);
            }
        });
        return commonDialog;
    }

    /**
     * Shows the tip icon and an underlined "forgot account?" link that opens a help page through
     * ACTION_VIEW. The callable parameter is not used here.
     */
    private void initUserNameBottomView(final Activity activity, View view, final Callable<String> callable) {
        int id = ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_img);
        ImageView iv = (ImageView) view.findViewById(id);
        iv.setVisibility(View.VISIBLE);

        id = ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_yellow_txt);
        TextView yellowText = (TextView) view.findViewById(id);
        yellowText.setText("忘记账号？");
        // setFlags replaces all paint flags, so anti-aliasing has to be turned back on on the next
        // line.
        yellowText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yellowText.getPaint().setAntiAlias(true);
        yellowText.setVisibility(View.VISIBLE);
        yellowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Uri uri = Uri.parse("https://help.example/account_retrieve/id_card.do");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Puts the given number into the telephone text and hides the bottom button, so back is the
     * only action set up here.
     */
    public CommonScaleDialog createHelpTelDialog(final Activity activity, final String phoneNum) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_help_telephone", true);
        commonDialog.setLtTitle("联系客服");
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                int viewId = ResUtil.getResId(activity, "id", ResId.id.lt_tel_num_txt);
                TextView telText = (TextView) view.findViewById(viewId);
                telText.setText(phoneNum);
            }
        });
        commonDialog.setBottomBtnVisible(View.GONE);
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return commonDialog;
    }

    /**
     * No title is set on this dialog. Submit only requires a non-blank password, which is sent
     * under "password".
     */
    public CommonScaleDialog createSafeLoginPwdDialog(final Activity activity, final Callable<Map<String, String>> callable) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_safe_login_pwd", true);
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                mSafePwdEdit = CommonViewUtil.setCommonEdit(activity, view
                        , "请输入密码", "item_password");
                int id1 = ResUtil.getResId(activity, "id", "item_password");
                View rl1 = view.findViewById(id1);
                id1 = ResUtil.getResId(activity, "id", "iv_option");
                // Sets up the same show/hide toggle as the password dialog, starting masked with
                // tag "2".
                final ImageView passwordOption = (ImageView) rl1.findViewById(id1);
                passwordOption.setVisibility(View.VISIBLE);
                passwordOption.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
                passwordOption.setTag("2");
                passwordOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mSafePwdEdit.getText().toString().trim();
                        int pwdOnId = ResUtil.getResId(activity, "drawable", "lt_ic_password_enable");
                        int pwdOffId = ResUtil.getResId(activity, "drawable", "lt_ic_password_disable");
                        if (passwordOption.getTag().equals("2")) {
                            mSafePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            passwordOption.setImageDrawable(activity.getResources().getDrawable(pwdOffId));
                            passwordOption.setTag("1");
                        } else {
                            mSafePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordOption.setImageDrawable(activity.getResources().getDrawable(pwdOnId));
                            passwordOption.setTag("2");
                        }
                        mSafePwdEdit.requestFocus();
                        mSafePwdEdit.setSelection(pwd.length());
                    }
                });
                int id2 = ResUtil.getResId(activity, "id", ResId.id.lt_safe_login_forget_pw);
                TextView tv = (TextView) view.findViewById(id2);
                // Underlines the forgot-password link. Clicking it opens a PasswordPresenter with
                // null as its second argument and the retrieve-password title.
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv.getPaint().setAntiAlias(true);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        new PasswordPresenter(activity, null, "找回密码").show();
                    }
                });
            }
        });
        // Back pops this dialog and then reopens the login index dialog.
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
                PritatixUserManager.getInstance().showLoginIndexDialog(activity);
            }
        });
        commonDialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                String pwd = mSafePwdEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(pwd)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                map.put("password", pwd);
                callable.call(map);
            }
        });
        return commonDialog;
    }

    /**
     * A non-empty msg replaces the default registered-number message. The help line below it opens
     * the SDK helper when clicked.
     */
    public CommonScaleDialog createRegisteredDialog(final Activity activity, final String msg) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_common_text_tip", true);
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {

                int viewId = ResUtil.getResId(activity, "id", ResId.id.lt_text_tip1);
                TextView tv1 = (TextView) view.findViewById(viewId);
                viewId = ResUtil.getResId(activity, "id", ResId.id.lt_text_tip2);
                TextView tv2 = (TextView) view.findViewById(viewId);
                if (!TextUtils.isEmpty(msg)) {
                    tv1.setText(msg);
                } else {
                    tv1.setText("错误代码10001：此手机号已被注册。");
                }
                // The span covers indices 8 to 12 of "如有疑问，请点击联系客服". The prefix "如有疑问，请点击" is 8
                // characters, so only "联系客服" is coloured blue.
                SpannableStringBuilder helpText = new SpannableStringBuilder("如有疑问，请点击联系客服");
                helpText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
                        ResUtil.getResId(activity, "color", "lt_text_blue"))), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv2.setText(helpText);
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                    }
                });
            }
        });
        commonDialog.setBottomBtnVisible(View.GONE);
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return commonDialog;
    }

    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, final UserBean user) {
        // user must be non-null. Its usable time, destroy tip and isFast flag are read once here
        // and captured by the sub view listener.
        final Long usableTime = user.getUsableTime();
        final String destroyTip = user.getDestroyTip();
        final String isFast = user.getIsFast();

        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_common_text_tip", true);
        // The "not real-name verified" title is used only when there is no destroy tip and isFast
        // is "1". Every other combination gets the general reminder title.
        if (TextUtils.isEmpty(destroyTip) && "1".equals(isFast)) {
            commonDialog.setLtTitle("未实名认证");
        } else {
            commonDialog.setLtTitle("温馨提示");
        }
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {

                int viewId = ResUtil.getResId(activity, "id", ResId.id.lt_text_tip1);
                TextView tv1 = (TextView) view.findViewById(viewId);
                viewId = ResUtil.getResId(activity, "id", ResId.id.lt_text_tip2);
                TextView tv2 = (TextView) view.findViewById(viewId);
                // usableTime is divided by 60 and shown with a floor of 1: 150 gives 2, and 30
                // gives 1. A null or zero value hides the line. The red span starts at index 10 of
                // the 12-character fixed prefix, so it covers the prefix's last two characters,
                // the number and the unit.
                if (usableTime != null && usableTime > 0) {
                    String num = "您今日的剩余游戏时长还有" + (usableTime / 60 >= 1 ? usableTime / 60 : 1) + "分钟";
                    SpannableStringBuilder msg1 = new SpannableStringBuilder(num);
                    msg1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
                            ResUtil.getResId(activity, "color", "lt_text_red"))), 10, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv1.setText(msg1);
                } else {
                    tv1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(destroyTip)) {
                    SpannableStringBuilder msg = new SpannableStringBuilder(destroyTip);
                    // Red colouring starts at index 7 only when the tip is longer than 7, which
                    // keeps the span range inside the text. For example, a 10-character tip
                    // colours indices 7 to 9.
                    if (destroyTip.length() > 7) {
                        msg.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
                                ResUtil.getResId(activity, "color", "lt_text_red"))), 7, destroyTip.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv2.setText(msg);
                } else {
                    tv2.setVisibility(View.GONE);
                }
            }
        });
        // Confirm clears the whole DialogStack instead of popping only this dialog. No back button
        // is set up for it.
        commonDialog.setSubmitText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().clear();
            }
        });
        return commonDialog;
    }

    /**
     * Builds the help center from three rows: the helper, the user agreement and the privacy
     * policy. showHelper and showPolicy decide whether the helper and privacy rows appear.
     */
    public CommonScaleDialog createHelpCenterDialog(final Activity activity, final boolean showHelper, final boolean showPolicy) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_help_center", true);
        commonDialog.setLtTitle("帮助中心");
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                int viewId = ResUtil.getResId(activity, "id", ResId.id.lt_call_helper);
                LinearLayout lt_call_helper = (LinearLayout) view.findViewById(viewId);

                viewId = ResUtil.getResId(activity, "id", ResId.id.lt_user_agreement);
                LinearLayout lt_user_agreement = (LinearLayout) view.findViewById(viewId);

                viewId = ResUtil.getResId(activity, "id", ResId.id.lt_privacy_policy);
                LinearLayout lt_privacy_policy = (LinearLayout) view.findViewById(viewId);

                lt_call_helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // Reports help-service code "8" before opening the SDK helper.
                        PritatixUserManager.getInstance().ssHelpServiceReport(activity, "8");
                        PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
                    }
                });
                lt_user_agreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // The agreement row opens PrivacyPolicyDialog with 3, and the privacy row
                        // opens it with 1.
                        new PrivacyPolicyDialog(activity).show(false, 3, null);
                    }
                });
                lt_privacy_policy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        new PrivacyPolicyDialog(activity).show(false, 1, null);
                    }
                });

                // The flags only change row visibility, and the user agreement row is never hidden
                // here.
                if (showPolicy) {
                    lt_privacy_policy.setVisibility(View.VISIBLE);
                } else {
                    lt_privacy_policy.setVisibility(View.GONE);
                }
                if (showHelper) {
                    lt_call_helper.setVisibility(View.VISIBLE);
                } else {
                    lt_call_helper.setVisibility(View.GONE);
                }
            }
        });
        commonDialog.setBottomBtnVisible(View.GONE);
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return commonDialog;
    }


    /**
     * Both buttons only report to callable, with "action" set to "submit" or "back". Back does not
     * pop the dialog itself, so the caller decides what happens next.
     */
    public CommonScaleDialog createRealNameTipDialog(final Activity activity, final String msg, final Callable<Map<String, String>> callable) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_real_name_verified", true);
        commonDialog.setLtTitle("实名认证");
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                int viewId = ResUtil.getResId(activity, "id", ResId.id.lt_real_name_content);
                TextView tv1 = (TextView) view.findViewById(viewId);
                tv1.setText(msg);
            }
        });
        commonDialog.setSubmitText("立即认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("action", "submit");
                callable.call(map);
            }
        });
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("action", "back");
                callable.call(map);
            }
        });
        return commonDialog;
    }

    /**
     * forced hides the negative button, leaving only the positive one. Positive sends "action"
     * "submit" and negative sends "jump". The shared bottom button is hidden, and no back button
     * is set up.
     */
    public CommonScaleDialog createSetPwdTipDialog(final Activity activity, final boolean forced, final Callable<Map<String, String>> callable) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_set_pwd_tip", true);
        commonDialog.setLtTitle("温馨提示");
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                int id2 = ResUtil.getResId(activity, "id", ResId.id.lt_btn_positive);
                Button positive = (Button) view.findViewById(id2);
                id2 = ResUtil.getResId(activity, "id", ResId.id.lt_btn_negative);
                Button negative = (Button) view.findViewById(id2);
                if (forced) {
                    negative.setVisibility(View.GONE);
                }
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "submit");
                        callable.call(map);
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "jump");
                        callable.call(map);
                    }
                });
            }
        });
        commonDialog.setBottomBtnVisible(View.GONE);
        return commonDialog;
    }


    /**
     * Shows the guest account name and wires three links: switch account, privacy policy and the
     * layout's own submit button. The shared bottom button is hidden in favour of that in-layout
     * button.
     */
    public CommonScaleDialog createGuestCenterDialog(final Activity activity, final UserBean userBean, final Callable<Map<String, String>> callable) {
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_guest_account_center", true);
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                int userNameId = ResUtil.getResId(activity, "id", ResId.id.lt_guest_account);
                TextView userNameTxt = (TextView) view.findViewById(userNameId);
                String username = userBean.getUsername();
                userNameTxt.setText("您的账号：" + username);

                int id1 = ResUtil.getResId(activity, "id", "account_center_policy");
                TextView accountCenterPolicy = (TextView) view.findViewById(id1);
                accountCenterPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                accountCenterPolicy.getPaint().setAntiAlias(true);

                id1 = ResUtil.getResId(activity, "id", "account_center_switch");
                TextView accountCenterSwitch = (TextView) view.findViewById(id1);
                accountCenterSwitch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                accountCenterSwitch.getPaint().setAntiAlias(true);

                accountCenterSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // Clears every dialog before the SDK switches account.
                        DialogStack.getInstance().clear();
                        PritatixSDK.getInstance().switchAccount(null);
                    }
                });

                accountCenterPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        new PrivacyPolicyDialog(activity).show(false, 1, null);
                    }
                });
                id1 = ResUtil.getResId(activity, "id", "lt_common_submit");
                Button submitBtn = (Button) view.findViewById(id1);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // Reports guest action "1" before passing "action" "submit" to callable.
                        PritatixUserManager.getInstance().ssGuestReport(activity, "1", "");
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "submit");
                        callable.call(map);
                    }
                });

            }
        });
        commonDialog.setBottomBtnVisible(View.GONE);
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        // The help icon pushes a help center with the helper row shown and the privacy row hidden.
        commonDialog.setHelpVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonScaleDialog helperCenterDialog = CommonDialogFactory.getInstance().createHelpCenterDialog(activity, true, false);
                DialogStack.getInstance().push(helperCenterDialog, activity);
            }
        });
        return commonDialog;
    }

    //角色冲突
    public CommonScaleDialog createBindAccountTipDialog(final Activity activity, final String account) {
        // Builds the role-conflict tip for the given account, with a contact-helper button and a
        // back-to-login button.
        CommonScaleDialog commonDialog = new CommonScaleDialog(activity);
        commonDialog.setSubContentView("lt_bind_account_tip", true);
        commonDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int id) {
                int id2 = ResUtil.getResId(activity, "id", "account_tip_content");
                TextView contentTxt = (TextView) view.findViewById(id2);

                id2 = ResUtil.getResId(activity, "id", "btn_negative");
                Button negativeBtn = (Button) view.findViewById(id2);

                id2 = ResUtil.getResId(activity, "id", "btn_positive");
                Button positiveBtn = (Button) view.findViewById(id2);
                // Formats the resource text with the name from StringUtil.getAccountName. It then
                // colours the first accountName.length() characters of the result blue.
                String accountName = StringUtil.getAccountName(account);
                String tips = String.format(ResUtil.getString(activity, "lt_bind_account_tip_content"), accountName);

                SpannableStringBuilder msg = new SpannableStringBuilder(tips);
                msg.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
                        ResUtil.getResId(activity, "color", "lt_text_blue"))), 0, accountName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTxt.setText(msg);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // Reports help-service code "9" and opens the helper with empty strings
                        // and null.
                        PritatixUserManager.getInstance().ssHelpServiceReport(activity, "9");
                        PritatixSDK.getInstance().helper("", "", "", null);
                    }
                });
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // Clears all dialogs and then shows the login index dialog.
                        DialogStack.getInstance().clear();
                        PritatixUserManager.getInstance().showLoginIndexDialog(activity);
                    }
                });
            }
        });
        commonDialog.setLtTitle("提醒：游戏角色冲突");

        commonDialog.setBottomBtnVisible(View.GONE);
        commonDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return commonDialog;
    }

    /**
     * Passes an empty account, which is used only if the reply status is "10011".
     */
    public void setCodeBtn(final Activity activity, BaseBean baseBean) {
        setCodeBtn(activity, baseBean, "");
    }

    /**
     * Handles the server reply to a code request. Success shows a toast and starts the default
     * countdown. Status "10011" reports a risk reminder and pushes the role-conflict tip for
     * account, leaving the code button as it is. Any other status shows the reply message and
     * re-enables the button.
     */
    public void setCodeBtn(final Activity activity, BaseBean baseBean, String account) {
        Button codeBtn = CommonViewUtil.getCodeBtn();
        final String status = baseBean.getStatus();
        if (CommonHttpService.STATUS_SUCCESS.equals(status)) {
            ToastUtils.show("验证码已发送");
            setCodeBtnCountDown(activity);
        } else if ("10011".equals(status)) {
            PritatixUserManager.getInstance().ssRiskRemindReport(activity, "1");
            final CommonScaleDialog bindAccountTipDialog = getInstance().createBindAccountTipDialog(activity, account);
            DialogStack.getInstance().push(bindAccountTipDialog, activity);
        } else {
            ToastUtils.show(baseBean.getMessage());
            codeBtn.setEnabled(true);
        }
    }

    public void setCodeBtnCountDown(final Activity activity) {
        setCodeBtnCountDown(activity, countDownTime);
    }


    /**
     * Greys out and disables the button returned by CommonViewUtil.getCodeBtn, then starts a new
     * timer. mTimer now points to this timer, so stopTimer cancels only the newest one.
     */
    public void setCodeBtnCountDown(final Activity activity, long time) {
        Button codeBtn = CommonViewUtil.getCodeBtn();
        codeBtn.setTextColor(activity.getResources().getColor(ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        codeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        codeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, codeBtn, time);
        mTimer.start();
    }

    /**
     * Ticks every 1000 ms, and onTick shows the whole seconds left: 119400 ms becomes "119s".
     * onFinish restores the "get code" label, the orange text and the yellow background, and
     * enables the button again.
     */
    private CountDownTimer getCountDownTimer(final Activity activity, final Button btn, long time) {
        return new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setText(String.valueOf((int) (millisUntilFinished / 1000)) + "s");
            }

            @Override
            public void onFinish() {
                btn.setText("获取验证码");
                btn.setTextColor(Color.parseColor("#FF9C00"));
                btn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                btn.setEnabled(true);
            }
        };
    }

    /**
     * Does nothing if no countdown has started. Otherwise it cancels the latest timer but does not
     * restore the button's label, colours or enabled state.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
