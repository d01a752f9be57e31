/*
 * Fills one payment-option row per item: its icon, channel description, recommend badge and
 * checked or unchecked mark. Every view id and image is looked up by resource name at runtime
 * through ResUtil, so renamed or missing resources surface here rather than at compile time.
 */
package com.pritatix.sdk.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * @Description: 支付列表适配器
 */
public class PayTypeListAdapter extends CommonAdapter<TypeResBean> {

    public PayTypeListAdapter(Context context, List<TypeResBean> lists,
                              int layoutId) {
        super(context, lists, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, TypeResBean item) {
        holder.setImageResource(ResUtil.getResId(mContext, "id", ResId.id.iv_icon),
                ResUtil.getResId(mContext,"drawable",item.getIconId()));
        holder.setText(ResUtil.getResId(mContext, "id", ResId.id.tv_desc),item.getPayChannel().getDesc());
        // GONE rather than INVISIBLE takes the badge out of the row layout when the item is not
        // recommended.
        int visibility = item.isRecommend() ? View.VISIBLE : View.GONE;
        holder.getView(ResUtil.getId(mContext, ResId.id.iv_recommend)).setVisibility(visibility);
        ImageView select_ImageView = (ImageView) holder
                .getView(ResUtil.getId(mContext, ResId.id.iv_check));
        // An image is set in both branches, so the mark reflects only this item's checked flag,
        // whatever the view showed before.
        if (item.isChecked()) {
            select_ImageView.setImageResource(ResUtil.getMipmapId(mContext, "lt_ic_check_click"));
        } else {
            select_ImageView.setImageResource(ResUtil.getMipmapId(mContext, "lt_ic_check_normal"));

        }
    }

}
