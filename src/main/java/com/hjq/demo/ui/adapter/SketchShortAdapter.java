/*
 * Binds short-drama records into cells built from item_sketch1. Each cell shows a cover image, a
 * name, a theatre name, an optional port badge, commission icons, a hot/new/first tag and a
 * horizontal strip of categories. convert fills one recycled holder per record and sets each
 * optional view to shown or gone, so the holder's previous record does not leak through.
 * onViewRecycled cancels the cover's image load when the holder leaves the screen.
 */
package com.hjq.demo.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.ShortApi;
import com.makeramen.roundedimageview.RoundedImageView;

public class SketchShortAdapter extends BaseQuickAdapter<ShortApi.Bean.DataBean, BaseViewHolder> {

    public SketchShortAdapter() {
        super(R.layout.item_sketch1);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ShortApi.Bean.DataBean item) {
        RoundedImageView iv_item_sketch_cover = holder.getView(R.id.iv_item_sketch_cover);
        ImageView iv_item_sketch_play = holder.getView(R.id.iv_video_tag);
        if (item == null) {
            return;
        }
        // The port badge shows only when port is non-null and equal to 1. A null port fails the
        // first test before it is unboxed, so it cannot throw.
        if (ObjectUtil.isNotEmpty(item.getPort()) && item.getPort() == 1) {
            holder.setVisible(R.id.iv_item_sketch_type, true);
        } else {
            holder.setGone(R.id.iv_item_sketch_type, true);
        }
        // With no cover URL the bundled default background is loaded instead, so a reused cell
        // never keeps another record's cover.
        if (StrUtil.isNotEmpty(item.getCover())) {
            Glide.with(holder.itemView)
                    .load(item.getCover())
                    .into(iv_item_sketch_cover);
        } else {
            Glide.with(holder.itemView)
                    .load(R.mipmap.bg_video_default)
                    .into(iv_item_sketch_cover);
        }

        holder.setText(R.id.tv_item_home_sketch_name, StrUtil.isNotEmpty(item.getName()) ? item.getName() : "");
        if (ObjectUtil.isNotEmpty(item.getCommission_type())) {
            holder.setVisible(R.id.ll_item_home_sketch_share, true);
            // The commission type picks which of the two share icons show: 1 shows only share2, 2
            // shows only share1, and 3 shows both. Any other non-null value shows the container
            // and leaves both icons as they were.
            switch (item.getCommission_type()) {
                case 1:
                    holder.setVisible(R.id.iv_item_home_sketch_share2, true);
                    holder.setVisible(R.id.iv_item_home_sketch_share1, false);
                    break;
                case 2:
                    holder.setVisible(R.id.iv_item_home_sketch_share2, false);
                    holder.setVisible(R.id.iv_item_home_sketch_share1, true);
                    break;
                case 3:
                    holder.setVisible(R.id.iv_item_home_sketch_share2, true);
                    holder.setVisible(R.id.iv_item_home_sketch_share1, true);
                    break;
            }
        } else {
            holder.setGone(R.id.ll_item_home_sketch_share, true);
        }

        if (ObjectUtil.isNotEmpty(item.getProgram()) && StrUtil.isNotEmpty(item.getProgram().getName())) {
            holder.setText(R.id.tv_item_home_sketch_theater, item.getProgram().getName());
        } else {
            holder.setText(R.id.tv_item_home_sketch_theater, "");
        }

        // A non-empty flag shows the tag and picks its icon by exact, case-sensitive match on
        // "hot", "new" or "first".
        if (StrUtil.isNotEmpty(item.getFlag())) {
            holder.setVisible(R.id.iv_video_tag, true);
            switch (item.getFlag()) {
                case "hot":
                    iv_item_sketch_play.setImageResource(R.mipmap.ic_drama_hot);
                    break;
                case "new":
                    iv_item_sketch_play.setImageResource(R.mipmap.ic_drama_new);
                    break;
                case "first":
                    iv_item_sketch_play.setImageResource(R.mipmap.ic_drama_first);
                    break;
            }
        } else {
            holder.setGone(R.id.iv_video_tag, true);
        }


        RecyclerView rv_item_sketch_categroy = holder.getView(R.id.rv_item_sketch_categroy);
        // Each bind creates a fresh SketchCategoryAdapter and a horizontal layout manager for the
        // nested list, so one record's categories never share an adapter with another's.
        if (ObjectUtil.isNotEmpty(item.getCategory()) && item.getCategory().size() > 0) {
            holder.setVisible(R.id.rv_item_sketch_categroy, true);
            SketchCategoryAdapter adapter = new SketchCategoryAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rv_item_sketch_categroy.setLayoutManager(linearLayoutManager);
            rv_item_sketch_categroy.setAdapter(adapter);
            adapter.setList(item.getCategory());
        } else {
            holder.setGone(R.id.rv_item_sketch_categroy, true);
        }

    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Clearing the Glide request on recycle stops a slow cover load from finishing into a
        // holder that now shows a different record. It also lets Glide release the bitmap.
        super.onViewRecycled(holder);
        ImageView iv_item_sketch_cover = holder.getView(R.id.iv_item_sketch_cover);
        Glide.with(holder.itemView).clear(iv_item_sketch_cover);
    }
}
