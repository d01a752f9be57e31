/*
 * Builds a non-cancelable panel dialog from the shared "lt_common_dialog" frame and fills its
 * content area with a layout named by the caller when the frame's view is created. The setters
 * only store visibility values, listeners and the help flag in fields. The view-creation callback
 * reads those fields, so a setter takes effect only if it is called before that callback runs.
 * setContentView must come before show, because show does nothing while no wrapped dialog exists.
 * The back button pops the dialog stack and then notifies the back listener, the help button
 * pushes a help-center dialog onto the same stack, and dismiss also empties the content area.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class CommonLongPanelDialog implements IDialog {


    private Activity mContext;

    private CustomScaleDialog mDialog;

    /**
     * These hold View visibility constants that are copied onto the back and help icons when the
     * frame view is created, so both icons stay hidden unless their setter runs first.
     */
    private int helpVisible = View.GONE;
    private int backVisible =  View.GONE;
    private ImageView iv_back;
    private ImageView iv_logo;

    /**
     * Passed to the help-center factory as its first flag, with its negation as the second flag.
     */
    private boolean mShowHelp = false;
    private LinearLayout contentViewGroup;
    private ImageView iv_help;


    /**
     * May be null; when set, it runs only after the back button has already popped the dialog
     * stack.
     */
    private Listener backListener;

    public void setBackListener(Listener backListener) {
        this.backListener = backListener;
    }

    public interface  Listener{
        public void onBack();
    }

    /**
     * Package-private constructor; it builds nothing, and no wrapped dialog exists until
     * setContentView is called.
     */
    CommonLongPanelDialog(Activity context) {
        mContext = context;
    }


    private CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;

    public void setContentView(final String contentViewName, final boolean isAutoAdaptLayout) {

        // Each call creates a new wrapped dialog and replaces any earlier one held in this field.
        mDialog = CustomScaleDialog.newInstance(mContext, 0);
        mDialog.setContentView("lt_common_dialog", false);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View view, int orientation) {
                iv_back = (ImageView)view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_back"));
                iv_logo = (ImageView)view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_logo"));
                iv_help = (ImageView)view.findViewById(ResUtil.getResId(mContext,"id","lt_iv_dialog_help"));
                iv_back.setVisibility(backVisible);
                iv_help.setVisibility(helpVisible);

 //以上为组件属性设置

                contentViewGroup = (LinearLayout) view.findViewById(ResUtil.getResId(mContext, "id", "lt_view_dialog_content"));
                int layoutId;

                //获取对应ID的布局文件
                if (isAutoAdaptLayout) {
                    // With auto-adapt the name is used unchanged, so "login" stays "login".
                    layoutId = ResUtil.getResId(mContext, "layout", contentViewName);
                } else {

                    // Orientation is read from the dialog, not from the callback's orientation
                    // argument. SCREEN_ORIENTATION_PORTRAIT selects the "_portrait" layout, and any other value
                    // selects "_landscape", so "login" becomes "login_portrait".
                    if (mDialog.mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        layoutId = ResUtil.getResId(mContext, "layout", contentViewName
                                + "_portrait");
                    } else {
                        layoutId = ResUtil.getResId(mContext, "layout", contentViewName
                                + "_landscape");
                    }
                }


                // Inflated without a parent so it can be added to the content container; the
                // sub-view listener is called even when inflation returned null.
                View subView = LayoutInflater.from(mContext).inflate(layoutId, null);
                if (subView != null) {
                    contentViewGroup.addView(subView);
                }
                if (mOnCreateSubViewListener != null) {
                    mOnCreateSubViewListener.setSubViewAction(subView, orientation);
                }

                // The listeners are wired only here, after the icons have been looked up, because
                // initAction dereferences iv_back and iv_help.
                initAction();
            }
        });

    }

    void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener) {
        this.mOnCreateSubViewListener = mOnCreateSubViewListener;
    }


    void setBackVisible(int backVisible) {

        this.backVisible = backVisible;
    }

    void setHelpVisible(int helpVisible) {
        this.helpVisible = helpVisible;
    }

    public void setShowHelp(boolean mShowHelp) {
        this.mShowHelp = mShowHelp;
    }

    /**
     * Does nothing before the frame view has been created, because iv_logo is still null then. The
     * suffix rule matches the content layout, so in portrait "logo" becomes "logo_portrait".
     */
    void setLogo(String logo, boolean isAutoAdaptLayout) {

        if (null == iv_logo) {
            return;
        }

        String logo_name = logo;
        if (!isAutoAdaptLayout) {
            if (mDialog.mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                logo_name = logo + "_portrait";
            } else {
                logo_name = logo + "_landscape";
            }
        }

        iv_logo.setBackgroundResource(ResUtil.getMipmapId(mContext, logo_name));
    }

    private void initAction(){
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is popped first and the listener notified second, so the listener
                // runs after the stack has changed.
                DialogStack.getInstance().pop(mContext);
                if(backListener != null){
                    backListener.onBack();
                }
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mShowHelp and its negation are passed as the two flags, so exactly one of them
                // is true.
                CommonScaleDialog helpCenterDialog = CommonDialogFactory.getInstance()
                        .createHelpCenterDialog(mContext,mShowHelp,!mShowHelp);
                DialogStack.getInstance().push(helpCenterDialog, mContext);
            }
        });

    }


    @Override
    public void show() {
        // Calling show before setContentView does nothing.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mContext);

    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // setViewAction only ever adds to this container, so clearing it here is what removes the
        // inflated sub-view.
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
    }

    @Override
    public void hide() {
        // hide is forwarded only when the wrapped dialog is not already hidden.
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
