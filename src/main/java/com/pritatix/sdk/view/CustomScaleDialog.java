package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 按名字加载布局的DialogFragment，窗口大小按屏幕宽高的比例设置。
 * Layout rule as in SystemBaseDialog: auto-adapt uses the plain name, otherwise "_landscape" or
 * "_portrait" is appended by the screenOrientation property.
 */
public class CustomScaleDialog extends DialogFragment {

    private static final String KEY_SCALE_ANIM_STYLE = "scaleAnimStyle";

    /** 0 横屏, 1 竖屏 (ActivityInfo values), set before the view callback runs */
    public int mScreenOrientation;

    private String mContentViewName;
    private boolean isAutoAdaptLayout = true;
    private String mDialogName = "customScaleDialog";
    private IOnCreateViewListener mOnCreateViewListener;
    /** true between show(Activity) and dismiss, so a second show of the same instance is skipped */
    private boolean isShowing = false;

    private boolean isCustomize = false;
    private float mPortraitWidthRatio;
    private float mPortraitHeightRatio;
    private float mLandscapeWidthRatio;
    private float mLandscapeHeightRatio;

    public interface IOnCreateViewListener {
        void setViewAction(View view, int orientation);
    }

    public CustomScaleDialog() {
    }

    /**
     * The int is kept as the fragment argument "scaleAnimStyle"; no caller depends on its value.
     */
    public static CustomScaleDialog newInstance(Context context, int scaleAnimStyle) {
        CustomScaleDialog dialog = new CustomScaleDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_SCALE_ANIM_STYLE, scaleAnimStyle);
        dialog.setArguments(args);
        return dialog;
    }

    public void setContentView(String name, boolean isAutoAdaptLayout) {
        this.mContentViewName = name;
        this.isAutoAdaptLayout = isAutoAdaptLayout;
    }

    /**
     * 宽高比例（相对屏幕），高度 -1 表示包裹内容。
     */
    public void setLayoutRatio(float portraitWidth, float portraitHeight, float landscapeWidth, float landscapeHeight) {
        this.mPortraitWidthRatio = portraitWidth;
        this.mPortraitHeightRatio = portraitHeight;
        this.mLandscapeWidthRatio = landscapeWidth;
        this.mLandscapeHeightRatio = landscapeHeight;
        isCustomize = true;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        this.mOnCreateViewListener = listener;
    }

    public void setDialogName(String name) {
        this.mDialogName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                ResUtil.getResId(getActivity(), "style", ResId.id.lt_common_dialog_style));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        mScreenOrientation = readScreenOrientation();
        int layoutId;
        if (isAutoAdaptLayout) {
            layoutId = ResUtil.getResId(activity, "layout", mContentViewName);
        } else if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            layoutId = ResUtil.getResId(activity, "layout", mContentViewName + "_portrait");
        } else {
            layoutId = ResUtil.getResId(activity, "layout", mContentViewName + "_landscape");
        }
        View root = inflater.inflate(layoutId, null);
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(root, mScreenOrientation);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (!isCustomize || dialog == null) {
            return;
        }
        // 按当前屏幕形状取竖屏或横屏比例
        Window window = dialog.getWindow();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        boolean portrait = dm.widthPixels < dm.heightPixels;
        float widthRatio = portrait ? mPortraitWidthRatio : mLandscapeWidthRatio;
        float heightRatio = portrait ? mPortraitHeightRatio : mLandscapeHeightRatio;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = widthRatio > 0 ? (int) (dm.widthPixels * widthRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = heightRatio > 0 ? (int) (dm.heightPixels * heightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Same rule as SystemBaseDialog: blank or "0" is landscape, anything else portrait.
     */
    private int readScreenOrientation() {
        String value = PropertiesUtil.getPropertiesValue("screenOrientation");
        if (PreCheck.isAnyBlank(value) || value.equalsIgnoreCase("0")) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 添加到Activity显示；同一实例dismiss后可再次显示。
     */
    public void show(Activity activity) {
        if (isShowing) {
            return;
        }
        isShowing = true;
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(this, mDialogName);
        transaction.commitAllowingStateLoss();
    }

    /** 隐藏窗口，仍留在DialogStack中 */
    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    /** 重新显示被hide的窗口 */
    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Does nothing when the fragment was never added; otherwise removes it allowing state loss,
     * like the transactions that add it.
     */
    @Override
    public void dismiss() {
        isShowing = false;
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        isShowing = false;
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // a late dismiss message of an earlier window must not clear the flag of a re-shown one
        if (dialog == getDialog()) {
            isShowing = false;
        }
        super.onDismiss(dialog);
    }
}
