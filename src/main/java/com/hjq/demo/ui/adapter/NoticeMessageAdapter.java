/*
 * Inflates the notice item layout for each NoticeBean; convert sets no views, so each row shows
 * the layout's own content.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.mycenter.NoticeBean;

public class NoticeMessageAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {
    public NoticeMessageAdapter() {
        super(R.layout.item_my_center_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {
    }
}
