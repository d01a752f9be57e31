/*
 * Base for presenters that build and show account dialogs. Both constructors set the activity, and
 * optionally the user bean, and then call the abstract init, so a subclass's init runs before the
 * subclass constructor body. dismiss stops the countdown timers of both dialog factories.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;

public abstract class BasePresenter {
    protected Activity mActivity;
    protected UserBean mUserBean;

    public BasePresenter(Activity activity) {
        mActivity = activity;
        init();
    }

    public BasePresenter(Activity activity, UserBean userBean){
        mActivity = activity;
        mUserBean = userBean;
        init();
    }

    public abstract void init();

    public abstract void show();

    public void dismiss(){
        CommonDialogFactory.getInstance().stopTimer();
        BindIdCardDialog.getInstance().stopTimer();
    }
}
