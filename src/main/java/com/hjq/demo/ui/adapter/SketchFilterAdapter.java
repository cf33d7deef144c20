/*
 * Shows each SketchFilterBean's name as one row of item_popup_sketch_filter. A null bean is
 * skipped, and its row keeps its earlier text.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.sketch.SketchFilterBean;

public class SketchFilterAdapter extends BaseQuickAdapter<SketchFilterBean, BaseViewHolder> {
    public SketchFilterAdapter() {
        super(R.layout.item_popup_sketch_filter);
    }

    @Override
    protected void convert(BaseViewHolder holder, SketchFilterBean item) {
        if (ObjectUtil.isEmpty(item)) return;
        holder.setText(R.id.tv_item_sketch_category, item.getName());
    }
}
