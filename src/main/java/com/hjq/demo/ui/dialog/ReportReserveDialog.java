/*
 * Builds a centered dialog that asks the user to file a report first, with a default title that
 * callers may replace. Both buttons close the dialog and then notify an optional OnListener, so
 * the caller decides what cancel and confirm lead to.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;

/**
 *    desc   : 请先去报备弹窗
 */
public final class ReportReserveDialog {
    /**
     * Shown until setNoticeTitle receives a non-empty string.
     */
    private static final String DEFAULT_TITLE = "请先去报备";

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        // 取消和确定按钮
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private final TextView mTitleView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_report_reserve);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);
            mTitleView = findViewById(R.id.tv_report_reserve_title);
            mCancelView = findViewById(R.id.tv_report_reserve_cancel);
            mConfirmView = findViewById(R.id.tv_report_reserve_confirm);
            setOnClickListener(mCancelView, mConfirmView);
            // Guarded because findViewById can return null when the layout lacks this id; the
            // title is then left out and the dialog still builds.
            if (mTitleView != null) {
                mTitleView.setText(DEFAULT_TITLE);
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A null or empty title is ignored so the default stays, and a later non-empty call
         * overwrites any earlier one.
         */
        public Builder setNoticeTitle(String title) {
            if (StrUtil.isEmpty(title)) {
                return this;
            }
            if (mTitleView == null) {
                return this;
            }
            mTitleView.setText(title);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            super.onClick(view);
            // Views are told apart by id, and a click on any other view gets only the base
            // handling. Dismiss runs before the callback, so the listener receives a dialog that
            // is already closing. With no listener set, either button just closes the dialog.
            int viewId = view.getId();
            if (viewId == R.id.tv_report_reserve_cancel) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (viewId == R.id.tv_report_reserve_confirm) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            }
        }
    }

    public interface OnListener {
        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {

        }
    }
}
