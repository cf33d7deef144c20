/*
 * Shows card titles in item_card, sizing each card to 60% of the screen width when it is bound.
 */
package com.hjq.demo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.CardModel;

public class InfiniteCardAdapter extends BaseQuickAdapter<CardModel, BaseViewHolder> {

    public InfiniteCardAdapter() {
        super(R.layout.item_card);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CardModel itemData) {
        // 动态设置 item 宽度：屏幕宽 * 0.6
        View root = holder.itemView;

        // Example: a screen 1080 pixels wide gives cards 648 pixels wide.
        int screenWidth = root.getResources().getDisplayMetrics().widthPixels;
        int itemWidth = (int) (screenWidth * 0.6f);

        ViewGroup.LayoutParams params = root.getLayoutParams();
        // The layout params are reset only when the width differs, so an already sized view does
        // not request a new layout on every bind.
        if (params != null && params.width != itemWidth) {
            params.width = itemWidth;
            root.setLayoutParams(params);
        }

        // ----------- 设置 UI 内容 -------------
        holder.getAdapterPosition();
        // A null item keeps the width set above but leaves the title unchanged.
        if (itemData == null) return;
        holder.setText(R.id.title, itemData.title);
    }
}
