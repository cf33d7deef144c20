/*
 * Lists saved withdrawal accounts in two layouts chosen by each item's type: type 1 is an Alipay
 * account with a QR-code image and an edit link, and type 2 is a bank card. The same check icon
 * means two things depending on is_edit: in edit mode it marks the account for deletion, otherwise
 * it marks the default account. The constructor registers the check icons and edit links as child
 * clicks, and whoever sets the child click listener handles those taps.
 */
package com.hjq.demo.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.http.api.FetchWithdrawalConfigNewApi;
import com.makeramen.roundedimageview.RoundedImageView;

public class WithdrawalAccountListAdapter extends BaseMultiItemQuickAdapter<FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO, BaseViewHolder> {


    public WithdrawalAccountListAdapter() {
        // BaseMultiItemQuickAdapter picks the layout from each item's getItemType value.
        addItemType(1, R.layout.item_recycler_withdraw_account_list);
        addItemType(2, R.layout.item_recycler_withdraw_account_list_bank);

        addChildClickViewIds(R.id.iv_default, R.id.ll_alipay_edit, R.id.iv_bank_default, R.id.ll_bank_edit);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FetchWithdrawalConfigNewApi.Bean.AccountDTO.AccountsDTO item) {
        // The switch uses the holder's view type, which matches the layout inflated for it, so
        // each case only looks up views that exist in that layout.
        switch (holder.getItemViewType()) {
            case 1:
                //支付宝
                if (ObjectUtil.isEmpty(item)) {
                    return;
                }

                holder.setText(R.id.tv_alipay_real_name, StrUtil.isNotEmpty(item.getRealname()) ? item.getRealname() : "");
                holder.setText(R.id.tv_alipay_account, StrUtil.isNotEmpty(item.getAccount_no()) ? item.getAccount_no() : "");

                RoundedImageView ivQrCode = holder.getView(R.id.iv_qr_code);
                ImageView ivDefault = holder.getView(R.id.iv_default);

                // An empty QR code URL skips loading and clears the image.
                if (StrUtil.isNotEmpty(item.getTransfer_payment_code())) {
                    Glide.with(getContext()).load(item.getTransfer_payment_code())
                            .into(ivQrCode);
                } else {
                    Glide.with(getContext()).clear(ivQrCode);
                    ivQrCode.setImageResource(R.drawable.ic_placeholder_image);
                }

                // isNotEmpty on the Boolean guards against null before it is unboxed. Edit mode
                // hides the edit link and selects the icon when is_delete is true. Outside edit
                // mode, is_default 1 selects the icon, while 0 or null clears it.
                if (ObjectUtil.isNotEmpty(item.isIs_edit()) && item.isIs_edit()) {
                    holder.setGone(R.id.ll_alipay_edit, true);
                    if (ObjectUtil.isNotEmpty(item.isIs_delete()) && item.isIs_delete()) {
                        ivDefault.setSelected(true);
                    } else {
                        ivDefault.setSelected(false);
                    }
                } else {
                    holder.setVisible(R.id.ll_alipay_edit, true);
                    if (ObjectUtil.isNotEmpty(item.getIs_default()) && item.getIs_default() == 1) {
                        ivDefault.setSelected(true);
                    } else {
                        ivDefault.setSelected(false);
                    }
                }

                break;

            case 2:
                //银行卡
                if (ObjectUtil.isEmpty(item)) {
                    return;
                }

                holder.setText(R.id.tv_bank_name, StrUtil.isNotEmpty(item.getBank_name()) ? item.getBank_name() : "");
                holder.setText(R.id.tv_bank_real_name, StrUtil.isNotEmpty(item.getRealname()) ? item.getRealname() : "");
                holder.setText(R.id.tv_bank_account, StrUtil.isNotEmpty(item.getAccount_no()) ? item.getAccount_no() : "");

                ImageView ivBankDefault = holder.getView(R.id.iv_bank_default);

                // Bank cards follow the same two rules for the icon, but there is no edit link to
                // toggle here.
                if (ObjectUtil.isNotEmpty(item.isIs_edit()) && item.isIs_edit()) {
                    if (ObjectUtil.isNotEmpty(item.isIs_delete()) && item.isIs_delete()) {
                        ivBankDefault.setSelected(true);
                    } else {
                        ivBankDefault.setSelected(false);
                    }
                } else {
                    if (ObjectUtil.isNotEmpty(item.getIs_default()) && item.getIs_default() == 1) {
                        ivBankDefault.setSelected(true);
                    } else {
                        ivBankDefault.setSelected(false);
                    }
                }

                break;
        }

    }

}
