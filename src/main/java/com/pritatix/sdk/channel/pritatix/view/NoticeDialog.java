/*
 * Shows a non-cancelable notice dialog with a title, HTML body and two buttons, then reports
 * closing through a callback. The constructor configures a CustomScaleDialog and registers a view
 * listener. show() stores the callback and adds the dialog as a fragment, and the fragment later
 * hands its inflated view to initViewAction. That method binds the widgets by resource-id lookup
 * and fills them from the NoticeBean. Both closing paths call dismiss() and then the callback with
 * null, so show() must run before any button is pressed.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class NoticeDialog {

    private CustomScaleDialog mDialog;
    private Callable mCallback;
    private NoticeBean mNoticeBean;

    public NoticeDialog(NoticeBean noticeBean) {
        mNoticeBean = noticeBean;
        mDialog = new CustomScaleDialog();
        // The layout is referenced by name, not by an R constant; CustomScaleDialog resolves it
        // when its view is created.
        mDialog.setContentView("lt_notice_dialog", true);
        mDialog.setLayoutRatio(0.9F, 0.55F, 0.7F, 0.85F);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initViewAction(view, orientation);
            }
        });
    }

    /**
     * The callback is kept in a field because the button listeners fire long after this method
     * returns.
     */
    public void show(Activity activity, Callable callback) {
        mCallback = callback;
        mDialog.setCancelable(false);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "noticeDialog");
        // Committing while allowing state loss lets the dialog be added even after the activity
        // has saved its state, at the cost of the transaction being lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    private TextView notice_title;
    private WebView notice_content;
    private Button more_btn;
    private Button know_btn;

    /**
     * The activity is read from the dialog fragment, so this only runs once the fragment is
     * attached; the type argument is not used here.
     */
    private void initViewAction(View rootview, int type) {
        final Activity activity = mDialog.getActivity();
        int notice_title_id = ResUtil.getResId(activity, "id", "notice_title");
        int notice_content_id = ResUtil.getResId(activity, "id", "notice_content");
        int more_btn_id = ResUtil.getResId(activity, "id", "notice_more_btn");
        int know_btn_id = ResUtil.getResId(activity, "id", "notice_know_btn");

        notice_title = (TextView) rootview.findViewById(notice_title_id);
        notice_content = (WebView) rootview.findViewById(notice_content_id);
        more_btn = (Button) rootview.findViewById(more_btn_id);
        know_btn = (Button) rootview.findViewById(know_btn_id);

        // An empty title or content leaves the layout's default text or blank WebView in place.
        if (!TextUtils.isEmpty(mNoticeBean.getTitle())) {
            notice_title.setText(mNoticeBean.getTitle());
        }

        if (!TextUtils.isEmpty(mNoticeBean.getContent())) {
            String data = mNoticeBean.getContent();
            // A null base URL means relative links in the HTML have no base to resolve against.
            notice_content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }



        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a link, this button opens it in an external viewer and leaves the dialog
                // open; without a link it behaves exactly like the acknowledge button.
                if (!TextUtils.isEmpty(mNoticeBean.getLink())) {
                    //打开连接
                    Uri uri = Uri.parse(mNoticeBean.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismiss();
                    mCallback.call(null);
                }
            }
        });

        know_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.call(null);
            }
        });
    }

}
