/*
 * Binds one card per row from HomeManJuListApi.Bean.DataDTO into item_sketch_manju, matching the
 * home card binder field for field. A card has a Glide cover with a bundled default, an
 * orientation badge, a corner flag icon, a name, commission icons, a theater name and a nested
 * horizontal category list fed by SketchCategoryManjuAdapter. Each toggled view is set either
 * visible or gone on every bind, so a reused row starts from this item's state. onViewRecycled
 * clears the cover's Glide request.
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
import com.hjq.demo.http.api.HomeManJuListApi;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * desc : 漫剧界面短频适配
 */
public class SketchManjuAdapter extends BaseQuickAdapter<HomeManJuListApi.Bean.DataDTO, BaseViewHolder> {

    public SketchManjuAdapter() {
        super(R.layout.item_sketch_manju);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeManJuListApi.Bean.DataDTO item) {
        RoundedImageView roundedImageView = holder.getView(R.id.iv_item_sketch_cover);
        ImageView ivVideoTag = holder.getView(R.id.iv_video_tag);
        // The view lookups above run even for a null item. The return then leaves every view
        // unchanged.
        if (item == null) return;
        //封面
        if (StrUtil.isNotEmpty(item.getCover())) {
            Glide.with(holder.itemView).load(item.getCover()).into(roundedImageView);
        } else {
            // The default cover also goes through Glide, so it supersedes any request still
            // running on this reused view.
            Glide.with(holder.itemView).load(R.mipmap.bg_video_default).into(roundedImageView);
        }
        //是否是竖屏 1是 0否
        if (ObjectUtil.isNotEmpty(item.getPort()) && item.getPort() == 1) {
            // A missing port value never reaches the comparison and falls to the gone branch, the
            // same as 0.
            holder.setVisible(R.id.iv_item_sketch_type, true);
        } else {
            holder.setGone(R.id.iv_item_sketch_type, true);
        }
        //热度图标
        if (StrUtil.isNotEmpty(item.getFlag())) {
            //显示角标
            holder.setVisible(R.id.iv_video_tag, true);
            switch (item.getFlag()) {
                case "first":
                    ivVideoTag.setImageResource(R.mipmap.ic_drama_first);//首发
                    break;
                case "new":
                    ivVideoTag.setImageResource(R.mipmap.ic_drama_new);//最新
                    break;
                case "hot":
                    ivVideoTag.setImageResource(R.mipmap.ic_drama_hot);//热播
                    break;
            }
        } else {
            //隐藏角标
            holder.setGone(R.id.iv_video_tag, true);
        }
        //名称
        holder.setText(R.id.tv_item_home_sketch_name, StrUtil.isNotEmpty(item.getName()) ? item.getName() : "");
        //分享
        if (ObjectUtil.isNotEmpty(item.getCommission_type())) {
            //1:内购分销
            holder.setVisible(R.id.ll_item_home_sketch_share, true);
            // 1 shows the share2 icon alone, 2 shows the share1 icon alone, and 3 shows both. The
            // enclosing container was just made visible.
            switch (item.getCommission_type()) {
                //内购
                case 1:
                    //显示charge，隐藏share小钱袋
                    holder.setVisible(R.id.iv_item_home_sketch_share2, true);
                    holder.setVisible(R.id.iv_item_home_sketch_share1, false);
                    break;
                //分享
                case 2:
                    //隐藏charge,显示share小钱袋
                    holder.setVisible(R.id.iv_item_home_sketch_share2, false);
                    holder.setVisible(R.id.iv_item_home_sketch_share1, true);
                    break;
                //都显示
                case 3:
                    holder.setVisible(R.id.iv_item_home_sketch_share2, true);
                    holder.setVisible(R.id.iv_item_home_sketch_share1, true);
                    //charge,小钱袋
                    break;
            }
        } else {
            //隐藏
            holder.setGone(R.id.ll_item_home_sketch_share, true);
        }
        //剧场名称
        if (ObjectUtil.isNotEmpty(item.getProgram()) && StrUtil.isNotEmpty(item.getProgram().getName())) {
            // The theater text is written in both branches, so an item without a program clears
            // the name left by the previous item.
            holder.setText(R.id.tv_item_home_sketch_theater, item.getProgram().getName());
        } else {
            holder.setText(R.id.tv_item_home_sketch_theater, "");
        }
        //分类
        RecyclerView rvCategroy = holder.getView(R.id.rv_item_sketch_categroy);
        if (ObjectUtil.isNotEmpty(item.getCategory()) && item.getCategory().size() > 0) {
            //显示
            holder.setVisible(R.id.rv_item_sketch_categroy, true);
            //adapter
            SketchCategoryManjuAdapter adapter = new SketchCategoryManjuAdapter();
            // The nested list gets a fresh horizontal layout manager and adapter on every bind, so
            // it never keeps categories from the card this row showed before.
            rvCategroy.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvCategroy.setAdapter(adapter);
            adapter.setList(item.getCategory());
        } else {
            //隐藏
            holder.setGone(R.id.rv_item_sketch_categroy, true);
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // After super, clearing the cover cancels its pending Glide load and frees the image, so a
        // slow response cannot show up in the row once it is reused.
        super.onViewRecycled(holder);
        // 获取ImageView
        ImageView imageView = holder.getView(R.id.iv_item_sketch_cover);

        // 清除Glide管理的资源
        Glide.with(holder.itemView).clear(imageView);
    }
}
