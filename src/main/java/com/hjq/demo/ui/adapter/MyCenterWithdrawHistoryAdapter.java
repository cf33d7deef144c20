/*
 * Fills each withdrawal-history row from one record and picks one of three layouts by the record's
 * source type. A "cash_out" record shows its type name, raw creation time, transfer account and a
 * pre-deducted tax line. Depending on its status it then shows either a service-fee line or a
 * refusal reason. Any other type, or no type at all, shows the drama name, a converted source
 * time, and the memo with a compact date, and removes the second amount line; of these two, only
 * the typeless case keeps the tax line. Each branch sets the visibility of both optional lines and
 * the amount colour, so a reused row never keeps another row's state.
 */
package com.hjq.demo.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.fetchWithdrawalRecordsApi;
import com.hjq.demo.util.TimestampUtils;

public class MyCenterWithdrawHistoryAdapter extends BaseQuickAdapter<fetchWithdrawalRecordsApi.Bean.DataDTO, BaseViewHolder> {
    public MyCenterWithdrawHistoryAdapter() {
        super(R.layout.item_my_center_withdraw_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, fetchWithdrawalRecordsApi.Bean.DataDTO bean) {
        // The amount view is kept so that each branch can set its text colour directly.
        TextView tvMoney = helper.getView(R.id.iv_item_withdrow_history_money);
        if (ObjectUtil.isEmpty(bean)) {
            return;
        }
        //全部提现列表 状态 - 1 待审核，1 已通过，0 未通过
        if (StrUtil.isNotEmpty(bean.getAccount_data())) {
            // Every branch takes the amount text from account_data, so it is written before the
            // source type is checked.
            helper.setText(R.id.iv_item_withdrow_history_money, bean.getAccount_data());
        } else {
            helper.setText(R.id.iv_item_withdrow_history_money, "");
        }
        // An empty source type takes the last branch. Any non-empty value other than exactly
        // "cash_out" (a case-sensitive equals) takes the middle one.
        if (StrUtil.isNotEmpty(bean.getFrom_type())) {
            if (bean.getFrom_type().equals("cash_out")) {
                // Only a pending status of -1 hides the tax line; a missing status counts as not
                // pending, so the line shows.
                if (ObjectUtil.isNotEmpty(bean.getStatus()) && bean.getStatus() == -1) {//-1待审核
                    helper.setGone(R.id.tv_pre_deducted_tax, true);
                } else {
                    helper.setVisible(R.id.tv_pre_deducted_tax, true);
                }
                // A tax of 2.5 shows as "预扣税费:¥2.5"; a missing tax shows "预扣税费:¥0".
                if (ObjectUtil.isNotEmpty(bean.getCurrent_tax())) {
                    helper.setText(R.id.tv_pre_deducted_tax, "预扣税费:¥" + (ObjectUtil.isNotEmpty(bean.getCurrent_tax()) ? bean.getCurrent_tax() : "0"));
                } else {
                    helper.setText(R.id.tv_pre_deducted_tax, "预扣税费:¥0");
                }
                if (StrUtil.isNotEmpty(bean.getFrom_type_name())) {
                    helper.setText(R.id.iv_item_withdrow_history_title, bean.getFrom_type_name());
                } else {
                    helper.setText(R.id.iv_item_withdrow_history_title, "");
                }
                if (StrUtil.isNotEmpty(bean.getCreate_time())) {
                    helper.setText(R.id.tv_item_order_time, bean.getCreate_time());
                } else {
                    helper.setText(R.id.tv_item_order_time, "");
                }
                if (StrUtil.isNotEmpty(bean.getTransfer_account())) {
                    // An account "ABC" is shown as "(ABC)"; with no account the field is blank,
                    // not "()".
                    helper.setText(R.id.tv_item_money_type, "(" + bean.getTransfer_account() + ")");
                } else {
                    helper.setText(R.id.tv_item_money_type, "");
                }
                // Only a positive status (1, approved) gets the highlight colour and the fee line.
                // For example, rate "6" and fee "1.20" give "服务费6%:¥1.20". Status 0 or -1 falls
                // through to the refusal reason. The line is shown again, as a recycled holder may
                // come from a row that hid it.
                helper.setGone(R.id.iv_item_withdrow_history_money2, false);
                // A null status fails this check and is handled like a refusal: the amount turns
                // dark and the refusal reason shows, or blank text if there is none.
                if (ObjectUtil.isNotEmpty(bean.getStatus()) && bean.getStatus() > 0) {
                    tvMoney.setTextColor(Color.parseColor("#F07E11"));
                    // With no rate the text reads "服务费%:¥" followed by the fee.
                    helper.setText(R.id.iv_item_withdrow_history_money2, "服务费" + (ObjectUtil.isNotEmpty(bean.getRate()) ? bean.getRate() : "") + "%:" + "¥" + bean.getService_fee());
                } else {
                    String msg = "";
                    if (StrUtil.isNotEmpty(bean.getRefuse_reason())) {
                        msg = bean.getRefuse_reason();
                    }
                    helper.setText(R.id.iv_item_withdrow_history_money2, msg);
                    tvMoney.setTextColor(Color.parseColor("#111111"));
                }
            } else {
                // Non-cash-out records never show the tax line, and this branch never reads their
                // status.
                helper.setGone(R.id.tv_pre_deducted_tax, true);
                if (StrUtil.isNotEmpty(bean.getSource_create_time())) {
                    // The source time is passed through TimestampUtils.autoConvert; if that gives
                    // an empty string, the time field is left blank.
                    String autoConvert = TimestampUtils.autoConvert(bean.getSource_create_time());
                    if (StrUtil.isNotEmpty(autoConvert)) {
                        helper.setText(R.id.tv_item_order_time, autoConvert);
                    } else {
                        helper.setText(R.id.tv_item_order_time, "");
                    }
                } else {
                    helper.setText(R.id.tv_item_order_time, "");
                }
                if (StrUtil.isNotEmpty(bean.getDrama_name())) {
                    helper.setText(R.id.iv_item_withdrow_history_title, bean.getDrama_name());
                } else {
                    helper.setText(R.id.iv_item_withdrow_history_title, "");
                }
                // The memo is followed by the compact form of create_time in parentheses. With no
                // creation time the parentheses stay empty, so memo "M" gives "M()" and no memo
                // gives "()".
                if (ObjectUtil.isNotEmpty(bean.getCreate_time())) {
                    String yyyyMMdd = TimestampUtils.toCompactDate(bean.getCreate_time());
                    if (StrUtil.isNotEmpty(bean.getMemo())) {
                        helper.setText(R.id.tv_item_money_type, bean.getMemo() + "(" + yyyyMMdd + ")");
                    } else {
                        helper.setText(R.id.tv_item_money_type, "(" + yyyyMMdd + ")");
                    }
                } else {
                    helper.setText(R.id.tv_item_money_type, StrUtil.isNotEmpty(bean.getMemo()) ? bean.getMemo() + "()" : "()");
                }
                tvMoney.setTextColor(Color.parseColor("#111111"));
                helper.setGone(R.id.iv_item_withdrow_history_money2, true);
            }

        } else {
            // With no source type the tax line is always shown, and unlike the cash_out branch it
            // does not depend on status.
            helper.setVisible(R.id.tv_pre_deducted_tax, true);
            helper.setText(R.id.tv_pre_deducted_tax, "预扣税费:¥" + (ObjectUtil.isNotEmpty(bean.getCurrent_tax()) ? bean.getCurrent_tax() : "0"));
            if (StrUtil.isNotEmpty(bean.getSource_create_time())) {
                String autoConvert = TimestampUtils.autoConvert(bean.getSource_create_time());
                if (StrUtil.isNotEmpty(autoConvert)) {
                    helper.setText(R.id.tv_item_order_time, autoConvert);
                } else {
                    helper.setText(R.id.tv_item_order_time, "");
                }
            } else {
                helper.setText(R.id.tv_item_order_time, "");
            }
            if (ObjectUtil.isNotEmpty(bean.getCreate_time())) {
                String yyyyMMdd = TimestampUtils.toCompactDate(bean.getCreate_time());
                if (StrUtil.isNotEmpty(bean.getMemo())) {
                    helper.setText(R.id.tv_item_money_type, bean.getMemo() + "(" + yyyyMMdd + ")");
                } else {
                    helper.setText(R.id.tv_item_money_type, "(" + yyyyMMdd + ")");
                }
            } else {
                helper.setText(R.id.tv_item_money_type, StrUtil.isNotEmpty(bean.getMemo()) ? bean.getMemo() + "()" : "()");
            }
            if (StrUtil.isNotEmpty(bean.getDrama_name())) {
                helper.setText(R.id.iv_item_withdrow_history_title, bean.getDrama_name());
            } else {
                helper.setText(R.id.iv_item_withdrow_history_title, "");
            }

            // The second amount line is removed and the amount is reset to the dark colour, as in
            // the non-cash-out branch.
            helper.setGone(R.id.iv_item_withdrow_history_money2, true);
            tvMoney.setTextColor(Color.parseColor("#111111"));
        }


    }
}
