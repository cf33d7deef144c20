/*
 * Shows three income totals (total, ad and recharge) from a statistics bean and writes "0.0000"
 * for any empty value. The payload overload lets a caller refresh just these three fields. With no
 * payload it does a full bind. With a statistics bean as the first payload, it writes that bean's
 * totals instead of the row's own item.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.NativeBillStatisticsApi;

import java.util.List;

public class NativeBillStatisticsInfoAdapter extends BaseQuickAdapter<NativeBillStatisticsApi.Bean, BaseViewHolder> {
    public NativeBillStatisticsInfoAdapter() {
        super(R.layout.item_short_drama_income_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, NativeBillStatisticsApi.Bean bean) {
        if (ObjectUtil.isEmpty(bean)) {
            return;
        }
        helper.setText(R.id.tv_item_total_income, StrUtil.isNotEmpty(bean.getTotal_income()) ? bean.getTotal_income() : "0.0000");
        helper.setText(R.id.tv_item_total_ad, StrUtil.isNotEmpty(bean.getAds_income()) ? bean.getAds_income() : "0.0000");
        helper.setText(R.id.tv_item_total_recharge, StrUtil.isNotEmpty(bean.getRecharge_income()) ? bean.getRecharge_income() : "0.0000");
    }

    @Override
    protected void convert(BaseViewHolder helper, NativeBillStatisticsApi.Bean data, List<?> payloads) {
        // An empty payload list means a full rebind, so the plain convert runs. Only the first
        // payload is read, and a payload of any other type leaves the row unchanged.
        if(payloads.isEmpty()){
            convert(helper, data);
        }else {
            Object object = payloads.get(0);
            if(object instanceof NativeBillStatisticsApi.Bean){
                NativeBillStatisticsApi.Bean bean = (NativeBillStatisticsApi.Bean) object;
                helper.setText(R.id.tv_item_total_income, StrUtil.isNotEmpty(bean.getTotal_income()) ? bean.getTotal_income() : "0.0000");
                helper.setText(R.id.tv_item_total_ad, StrUtil.isNotEmpty(bean.getAds_income()) ? bean.getAds_income() : "0.0000");
                helper.setText(R.id.tv_item_total_recharge, StrUtil.isNotEmpty(bean.getRecharge_income()) ? bean.getRecharge_income() : "0.0000");
            }
        }
    }

}
