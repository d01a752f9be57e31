/*
 * Backs a dropdown of saved account names in which every row has a delete control. getView binds
 * that control to the row's name on each call. A click deletes the name at once, or, with
 * confirmation switched on, only after the dialog's positive button. Deleting removes the name
 * from the adapter first and then tells the listener, if one is set.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * 可删除条目的列表适配器（历史账号下拉框）。每行的删除图标 id 为 user_del；
 * 删除时从传入的同一个List中移除，再通知监听。
 */
public class DeleteableListAdapter extends ArrayAdapter<String> {

    /**
     * Used to look up the user_del id and the dialog strings, and cast to Activity for the confirm
     * dialog, so it must be an Activity whenever needConfirm is true.
     */
    private Context mContext;
    private OnDeleteListener mDeleteListener;
    /**
     * False by default, so rows delete without asking until setNeedConfirm(true) is called.
     */
    private boolean needConfirm = false;

    public interface OnDeleteListener {
        void delete(String username);
    }

    public DeleteableListAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.mContext = context;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Captured at bind time. A recycled row gets a new listener on each getView call, so a
        // click names the item the row currently shows.
        final String item = getItem(position);
        // Every row layout must contain user_del; otherwise delView is null and setOnClickListener
        // throws.
        View delView = view.findViewById(ResUtil.getId(mContext, "user_del"));
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needConfirm) {
                    confirmDelete(item);
                } else {
                    doDelete(item);
                }
            }
        });
        return view;
    }

    // 删除前确认
    private void confirmDelete(final String item) {
        // Throws ClassCastException if the adapter was built with a non-Activity context. Only the
        // positive button deletes; the negative button passes no listener.
        new CustomAlertDialog((Activity) mContext)
                .setTitle(ResUtil.getString(mContext, "lt_hint_text"))
                .setMessage(ResUtil.getString(mContext, "lt_delete_msg"))
                .setPositiveButton(ResUtil.getString(mContext, "lt_delete_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete(item);
                    }
                })
                .setNegativeButton(ResUtil.getString(mContext, "lt_cancel_text"), null)
                .setCancelable(false)
                .create().show();
    }

    private void doDelete(String item) {
        // ArrayAdapter.remove drops the first equal string and refreshes the list, so the listener
        // runs after the row is already gone.
        remove(item);
        if (mDeleteListener != null) {
            mDeleteListener.delete(item);
        }
    }
}
