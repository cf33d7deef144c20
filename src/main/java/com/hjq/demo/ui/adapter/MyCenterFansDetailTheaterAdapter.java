/*
 * Binds each channel entry on a fan's detail page: the channel name always, and, only when a
 * program is attached, the program name and an optional port name in the sub id view.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyCenterFansDetailApi;

public class MyCenterFansDetailTheaterAdapter extends BaseQuickAdapter<MyCenterFansDetailApi.Bean.MemberchannelsDTO, BaseViewHolder> {

    public MyCenterFansDetailTheaterAdapter() {
        super(R.layout.item_my_center_fans_detail_theater);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCenterFansDetailApi.Bean.MemberchannelsDTO item) {

        // A missing channel name shows blank text rather than keeping a recycled row's value.
        helper.setText(R.id.tv_item_my_center_theater_number, StrUtil.isEmpty(item.getWx_finder_name()) ? "" : item.getWx_finder_name());

        // Without a program, the theater name is cleared and the sub id is hidden.
        if (ObjectUtil.isEmpty(item.getProgram())) {
            helper.setText(R.id.tv_item_my_center_theater_name, "");
            helper.setGone(R.id.tv_sub_id, true);
            return;
        }

        helper.setText(R.id.tv_item_my_center_theater_name, !StrUtil.isEmpty(item.getProgram().getName()) ? item.getProgram().getName() : "");

        // The sub id is shown with the port name when one exists and set gone otherwise; since the
        // early return above also hides it, this branch is the only one that shows it.
        if (StrUtil.isNotEmpty(item.getPort_name())) {
            helper.setVisible(R.id.tv_sub_id, true);
            helper.setText(R.id.tv_sub_id, item.getPort_name());
        } else {
            helper.setGone(R.id.tv_sub_id, true);
        }

    }
}
