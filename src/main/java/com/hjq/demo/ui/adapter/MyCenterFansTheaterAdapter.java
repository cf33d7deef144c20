/*
 * Supplies rows of the fans theater layout for theater beans; binding is empty, so each row shows
 * only what its layout defines and the bean is never read.
 */
package com.hjq.demo.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.bean.mycenter.MyCenterFansTheaterBean;

public class MyCenterFansTheaterAdapter extends BaseQuickAdapter<MyCenterFansTheaterBean, BaseViewHolder> {

    public MyCenterFansTheaterAdapter() {
        super(R.layout.item_my_center_fans_theater);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCenterFansTheaterBean entity) {


    }

}
