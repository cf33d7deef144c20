/*
 * Shows one expandable row per day of earnings, each holding a nested RecyclerView of per-item
 * records run by EarningRecordSubAdapter. convert fills in the day's income and date, shows or
 * hides the nested list from the isShow flag, and gives the nested adapter the current records
 * plus total_count so it can decide on a load-more footer. A footer tap reaches the host through
 * OnItemFooterClickListener. addSubItems appends further records to a row and pushes them into the
 * visible nested adapter, or rebinds the row when it is off screen. Copy taps inside nested rows
 * reach the host through OnSubCopyClickListener.
 */
package com.hjq.demo.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.EarningRecordApi;
import com.hjq.demo.other.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EarningRecordAdapter extends BaseQuickAdapter<EarningRecordApi.Bean.ListDTO, BaseViewHolder> {

    private OnItemFooterClickListener mOnItemFooterClickListener;
    private OnSubCopyClickListener mOnSubCopyClickListener;

    public void setOnItemFooterClickListener(OnItemFooterClickListener listener) {
        this.mOnItemFooterClickListener = listener;
    }

    public void setOnSubCopyClickListener(OnSubCopyClickListener listener) {
        this.mOnSubCopyClickListener = listener;
    }

    public EarningRecordAdapter() {
        super(R.layout.item_earn_record);

        // Only ll_show is registered as a clickable child of the outer row, so only taps on it
        // reach the item-child click listener set on this adapter.
        addChildClickViewIds(R.id.ll_show);
    }

    /**
     * Appends addList to the sub records of the row at position and refreshes that row's nested
     * list. An out-of-range position or a null row returns without change. addList must not be
     * null, since addAll is called on it.
     */
    public void addSubItems(int position, List<EarningRecordApi.Bean.ListDTO.ListSubDTO> addList) {

        if (position < 0 || position >= getData().size()) return;
        final EarningRecordApi.Bean.ListDTO recordDTO = getData().get(position);
        if (recordDTO == null) return;

        // 确保原有 list 不为空
        List<EarningRecordApi.Bean.ListDTO.ListSubDTO> oldList = recordDTO.getList();
        // A null list is replaced by an empty one first, so the copy below always has a list to
        // start from.
        if (oldList == null) {
            oldList = new ArrayList<>();
            recordDTO.setList(oldList);
        }

        // 构建新列表
        List<EarningRecordApi.Bean.ListDTO.ListSubDTO> newList = new ArrayList<>(oldList);
        // The old list is copied rather than extended in place, so the nested adapter receives a
        // new list instance; e.g. 5 loaded plus 5 added gives a 10-entry list that is set back on
        // the record.
        newList.addAll(addList);
        recordDTO.setList(newList);

        // 获取 RecyclerView
        RecyclerView parentRv = getRecyclerView();
        // The record already holds the merged list at this point, so if nothing is attached the
        // next bind shows it.
        if (parentRv == null) return;

        // 找到子 ViewHolder
        RecyclerView.ViewHolder holder = parentRv.findViewHolderForAdapterPosition(position);

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // nested adapter is updated directly only for a row on screen.
        if (holder != null && holder.itemView != null) {
            RecyclerView childRv = holder.itemView.findViewById(R.id.rlv_earn_record_sub);

            if (childRv != null) {
                EarningRecordSubAdapter subAdapter = (EarningRecordSubAdapter) childRv.getAdapter();

                // The update is posted to the nested RecyclerView's queue rather than run now, and
                // the return skips notifyItemChanged, so only the nested list is refreshed.
                if (subAdapter != null) {
                    // 投递到 childRv 的消息队列中再设置
                    childRv.post(() ->
                            subAdapter.setNewDataAndFooter(newList, recordDTO.getTotal_count())
                    );
                    return;
                }
            }
        }

        // 如果子 RV 为空（可能被回收），通知父 Item 刷新
        notifyItemChanged(position);
    }

    /**
     * Binds one day row; an empty income shows "0", and so does an empty date.
     */
    @Override
    protected void convert(BaseViewHolder holder, EarningRecordApi.Bean.ListDTO data) {

        // 主数据
        holder.setText(R.id.tv_earn_record_money,
                StrUtil.isEmpty(data.getDay_income()) ? "0" : data.getDay_income());

        holder.setText(R.id.tv_earn_record_time,
                !StrUtil.isEmpty(data.getDate()) ? data.getDate() : "0");

        // The adapter position is read once at bind time and captured by both listeners below, so
        // callbacks report the row's position as of this bind.
        final int finalPosition = holder.getAdapterPosition();
        RecyclerView recyclerView = holder.getView(R.id.rlv_earn_record_sub);

        ImageView ivEarnRecordSel = holder.getView(R.id.iv_earn_record_sel);

        // A layout manager is set only on a nested RecyclerView that has none, so the spacing
        // decoration is added once per view instead of stacking up each time a recycled view is
        // rebound.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()).setSpacingVertical(4.0f));
        }
        // A null or false isShow hides the nested list (gone, taking no space) and marks the arrow
        // icon selected; true shows the list and clears the selection.
        if (ObjectUtil.isNotEmpty(data.isShow) && data.isShow) {
            holder.setVisible(R.id.rlv_earn_record_sub, true);
            ivEarnRecordSel.setSelected(false);
        } else {
            ivEarnRecordSel.setSelected(true);
            holder.setGone(R.id.rlv_earn_record_sub, true);
        }
        // --------------------------
        // 子列表 Adapter 复用或创建
        // --------------------------
        EarningRecordSubAdapter subAdapter =
                (EarningRecordSubAdapter) recyclerView.getAdapter();
        // The nested adapter is created once per nested RecyclerView and reused when the row view
        // is recycled.
        if (subAdapter == null) {
            subAdapter = new EarningRecordSubAdapter();
            recyclerView.setAdapter(subAdapter);
        }
        // Both listeners are replaced on every bind, so a reused nested adapter calls back with
        // this row's data and position rather than a previous row's.
        subAdapter.setOnFooterClickListener(() -> {
            if (mOnItemFooterClickListener != null) {
                mOnItemFooterClickListener.onItemFooterClick(finalPosition, data);
            }
        });
        // Forwards taps on the copy icons and id texts registered in EarningRecordSubAdapter,
        // passing the parent position, the tapped view id and the tapped sub record.
        subAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                EarningRecordApi.Bean.ListDTO.ListSubDTO itemData = (EarningRecordApi.Bean.ListDTO.ListSubDTO) adapter.getItem(position);
                if (ObjectUtil.isEmpty(itemData)) return;
                if (ObjectUtil.isEmpty(view)) return;
                if (ObjectUtil.isEmpty(view.getId())) return;
                if (EarningRecordAdapter.this.mOnSubCopyClickListener != null) {
                    EarningRecordAdapter.this.mOnSubCopyClickListener.onSubCopyClick(finalPosition, view.getId(), itemData);
                }
            }
        });
        // 🔥 如果 list 已经存在，立即显示（不等点击）
        if (ObjectUtil.isNotEmpty(data)
                && ObjectUtil.isNotEmpty(data.getList())
                && data.getList().size() > 0) {

            subAdapter.setNewDataAndFooter(data.getList(), data.getTotal_count());

        } else {
            // With no records the nested list is emptied, but a total_count above zero still shows
            // the load-more footer, e.g. a total of 8 with nothing loaded yet.
            subAdapter.setNewDataAndFooter(new ArrayList<>(), data.getTotal_count());
        }

    }

    /**
     * Called when a row's load-more footer is tapped, with the parent position captured at bind
     * time and that row's record.
     */
    public interface OnItemFooterClickListener {
        void onItemFooterClick(int parentPosition, EarningRecordApi.Bean.ListDTO data);
    }

    /**
     * Called for taps on the registered child views of a nested row; viewId tells which one was
     * tapped.
     */
    public interface OnSubCopyClickListener {
        void onSubCopyClick(int parentPosition, int viewId, EarningRecordApi.Bean.ListDTO.ListSubDTO earningRecordSubBean);
    }
}
