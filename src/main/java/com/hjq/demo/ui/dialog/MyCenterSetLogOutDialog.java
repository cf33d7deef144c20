/*
 * Builds a centered confirmation dialog for logging out, with a cancel and a confirm text view
 * taken from its layout. After inflating and looking up the views, the constructor registers the
 * two buttons with the base builder. Confirm runs the caller's OnClickListener, if present, and
 * then dismisses. Cancel just dismisses.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

/**
 * @des 退出登录
 */
public final class MyCenterSetLogOutDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {


        private TextView mTvReportReserveTitle;
        private TextView mTvReportReserveCancel;
        private TextView mTvReportReserveConfirm;
        private OnClickListener mOnClickListener;


        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_my_center_set_loginout_new);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);
            // This lookup has to come before the registration below, which reads the button
            // fields.
            initView();
            // This resolves to the base builder's view overload, not to the setter that takes this
            // file's OnClickListener.
            setOnClickListener(mTvReportReserveCancel, mTvReportReserveConfirm);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            switch (v.getId()) {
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
         * Passing null keeps whatever listener was already set. The builder is returned for
         * chaining.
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
