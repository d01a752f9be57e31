/*
 * Shows a full-screen dialog whose WebView displays one of three documents: privacy policy,
 * passport terms or user agreement. The page is chosen by type plus game and channel properties
 * read at construction. The constructor builds a SystemBaseDialog whose view callback,
 * initViewAction, binds the views, picks the HTML file, wires the buttons and registers
 * ProtocolObject as the JavaScript bridge named jsObject. Results reach the Callable as the
 * strings "positive" or "cancel", while the back image only dismisses and reports nothing.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyDialog {
    private Callable mCallback;
    private Activity mActivity;
    private SystemBaseDialog mDialog;
    private boolean mshowBtn = false;
    /**
     * Any value other than 1 or 2 loads the user agreement page, but only exactly 3 switches the
     * decline prompt to its user-license message.
     */
    private int mType = 1;// 1-隐私政策；2-通行证服务条款 3-用户协议

    private TextView title;
    private ImageView backBtn;
    private LWebView mWebView;
    private LinearLayout buttonPanel;

    private String game;
    private String channelNo;

    public PrivacyPolicyDialog(Activity activity) {
        mActivity = activity;

        // 初始化下游渠道号
        channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        // A purely numeric game value selects the jys-prefixed layout and pages; any other value
        // uses the lt layout.
        String sdkPrefix = PreCheck.isNum(game) ? "jys" : "lt";

        mDialog = new SystemBaseDialog.Builder(activity).setContentView(sdkPrefix + "_privacy_policy", false).setCanceled(false).setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initViewAction(view, orientation);
            }
        }).build();
    }

    /**
     * type: 1 privacy policy, 2 passport terms, 3 user agreement. The window is stretched to match
     * parent only after show(), once it exists.
     */
    public void show(boolean showBtn, int type, Callable callback) {
        mCallback = callback;
        mshowBtn = showBtn;
        mType = type;
        // The fields above are set before showing so that the view callback reads this call's
        // values.
        mDialog.show();
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // The WebView is cleared after the dialog closes, so the loaded page does not stay in it.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }

    }

    private void initViewAction(View view, int orientation) {
        final Activity activity = mActivity;
        int webId = ResUtil.getResId(activity, "id", "webview");
        int titleId = ResUtil.getResId(activity, "id", "title_text");
        int backBtnId = ResUtil.getResId(activity, "id", "back_image");
        int panelId = ResUtil.getResId(activity, "id", "button_panel");

        title = (TextView) view.findViewById(titleId);
        backBtn = (ImageView) view.findViewById(backBtnId);
        mWebView = (LWebView) view.findViewById(webId);
        buttonPanel = (LinearLayout) view.findViewById(panelId);

        WebSettings webSetting = mWebView.getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript is enabled so the pages can call the ProtocolObject methods through the
        // jsObject name.
        mWebView.addJavascriptInterface(new ProtocolObject(activity), "jsObject");
        String url;
        String assetsName;
        // Page choice has three levels: type picks the document, a numeric game picks the jys
        // family, and channelNo equal to "110001" picks the non-channel page. For example, type 2,
        // game "abc" and another channel give channelProtocol.html.
        if (mType == 1) {
            if(PreCheck.isNum(game)) {
                title.setText("范例社用户隐私协议");
                if("110001".equals(channelNo)) {
                    assetsName = "jysPrivacy.html";
                }else {
                    assetsName = "jysChannelPrivacy.html";
                }
            }else {
                title.setText("示例用户隐私协议");
                if("110001".equals(channelNo)) {
                    // game is compared here only in the non-numeric branch, where one particular
                    // game name gets its own page.
                    if(game.equalsIgnoreCase("leitingstar")) {
                        assetsName = "starPrivacy.html";
                    }else {
                        assetsName = "privacy.html";
                    }
                }else {
                    assetsName = "channelPrivacy.html";
                }
            }
        } else if (mType == 2) {
            if(PreCheck.isNum(game)) {
                title.setText("范例社通行证服务条款");
                if("110001".equals(channelNo)) {
                    assetsName = "jysProtocol.html";
                }else {
                    assetsName = "jysChannelProtocol.html";
                }
            }else {
                title.setText("示例通行证服务条款");
                if("110001".equals(channelNo)) {
                    if(game.equalsIgnoreCase("leitingstar")) {
                        assetsName = "starProtocol.html";
                    }else {
                        assetsName = "protocol.html";
                    }
                }else {
                    assetsName = "channelProtocol.html";
                }
            }
        } else {
            if(PreCheck.isNum(game)) {
                title.setText("范例社用户协议");
                if("110001".equals(channelNo)) {
                    assetsName = "jysUserLicense.html";
                }else {
                    assetsName = "jysChannelUserLicense.html";
                }
            }else {
                title.setText("示例游戏使用许可及用户协议");
                if("110001".equals(channelNo)) {
                    if(game.equalsIgnoreCase("leitingstar")) {
                        assetsName = "starUserLicense.html";
                    }else {
                        assetsName = "userLicense.html";
                    }
                }else {
                    assetsName = "channelUserLicense.html";
                }
            }
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The asset URI is the default. A file of the same name under the app's private html
        // directory replaces it when that file exists.
        url = ResUtil.getAssetFileUri(activity, "html", assetsName, false);
        File dir = activity.getFileStreamPath("html");
        if (dir != null && dir.exists()) {
            String path = dir.getAbsolutePath();
            File localFile = new File(path + File.separator + assetsName);
            if (localFile.exists()) {
                url = "file://" + localFile.getAbsolutePath();
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "使用本地文件");
            }
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "============[PrivacyPolicyDialog]-url: " + url);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        Button negativeButton = (Button) view.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
        // Declining does not close the document; it first opens a confirmation whose message
        // differs only for type 3.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = ResUtil.getString(activity, "lt_remind_text");
                String msg = ResUtil.getString(activity, "lt_cancel_privacy_policy_msg");
                String negString = ResUtil.getString(activity, "lt_privacy_policy_negative");
                String posString = ResUtil.getString(activity, "lt_privacy_policy_positive");
                if (mType == 3) {
                    title = ResUtil.getString(activity, "lt_remind_text");
                    msg = ResUtil.getString(activity, "lt_cancel_user_license_msg");
                    negString = ResUtil.getString(activity, "lt_privacy_policy_negative");
                    posString = ResUtil.getString(activity, "lt_privacy_policy_positive");
                }
                final CustomAlertDialog builder = new CustomAlertDialog(activity);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setMessage(msg);
                builder.setNegativeButton(negString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirmation is dismissed here. The document dialog stays open,
                        // and what follows is left to the receiver of "cancel".
                        builder.dismiss();
                        if (mCallback != null) {
                            mCallback.call("cancel");
                        }
                    }
                });
                builder.setPositiveButton(posString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only the confirmation and sends no callback, so the user returns
                        // to the document.
                        builder.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        Button positiveButton = (Button) view.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs before "positive" is reported, and it also clears the WebView.
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }

            }
        });

        // With showBtn, the accept and decline buttons are the way out. Without it, the panel is
        // hidden and the back image dismisses the dialog without any callback.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Methods marked JavascriptInterface are callable from page scripts through jsObject. They run
     * off the UI thread, so their view changes are posted with runOnUiThread.
     */
    class ProtocolObject {
        private Activity activity;

        public ProtocolObject(Activity context) {
            activity = context;
        }

        @JavascriptInterface
        public String getGame() {
            // Reads the game from SdkConfigManager, not from the game field that the constructor
            // read from properties.
            return SdkConfigManager.getInstanse().getGame();
        }

        @JavascriptInterface
        public void toProtocol() {
            // Returns without action if initViewAction has not bound the views yet.
            if (mWebView == null) {
                return;
            }
            // Loads the bundled userLicense.html asset, without the local-file check or the game
            // and channel rules that initViewAction applies.
            final String url = ResUtil.getAssetFileUri(activity, "html", "userLicense.html", false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title.setText("示例游戏使用许可及用户协议");
                    mWebView.loadUrl(url);
                    if (backBtn == null) {
                        return;
                    }
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();

                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public void toPrivacyPolicy() {
            if (mWebView == null) {
                return;
            }
            // Works like toProtocol, but for the bundled privacy.html page and its title.
            final String url = ResUtil.getAssetFileUri(activity, "html", "privacy.html", false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title.setText("示例用户隐私协议");
                    mWebView.loadUrl(url);
                    if (backBtn == null) {
                        return;
                    }
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public String getDgPermissions() {
            // Returns JSON with the keys permissions, game and channelNo; for example, for game
            // "wd" the permissions string gains a trailing ",FACE" entry.
            String permissions = PermissionUtil.getDangerousPermissions(mActivity);
            Map<String, String> map = new HashMap<>();
            if("wd".equals(game)) {
                permissions += ",FACE";
            }
            map.put("permissions", permissions);
            map.put("game", game);
            map.put("channelNo", channelNo);
            return new Gson().toJson(map);
        }

    }

}
