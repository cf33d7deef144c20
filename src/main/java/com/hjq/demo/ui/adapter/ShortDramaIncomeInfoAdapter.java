/*
 * Shows an income summary row from ShortDramaIncomeInfoApi.Bean with total, ad and recharge
 * income. Each value falls back to "0.0000" when its display string is null or empty. A full bind
 * writes all three values from the item. A partial bind comes from a payload passed to
 * notifyItemChanged and writes the same three views from the payload bean, leaving the rest of the
 * row alone.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.ShortDramaIncomeInfoApi;

import java.util.List;

public class ShortDramaIncomeInfoAdapter extends BaseQuickAdapter<ShortDramaIncomeInfoApi.Bean, BaseViewHolder> {

    public ShortDramaIncomeInfoAdapter() {
        super(R.layout.item_short_drama_income_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShortDramaIncomeInfoApi.Bean item) {
        // With a null item nothing is written, and the row keeps its previous numbers.
        if (ObjectUtil.isEmpty(item)) return;
        //总收益
        holder.setText(R.id.tv_item_total_income, StrUtil.isNotEmpty(item.getTotal_income_show()) ? item.getTotal_income_show() : "0.0000");
        // 广告收益
        holder.setText(R.id.tv_item_total_ad, StrUtil.isNotEmpty(item.getAds_income_show()) ? item.getAds_income_show() : "0.0000");
        // 充值收益
        holder.setText(R.id.tv_item_total_recharge, StrUtil.isNotEmpty(item.getOrders_income_show()) ? item.getOrders_income_show() : "0.0000");
    }

    @Override
    protected void convert(BaseViewHolder holder, ShortDramaIncomeInfoApi.Bean item, List<?> payloads) {
        // Empty payloads mean a plain change or a new row, so the full bind runs.
        if (payloads.isEmpty()) {
            convert(holder, item); // 默认处理逻辑
        } else {
            // Only the first payload is read, and one that is not a Bean changes nothing. Example:
            // notifyItemChanged(0, bean), where the bean has a total of "12.5000" and empty ads,
            // shows 12.5000 for the total and 0.0000 for ads.
            Object payload = payloads.get(0);
            if (payload instanceof ShortDramaIncomeInfoApi.Bean) {
                ShortDramaIncomeInfoApi.Bean updatedBean = (ShortDramaIncomeInfoApi.Bean) payload;
                // 仅更新需要更改的UI部分
                // 总收益
                holder.setText(R.id.tv_item_total_income, StrUtil.isNotEmpty(updatedBean.getTotal_income_show()) ? updatedBean.getTotal_income_show() : "0.0000");
                // 广告收益
                holder.setText(R.id.tv_item_total_ad, StrUtil.isNotEmpty(updatedBean.getAds_income_show()) ? updatedBean.getAds_income_show() : "0.0000");
                // 充值收益
                holder.setText(R.id.tv_item_total_recharge, StrUtil.isNotEmpty(updatedBean.getOrders_income_show()) ? updatedBean.getOrders_income_show() : "0.0000");
            }
        }
    }
}
