/*
 * Runs the first login screen: a phone-number row with a history dropdown, plus buttons for
 * account login, guest login and the next step. The next step validates the number, then
 * `doNextStep` signs and sends an SMS-code request. Its callback branches on the response status
 * to open code entry, a verification dialog, a prompt that leads to `LoginDialog`, or a toast.
 * Guest login is shown only when the channel config enables it. Eight taps on the phone icon toast
 * the integrated media plugins. `dismiss` clears the popup so it is rebuilt later, and `hide`
 * resets the tap counter.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.NewBaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.object.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.presenter.PhoneCodeLoginPresenter;
import com.pritatix.sdk.channel.pritatix.view.VerifySmsDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 雷霆登录：首页
 */
public class LoginIndexDialog extends CommonLongPanelDialog {

    /**
     * Activity used for resource lookups, reports, toasts and every dialog pushed from this
     * screen.
     */
    private Activity mContext;

    private Button nextStep;

    private Button accountLogin;

    private Button guestLogin;

    // 手机号输入项
    private View usernameItem;

    // 手机号图标
    private ImageView usernameIcon;

    /**
     * Source of the phone number read by the next-step handler, and the target filled when a
     * history entry is picked.
     */
    private EditText mPhoneNumEdit;

    /**
     * Created on first open of the history list and set back to null in `dismiss`, so the next
     * open rebuilds it with a fresh history list.
     */
    private PopupWindow mPopupWindow;

    /**
     * Counts taps on the phone icon. It returns to 0 after the eighth tap and whenever the dialog
     * is hidden.
     */
    private int mClickCount;

