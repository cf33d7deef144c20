/*
 * Builds a centered confirmation dialog for clearing the account, with a cancel and a confirm text
 * view. The constructor inflates the layout, looks up the views, and then registers both buttons
 * so their clicks reach onClick. Confirm calls the caller's OnClickListener if one was set and
 * then dismisses. Cancel only dismisses.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

public final class MyCenterSetClearAccountDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {


        private TextView mTvReportReserveTitle;
        private TextView mTvReportReserveCancel;
        private TextView mTvReportReserveConfirm;
        private OnClickListener mOnClickListener;


        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_my_center_set_clear_account_new);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);
            // The views must be looked up first, or the registration below would receive null
            // fields.
            initView();
            // This call resolves to the base builder's overload that takes views, not to the
            // setter below that takes this file's OnClickListener.
            setOnClickListener(mTvReportReserveCancel, mTvReportReserveConfirm);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            switch (id) {
                case R.id.tv_report_reserve_cancel:
                    dismiss();
                    break;
                case R.id.tv_report_reserve_confirm:
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                    dismiss();
                    break;
            }
        }

        /**
         * A null argument is ignored, so any listener set earlier stays in place. The builder is
         * returned for chaining.
         */
        public Builder setOnClickListener(OnClickListener onClickListener) {
            if (onClickListener == null) {
                return this;
            }
            mOnClickListener = onClickListener;
            return this;
        }


        private void initView() {
            mTvReportReserveTitle = (TextView) findViewById(R.id.tv_report_reserve_title);
            mTvReportReserveCancel = (TextView) findViewById(R.id.tv_report_reserve_cancel);
            mTvReportReserveConfirm = (TextView) findViewById(R.id.tv_report_reserve_confirm);
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
