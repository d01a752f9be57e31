/*
 * Shows a top-anchored, non-focusable banner that greets an account, slides down from above,
 * slides back up and then dismisses itself. The constructor fixes the window flags, position and
 * width once. show(String) inflates the banner and opens the dialog, and onStart then applies the
 * size and attaches the animation whose end callback closes the dialog.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

@SuppressLint("NewApi")
public class WelcomeBar extends Dialog {
    private Activity mActivity;
    private int mWidth;
    private int mHeight;
    private int mScreenOrientation;
    private TextView mTextView;
    private View mWelcomeView;

    public WelcomeBar(Activity context, int style) {
        super(context, style);
        this.mActivity = context;

        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);
        // A configured value of 2 means follow the game, so it is replaced by the activity's
        // current orientation; parseInt throws if the property is missing or not numeric.
        mScreenOrientation = Integer.parseInt(PropertiesUtil.getPropertiesValue("screenOrientation"));//渠道设置中的屏幕方向表
        if (mScreenOrientation == 2) {
            mScreenOrientation = mActivity.getResources().getConfiguration().orientation;//跟随游戏
        }

        // In portrait on a screen that needs notch fitting, the window is moved down by the status
        // bar height so the banner starts below it.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT && PhoneUtil.needFitNotchInScreen(mActivity)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = PhoneUtil.getStatusBarHeight(mActivity);
            window.setAttributes(lp);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is 55% of the screen width in landscape and 85% in portrait, e.g. 1920 px
        // landscape gives 1056 px and 1080 px portrait gives 918 px.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            mWidth = (int) (displayMetrics.widthPixels * 0.55);
        } else {
            mWidth = (int) (displayMetrics.widthPixels * 0.85);
        }
        mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyCompat();
    }

    /**
     * Each call inflates a fresh view and puts the name StringUtil derives from the account in
     * place of XXX. If the dialog is already showing, only the content is swapped and onStart does
     * not run again, so no new animation starts.
     */
    public void show(String account) {
        int layoutId = ResUtil.getLayoutId(mActivity, "lt_welcome_bar");
        mWelcomeView = View.inflate(mActivity, layoutId, null);

        int resId = ResUtil.getResId(mActivity, "id", "welcome_text");
        mTextView = ((TextView) mWelcomeView.findViewById(resId));
        String accountName = StringUtil.getAccountName(account);

        String message = ResUtil.getString(mActivity, "lt_welcome_msg").replace("XXX", accountName);
        mTextView.setSingleLine(true);
        mTextView.setText(message);
        setContentView(mWelcomeView);
        if (!isShowing()) {
            show();
        }
    }

    private void close() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mWelcomeView must already be set by show(String); opening the dialog through the
        // inherited show() alone reaches this with it null.
        getWindow().setLayout(mWidth, mHeight);
        mWelcomeView.setAnimation(getAnimation());
    }

    private Animation getAnimation() {
        // Measuring with unspecified specs gives the banner's natural height, used as the start
        // offset so the slide begins fully above the window.
        View decorView = getWindow().getDecorView();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        decorView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = decorView.getMeasuredHeight();

        Animation animation = new TranslateAnimation(0, 0, -height, 0);
        // One reversed repeat slides the banner in over 2000 ms and back out over another 2000 ms
        // before onAnimationEnd closes the dialog.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator(3));//匀减速插入器
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WelcomeBar.this.close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Only API 19 and later get the full-screen flag.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
