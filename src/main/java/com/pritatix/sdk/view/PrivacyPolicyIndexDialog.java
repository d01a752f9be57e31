/*
 * Builds and shows a full-screen consent dialog that the user cannot cancel and must accept before
 * continuing. The constructor only configures a SystemBaseDialog. initView and initEvent look up
 * and wire the views from the dialog's creation callback, which runs on the first show(), so every
 * view field stays null until then. initView loads an HTML notice into a WebView with a JavaScript
 * bridge, builds the permission list from the SDK config and the app's dangerous permissions, and
 * enables the agree button only when required permissions are checked. Agreeing saves each
 * permission's checked state to SharedPreferences, closes the dialog and calls
 * onClickBottomListener, while confirmed refusal ends the process.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * desc: 隐私政策-首页
 **/
public class PrivacyPolicyIndexDialog {

    /**
     * Must be an Activity: it is cast to Activity for the JavaScript bridge, the display metrics,
     * the sub-dialogs and finish().
     */
    private Context mCtx;
    private SystemBaseDialog mDialog;
    private TextView privacy_text;
    private TextView protocol_text;
    private LWebView mWebView;
    private Button btn_positive;
    private Button btn_negative;
    private GridView rl_per_gridview;
    private ListView rl_per_listview;
    private PrivacyPermissionAdapter mAdapter;
    /**
     * Configured game value, read from properties rather than from the gameKey argument; numeric
     * values and "leitingstar" select different title text and HTML pages.
     */
    private String game;
    /**
     * Read only when agree is tapped, so it must be set before then; a null listener is skipped.
     */
    public OnClickBottomListener onClickBottomListener;
    public PrivacyPolicyIndexDialog(Context ctx, String gameKey) {
        this.mCtx=ctx;
        this.game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        // Layout name is gameKey plus "_privacy_policy_tip_dialog". Because auto-adapt is false,
        // SystemBaseDialog appends an orientation suffix, so gameKey "abc" in landscape inflates
        // abc_privacy_policy_tip_dialog_landscape. setCanceled(false) keeps both the back key and
        // outside touches from closing it.
        mDialog = new SystemBaseDialog.Builder(ctx)
                .setContentView(gameKey+"_privacy_policy_tip_dialog",false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int requestedOrientation) {
                        // initView must run before initEvent, because initEvent attaches listeners
                        // to the views that initView looks up.
                        initView(view,requestedOrientation);
                        initEvent();
                    }
                }).build();
    }

    private void initView(View rootView,int requestedOrientation) {

        privacy_text = (TextView) rootView.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_privacy_text));
        protocol_text = (TextView)rootView.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_protocol_text));
        TextView tvJi = (TextView)rootView.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_tv_ji));

        String sdkChannelTypeValue=PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // Only channel type 110001 shows the separate user-agreement link and the joining text
        // view. Every other channel hides both and titles the single link by whether game is
        // numeric.
        if("110001".equals(sdkChannelTypeValue)){
            protocol_text.setVisibility(View.VISIBLE);
            tvJi.setVisibility(View.VISIBLE);
            privacy_text.setText("《隐私协议》");
        }else{
            protocol_text.setVisibility(View.GONE);
            tvJi.setVisibility(View.GONE);
            if (PreCheck.isNum(game)) {
                privacy_text.setText("《星河用户隐私协议》");
            } else {
                privacy_text.setText("《晨光用户隐私协议》");
            }
        }

        mWebView = (LWebView) rootView.findViewById(ResUtil.getResId(mCtx, "id", "webview"));
        btn_positive = (Button)rootView.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_positive));
        btn_negative = (Button)rootView.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_negative));

        // Asset page choice: a numeric game gives jysProtocolTips.html, "leitingstar" in any case
        // gives starProtocolTips.html, and anything else keeps protocolTips.html.
        String file_html = "protocolTips.html";
        if (PreCheck.isNum(game)) {
            file_html = "jysProtocolTips.html";
        } else if (game.equalsIgnoreCase("leitingstar")) {
            file_html = "starProtocolTips.html";
        }
        // WebView启动硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 设置WebView属性
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on so the loaded page can call toProtocol and toPrivacy on the object
        // exposed as jsObject.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new ProtocolObject((Activity) mCtx),"jsObject");

        String url = ResUtil.getAssetFileUri(mCtx,"html", file_html, false);
        File dir = mCtx.getFileStreamPath("html");
        if(dir != null && dir.exists()){
            String dirPath = dir.getAbsolutePath();
            File file = new File(dirPath+File.separator+"protocolTips.html");
            if(file.exists()){
                url = "file://"+file.getAbsolutePath();
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "使用本地文件");
            }
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG,"============[PrivacyPolicyIndexDialog]-url: " + url);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        // 权限列表
        try{
            Map<String, PrivacyPermissionBean> permissionMap = SdkConfigManager.getInstanse().getPrivacyPermissionMap(mCtx);
            // Permission names come back joined by commas. Each name is kept only if the SDK's
            // privacy map has an entry for it, so names without an entry are dropped.
            String[] permissions = PermissionUtil.getDangerousPermissions(mCtx).split(",");
            List<PrivacyPermissionBean> data = new ArrayList<>();
            for(String permission:permissions){
                if(permissionMap.containsKey(permission)){
                     PrivacyPermissionBean permissionBean = permissionMap.get(permission);
                    permissionBean.setKey(permission);
                    // STORAGE and PHONE, in any case, are required and pre-checked. All others
                    // start from the state that saveChooseStates stored under the same key, or
                    // unchecked if nothing was stored yet.
                    if (permission.equalsIgnoreCase("STORAGE") || permission.equalsIgnoreCase("PHONE")) {
                        permissionBean.setMust(true);
                        permissionBean.setChoose(true);
                    } else {
                        permissionBean.setMust(false);
                        permissionBean.setChoose((Boolean) SharedPreferencesUtil.get(mCtx,permissionBean.getKey(),false)) ;
                    }
                    data.add(permissionBean);
                }
            }
            // Moves required entries ahead of optional ones.
            Collections.sort(data, new Comparator<PrivacyPermissionBean>() {
                @Override
                public int compare(PrivacyPermissionBean o1, PrivacyPermissionBean o2) {
                    if (o1.isMust()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            // One adapter serves both layouts. The view with id rl_per is a ListView in the
            // portrait layout and a GridView in the landscape one, so each cast must match the
            // layout that was inflated.
            mAdapter = new PrivacyPermissionAdapter(mCtx);


            // Portrait lists the permissions vertically, while landscape lays them out as a single
            // grid row.
            if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                rl_per_listview = (ListView)rootView.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                rl_per_listview.setAdapter(mAdapter);
            } else {
                rl_per_gridview = (GridView) rootView.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                int itemSize = data.size();
                float density ;
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
                // With 3 items at density 2.0, the grid is 3*354*2 = 2124 px wide and each column is
                // 350*2 = 700 px. The extra 4 dp per item leaves room for the 2 px spacing.
                density = dm.density;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(itemSize* 354*density),LinearLayout.LayoutParams.MATCH_PARENT);
                rl_per_gridview.setLayoutParams(params);
                rl_per_gridview.setColumnWidth((int)(350*density));
                rl_per_gridview.setHorizontalSpacing(2);
                rl_per_gridview.setStretchMode(GridView.NO_STRETCH);
                rl_per_gridview.setNumColumns(itemSize);
                rl_per_gridview.setHorizontalScrollBarEnabled(false);
                rl_per_gridview.setVerticalScrollBarEnabled(false);
                rl_per_gridview.setAdapter(mAdapter);
            }


            // The adapter calls this back. The agree button is enabled only if every required
            // entry is checked, and its background is swapped only when the enabled state actually
            // changes.
            mAdapter.setMustPermissionNoChooseListener(new Callable() {
                @Override
                public void call(Object o) {
                    // 必选权限都勾选才可同意
                    List<PrivacyPermissionBean> alldata = mAdapter.getData();
                    boolean enable = true;
                    // 遍历是否有未勾选的必选权限
                    for (PrivacyPermissionBean bean : alldata) {
                        if(bean.isMust()){
                            if(!bean.isChoose()){
                                enable = false;
                                break;
                            }
                        }
                    }
                    if(!enable){
                        if(btn_positive.isEnabled()){
                            btn_positive.setEnabled(false);
                            btn_positive.setBackgroundResource(ResUtil.getResId(mCtx, "drawable", "lt_btn_bg_gray_shape_c9c9c9"));
                        }
                    } else {
                        if(!btn_positive.isEnabled()){
                            btn_positive.setEnabled(true);
                            btn_positive.setBackgroundResource(ResUtil.getResId(mCtx, "drawable", "lt_btn_bg_blue_shape"));
                        }
                    }
                }
            });

            mAdapter.setData(data);
        }catch(Exception e){
            // Any exception above is printed and swallowed, so the dialog still shows, just
            // without a working permission list.
            e.printStackTrace();
        }
    }

    //保存用户权限是否勾选的状态
    private void saveChooseStates(){
        // Writes one boolean per permission key, the same keys initView reads back as the default
        // checked state next time; required entries are stored as true.
        List<PrivacyPermissionBean> data = mAdapter.getData();
        for (PrivacyPermissionBean itemData:data) {
                SharedPreferencesUtil.put(mCtx,itemData.getKey(),itemData.isChoose());
        }
    }


    private void initEvent() {
        //用户协议
        protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 opens the user agreement. The privacy link below and toPrivacy both pass
                // type 1.
                PrivacyPolicyDialog mPrivacyPolicyDialog = new PrivacyPolicyDialog((Activity)mCtx);
                mPrivacyPolicyDialog.show(false,2,null);
            }
        });
        //隐私协议
        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyDialog mPrivacyPolicyDialog = new PrivacyPolicyDialog((Activity)mCtx);
                mPrivacyPolicyDialog.show(false,1,null);
            }
        });

        //同意
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //写入用户权限选择状态
                saveChooseStates();
                // States are saved before the dialog closes and the listener runs, so
                // onPositiveClick can already read them from SharedPreferences.
                mDialog.dismiss();
                if(onClickBottomListener!=null){
                    onClickBottomListener.onPositiveClick();
                }
            }
        });

        //不同意
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing does not close the consent dialog directly; it first asks for
                // confirmation in a dialog that cannot be cancelled.
                final CustomAlertDialog builder = new CustomAlertDialog((Activity)mCtx);
                //提醒用户
                builder.setTitle(ResUtil.getString(mCtx, "lt_remind_text"));
                builder.setCancelable(false);
                builder.setMessage(ResUtil.getString(mCtx, "lt_cancel_privacy_policy_msg"));
                builder.setNegativeButton(ResUtil.getString(mCtx, "lt_privacy_policy_negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit path: both dialogs close, the host Activity finishes and
                        // System.exit(0) ends the whole process.
                        mDialog.dismiss();
                        builder.dismiss();
                        ((Activity)mCtx).finish();
                        System.exit(0);
                    }
                });
                builder.setPositiveButton(ResUtil.getString(mCtx, "lt_privacy_policy_positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going back only closes the confirmation and leaves the consent dialog on
                        // screen.
                        builder.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    class ProtocolObject {
        private Activity activity;
        public ProtocolObject(Activity activity){
            this.activity = activity;
        }

        @JavascriptInterface
        public void toProtocol(){
            // Does nothing if the WebView was never looked up.
            if(mWebView == null){
                return;
            }
            ResUtil.getAssetFileUri(activity,"html", "userLicense.html", false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivacyPolicyDialog mPrivacyPolicyDialog = new PrivacyPolicyDialog((Activity) mCtx);
                    // Passes type 3, unlike the type 2 used by the agreement link inside the
                    // dialog.
                    mPrivacyPolicyDialog.show(false, 3, null);
                }
            });
        }

        @JavascriptInterface
        public void toPrivacy(){
            if(mWebView == null){
                return;
            }
            ResUtil.getAssetFileUri(activity,"html", "privacy.html", false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivacyPolicyDialog mPrivacyPolicyDialog = new PrivacyPolicyDialog((Activity) mCtx);
                    mPrivacyPolicyDialog.show(false, 1, null);
                }
            });
        }
    }

    /**
     * 展示
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
            // Set after show(), which creates the dialog and runs the view setup, so the window
            // then fills the screen in both directions.
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Returns this so it can be chained after the constructor and before show().
     */
    public PrivacyPolicyIndexDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener){
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
    /**
     * 同意后执行操作
     */
    public interface OnClickBottomListener{
        public void onPositiveClick();
    }
}
