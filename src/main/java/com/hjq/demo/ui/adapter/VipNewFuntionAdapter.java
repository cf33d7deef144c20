/*
 * Shows VIP upgrade conditions grouped by section. Each outer item_my_center_vip_new_funtion row
 * holds a title and a nested vertical list of that section's conditions, drawn by
 * VipNewFuntionSubAdapter. A listener set on each bind catches clicks on a condition's button in
 * the nested list and forwards the clicked condition to the OnSubItemClickListener registered
 * through setOnSubItemClickListener.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyCenterVipDetailApi;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class VipNewFuntionAdapter extends BaseQuickAdapter<MyCenterVipDetailApi.Bean.ConditionsDTO, BaseViewHolder> {


    private Context mContext;
    private OnSubItemClickListener mOnSubItemClickListener;

    public interface OnSubItemClickListener {
        void onItemClick(MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO item);
    }

    public void setOnSubItemClickListener(OnSubItemClickListener mOnSubItemClickListener) {
        this.mOnSubItemClickListener = mOnSubItemClickListener;
    }

    public VipNewFuntionAdapter() {
        super(R.layout.item_my_center_vip_new_funtion);
    }

    /**
     * Copies the given list so that later changes by the caller do not alter the adapter's data; a
     * null list becomes an empty list instead of failing.
     */
    public void setData(List<MyCenterVipDetailApi.Bean.ConditionsDTO> data) {
        List<MyCenterVipDetailApi.Bean.ConditionsDTO> list = data != null ? new ArrayList<>(data) : new ArrayList<>();
        setNewInstance(list);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, MyCenterVipDetailApi.Bean.ConditionsDTO item) {
        RecyclerView mRlvVipFuntionSub = holder.getView(R.id.rlv_vip_funtion_subs);
        // A new nested adapter and layout manager are built on every bind, so a recycled row never
        // shows the previous section's conditions.
        VipNewFuntionSubAdapter subAdapter = new VipNewFuntionSubAdapter(mContext, item.getItems());
        subAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The clicked condition is read from the nested adapter's data at the click
                // position. An empty entry, or an outer listener that was never set, drops the
                // click.
                MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO data = (MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO) adapter.getData().get(position);
                if (ObjectUtil.isEmpty(data)) {
                    return;
                }
                if (mOnSubItemClickListener != null) {
                    mOnSubItemClickListener.onItemClick(data);
                }
            }
        });
        mRlvVipFuntionSub.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRlvVipFuntionSub.setAdapter(subAdapter);

        holder.setText(R.id.tv_vip_funtion_title, item.getLabel());

        // Hide the divider below the last item
        View viewDivide = holder.getView(R.id.view_divider);
        // For example, with 4 rows the row at position 3 hides its divider and positions 0–2 show
        // it. Both branches run, so recycled rows are reset.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            viewDivide.setVisibility(View.GONE);
        } else {
            viewDivide.setVisibility(View.VISIBLE);
        }
    }
}
