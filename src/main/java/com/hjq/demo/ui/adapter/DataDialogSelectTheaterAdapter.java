/*
 * Shows theater names in a dialog list. Each bean's select flag is mirrored onto the selected
 * state of both the name text and its container, so their selector drawables switch together.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.ShortTheaterApi;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public class DataDialogSelectTheaterAdapter extends BaseQuickAdapter<ShortTheaterApi.Bean.DataBean, BaseViewHolder> {

    public DataDialogSelectTheaterAdapter() {
        super(R.layout.item_data_dialog_select_theater);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShortTheaterApi.Bean.DataBean data) {

        ShapeTextView tvTheater = holder.getView(R.id.tv_item_data_dialog_theater);
        ShapeLinearLayout llRoot = holder.getView(R.id.ll_item_data_dialog_theater);

        // A null item returns before any view is set, leaving the row as it was last bound.
        if (data == null) {
            return;
        }
        // An empty name clears the text.
        holder.setText(R.id.tv_item_data_dialog_theater, StrUtil.isNotEmpty(data.getName()) ? data.getName() : "");

        // Both branches set both views on every bind, so recycled rows never carry a stale
        // selection.
        if (data.isSelect()) {
            tvTheater.setSelected(true);
            llRoot.setSelected(true);
        } else {
            tvTheater.setSelected(false);
            llRoot.setSelected(false);
        }
    }
}
