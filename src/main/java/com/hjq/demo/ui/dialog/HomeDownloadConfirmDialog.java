/*
 * Shows a centred dialog asking whether to download an episode. The title is built from mEpisode
 * whenever setEpisode runs, or replaced as a whole by updateAllTitle. Either button dismisses the
 * dialog first and then tells OnListener, passing the dialog. onCancel has an empty default, so
 * callers need only implement onConfirm.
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
 * 首页下载确认弹窗
 */
public final class HomeDownloadConfirmDialog {

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {

        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        /**
         * Defaults to 1, so the constructor's updateTitle shows episode 1 before any setEpisode
         * call.
         */
        private int mEpisode = 1;

        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_home_download_confirm);
            setAnimStyle( android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            mTitleView = findViewById(R.id.tv_home_download_confirm_title);
            mCancelView = findViewById(R.id.tv_home_download_confirm_cancel);
            mConfirmView = findViewById(R.id.tv_home_download_confirm_confirm);

            setOnClickListener(mCancelView, mConfirmView);
            // Needs mTitleView assigned above; updateTitle would skip a null title view.
            updateTitle();
        }

        public Builder setEpisode(int episode) {
            // Values below 1 are raised to 1, so 0 or -3 both give a title for episode 1.
            mEpisode = Math.max(1, episode);
            updateTitle();
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private void updateTitle() {
            if (mTitleView != null) {
                mTitleView.setText("确定下载第" + mEpisode + "集?");
            }
        }

        public void updateAllTitle(String title) {
            // Null or empty text keeps the current title. A later setEpisode call replaces this
            // title again.
            if(StrUtil.isEmpty(title)) return;
            if (mTitleView != null) {
                mTitleView.setText(title);
            }
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            super.onClick(view);
            int id = view.getId();
            if (id == R.id.tv_home_download_confirm_cancel) {
                // The dialog is dismissed before the callback runs, so the listener receives a
                // dialog that is already closing.
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (id == R.id.tv_home_download_confirm_confirm) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            }
        }

    }

}
