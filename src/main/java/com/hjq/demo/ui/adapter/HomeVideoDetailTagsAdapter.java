/*
 * Shows a video's category tags, one name per row in item_home_video_detail_tag.
 */
package com.hjq.demo.ui.adapter;

import androidx.annotation.NonNull;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.SketchDetailApi;

public class HomeVideoDetailTagsAdapter extends BaseQuickAdapter<SketchDetailApi.Bean.CategoryBeanDao, BaseViewHolder> {
    public HomeVideoDetailTagsAdapter() {
        super(R.layout.item_home_video_detail_tag);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder,
                           SketchDetailApi.Bean.CategoryBeanDao itemData) {
        if (itemData == null) return;
        // An empty or null name shows as blank text.
        holder.setText(R.id.tv_tag, StrUtil.isEmpty(itemData.getName()) ? "" : itemData.getName());


    }
}
