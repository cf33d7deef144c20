/*
 * Inflates the video list item layout for each MyCenterVideoListBean row; convert writes nothing,
 * so each row shows only what the layout itself holds.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.mycenter.MyCenterVideoListBean;

public class MyCenterVideoListAdapter extends BaseQuickAdapter<MyCenterVideoListBean , BaseViewHolder> {
    public MyCenterVideoListAdapter() {
        super(R.layout.item_my_center_video_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCenterVideoListBean item) {
    }
}
