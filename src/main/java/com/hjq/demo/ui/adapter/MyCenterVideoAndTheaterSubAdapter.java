/*
 * Binds one program entry per row: its name, its date-time and an optional port name line. An
 * empty name or date is written as blank text, so a reused row holds no stale value.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.AddToWhitelistApi;

public class MyCenterVideoAndTheaterSubAdapter extends BaseQuickAdapter<AddToWhitelistApi.Bean.DataDTO.ProgramsDTO, BaseViewHolder> {
    public MyCenterVideoAndTheaterSubAdapter() {
        super(R.layout.itemmy_center_video_and_theater_sub);

    }

    @Override
    protected void convert(BaseViewHolder helper, AddToWhitelistApi.Bean.DataDTO.ProgramsDTO item) {
        if (StrUtil.isEmpty(item.getProgram_name())){
            helper.setText(R.id.tv_sub_name,"");
        }else {
            helper.setText(R.id.tv_sub_name,item.getProgram_name());

        }
        if (StrUtil.isEmpty(item.getDate_time())){
            helper.setText(R.id.tv_sub_time,"");
        }else {
            helper.setText(R.id.tv_sub_time,item.getDate_time());
        }
        // The line is made visible again before its text is set, since a reused row may have
        // hidden it. Without a port name it is set to GONE and takes no space.
        if (StrUtil.isNotEmpty(item.getProt_name())){
            helper.setVisible(R.id.tv_sub_id,true);
            helper.setText(R.id.tv_sub_id,item.getProt_name());
        }else {
            helper.setGone(R.id.tv_sub_id,true);
        }

    }
}
