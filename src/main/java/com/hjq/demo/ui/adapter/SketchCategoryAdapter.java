/*
 * Fills each chip in a drama card's horizontal category list with the category's name, or with an
 * empty string when the name is null or empty. A null item leaves the chip as it was.
 * SketchAdapter builds one of these adapters for each card on every bind.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.HomeApi;

public class SketchCategoryAdapter extends BaseQuickAdapter<HomeApi.Bean.CategoryBeanDao, BaseViewHolder> {
    public SketchCategoryAdapter() {
        super(R.layout.item_sketch_category);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeApi.Bean.CategoryBeanDao item) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_item_sketch_category, StrUtil.isEmpty(item.getName()) ? "" : item.getName());
    }
}
