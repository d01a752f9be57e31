/*
 * Static helpers that wire up repeated input rows and the agreement row inside an already-inflated
 * view, finding every child by resource name through ResUtil. Each row is a container found by its
 * own id, holding children with shared ids such as et_content, so the container id decides which
 * row is configured. Two pieces of static state persist across calls: the code button from the
 * latest setCode and the checkbox state of the latest setAgreement.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

public class CommonViewUtil {

    /**
     * The last code button wired by setCode; getCodeBtn returns it, and every setCode call
     * replaces it.
     */
    private static Button mCodeBtn;

    /**
     * id names the row container and also picks its input type and icon. Phone rows get a phone
     * keypad, both password ids get masked text, and the name, ID-card and any other id get plain
     * text. The option icon is hidden in every branch; the password branch sets its image but
     * still hides it.
     */
    public static EditText setCommonEdit(Activity activity, View view, String hint, String id) {
        View itemLayout = view.findViewById(ResUtil.getResId(activity, "id", id));
        ImageView ivIcon = (ImageView) itemLayout.findViewById(ResUtil.getResId(activity, "id", "iv_icon"));
        EditText editText = (EditText) itemLayout.findViewById(ResUtil.getResId(activity, "id", "et_content"));
        ImageView ivOption = (ImageView) itemLayout.findViewById(ResUtil.getResId(activity, "id", "iv_option"));
        editText.setHint(hint);
        if ("item_phone_num".equals(id)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            ivIcon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_phone_black"));
            ivOption.setVisibility(View.GONE);
        } else if ("item_password".equals(id) || "item_password2".equals(id)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivIcon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_key_black"));
            ivOption.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
            ivOption.setVisibility(View.GONE);
        } else if ("item_reaName".equals(id)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            ivIcon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_name_black"));
            ivOption.setVisibility(View.GONE);
        } else if ("item_idCard".equals(id)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            ivIcon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_id_black"));
            ivOption.setVisibility(View.GONE);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            ivIcon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_user_black"));
            ivOption.setVisibility(View.GONE);
        }
        return editText;
    }

    /**
     * The same lookup as the row helpers, but for the code row; it also stores the button in
     * mCodeBtn.
     */
    public static EditText setCode(Activity activity, View view, View.OnClickListener onClickListener) {
        View codeItem = view.findViewById(ResUtil.getResId(activity, "id", "item_code"));
        EditText codeEdit = (EditText) codeItem.findViewById(ResUtil.getResId(activity,"id", "et_content"));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = (Button) codeItem.findViewById(ResUtil.getResId(activity,"id", "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);
        return codeEdit;
    }

    /**
     * buttonVisibility and onClickListener apply to the row's side button. For example,
     * BindIdCardDialog passes View.GONE and null so that only the digit-only number field shows.
     */
    public static EditText setPhoneWithBtn(Activity activity, View view,
                                           int buttonVisibility, View.OnClickListener onClickListener) {
        View phoneItem = view.findViewById(ResUtil.getResId(activity, "id", "item_phone_with_btn"));
        EditText phoneEdit = (EditText) phoneItem.findViewById(ResUtil.getResId(activity,"id", "et_content"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button phoneBtn = (Button) phoneItem.findViewById(ResUtil.getResId(activity,"id", "phone_btn"));
        phoneBtn.setOnClickListener(onClickListener);
        phoneBtn.setVisibility(buttonVisibility);
        return phoneEdit;
    }

    /**
     * Null until setCode has run.
     */
    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    /**
     * Shared by every agreement row wired with setAgreement, and each call resets it.
     */
    private static boolean isAgreement;

    /**
     * Tapping the checkbox image or its text flips isAgreement, swaps the icon and passes the new
     * value to callable, which must be non-null. For example, a row started unchecked reports true
     * on the first tap and false on the second. The two link texts open PrivacyPolicyDialog,
     * passing 2 for the user agreement and 1 for the privacy policy.
     */
    public static void setAgreement(final Activity activity, View view, boolean isChecked, final Callable<Boolean> callable) {
        View itemAgreement = view.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_item_agreement));
        itemAgreement.setVisibility(View.VISIBLE);
        final ImageView agreementBtn = (ImageView) itemAgreement.findViewById(ResUtil.getResId(activity,
                "id", ResId.id.lt_agreement_btn));
        TextView agreementText = (TextView) itemAgreement.findViewById(ResUtil.getResId(activity,
                "id", ResId.id.lt_agreement_text));
        TextView userAgreement = (TextView) itemAgreement.findViewById(ResUtil.getResId(activity,
                "id", ResId.id.lt_protocol_text));
        TextView privacyPolicy = (TextView) itemAgreement.findViewById(ResUtil.getResId(activity,
                "id", ResId.id.lt_privacy_policy_text));
        // The starting state follows isChecked, not any earlier choice.
        if (isChecked) {
            isAgreement = true;
            agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_check_click"));
        } else {
            isAgreement = false;
            agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_check_normal"));
        }
        // One listener serves both the image and the text, so either tap toggles the same state.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAgreement) {
                    isAgreement = false;
                    agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_check_normal"));
                    callable.call(false);
                } else {
                    isAgreement = true;
                    agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_check_click"));
                    callable.call(true);
                }
            }
        };
        agreementBtn.setOnClickListener(listener);
        agreementText.setOnClickListener(listener);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick reports as too quick are dropped, so repeated taps do not
                // stack dialogs.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                dialog.show(false, 2, null);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                dialog.show(false, 1, null);
            }
        });
    }

    /**
     * Returns the found view so callers can cast it, as BindIdCardDialog does with the masked
     * phone TextView.
     */
    public static View setViewVisibility(Activity activity, View view, String id, int visibility) {
        View targetView = view.findViewById(ResUtil.getResId(activity, "id", id));
        targetView.setVisibility(visibility);
        return targetView;
    }
}
