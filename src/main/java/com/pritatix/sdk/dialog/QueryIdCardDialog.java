/*
 * Collects a real name and an ID card number in a fragment-hosted dialog, checks them locally,
 * posts them with an MD5 signature to an identity service and reports the outcome to a Callable as
 * a JSON string. showIdCardDialog stores the callback and adds the dialog. Its view listener calls
 * initViewAction, whose submit button leads to doQuery. On success the reported map holds status
 * "1" with birthday and age. On a cancel, an empty response, a refusal or a parse failure it holds
 * status "0" with a message. Because mCallable is shared, the latest showIdCardDialog call decides
 * who receives a pending result.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryIdCardDialog {

    private CustomScaleDialog mDialog;
    private Activity mActivity;
    private Callable mCallable;
    private EditText real_name, id_card;
    private String mGame;

    private static final String QUERY_IDCARD_URL = "https://member.sdk-portal.example/identity/validity_check";

    public static final String KEY = "YOUR_SIGN_KEY";

    public QueryIdCardDialog(Activity activity) {
        mActivity = activity;
        // The game value is read once here and only decides which logo initViewAction shows.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }

    /**
     * A dialog left from an earlier call is dismissed first. commitAllowingStateLoss lets the add
     * go through even after the activity has saved its state.
     */
    public void showIdCardDialog(final Callable callable) {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        mCallable = callable;
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView("lt_query_idcard_dialog", true);
        // Back presses do not close the dialog; the close icon handler reports a cancel result
        // before dismissing.
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View rootView, int screenOrientation) {
                initViewAction(rootView, screenOrientation);
            }
        });
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "queryIdCardDialog");
        transaction.commitAllowingStateLoss();
    }

    public void initViewAction(View rootView, int screenOrientation) {

        real_name = (EditText) rootView.findViewById(ResUtil.getResId(mActivity, "id", "real_name_content"));
        id_card = (EditText) rootView.findViewById(ResUtil.getResId(mActivity, "id", "id_card_content"));
        Button btn_submit = (Button) rootView.findViewById(ResUtil.getResId(mActivity, "id", "btn_submit"));
        ImageView lt_iv_dialog_close = (ImageView) rootView.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_close"));
        ImageView title_img = (ImageView) rootView.findViewById(ResUtil.getResId(mActivity, "id", "title_img"));
        // The logo choice is wrapped so that a failed lookup only prints the stack trace and
        // leaves the image view as inflated.
        try {
            boolean isRealNum = PreCheck.isNum(mGame);
            if (isRealNum) {
                title_img.setImageResource(ResUtil.getMipmapId(mActivity, "logo_mini"));
            } else {
                title_img.setImageResource(ResUtil.getMipmapId(mActivity, "lt_ic_ltlogo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String real_name_content = real_name.getText().toString().trim();
                String id_card_content = id_card.getText().toString().trim();

                // Both fields are trimmed first. A blank name, or a number PreCheck rejects, shows
                // a toast and keeps the dialog open without sending a request.
                if (PreCheck.isAnyBlank(real_name_content)) {
                    Toast.makeText(mActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PreCheck.isIdCard(id_card_content)) {
                    ToastUtils.show("请输入正确的身份证号码");
                    return;
                }
                doQuery(real_name_content, id_card_content);
            }
        });

        lt_iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel is reported as status "0" only when a callback was given, and the
                // dialog is dismissed either way.
                if (mCallable != null) {
                    Map<String, String> resultData = new HashMap<String, String>();
                    resultData.put("status", "0");
                    resultData.put("message", "取消操作");
                    mCallable.call(JsonUtil.getInstance().toJson(resultData));
                }
                dismiss();
            }
        });

    }

    private void doQuery(String real_name_content, String id_card_content) {

        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("realName", real_name_content);
        stringMap.put("idCard", id_card_content);

        // The signature is the lowercased MD5 of the ID number, name, current compact date string
        // and KEY, joined in that order, so it changes with the date.
        String sign = MD5Util.getMD5(id_card_content + real_name_content + DateUtil.getDateStrCompact(new Date()) + KEY).toLowerCase();
        stringMap.put("sign", sign);
        // The request body is built by hand as idCard, realName and sign form fields.
        StringBuilder sb = new StringBuilder();
        sb.append("idCard=" + id_card_content);
        sb.append("&");
        sb.append("realName=" + real_name_content);
        sb.append("&");
        sb.append("sign=" + sign);
        ProgressUtil.showTip(mActivity, "");
        HttpUtils.asyncPost(QUERY_IDCARD_URL, sb.toString(), new Callable<String>() {
            @Override
            public void call(String data) {
                // The progress tip and the dialog are closed before the response is inspected, so
                // every outcome leaves the dialog dismissed.
                ProgressUtil.dismiss();

                dismiss();
                Map<String, String> resultData = new HashMap<String, String>();


                if (TextUtils.isEmpty(data)) {
                    if (mCallable != null) {

                        resultData.put("status", "0");
                        resultData.put("message", "服务器异常，请重试~");
                        mCallable.call(JsonUtil.getInstance().toJson(resultData));
                    }
                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.getString("status");
                        // A server status of "0" means success and is reported to the caller as
                        // "1"; the data field holds JSON text that is parsed a second time for
                        // birthday and age.
                        if ("0".equalsIgnoreCase(status)) {
                            JSONObject result = new JSONObject(jsonObject.getString("data"));
                            resultData.put("status", "1");
                            resultData.put("birthday", result.getString("birthday"));
                            resultData.put("age", result.getString("age"));
                        } else {
                            String message = jsonObject.getString("message");
                            resultData.put("status", "0");
                            resultData.put("message", message);
                        }

                        if (mCallable != null) {
                            mCallable.call(JsonUtil.getInstance().toJson(resultData));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultData.put("status", "0");
                        resultData.put("message", e.getMessage());
                        if (mCallable != null) {
                            mCallable.call(JsonUtil.getInstance().toJson(resultData));
                        }
                    }
                }
            }
        });

    }

    /**
     * Does nothing when showIdCardDialog has not yet created a dialog.
     */
    public void dismiss() {

        if (mDialog != null)
            mDialog.dismissAllowingStateLoss();
    }

}
