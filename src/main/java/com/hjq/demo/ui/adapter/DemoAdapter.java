/*
 * Inflates item_recycler_gallery_view for each string item but binds nothing, so every row shows
 * only the layout's defaults.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;

public class DemoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DemoAdapter() {
        super(R.layout.item_recycler_gallery_view);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
    }
}
