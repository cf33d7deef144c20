/*
 * Builds a centered withdrawal confirmation dialog on the same layout and view IDs as the notice
 * dialog. It has a title, a content text, an optional custom view and cancel/confirm buttons. The
 * constructor binds the views and registers both buttons. Only confirm reaches the
 * OnNoticeDialogListener, whose single method is onConfirm; cancel just closes. Both clicks end in
 * autoDismiss, which closes the dialog unless setAutoDismiss(false) was called. The setters return
 * B so subclass builders keep their type in chains.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.widget.view.SmartTextView;

/**
 *    desc   : 提现确认对话框
 */
public final class NoticeWithdrawDialog {

    /**
     * B is the self type; the setters cast this to B so a subclass's methods remain available in a
     * chain.
     */
    public static class Builder<B extends Builder<?>>
            extends BaseDialog.Builder<B> {

        private OnNoticeDialogListener mListener;

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private TextView mTvContent;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        private LinearLayout mLlUiContainer;
        private SmartTextView mTvUiTitle;
        private SmartTextView mTvUiCancel;
        private View mVUiLine;
        private AppCompatTextView mTvUiConfirm;

        /** 是否自动关闭对话框，如果为false，则需要手动调用dismiss关闭对话框 */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_nontice);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            // These views are bound once, and the setters use them without null checks, so the
            // layout must provide every ID.
            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            mTvContent = findViewById(R.id.tv_content);

            setOnClickListener(mCancelView, mConfirmView);
        }

        @Override
        public void onClick(View v) {

            if (v == mCancelView) {

                // Cancel notifies no listener; it only closes, and only when mAutoDismiss is true.
                autoDismiss();
            } else if (v == mConfirmView) {

                // The listener runs before the dialog closes, so it can still read or change the
                // dialog's views.
                if (mListener != null) {
                    mListener.onConfirm();
                }
                autoDismiss();
            }

        }

        /**
         * Returns Builder rather than B, so the subclass type is not carried past this call in a
         * chain.
         */
        public Builder setListener(OnNoticeDialogListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public B setCustomView(@LayoutRes int id) {
            // The view is inflated with the container for its layout params but not attached; the
            // View overload attaches it.
            return setCustomView(LayoutInflater.from(getContext())
                    .inflate(id, mContainerLayout, false));
        }

        public B setCustomView(View view) {
            // Index 1 inserts the view after the container's first child instead of appending it.
            mContainerLayout.addView(view, 1);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }
        @SuppressWarnings("unchecked")
        public B setContent(CharSequence content) {
            // Null or empty content leaves the content view's current text unchanged.
            if (mTvContent!=null){
                if (StrUtil.isNotEmpty(content)) {
                    mTvContent.setText(content);
                }
            }
            return (B) this;
        }
        @SuppressWarnings("unchecked")
        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            // The divider is GONE when the cancel text is null or empty, and VISIBLE otherwise.
            mLineView.setVisibility(text != null && !"".equals(text.toString()) ? View.VISIBLE : View.GONE);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }
        @SuppressWarnings("unchecked")
        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /**
         * Both buttons end here; after setAutoDismiss(false) the caller must dismiss the dialog
         * itself.
         */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }

    }

    /**
     * 监听器
     */
    public interface OnNoticeDialogListener {
        /**
         * Called only for the confirm button; the cancel button has no callback.
         */
        void onConfirm();
    }
}
