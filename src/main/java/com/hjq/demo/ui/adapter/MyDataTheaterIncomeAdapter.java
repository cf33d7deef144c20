/*
 * Binds one earnings record per row: program name, date and income amount, each shown as "无" when
 * empty. A null record returns before any view is written.
 */
package com.hjq.demo.ui.adapter;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.EarningsDataApi;

public class MyDataTheaterIncomeAdapter extends BaseQuickAdapter<EarningsDataApi.Bean.DataDTO, BaseViewHolder> {
    public MyDataTheaterIncomeAdapter() {
        super(R.layout.item_data_theater_income);

    }

    @Override
    protected void convert(BaseViewHolder helper, EarningsDataApi.Bean.DataDTO bean) {
        if (ObjectUtil.isEmpty(bean)) {
            return;
        }
        if (StrUtil.isNotEmpty(bean.getProgram_name())) {
            helper.setText(R.id.tv_item_income_title, bean.getProgram_name());
        } else {
            helper.setText(R.id.tv_item_income_title, "无");
        }
        if (StrUtil.isNotEmpty(bean.getDate())) {
            helper.setText(R.id.tv_item_income_time, bean.getDate());
        } else {
            helper.setText(R.id.tv_item_income_time, "无");
        }
        // Income is shown as the string received, with no number formatting, and an empty value
        // shows "无" rather than a zero.
        if (StrUtil.isNotEmpty(bean.getIncome())) {
            helper.setText(R.id.tv_item_income_money, bean.getIncome());
        } else {
            helper.setText(R.id.tv_item_income_money, "无");
        }


    }
}
