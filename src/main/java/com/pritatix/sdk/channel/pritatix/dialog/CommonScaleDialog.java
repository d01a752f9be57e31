/*
 * Builds a non-cancelable scaled dialog from the "lt_common_scale_dialog" frame, with optional
 * back, close and help icons, a title, version text, a top tip link, a bind-account link, a submit
 * button, a named bottom layout and a named content layout. The setters only record values in
 * fields. setSubContentView then creates the wrapped dialog and registers a view-creation callback
 * that runs initCommonView and then initSubView, which read those fields and wire the listeners.
 * Every setter must therefore be called before that callback runs, setLayoutRatio must come before
 * setSubContentView, and show does nothing until setSubContentView has been called. dismiss
 * empties both inflated containers.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class CommonScaleDialog implements IDialog {

    private Activity mActivity;
    private CustomScaleDialog mDialog;
    private String mBottomView;
    private String mSubContentView;
    private String mTitle;
    /**
     * These visibility fields hold View constants that initCommonView applies to their widgets;
     * back, close, help, top tip, version and bind account start hidden, while the bottom button
     * row starts visible.
     */
    private int closeVisible = View.GONE;
    private int backVisible = View.GONE;
    private int helpVisible = View.GONE;
    private int bottomBtnVisible = View.VISIBLE; //底部按钮显示
    private int topTipVisible = View.GONE;
    /**
     * Default submit label; setSubmitText replaces it together with the submit listener.
     */
    private String mSubmitText = "确认";
    /**
     * These width and height fractions reach the wrapped dialog only when setLayoutRatio has set
     * isCustomize; otherwise they are not passed at all.
     */
    private float mPortraitWidthRatio = 0.85f;
    private float mPortraitHeightRatio = -1;
    private float mLandscapeWidthRatio = 0.5f;
    private float mLandscapeHeightRatio = -1;
    /**
     * Read once, in setSubContentView, so a later call to setLayoutRatio does not reach a dialog
     * that has already been created.
     */
    private boolean isCustomize = false;
    private View.OnClickListener mCloseListener;
    private View.OnClickListener mBackListener;
    private View.OnClickListener mHelpListener;
    private View.OnClickListener mSubmitListener;
    private IBottomViewListener mBottomViewListener;
    private int versionVisible = View.GONE;
    private ImageView iv_back;
    private ImageView iv_close;
    private ImageView iv_help;


    private String mVersion;
    private LinearLayout contentViewGroup;
    private LinearLayout ly_bottom_view;
    private Button btn_submit;
    private View.OnClickListener mTopTipListener;
    private String mTopTipText;
    private int bindAccountVisible = View.GONE;
    private View.OnClickListener mBindAccountListener;
    private TextView tv_bind_account;
    private LinearLayout ltBottomBtnLy;

    public void setBottomBtnVisible(int bottomBtnVisible) {
        this.bottomBtnVisible = bottomBtnVisible;
    }

    public void setBackVisible(int backVisible, View.OnClickListener listener) {
        this.backVisible = backVisible;
        this.mBackListener = listener;
    }

    public void setCloseVisible(int closeVisible, View.OnClickListener listener) {
        this.closeVisible = closeVisible;
        this.mCloseListener = listener;
    }

    public void setHelpVisible(int helpVisible, View.OnClickListener listener) {
        this.helpVisible = helpVisible;
        this.mHelpListener = listener;
    }

    public void setVersionVisible(int versionVisible, String version){
        this.versionVisible = versionVisible;
        this.mVersion = version;
    }

    /**
     * Always makes the tip visible; this method takes no argument that could hide it again.
     */
    public void setTopTipVisible(String topTipText, View.OnClickListener listener){
        topTipVisible = View.VISIBLE;
        this.mTopTipText = topTipText;
        this.mTopTipListener = listener;
    }



    public void setBindAccountVisible(int bindAccountVisible, View.OnClickListener listener){
        this.bindAccountVisible = bindAccountVisible;
        this.mBindAccountListener = listener;
    }
    public void setBottomView(String view) {
        this.mBottomView = view;
    }

    public void setLtTitle(String title) {
        mTitle = title;
    }

    public void setSubmitText(String text, View.OnClickListener listener) {
        this.mSubmitText = text;
        this.mSubmitListener = listener;
    }

    /**
     * When true the content layout name is used as given; when false, initSubView appends an
     * orientation suffix.
     */
    private boolean mSubContentAuto = true;

    public void setSubContentView(String view, final boolean auto) {
        mSubContentView = view;
        mSubContentAuto = auto;
        // Each call creates a new wrapped dialog and drops any earlier one held in this field.
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPortraitWidthRatio,
                    mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("lt_common_scale_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                // The common frame widgets are set up before the content layout is inflated and
                // handed to the sub-view listener.
                initCommonView(view, mActivity);
                initSubView(view, orientation);
            }
        });
    }

    public CommonScaleDialog(Activity activity) {
        this.mActivity = activity;
        // isCustomize starts false, so the ratio fields are not applied unless setLayoutRatio is
        // called.
        isCustomize = false;
    }

    public void setLayoutRatio(float portraitWidth, float portraitHeight, float landscapeWidth, float landscapeHeight) {
        this.mPortraitWidthRatio = portraitWidth;
        this.mPortraitHeightRatio = portraitHeight;
        this.mLandscapeWidthRatio = landscapeWidth;
        this.mLandscapeHeightRatio = landscapeHeight;
        // Marks the ratios to be applied; this only has an effect if called before
        // setSubContentView.
        isCustomize = true;
    }

    public void setBottomViewListener(IBottomViewListener listener) {
        mBottomViewListener = listener;
    }

    /**
     * Receives the inflated bottom layout after it has been added, so a caller can find and wire
     * that layout's child views.
     */
    public interface IBottomViewListener {
        void setBottomView(View view);
    }

    private IOnCreateSubViewListener mOnCreateSubViewListener;

    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        mOnCreateSubViewListener = listener;
    }

    /**
     * Receives the inflated content layout together with the orientation that was passed to the
     * view callback.
     */
    public interface IOnCreateSubViewListener {
        void setSubViewAction(View view, int orientation);
    }

    /**
     * Looks up each frame widget by resource name through ResUtil and copies the stored
     * visibilities, texts and listeners onto it. It is public, and it is also the first step the
     * view callback runs.
     */
    public void initCommonView(View view, Activity activity) {
        iv_back = (ImageView) view.findViewById(ResUtil.getResId(activity, "id",
                "lt_iv_dialog_back"));
        iv_close = (ImageView) view.findViewById(ResUtil.getResId(activity, "id",
                "lt_iv_dialog_close"));
        iv_help = (ImageView) view.findViewById(ResUtil.getResId(activity,"id",
                "lt_iv_dialog_help"));

        ltBottomBtnLy = (LinearLayout) view.findViewById(ResUtil.getResId(activity,"id","lt_common_scale_btn_ly"));

        TextView topTipView = (TextView) view.findViewById(ResUtil.getResId(activity,"id","lt_tv_top_tip"));
        topTipView.setVisibility(topTipVisible);
        topTipView.setText(mTopTipText);
        // setFlags replaces all paint flags with underline only, so anti-aliasing is switched back
        // on in the next line.
        topTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        topTipView.getPaint().setAntiAlias(true);


        iv_back.setVisibility(backVisible);
        iv_close.setVisibility(closeVisible);
        iv_help.setVisibility(helpVisible);

        ltBottomBtnLy.setVisibility(bottomBtnVisible);

        TextView tv_title = (TextView) view.findViewById(ResUtil.getResId(activity, "id",
                "lt_common_title"));
        // An empty or null title hides the whole title row, not just the text view.
        if (TextUtils.isEmpty(mTitle)) {
            CommonViewUtil.setViewVisibility(activity, view, "lt_common_title_ly", View.GONE);
        } else {
            tv_title.setText(mTitle);
        }

        TextView tv_version = (TextView) view.findViewById(ResUtil.getResId(activity,"id","lt_tv_dialog_version"));
        tv_version.setVisibility(versionVisible);
        tv_version.setText(mVersion);


        btn_submit = (Button) view
                .findViewById(ResUtil.getResId(activity, "id",
                        "lt_common_submit"));
        btn_submit.setText(mSubmitText);


        /*底部按钮互动框*/
        tv_bind_account = (TextView) view.findViewById(ResUtil.getResId(activity, "id",
                "tv_bind_account"));
        tv_bind_account.setVisibility(bindAccountVisible);
        tv_bind_account.setOnClickListener(mBindAccountListener);


        ly_bottom_view = (LinearLayout) view
                .findViewById(ResUtil.getResId(activity, "id",
                        "lt_common_bottom_view"));

        // The bottom container is made visible and filled only when a bottom layout name was set;
        // its listener then receives the inflated view even when inflation returned null.
        if (!TextUtils.isEmpty(mBottomView)) {
            ly_bottom_view.setVisibility(View.VISIBLE);
            View bottomView = View.inflate(activity, ResUtil.getResId(activity,
                    "layout", mBottomView), null);
            if (bottomView != null) {
                ly_bottom_view.addView(bottomView);
            }
            if (mBottomViewListener != null) {
                mBottomViewListener.setBottomView(bottomView);
            }
        }

        // 监听
        iv_back.setOnClickListener(mBackListener);
        // A listener that was never set is null here, which leaves its icon or button without a
        // click handler.
        iv_close.setOnClickListener(mCloseListener);
        iv_help.setOnClickListener(mHelpListener);
        btn_submit.setOnClickListener(mSubmitListener);

        topTipView.setOnClickListener(mTopTipListener);
    }

    private void initSubView(View view, int orientation) {
        // 子布局
        int layoutId;
        if (mSubContentAuto) {
            layoutId = ResUtil.getResId(mActivity, "layout", mSubContentView);
        } else {
            // Here the orientation comes from the callback argument. SCREEN_ORIENTATION_PORTRAIT selects
            // "_portrait" and anything else selects "_landscape".
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                layoutId = ResUtil.getResId(mActivity, "layout",
                        mSubContentView + "_portrait");
            } else {
                layoutId = ResUtil.getResId(mActivity, "layout",
                        mSubContentView + "_landscape");
            }
        }
        // Inflated without a parent; it is added to the content container only when it is not
        // null, but the sub-view listener is called either way.
        View subView = View.inflate(mActivity, layoutId, null);
        contentViewGroup = (LinearLayout) view.findViewById(ResUtil.getResId(mActivity, "id", "lt_view_dialog_content"));
        if (subView != null) {
            contentViewGroup.addView(subView);
        }
        if (mOnCreateSubViewListener != null) {
            mOnCreateSubViewListener.setSubViewAction(subView, orientation);
        }
    }

    @Override
    public void show() {
        // Nothing is shown until setSubContentView has created the wrapped dialog.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);

    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Both containers are only ever added to in the view callback, so clearing them here
        // removes the inflated content and bottom layouts.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
        if (ly_bottom_view != null) {
            ly_bottom_view.removeAllViews();
        }
    }

    @Override
    public void hide() {
        // hide is forwarded only when the wrapped dialog is not already hidden, while display
        // below is forwarded whenever a dialog exists.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

}
