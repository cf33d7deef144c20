/*
 * Shows a points purchase dialog built from a bonus amount, a base amount and a price string. The
 * constructor binds the views and writes the bonus percentage, the currency-prefixed price and the
 * amount pair. It then registers the price text and the close icon for clicks. Tapping the price
 * calls the listener's membership method and closes the dialog; the close icon only closes it.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 积分购买对话框
 */
public final class PointsDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{

        OnSelectClickListener onSelectClick;

        private TextView mTvSpecial;
        private TextView mTvNum;
        private TextView mTvCoins;
        private TextView mTvExtra;
        private TextView mTvExtraText;
        private TextView mTvPrice;
        private ImageView mIvGuanbi;

        public interface OnSelectClickListener {
            /**
             * 点击购买
             */
            void membership(String orderId,String price,boolean isBuyDelete);

        }

        public Builder(Context context,int sendAmount,int rechargeAmount,String payAmount) {
            super(context);

            setContentView(R.layout.points_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.CENTER);
            initView();

            // The arguments follow calculatePercentage's order, so the result is rechargeAmount as
            // a percent of sendAmount; for example sendAmount 100 and rechargeAmount 20 show
            // "+20%".
            int percentage = calculatePercentage(rechargeAmount, sendAmount);

            mTvExtraText.setText("+"+ percentage +"%");
            // The currency code is read from MMKV's default store under "langcurrency", falling
            // back to "CNY", and is prepended without a separator; for example "6.00" shows as
            // "CNY6.00".
            mTvPrice.setText(MMKV.defaultMMKV().getString("langcurrency", "CNY")+payAmount);
            // Shows the two amounts joined by a plus sign; for example 100 and 20 show "100+20".
            mTvNum.setText(sendAmount+"+"+rechargeAmount);

            setOnClickListener(mIvGuanbi, mTvPrice);
        }

        @Override
        public void onClick(View v) {
         if(v == mTvPrice) {
                //购买
                onSelectClick.membership("","",false);
                dismiss();
            } else if (v == mIvGuanbi) {
                dismiss();
            }
        }

        private void initView() {
            mTvSpecial =  findViewById(R.id.tv_special);
            mTvNum =  findViewById(R.id.tv_num);
            mTvCoins =  findViewById(R.id.tv_coins);
            mTvExtra =  findViewById(R.id.tv_extra);
            mTvExtraText =  findViewById(R.id.tv_extra_text);
            mTvPrice =  findViewById(R.id.tv_price);
            mIvGuanbi =  findViewById(R.id.iv_guanbi);
        }

        /**
         * The ints are widened to double, so the division keeps its fraction, and a zero
         * sendAmount returns 0. For example, 1 and 3 give 33.33, which rounds to 33, while 2 and 3
         * give 66.67, which rounds to 67.
         */
        public  int calculatePercentage(double rechargeAmount, double sendAmount) {
            if (sendAmount == 0) {
                return 0; // 避免除以零
            }
            double percentage = (rechargeAmount * 100) / sendAmount;
            return (int) Math.round(percentage); // 四舍五入并转为整数
        }

        public  PointsDialog.Builder setOnSelectClickListener(OnSelectClickListener listener) {
            onSelectClick = listener;
            return this;
        }

    }
}
