/*
 * Builds the account center panel for the logged-in user and wires its rows to follow-up flows.
 * The constructor reads the user from PritatixUserManager once, sets the panel layout and
 * registers a listener whose setSubViewAction runs initView to find views and fill texts, then
 * initAction to attach click handlers. The bind phone and identity card rows first ask the server
 * for the current bind status and open the matching presenter only when the reply says not bound.
 * mClickCount is shared between the debug username listener and hide, which resets it.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.util.Map;

/**
 * Every handler works from the mUserBean captured at construction. The texts and the set or change
 * password choice are not re-read while this dialog object lives.
 */
public class AccountCenterDialog extends CommonLongPanelDialog {
    private Activity mContext;
    private LinearLayout alterPwdItem;
    private LinearLayout switchAccountItem;
    private LinearLayout bindPhoneItem;
    private LinearLayout bindIdCardItem;
    private TextView mLogoutText;
    private TextView mPolicyText;
    private UserBean mUserBean;

    public AccountCenterDialog(Activity context) {
        super(context);
        mContext = context;
        // Read once. The getters on this object are called below without a null check, so a
        // logged-in user must exist before the dialog is built.
        mUserBean = PritatixUserManager.getInstance().getLoginUser();

        setContentView(ResId.layout.lt_account_center_panel, false);
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        setShowHelp(true);
        // The content view is handed over only in this callback, so both setup steps run here, in
        // this order: initAction uses the fields that initView assigns.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                initView(view);
                initAction();
            }
        });
    }

    private void initView(View contentView) {
        // Each lookup turns a name from ResId into a numeric id at run time.
        TextView username = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_username));
        alterPwdItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_alter_pwd));
        switchAccountItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_switch_account));
        bindPhoneItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_bind_phone));
        bindIdCardItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_bind_id_card));
        mLogoutText = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_logout));
        mPolicyText = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_policy));

        // The four rows reuse one item layout, so the icon and text are searched inside each row
        // with the shared iv_icon and tv_desc names. Searching contentView instead would find the
        // same child for every row.
        ImageView alterPwdIcon = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));

        TextView alterPwdDesc = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));

        ImageView switchAccountIcon = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        TextView switchAccountDesc = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));

        ImageView bindPhoneIcon = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        TextView bindPhoneDesc = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));

        ImageView bindIdCardIcon = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        TextView bindIdCardDesc = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));

        // Images are resolved with the type drawable even though the names come from ResId.mipmap.
        alterPwdIcon.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_alter_pwd));
        switchAccountIcon.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_switch_account));
        bindPhoneIcon.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_bind_phone));
        bindIdCardIcon.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_bind_id_card));


        // An isSetPwd of 1 means the user already has a password, so the row offers to change it;
        // any other value offers to set one. The click handler below makes the same split.
        if (mUserBean.getIsSetPwd() == 1) {
            alterPwdDesc.setText("修改密码");
        } else {
            alterPwdDesc.setText("设置密码");
        }
        switchAccountDesc.setText("切换账号");
        bindPhoneDesc.setText("绑定手机");
        bindIdCardDesc.setText("实名认证");


        username.setText("当前账号：" + mUserBean.getUsername());
        // The username becomes a hidden trigger only when the properties value mode equals debug.
        // If reading the properties fails, the stack trace is printed and the panel still shows,
        // without the trigger.
        try {
            String mode = PropertiesUtil.getPropertiesValue("mode");
            if ("debug".equals(mode)) {
                username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the fifth click the listener calls initiativeQuit and resets the
                        // count, so the sixth click starts a new count of one.
                        mClickCount++;
                        if (mClickCount >= 5) {
                            PritatixUserManager.getInstance().initiativeQuit();
                            mClickCount = 0;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The destroy time line keeps its layout visibility unless the user has a non-empty
        // destroy tip.
        if(!TextUtils.isEmpty(mUserBean.getDestroyTip())){
            TextView destroyTip = contentView.findViewById(ResUtil.getResId(mContext,"id",ResId.id.lt_tv_destroy_time));
            destroyTip.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(mUserBean.getDestroyTip());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResId(mContext,"color","lt_text_red")));
            // The red span starts at index 7; a tip of 7 characters or fewer is left uncoloured.
            // With a 12 character tip, characters 7 to 11 turn red.
            if (mUserBean.getDestroyTip().length() > 7) {
                builder.setSpan(redSpan, 7, mUserBean.getDestroyTip().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            destroyTip.setText(builder);
        }
    }

    /**
     * Counts debug clicks on the username. The listener in initView and hide both touch it.
     */
    private int mClickCount;

    private void initAction() {
        switchAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler returns at once when BaseUtil.isFastClick reports true, which keeps
                // quick repeat taps from reaching the action.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().switchAccount(null);
            }
        });

        bindIdCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Asks the server for the identity card bind status before opening the form. The
                // reply data is JSON parsed into a Map, and its isBind entry is cast to boolean,
                // so a success reply must carry isBind as a JSON boolean.
                CommonHttpService.getIdcardBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean result) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(result.getStatus())) {
                            Gson gson = new Gson();
                            Map<String, Object> map = gson.fromJson(result.getData(), Map.class);
                            if ((boolean) map.get("isBind")) {
                                ToastUtils.show("账号已绑定过身份证");
                            } else {
                                BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(mContext, mUserBean);
                                bindIdCardPresenter.show();
                            }
                        } else {
                            // Any status other than STATUS_SUCCESS shows the server message and
                            // opens nothing.
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
            }
        });


        bindPhoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Same flow as the identity card row, but with the phone bind status: an isBind of
                // true only shows a toast, and false opens BindPhonePresenter.
                CommonHttpService.getPhoneBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean result) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(result.getStatus())) {
                            Gson gson = new Gson();
                            Map<String, Object> map = gson.fromJson(result.getData(), Map.class);
                            if ((boolean) map.get("isBind")) {
                                ToastUtils.show("账号已绑定手机");
                            } else {
                                BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(mContext, mUserBean);
                                bindPhonePresenter.show();
                            }
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
            }
        });

        alterPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports the chosen action before opening the form: 1 when a password exists and
                // the form gets the change title, 2 when it gets the set title. The third argument
                // is empty in both cases.
                if (mUserBean.getIsSetPwd() == 1) {
                    //上报
                    PritatixUserManager.getInstance().ssPasscodeReport(mContext,"1","");
                    PasswordPresenter alterPasswordPresenter = new PasswordPresenter(mContext, mUserBean, "修改密码");
                    alterPasswordPresenter.show();
                } else {
                    PritatixUserManager.getInstance().ssPasscodeReport(mContext,"2","");
                    PasswordPresenter setPasswordPresenter = new PasswordPresenter(mContext, mUserBean, "设置密码");
                    setPasswordPresenter.show();
                }

            }
        });

        mLogoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Opens a fixed web address through ACTION_VIEW. Because the context is an
                // Activity, startActivity needs no new-task flag.
                Uri uri = Uri.parse("https://member.sdkvendor.example/account_destroy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        });

        mPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // A new PrivacyPolicyDialog is created on each click rather than kept in a field.
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mContext);
                privacyPolicyDialog.show(false, 1, null);
            }
        });
    }

    /**
     * super.hide runs first, then the debug counter goes back to zero, so clicks made before a
     * hide do not count toward the five after the panel shows again.
     */
    @Override
    public void hide() {
        super.hide();
        mClickCount = 0;
    }
}
