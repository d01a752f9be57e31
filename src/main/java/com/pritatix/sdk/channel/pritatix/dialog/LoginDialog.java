/*
 * Builds the account-and-password login panel. When the base dialog hands over its created sub
 * view, the callback sets the logo, then `initView` wires the username and password rows, and
 * `initAction` attaches the click handlers. The login button trims both fields, rejects blank
 * input with a toast, and passes the pair to `PritatixUserManager.login`. The username row's
 * option icon toggles a popup of saved accounts, built on first use; picking an entry fills both
 * fields from the user manager. The password row's option icon switches between masked and plain
 * text, and tracks the current state in its view tag.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.List;

/**
 * 账号登录界面
 */
public class LoginDialog extends CommonLongPanelDialog {

    /**
     * Activity used for every resource id lookup, report call and presenter or dialog created from
     * this panel.
     */
    private Activity mContext;

    // 账号输入项
    private View usernameItem;
    // 账号图标
    private ImageView usernameIcon;
    /**
     * Kept as a field so `initAction` can attach its handler after `initView` finds it; it is also
     * the token view passed when hiding the soft keyboard.
     */
    private View loginBtn;

    /**
     * Both edits are read on the login click, and both are filled in when a saved account is
     * picked from the history popup.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Opens or closes the saved-account popup.
     */
    private ImageView usernameOption;
    /**
     * Toggles password visibility. It is hidden while a saved password fills the field, and shown
     * again once that field becomes empty.
     */
    private ImageView passwordOption;
    /**
     * Null until the history list is first opened; later opens reuse this same window and its
     * list.
     */
    private PopupWindow mPopupWindow;
    private TextView forgetPwdBtn;

