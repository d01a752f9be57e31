/*
 * Creates and caches per-row state for CommonAdapter. get inflates a new row and tags it with a
 * fresh holder, or recovers the holder from a recycled row's tag. getView then resolves child
 * views by id once and serves later requests from the cache. setText and setImageResource build on
 * that lookup.
 */
package com.pritatix.sdk.pay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter 的行缓存：保存在行View的tag中，按id缓存子View。
 */
public class ViewHolder {

    /**
     * Cache from view id to child view, filled on first request.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row view back to this holder so a recycled row can recover it in get.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must have been created here with the same layoutId, since its tag is cast
        // straight back to ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A lookup that finds no view caches null, which reads as absent, so the search runs again
        // on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView; setImageResource has the
     * same requirement for ImageView.
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }
}
