/*
 * Shows a centered notice dialog with a title, content and two buttons whose texts can be
 * replaced. Decline only dismisses the dialog and calls nothing. Agree calls OnListener.onAgree
 * with the dialog and leaves it open, so the listener decides whether to dismiss it.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

public final class WithdrawNoticeDialog {

    /**
     * The dialog is passed in so the receiver can dismiss it after its own work.
     */
    public interface OnListener {

        void onAgree(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvAgreeNo;
        private TextView mTvAgree;

        private OnListener mOnListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_withdraw_notice);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            initView();
            initListener();
        }

        public Builder setListener(OnListener listener) {
            mOnListener = listener;
            return this;
        }

        /**
         * Each text setter ignores empty or null input, so the layout's default wording stays.
         */
        public Builder setCancleContent(String cancle){
            if (mTvAgreeNo != null && StrUtil.isNotEmpty(cancle)){
                mTvAgreeNo.setText(cancle);
            }
            return this;
        }

        public Builder setAgreeContent(String confirm){
            if (mTvAgree != null && StrUtil.isNotEmpty(confirm)){
                mTvAgree.setText(confirm);
            }
            return this;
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

        @Override
        public void onClick(View view) {
            super.onClick(view);

            if (view == null) return;

            // Without a listener, tapping agree has no visible effect, because nothing here
            // dismisses the dialog.
            if (view == mTvAgree) {
                if (mOnListener != null){
                    mOnListener.onAgree(getDialog());
                }
                return;
            }

            // Decline closes the dialog without notifying the listener.
            if (view == mTvAgreeNo) {
                dismiss();
            }

        }

        public Builder setTitle(String title){
            if (mTvTitle != null && StrUtil.isNotEmpty(title)){
                mTvTitle.setText(title);
            }
            return this;
        }

        public Builder setContent(String content){
            if (mTvContent != null && StrUtil.isNotEmpty(content)){
                mTvContent.setText(content);
            }
            return this;
        }

        /**
         * Called from the constructor after setContentView, before initListener needs the buttons.
         */
        private void initView() {
            mTvTitle = findViewById(R.id.tv_title);
            mTvContent = findViewById(R.id.tv_content);
            mTvAgreeNo = findViewById(R.id.tv_agree_no);
            mTvAgree = findViewById(R.id.tv_agree);
        }
    }

}
