/*
 * Binds one earnings record per row into item_short_drama_income1. It uses the same DataDTO as the
 * plain income list, but shows the record's date where that list shows its creation time. Each
 * bind either loads the cover through Glide or falls back to a placeholder. It then writes six
 * text fields, with an empty string for any missing value, so a reused row never keeps an earlier
 * record's text.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.EarningsDataApi;
import com.makeramen.roundedimageview.RoundedImageView;

public class ShortDramaIncomeOrderAdapter extends BaseQuickAdapter<EarningsDataApi.Bean.DataDTO, BaseViewHolder> {
    public ShortDramaIncomeOrderAdapter() {
        super(R.layout.item_short_drama_income1);
    }

    @Override
    protected void convert(BaseViewHolder holder, EarningsDataApi.Bean.DataDTO item) {
        RoundedImageView imageView = holder.getView(R.id.iv_item_short_drama);
        // A null record returns before anything is bound.
        if (ObjectUtil.isEmpty(item)) return;
        Context context = holder.itemView.getContext();
        //封面
        RoundedImageView imgCover = holder.getView(R.id.iv_item_short_drama);
        // An empty cover clears any earlier Glide load and image on the reused row.
        if (StrUtil.isNotEmpty(item.getCover())) {
            // Glide ties the request to the view, so a new load replaces any load the reused row
            // was still running.
            Glide.with(context).load(item.getCover()).into(imgCover);
        } else {
            Glide.with(context).clear(imgCover);
            // The placeholder is set straight from resources, after the clear, so a cancelled
            // request cannot overwrite it.
            imgCover.setImageResource(R.drawable.ic_placeholder_image);
        }
        //视频号ID
        holder.setText(R.id.tv_item_short_drama_video_id, ObjectUtil.isNotEmpty(item.getWxFinderId()) ? item.getWxFinderId() : "");
        //日期
        holder.setText(R.id.tv_item_short_drama_sync_time, ObjectUtil.isNotEmpty(item.getDate()) ? item.getDate() : "");
        //视频号名称
        holder.setText(R.id.tv_item_short_drama_video_name_title, ObjectUtil.isNotEmpty(item.getWx_finder_name()) ? item.getWx_finder_name() : "");
        //总收益
        holder.setText(R.id.tv_item_short_drama_income, ObjectUtil.isNotEmpty(item.getIncome()) ? item.getIncome() : "");
        //剧场名称
        holder.setText(R.id.tv_item_short_drama_name, ObjectUtil.isNotEmpty(item.getProgram_name()) ? item.getProgram_name() : "");
        //短剧名称
        holder.setText(R.id.tv_item_short_drama_title, ObjectUtil.isNotEmpty(item.getDrama_name()) ? item.getDrama_name() : "");
    }
}
