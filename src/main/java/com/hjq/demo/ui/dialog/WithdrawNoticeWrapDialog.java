/*
 * Builds a centred dialog from the dialog_withdraw_notice_wrap layout with a title, a content text
 * and two buttons, using the toast animation. The constructor sets the layout first, then initView
 * looks the views up, then initListener registers clicks on whichever buttons were found. The text
 * setters change a view only when it exists and the string is non-empty, so null or empty values
 * keep the layout's default text. A confirm click is passed to OnListener together with the dialog
 * and does not close it; a cancel click dismisses the dialog.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

/**
 * 通用带换行的提示弹窗
 */
public final class WithdrawNoticeWrapDialog {
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            {

        /** 标题 */
        private TextView mTvTitle;

        /** 分割线 */
        private TextView mTvSeparator;

        /** 隐私政策说明 */
        private TextView mTvPrivacy;

        /** 分割线 */
        private View mDivider;

        private NestedScrollView mScrollView;

        /** 内容 */
        private TextView mTvContent;

        /** 取消 */
        private Button mTvAgreeNo;

        /** 确定 */
        private Button mTvAgree;

        /** 点击监听器 */
        private OnListener mOnListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_withdraw_notice_wrap);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            // 初始化控件
            initView();
            // Must run after initView: before the lookup both button fields are null, so neither
            // button would get a click listener.
            initListener();
        }

        public Builder setListener(OnListener listener) {
            mOnListener = listener;
            return this;
        }

        /**
         * Replaces the cancel button label; a null or empty string leaves the current label
         * unchanged.
         */
        public Builder setCancleContent(String content) {
            if (mTvAgreeNo != null && StrUtil.isNotEmpty(content)) {
                mTvAgreeNo.setText(content);
            }
            return this;
        }

        /**
         * GONE removes the cancel button from the layout entirely, so it takes no space; the
         * confirm button stays.
         */
        public Builder setHideCancleBtn() {
            if (mTvAgreeNo != null) {
                mTvAgreeNo.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setAgreeContent(String content) {
            if (mTvAgree != null && StrUtil.isNotEmpty(content)) {
                mTvAgree.setText(content);
            }
            return this;
        }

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
            // The base handler runs first. A confirm tap does not dismiss here, so the listener
            // gets the dialog and must close it itself; with no listener set, the tap has no
            // further effect.
            if (view == null) return;
            if (view == mTvAgree) {
                if (mOnListener != null) {
                    mOnListener.onAgree(getDialog());
                }
            } else if (view == mTvAgreeNo) {
                dismiss();
            }
        }

        public Builder setTitle(String title) {
            if (mTvTitle != null && StrUtil.isNotEmpty(title)) {
                mTvTitle.setText(title);
            }
            return this;
        }

        public Builder setContent(String content) {
            if (mTvContent != null && StrUtil.isNotEmpty(content)) {
                mTvContent.setText(content);
            }
            return this;
        }

        /**
         * findViewById returns null when the layout lacks an id; the setters and initListener
         * check for that before use.
         */
        private void initView() {
            mTvTitle = findViewById(R.id.tv_title);
            mTvSeparator = findViewById(R.id.tv_separator);
            mTvPrivacy = findViewById(R.id.tv_privacy);
            mDivider = findViewById(R.id.divider);
            mScrollView = findViewById(R.id.scrollView);
            mTvContent = findViewById(R.id.tv_content);
            mTvAgreeNo = findViewById(R.id.tv_agree_no);
            mTvAgree = findViewById(R.id.tv_agree);
        }
    }

    /**
     * Callback for the confirm button only; cancel has no callback and just dismisses.
     */
    public interface OnListener {

        /**
         * 点击确定按钮后回调
         */
        void onAgree(BaseDialog dialog);
    }
}
