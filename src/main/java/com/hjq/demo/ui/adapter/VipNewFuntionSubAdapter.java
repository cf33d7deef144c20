/*
 * Draws one VIP condition per row from item_my_center_vip_new_funtion_sub: a label, a
 * "current/required unit" progress text, a progress bar and an action button. The constructor
 * registers the button as a child-click view so the outer adapter's listener receives its taps.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import cn.hutool.core.util.ObjectUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyCenterVipDetailApi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class VipNewFuntionSubAdapter extends BaseQuickAdapter<MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO, BaseViewHolder> {

    private Context mContext;

    public VipNewFuntionSubAdapter(Context mContext, List<MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO> list) {
        super(R.layout.item_my_center_vip_new_funtion_sub, list);
        this.mContext = mContext;
        addChildClickViewIds(R.id.btn_invite);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, MyCenterVipDetailApi.Bean.ConditionsDTO.ConditionDTO item) {
        if (ObjectUtil.isNotEmpty(item.getLabel())) {
            holder.setText(R.id.tv_vip_funtion_title, item.getLabel());
        }


        // Null parts are left out but the slash always stays. For example, current 3, required 10
        // and unit "days" give "3/10days", and a null current gives "/10days".
        StringBuilder builder = new StringBuilder();
        if (ObjectUtil.isNotNull(item.getCurrent())) {
            builder.append(item.getCurrent());
        }
        builder.append("/");
        if (ObjectUtil.isNotNull(item.getRequired())) {
            builder.append(item.getRequired());
        }
        if (ObjectUtil.isNotEmpty(item.getUnit())) {
            builder.append(item.getUnit());
        }
        holder.setText(R.id.tv_vip_funtion_progress, builder.toString());

        ProgressBar progressBar = holder.getView(R.id.progress_bar);
        // Without a required value the bar falls back to a 0–100 scale, and a missing current
        // value shows as 0 progress.
        if (ObjectUtil.isNotNull(item.getRequired())) {
            progressBar.setMax(item.getRequired());
        } else {
            progressBar.setMax(100);
        }
        if (ObjectUtil.isNotNull(item.getCurrent())) {
            progressBar.setProgress(item.getCurrent());
        } else {
            progressBar.setProgress(0);
        }
        // Conditions whose key contains "direct_fans" label the button "去邀请"; all others show
        // "查看".
        if (ObjectUtil.isNotEmpty(item.getKey()) && item.getKey().contains("direct_fans")) {
            holder.setText(R.id.btn_invite, "去邀请");
        } else {
            holder.setText(R.id.btn_invite, "查看");
        }
    }
}
