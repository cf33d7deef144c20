/*
 * Renders each entry of the whitelist API data as a row with its name, its id after the "视频号ID:"
 * label, and a nested vertical list of its programs. Each bind creates a new
 * MyCenterVideoAndTheaterSubAdapter and gives it the entry's programs. The inner RecyclerView gets
 * its layout manager and divider only once, so rebinding a recycled row does not stack them.
 */
package com.hjq.demo.ui.adapter;

import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.AddToWhitelistApi;
import com.hjq.demo.util.VerticalDividerItemDecoration;

public class MyCenterVideoAndTheaterAdapter extends BaseQuickAdapter<AddToWhitelistApi.Bean.DataDTO, BaseViewHolder> {

    public MyCenterVideoAndTheaterAdapter() {
        super(R.layout.item_my_center_video_and_theater);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddToWhitelistApi.Bean.DataDTO entity) {

        if (ObjectUtil.isEmpty(entity)) {
            return;
        }
        if (ObjectUtil.isEmpty(helper)) {
            return;
        }
//        视频名
        helper.setText(R.id.tv_video_name, StrUtil.isNotEmpty(entity.getWx_finder_name()) ? entity.getWx_finder_name() : "");

//        id

        helper.setText(R.id.tv_video_id, "视频号ID:" + (StrUtil.isNotEmpty(entity.getWx_finder_id()) ? entity.getWx_finder_id() : ""));

//        子列表
        RecyclerView recyclerView = helper.getView(R.id.rlv_video_sub);
        // Detaching the old adapter first means a row with no programs shows an empty inner list
        // instead of the previous entry's programs.
        recyclerView.setAdapter(null);
        if (ObjectUtil.isNotEmpty(entity.getPrograms()) && entity.getPrograms().size() > 0) {
            MyCenterVideoAndTheaterSubAdapter myCenterVideoAndTheaterSubAdapter = new MyCenterVideoAndTheaterSubAdapter();
            // The layout manager is created only for a fresh inner view; recycled rows keep the
            // one set earlier.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }
            // The decoration count check stops a recycled row from gaining one more white divider,
            // built with size argument 19, on every bind.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new VerticalDividerItemDecoration(Color.parseColor("#ffffff"), 19));
            }
            // Nested scrolling is turned off for the inner list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(myCenterVideoAndTheaterSubAdapter);
            myCenterVideoAndTheaterSubAdapter.setList(entity.getPrograms());

        } else {
            recyclerView.setAdapter(null);
        }

    }
}
