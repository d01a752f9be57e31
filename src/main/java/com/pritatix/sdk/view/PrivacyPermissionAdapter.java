/*
 * Lists PrivacyPermissionBean entries as tappable rows. Each row shows an icon, a name, a
 * description and a required-or-optional tag, with a background that reflects whether the entry is
 * chosen. setData copies a caller's list into the adapter's own list and refreshes the rows.
 * Tapping a row flips the bean's chosen flag in place and fires the callback registered through
 * setMustPermissionNoChooseListener. Because getData returns that same list, callers read the
 * user's current choices from it after taps.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrivacyPermissionBean> mLists;
    private Callable mCallback;

    public PrivacyPermissionAdapter(Context context) {
        mContext = context;
        mLists = new ArrayList<PrivacyPermissionBean>();
    }

    /**
     * A null argument leaves the current rows unchanged; a non-null one replaces them, so an empty
     * list clears the rows.
     */
    public void setData(List<PrivacyPermissionBean> data) {
        if(data == null) {
            return;
        }
        mLists.clear();
        mLists.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Returns the internal list itself rather than a copy, so toggles from row taps are visible to
     * the caller and caller edits change the rows.
     */
    public List<PrivacyPermissionBean> getData() {
        return mLists;
    }

    public void setMustPermissionNoChooseListener(Callable callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the holder pattern: a row is inflated and its child views are cached in its tag only
     * when no recycled view is passed in; a recycled row reuses the cached holder and is only
     * rebound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrivacyPermissionHolder holder = null;
        if(convertView == null) {
            // The layout is picked from the orientation at inflation time, and a recycled row
            // keeps whichever layout it was first inflated with.
            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId(mContext, "lt_privacy_permission_adapter"), parent, false);
            }else{
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId(mContext, "lt_privacy_permission_adapter_landscape"), parent, false);
            }

            holder = new PrivacyPermissionHolder();
            holder.rl_layout = (RelativeLayout) convertView.findViewById(ResUtil.getId(mContext, "rl_layout"));
            holder.iv_per = (ImageView) convertView.findViewById(ResUtil.getId(mContext, "iv_per"));
            holder.tv_per_name = (TextView) convertView.findViewById(ResUtil.getId(mContext, "tv_per_name"));
            holder.tv_per_flag = (TextView) convertView.findViewById(ResUtil.getId(mContext, "tv_per_flag"));
            holder.tv_per_desc = (TextView) convertView.findViewById(ResUtil.getId(mContext, "tv_per_desc"));
            convertView.setTag(holder);
        }else{
            holder = (PrivacyPermissionHolder) convertView.getTag();
        }
        final PrivacyPermissionBean bean = mLists.get(position);
        if(bean == null) {
            return null;
        }
        holder.iv_per.setImageResource(ResUtil.getResId(mContext, "drawable", bean.getmIcon()));
        holder.tv_per_name.setText(bean.getmPerName());
        holder.tv_per_desc.setText(bean.getmPerDesc());
        // The flag text and background depend only on isMust: required rows get the red shape, all
        // others the gray one.
        if (bean.isMust()) {
            holder.tv_per_flag.setText("必须");
            holder.tv_per_flag.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_btn_bg_red_shape"));
        } else {
            holder.tv_per_flag.setText("非必须");
            holder.tv_per_flag.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_btn_bg_gray_shape_c9c9c9"));
        }
        // The background is set on every bind because a recycled row may still show the state of
        // the bean it held before.
        if(bean.isChoose()) {
            holder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_choose"));
        }else {
            holder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_cancle"));
        }
        // A final copy lets the click listener reach this row's views. The listener is replaced on
        // each bind, so it always targets the bean currently shown.
        final PrivacyPermissionHolder cpholder = holder;
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the flag on the bean itself and updates the background directly, without
                // notifyDataSetChanged. For example, a chosen row tapped once becomes unchosen and
                // gets the cancel background.
                if(bean.isChoose()) {
                    cpholder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_cancle"));
                    bean.setChoose(false);
                }else {
                    cpholder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_choose"));
                    bean.setChoose(true);
                }
                if(mCallback != null) {
                    // Called with null after every toggle, whether the bean is required or not, so
                    // the receiver must inspect getData to learn the new state.
                    mCallback.call(null);
                }
            }
        });
        return convertView;
    }

    class PrivacyPermissionHolder {
        RelativeLayout rl_layout;
        ImageView iv_per;
        TextView tv_per_name;
        TextView tv_per_flag;
        TextView tv_per_desc;
    }

}
