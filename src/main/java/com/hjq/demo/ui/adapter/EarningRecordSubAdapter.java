/*
 * Lists the individual earning records under one day and manages a single load-more footer. The
 * parent adapter calls setNewDataAndFooter with the records and the total count. The footer is
 * added while fewer records are loaded than that total and removed once they match. A tap on it is
 * passed to OnFooterClickListener.
 */
package com.hjq.demo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.EarningRecordApi;

import java.util.List;

public class EarningRecordSubAdapter extends BaseQuickAdapter<EarningRecordApi.Bean.ListDTO.ListSubDTO, BaseViewHolder> {
    /**
     * Total number of records available for this day; zero or less means the footer is never
     * shown.
     */
    private int totalCount = 0;

    private OnFooterClickListener mOnFooterClickListener;
    /**
     * Inflated on first need and kept, so the same footer instance is added and removed each time.
     */
    private View mFooterView;

    public interface OnFooterClickListener {
        void onFooterClick();
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        this.mOnFooterClickListener = listener;
    }

    public EarningRecordSubAdapter() {
        super(R.layout.item_earn_record_sub);
        // Both copy icons and both id texts report child clicks, which EarningRecordAdapter
        // forwards to its host.
        addChildClickViewIds(R.id.iv_copy_video_date, R.id.iv_copy_date, R.id.tv_date, R.id.tv_video_date);
    }

    /**
     * The title prefers the finder name and falls back to the drama name. Other empty text fields
     * show blank, and an empty income shows "0".
     */
    @Override
    protected void convert(@NonNull BaseViewHolder h, EarningRecordApi.Bean.ListDTO.ListSubDTO data) {
        // 主剧集数据
        h.setText(R.id.tv_video_name, StrUtil.isNotEmpty(data.getWx_finder_name()) ? data.getWx_finder_name() : data.getDrama_name());
        h.setText(R.id.tv_amount, StrUtil.isNotEmpty(data.getIncome()) ? data.getIncome() : "0");
        h.setText(R.id.tv_drama_name, StrUtil.isNotEmpty(data.getProgram_name()) ? data.getProgram_name() : "");
        h.setText(R.id.tv_short_drama_name, StrUtil.isNotEmpty(data.getDrama_name()) ? data.getDrama_name() : "");
        h.setText(R.id.tv_date, StrUtil.isNotEmpty(data.getWxExportId()) ? data.getWxExportId() : "");
        h.setText(R.id.tv_video_date, StrUtil.isNotEmpty(data.getWxFinderId()) ? data.getWxFinderId() : "");
    }

    // ❗ 供 Adapter 外部调用，统一更新 list + totalCount + footer
    public void setNewDataAndFooter(List<EarningRecordApi.Bean.ListDTO.ListSubDTO> list, int totalCount) {
        // totalCount is stored before the data is replaced, so updateFooterVisibility compares the
        // new total with the new list size.
        this.totalCount = totalCount;
        setNewData(list);
        updateFooterVisibility();
    }

    private void updateFooterVisibility() {
        // Example: a total of 20 with 10 loaded shows the footer; a total of 20 with 20 loaded, or
        // a total of 0, removes it.
        int loadedCount = getData().size();
        // 如果列表加载数量小于总数 → 显示 footer
        if (totalCount > 0 && loadedCount < totalCount) {
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_earn_record_sub_footer, null, false);
                mFooterView.setOnClickListener(v -> {
                    if (mOnFooterClickListener != null) {
                        mOnFooterClickListener.onFooterClick();
                    }
                });
            }

            // 已经添加过就不再添加
            if (getFooterLayoutCount() == 0) {
                addFooterView(mFooterView);
            }

        } else {
            // 不需要 footer → 移除
            if (mFooterView != null && getFooterLayoutCount() > 0) {
                removeFooterView(mFooterView);
            }
        }
    }
}