    /**
     * View lookups wait for the sub-view callback because that is where the created layout is
     * supplied. `initView` must run before `initAction`, which uses the fields `initView` assigns.
     */
    public LoginDialog(Activity context) {
        super(context);
        this.mContext = context;
        this.setContentView("lt_login_panel", false);
        setBackVisible(View.VISIBLE);
        setHelpVisible(View.VISIBLE);
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                setLogo("lt_login_diy_logo", false);
                initView(view);
                initAction();
            }
        });
    }

    /**
     * Ids are resolved by name at runtime through `ResUtil`. Both rows reuse the same inner ids
     * (iv_icon, et_content, iv_option), so each child is looked up inside its own row view. A
     * panel-wide lookup would return only one row's children.
     */
    private void initView(View view) {
        int idItemUsername = ResUtil.getResId(mContext, "id", "item_username");
        int idItemPassword = ResUtil.getResId(mContext, "id", "item_password");
        int idBtnLogin = ResUtil.getResId(mContext, "id", "btn_login");
        int idTvForgetPwd = ResUtil.getResId(mContext, "id", "tv_forget_pwd");
        int idLoginIndex = ResUtil.getResId(mContext, "id", "login_index_bottom_text");

        usernameItem = view.findViewById(idItemUsername);
        View passwordItem = view.findViewById(idItemPassword);
        loginBtn = view.findViewById(idBtnLogin);
        forgetPwdBtn = (TextView) view.findViewById(idTvForgetPwd);
        TextView textView = view.findViewById(idLoginIndex);
        // 添加下划线
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 设置抗锯齿
        forgetPwdBtn.getPaint().setAntiAlias(true);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `isFastClick` drops a repeated tap so the report and the helper are not
                // triggered twice.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports the help-service event with code "2" before opening the helper; the
                // index dialog sends "1" for the same link.
                PritatixUserManager.getInstance().ssHelpServiceReport(mContext, "2");
                PritatixSDK.getInstance().helper("lt_sdk_helper", null, null, null);
            }
        });

        int idUserIcon = ResUtil.getResId(mContext, "id", "iv_icon");
        int idUserContent = ResUtil.getResId(mContext, "id", "et_content");
        int idUserOption = ResUtil.getResId(mContext, "id", "iv_option");
        usernameIcon = (ImageView) usernameItem.findViewById(idUserIcon);
        usernameEdit = (EditText) usernameItem.findViewById(idUserContent);
        usernameOption = (ImageView) usernameItem.findViewById(idUserOption);

        // The username icon is resolved as a drawable, while the password option icon below is
        // resolved through `getMipmapId`.
        usernameIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_user_black"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint("请输入雷霆账号");
        usernameOption.setVisibility(View.VISIBLE);

        int idPasswordIcon = ResUtil.getResId(mContext, "id", "iv_icon");
        int idPasswordContent = ResUtil.getResId(mContext, "id", "et_content");
        int idPasswordOption = ResUtil.getResId(mContext, "id", "iv_option");
        ImageView passwordIcon = (ImageView) passwordItem.findViewById(idPasswordIcon);
        passwordEdit = (EditText) passwordItem.findViewById(idPasswordContent);
        passwordOption = (ImageView) passwordItem.findViewById(idPasswordOption);

        passwordIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_key_black"));
        // The field starts masked, which matches the initial tag "2" set below, so the first tap
        // on the option icon reveals the text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入登录密码");
        passwordOption.setVisibility(View.VISIBLE);
        passwordOption.setImageResource(ResUtil.getMipmapId(mContext, "lt_ic_password_enable"));
        passwordOption.setTag("2");
        passwordOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length is captured before the input type changes, because changing
                // the type resets the cursor. For "abc  " the cursor is restored at 3, before the
                // trailing spaces.
                String pwd = passwordEdit.getText().toString().trim();
                int visibilityId = ResUtil.getResId(mContext, "drawable", "lt_ic_password_enable");
                int invisibilityId = ResUtil.getResId(mContext, "drawable", "lt_ic_password_disable");
                // 标记"2"表示密码隐藏，"1"表示明文
                if (passwordOption.getTag().equals("2")) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(invisibilityId));
                    passwordOption.setTag("1");
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(visibilityId));
                    passwordOption.setTag("2");
                }
                // 光标定位
                passwordEdit.requestFocus();
                // Puts the cursor back at the end of the trimmed text after the input-type switch
                // moved it.
                passwordEdit.setSelection(pwd.length());
            }
        });
    }

    /**
     * Depends on `initView` having assigned `forgetPwdBtn`, `loginBtn` and `usernameOption`;
     * calling it first would throw a NullPointerException.
     */
    private void initAction() {
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Reports code "5" with an empty extra value, then opens the password-recovery
                // presenter with a null second argument and the title 找回密码.
                PritatixUserManager.getInstance().ssPasscodeReport(mContext, "5", "");
                PasswordPresenter presenter = new PasswordPresenter(mContext, null, "找回密码");
                presenter.show();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The keyboard is hidden first, so it closes even when validation fails below.
                PhoneUtil.hideSoftInput(mContext, loginBtn);
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                // Checks run on trimmed text, so input of only spaces, such as "   ", becomes ""
                // and counts as blank. The username is checked before the password, and only the
                // first failing toast is shown.
                if (PreCheck.isAnyBlank(username)) {
                    ToastUtils.show("请输入账号");
                    return;
                }

                if (PreCheck.isAnyBlank(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }

                // The login itself is left to the user manager; this handler does not close the
                // dialog.
                PritatixUserManager.getInstance().login(mContext, username, password);
            }
        });
        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });
    }

    /**
     * 显示或者隐藏历史账号列表
     */
    private synchronized void showUserPop() {
        // On the first call the popup is built and shown; after that, each call toggles it. The
        // method is synchronized on the dialog instance.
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
     * 创建并显示历史账号列表
     */
    private void createUserPop() {
        // The list is final because the item-click handler indexes it by position. That position
        // relies on the adapter showing the same list in the same order.
        final List<String> list = PritatixUserManager.getInstance().getUserHistoryList(mContext);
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
                // The adapter's delete callback removes the stored account through the user
                // manager.
                PritatixUserManager.getInstance().deleteByUsername(mContext, username);
            }
        });
        adapter.setNeedConfirm(true);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills the password from storage for that username, then fills
                // the username.
                String username = list.get(position);
                String password = PritatixUserManager.getInstance().getPassword(mContext, username);
                passwordEdit.setText(password);
                usernameEdit.setText(username);
                // The visibility toggle is hidden while a stored password is in the field. The
                // watcher added below shows it again once the field is emptied.
                passwordOption.setVisibility(View.GONE);
                passwordEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(passwordEdit.getText())) {
                            passwordOption.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mPopupWindow.dismiss();
            }
        });
        // The height is three rows tall, e.g. a 48px row gives 144px. The width is the row width
        // minus the icon width, and the same icon width is used as the x offset, so the list lines
        // up under the text field. Sizes are read when the popup is first opened, so the row must
        // already be laid out.
        int height = usernameItem.getHeight() * 3;
        mPopupWindow = new PopupWindow(popView, usernameItem.getWidth() - usernameIcon.getWidth(), height, true);
        //设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //软键盘弹出时调整窗口大小
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
    }
}
