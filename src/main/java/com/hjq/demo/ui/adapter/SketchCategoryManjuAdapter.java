/*
 * Uses the same chip layout and binding as the home category list, but for the categories of
 * HomeManJuListApi entries. SketchManjuAdapter creates one for each bound card. A null or empty
 * name shows as an empty string, and a null item skips the bind.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.HomeManJuListApi;

public class SketchCategoryManjuAdapter extends BaseQuickAdapter<HomeManJuListApi.Bean.DataDTO.CategoryBeanDao, BaseViewHolder> {
    public SketchCategoryManjuAdapter() {
        super(R.layout.item_sketch_category);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeManJuListApi.Bean.DataDTO.CategoryBeanDao item) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_item_sketch_category, StrUtil.isEmpty(item.getName()) ? "" : item.getName());
    }
}
