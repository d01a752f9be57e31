/*
 * Provides a dialog whose layout is chosen by name at creation time and whose views are handed to
 * a callback for setup. Callers go through Builder, which collects the layout name, auto-adapt
 * flag, callback and cancel flag. build() then constructs the dialog with the SDK's common style
 * and copies these values in through private setters. init fixes the screen orientation from the
 * screenOrientation property. When the dialog is first created, onCreate resolves the layout,
 * inflates it into a SupportGrayFrameLayout and calls the callback with the root view and
 * orientation before setting the content.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

public class SystemBaseDialog extends Dialog{
    private IOnCreateViewListener mOnCreateViewListener;
    private Context mCtx;
    private String mContentViewName;
    private boolean isAutoAdaptLayout=false;
    /**
     * Either SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT; it picks the layout
     * suffix and is passed to the callback.
     */
    private int  mScreenOrientation;
    public interface IOnCreateViewListener {
        void setViewAction(View view,int requestedOrientation);
    }
    private SystemBaseDialog(Context context){
        super(context, ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style));
        init(context);
    }
    private SystemBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    private SystemBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private void setOnCreateViewListener(IOnCreateViewListener onCreateViewListener){
        this.mOnCreateViewListener =onCreateViewListener;
    }
    private void init(Context context){
        this.mCtx=context;
        //先取配置
        String screenOrientationValue= PropertiesUtil.getPropertiesValue("screenOrientation");
        // For example, a blank value or "0" gives landscape, and "1" or "portrait" both give
        // portrait.
        if(PreCheck.isAnyBlank(screenOrientationValue)){
            //无配置，默认横屏
            mScreenOrientation= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else{
            if(screenOrientationValue.equalsIgnoreCase("0")){
                mScreenOrientation= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }else{
                //非0的配置均按竖屏处理
                mScreenOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }
    private void setContentView(String name, boolean isAutoAdaptLayout){
        this.isAutoAdaptLayout=isAutoAdaptLayout;
        this.mContentViewName =name;
    }
    private void setCanceled(boolean cancel){
        this.setCanceledOnTouchOutside(cancel);
        // With cancel false, the first back press returns true and is consumed, so back never
        // closes the dialog; repeats and other keys fall through. With cancel true, back gets the
        // default handling.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return !cancel;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With auto-adapt the name is used as given. Otherwise "_landscape" or "_portrait" is
        // appended, so name "x" in portrait resolves layout x_portrait.
        int layoutId=0;
        if(isAutoAdaptLayout){
            layoutId=ResUtil.getResId(mCtx, "layout", mContentViewName);
        }else{
            if(mScreenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                layoutId=ResUtil.getResId(mCtx, "layout",mContentViewName+"_landscape");
            }else{
                layoutId=ResUtil.getResId(mCtx, "layout",mContentViewName+"_portrait");
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout fl=new SupportGrayFrameLayout(mCtx);
        fl.setLayoutParams(layoutParams);

        // The root is added to the frame only if inflation returned a view, but the callback
        // receives root either way.
        View root = View.inflate(mCtx, layoutId, null);
        if(root!=null){
            fl.addView(root);
        }
        if(mOnCreateViewListener !=null){
            // The callback runs after the root is attached but before setContentView, so it can
            // find and configure views first.
            mOnCreateViewListener.setViewAction(root,mScreenOrientation);
        }
        setContentView(fl);
    }
    public static class Builder{
        private final SystemBaseDialogParams params;
        public Builder(Context ctx){
            params = new SystemBaseDialogParams(ctx);
        }
        public Builder setOnCreateViewListener(IOnCreateViewListener onCreateViewListener){
            params.mOnCreateViewListener =onCreateViewListener;
            return this;
        }
        public Builder setContentView(String name, boolean isAutoAdaptLayout){
            params.mContentViewName =name;
            params.isAutoAdaptLayout=isAutoAdaptLayout;
            return this;
        }
        public Builder setCanceled(boolean cancel){
            params.mOutsideCancel =cancel;
            return this;
        }
        public SystemBaseDialog build(){
            // Uses the single-argument constructor, so the common dialog style always applies.
            SystemBaseDialog systemBaseDialog=new SystemBaseDialog(params.mCtx);
            systemBaseDialog.setContentView(params.mContentViewName,params.isAutoAdaptLayout);
            systemBaseDialog.setOnCreateViewListener(params.mOnCreateViewListener);
            systemBaseDialog.setCanceled(params.mOutsideCancel);
            return systemBaseDialog;
        }
    }
    /**
     * Holds the builder's values until build() copies them into a new dialog.
     */
    private static class SystemBaseDialogParams{
        public Context mCtx;
        public String mContentViewName;
        public IOnCreateViewListener mOnCreateViewListener;
        public boolean mOutsideCancel;
        public boolean isAutoAdaptLayout=false;
        public int  mScreenOrientation;
        public SystemBaseDialogParams(Context ctx){
            this.mCtx=ctx;
        }
    }
}
