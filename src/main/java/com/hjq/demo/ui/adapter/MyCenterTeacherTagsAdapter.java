/*
 * Supplies rows of the tags item layout for string entries; the empty bind leaves each row as its
 * layout defines.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;

public class MyCenterTeacherTagsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyCenterTeacherTagsAdapter() {
        super(R.layout.item_my_center_tags);
    }

    @Override
    protected void convert(BaseViewHolder helper, String entity) {
    }

}
