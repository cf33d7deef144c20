/*
 * Shows a centered agreement dialog with an agree and a decline button. A click on either one
 * calls the optional OnListener (onConfirm or onCancel) and then dismisses the dialog.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

/**
 * 启动协议对话框
 */
public final class UserAgreementDialog {

    public interface OnListener {

        /**
         * 点击同意
         */
        void onConfirm();

        /**
         * 点击取消
         */
        void onCancel();
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private TextView mTvContent;
        private TextView mTvAgreeNo;
        private TextView mTvAgree;

        private UserAgreementDialog.OnListener mOnListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_user_agreement);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            initView();
            initListener();
        }

        /**
         * A button missing from the layout is simply not registered, so onClick never sees it.
         */
        private void initListener() {
            if (mTvAgreeNo != null) {
                setOnClickListener(mTvAgreeNo);
            }
            if (mTvAgree != null) {
                setOnClickListener(mTvAgree);
            }
        }

        private void initView() {
            mTvContent = findViewById(R.id.tv_content);
            mTvAgreeNo = findViewById(R.id.tv_agree_no);
            mTvAgree = findViewById(R.id.tv_agree);
        }

        /**
         * Empty or null content keeps the text that the layout already provides.
         */
        public Builder setContent(String content){
            if (StrUtil.isNotEmpty(content)){
                if (mTvContent != null){
                    mTvContent.setText(content);
                }
            }
            return this;
        }

        public Builder setListener(UserAgreementDialog.OnListener listener) {
            mOnListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The base handler runs first, then this builder's own button handling.
            super.onClick(view);

            if (view == null) return;
            // The listener is called before dismiss, so its code runs while the dialog is still
            // showing.
            if (view == mTvAgree) {
                if (mOnListener != null){
                    mOnListener.onConfirm();
                }
                dismiss();
                return;
            }

            // Decline follows the same order: the callback first, then dismiss.
            if (view == mTvAgreeNo) {
                if (mOnListener != null){
                    mOnListener.onCancel();
                }
                dismiss();
            }

        }
    }

}