    public LoginIndexDialog(Activity context) {
        super(context);
        this.mContext = context;
        this.setContentView("lt_login_index_panel", false);
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                initView(view);
                initAction();
            }
        });
    }

    /**
     * Set by the next-step handler only after validation passes. `doNextStep` and its callback
     * read it, so it must be set before `doNextStep` runs.
     */
    private String mPhoneNum;

    private void initView(View view) {

        // The row's inner ids are shared layout ids, so they are looked up inside the phone row
        // rather than across the whole panel.
        int idItemPhoneNum = ResUtil.getResId(mContext, "id", "item_phone_num");
        usernameItem = view.findViewById(idItemPhoneNum);

        int idUserIcon = ResUtil.getResId(mContext, "id", "iv_icon");
        int idUserContent = ResUtil.getResId(mContext, "id", "et_content");
        int idUserOption = ResUtil.getResId(mContext, "id", "iv_option");
        usernameIcon = usernameItem.findViewById(idUserIcon);
        mPhoneNumEdit = (EditText) usernameItem.findViewById(idUserContent);
        ImageView phoneNumOption = (ImageView) usernameItem.findViewById(idUserOption);

        mPhoneNumEdit.setHint("请输入您的手机号码");
        mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        usernameIcon.setImageResource(ResUtil.getMipmapId(mContext, "lt_ic_phone_black"));
        phoneNumOption.setVisibility(View.VISIBLE);
        phoneNumOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });

        int nextStepId = ResUtil.getResId(mContext, "id", "lt_next_step");
        int accountLoginId = ResUtil.getResId(mContext, "id", "account_login");
        int guestLoginId = ResUtil.getResId(mContext, "id", "guest_login");

        nextStep = (Button)view.findViewById(nextStepId);
        accountLogin = (Button)view.findViewById(accountLoginId);
        guestLogin = (Button)view.findViewById(guestLoginId);

        int idLoginIndex = ResUtil.getResId(mContext, "id", "login_index_bottom_text");
        TextView textView = view.findViewById(idLoginIndex);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `isFastClick` drops a repeated tap before the help report and the helper call.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports the help-service event with code "1"; the account login panel sends "2"
                // for the same link.
                PritatixUserManager.getInstance().ssHelpServiceReport(mContext, "1");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        usernameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toasts only after 8 taps. A plugin is listed only if it appears both in the
                // "plugs" property and in `SdkConstant.MONITOR_PLUGS`, as name_value followed by a
                // full-width comma. `substring` drops the last comma. If "plugs" is missing,
                // nothing is shown, but the counter still resets. Any exception is caught and
                // printed, so a failing lookup never breaks the click.
                try {
                    mClickCount++;
                    if (mClickCount >= 8) {//显示已集成的媒体插件
                        StringBuffer sb = new StringBuffer();
                        String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
                        if (plugs != null) {
                            for (String plug : plugs) {
                                if (Arrays.asList(SdkConstant.MONITOR_PLUGS).contains(plug)) {
                                    sb.append(plug + "_" + PropertiesUtil.getPropertiesValue(plug) + "，");
                                }
                            }
                            String groupInfo = sb.toString();
                            if (TextUtils.isEmpty(groupInfo)) {
                                Toast.makeText(mContext, "未集成任何媒体插件", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, groupInfo.substring(0, groupInfo.length() - 1),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        mClickCount = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // With no channel config the method returns early, and the guest button stays visible.
        Map<String, Object> config = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
        if (null == config) {
            return;
        }
        // The guest button is hidden unless the value's string form equals "1", ignoring case. A
        // missing key gives "null", which also hides it.
        Object result = config.get("guestLogin");
        if (!"1".equalsIgnoreCase(String.valueOf(result))) {
            guestLogin.setVisibility(View.GONE);
        }
    }

    private void initAction() {
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports code "2", then pushes the account login panel on top of this dialog in
                // the dialog stack.
                PritatixUserManager.getInstance().ssLoginReport(mContext, "2", "");
                LoginDialog loginPanel = new LoginDialog(mContext);
                DialogStack.getInstance().push(loginPanel, mContext);
            }
        });
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Code "1" is reported on every accepted tap. Code "4" is reported only after the
                // number passes `isPhoneNum`, just before the request is sent.
                PritatixUserManager.getInstance().ssLoginReport(mContext, "1", "");
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();
                if (!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
                PritatixUserManager.getInstance().ssLoginReport(mContext, "4", "");
                doNextStep();
            }
        });
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                PritatixUserManager.getInstance().ssLoginReport(mContext, "3", "");
                // This dialog is popped from the stack before `fastRegister` is started with a
                // null argument.
                DialogStack.getInstance().pop(mContext);
                PritatixSDK.getInstance().fastRegister(null);

            }
        });
    }

    /**
     * 输入手机号码之后的下一步
     */
    public void doNextStep() {
        // The timestamp is computed once, so the value sent and the value signed are the same. The
        // signature is the lowercase MD5 of the phone number, the type, the timestamp and a fixed
        // suffix, concatenated in that order.
        String timestamp = String.valueOf(new Date().getTime());
        String sign = MD5Util.getMD5(mPhoneNum + "LOGIN_MT" + timestamp + "%pritatix").toLowerCase();
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("type", "LOGIN_MT");
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        CommonHttpService.sendPhoneMtCode(mContext, params, true, new Callable<NewBaseBean<MtCodeBean>>() {
            @Override
            public void call(NewBaseBean<MtCodeBean> data) {
                // A null response is treated as a network failure, and the toast asks the user to
                // retry.
                if (null == data) {
                    ToastUtils.show("网络异常，请重试~");
                    return;
                }
                int status = data.getStatus();
                // 验证码发送成功，进入验证码登录界面
                if (status == CommonHttpService.NEW_STATUS_SUCCESS) {
                    PhoneCodeLoginPresenter presenter = new PhoneCodeLoginPresenter(mContext, mPhoneNum);
                    presenter.show();
                } else if (CommonHttpService.STATUS_LOGIN_MT == status) {
                    MtCodeBean codeBean = data.getData();
                    VerifySmsDialog verifySmsDialog = new VerifySmsDialog(mContext, codeBean, mPhoneNum, false);
                    DialogStack.getInstance().push(verifySmsDialog, mContext);
                } else if (10004 == status) {

                    // 提示用户进行账号登录
                    final CustomAlertDialog builder = new CustomAlertDialog(mContext);
                    builder.setTitle("温馨提示");
                    builder.setCancelable(false);
                    builder.setMessage(data.getMessage());
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            LoginDialog loginDialog = new LoginDialog(mContext);
                            DialogStack.getInstance().push(loginDialog, mContext);
                        }
                    });
                    builder.create().show();

                } else {
                    // Any other status toasts the server message as it was returned.
                    ToastUtils.show(data.getMessage());
                }
            }
        });
    }

    /**
     * 显示或者隐藏历史手机号列表
     */
    private synchronized void showUserPop() {
        // Builds the popup on first use; after that, each call toggles it shut or open again.
        if (mPopupWindow == null) {
            createUserPop();
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow.setFocusable(false);
            } else {
                mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
            }
        }
    }

    /**
     * 创建并显示历史手机号列表
     */
    private void createUserPop() {
        // This list holds phone-number history. The item-click handler indexes it by position, so
        // it must match the adapter's order.
        final List<String> list = PritatixUserManager.getInstance().getUsernameHistoryList(mContext);
        int layout = ResUtil.getResId(mContext, "layout", "lt_pop_user");
        int layoutItem = ResUtil.getResId(mContext, "layout", "lt_pop_user_item");
        int viewId = ResUtil.getResId(mContext, "id", ResId.id.lt_tv_username);
        int listViewId = ResUtil.getResId(mContext, "id", ResId.id.lt_lv_user);
        View popView = LayoutInflater.from(mContext).inflate(layout, null);
        ListView lv = (ListView) popView.findViewById(listViewId);
        DeleteableListAdapter adapter = new DeleteableListAdapter(mContext, layoutItem, viewId, list);

        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String username) {
                // Deleting a row removes that number from the stored phone history.
                PritatixUserManager.getInstance().deleteUsername(mContext, username);
            }
        });
        adapter.setNeedConfirm(true);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry only fills the phone field; no request is sent until the
                // next-step button is tapped.
                String text = list.get(position);
                mPhoneNumEdit.setText(text);
                mPopupWindow.dismiss();
            }
        });
        // The row height is reduced by 3dp before being tripled. For example, a 150px row with 3dp
        // equal to 9px gives (150 - 9) * 3 = 423px. Width and x offset both subtract or use the
        // icon width, so the list sits under the text field.
        int height = (usernameItem.getHeight() - PhoneUtil.dp2px(mContext, 3.0f)) * 3;
        mPopupWindow = new PopupWindow(popView, usernameItem.getWidth() - usernameIcon.getWidth(), height, true);
        //设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //软键盘弹出时调整窗口大小
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
    }

    @Override
    public void dismiss() {
        // Clearing the reference makes the next `showUserPop` rebuild the popup, so the history
        // list is read again.
        super.dismiss();
        mPopupWindow = null;
    }

    @Override
    public void hide() {
        // The plugin-info tap count starts over each time the dialog is hidden.
        super.hide();
        mClickCount = 0;
    }
}
