/*
 * Numbers the sketch items, showing each row's position counted from 1; apart from a null check,
 * the bean's contents are not used.
 */
package com.hjq.demo.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.home.HomeDetailSketchBean;

public class HomeDetailSketchAdapter extends BaseQuickAdapter<HomeDetailSketchBean, BaseViewHolder> {

    public HomeDetailSketchAdapter() {
        super(R.layout.item_home_detail_sketch1);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeDetailSketchBean itemData) {
        if (itemData == null) return;
        TextView tv_item_home_detail_sketch_nums = holder.getView(R.id.tv_item_home_detail_sketch_nums);
        // Layout position plus one, e.g. the first row shows "1". The number is taken at bind
        // time, so a row keeps it until it is rebound.
        tv_item_home_detail_sketch_nums.setText(""+(holder.getLayoutPosition()+1));


    }
}
