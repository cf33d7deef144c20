/*
 * Renders each drama type as a text tab from item_sketch_type1, with the name bold and dark when
 * the type is selected and normal grey otherwise.
 */
package com.hjq.demo.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.GetShortTypesApi;

public class SketchType1Adapter extends BaseQuickAdapter<GetShortTypesApi.Bean.DramaTypesDTO, BaseViewHolder> {

    public SketchType1Adapter() {
        super(R.layout.item_sketch_type1);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetShortTypesApi.Bean.DramaTypesDTO item) {
        if (ObjectUtil.isEmpty(item)) {
            return;
        }
        TextView tvName = holder.getView(R.id.tv_sketch_type1_name);
        tvName.setText(StrUtil.isNotEmpty(item.getName()) ? item.getName() : "");
        // Both branches set the typeface and the colour, so a recycled tab always matches its own
        // selected flag. For example, is_selected true gives bold #111111 and false gives normal
        // #999999.
        if (item.isIs_selected()) {
            tvName.setTypeface(null, Typeface.BOLD);
            tvName.setTextColor(Color.parseColor("#111111"));
        } else {
            tvName.setTypeface(null, Typeface.NORMAL);
            tvName.setTextColor(Color.parseColor("#999999"));
        }

        holder.setText(R.id.tv_sketch_type1_name, StrUtil.isNotEmpty(item.getName()) ? item.getName() : "");
    }
}
