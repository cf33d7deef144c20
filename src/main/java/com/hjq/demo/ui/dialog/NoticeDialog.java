/*
 * Builds a centered confirm/cancel notice dialog with a title, a content text and an optional
 * custom view. The constructor inflates one layout, binds its views and registers the cancel and
 * confirm buttons. onClick reports each click to the OnNoticeDialogListener. It then closes the
 * dialog through autoDismiss, unless setAutoDismiss(false) was called. The setters return B, the
 * self type, so chains keep a subclass builder's type.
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
 *    desc   : 通知对话框
 */
public final class NoticeDialog {

    /**
     * B is the concrete builder type; the setters cast this to B so a subclass's own methods stay
     * reachable in a chain.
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

            // These views are bound once here, and the setters use them without null checks, so
            // the layout must contain each of these IDs.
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

                // Each button notifies the listener before autoDismiss, so the listener runs while
                // the dialog is still showing.
                if (mListener != null) {
                    mListener.onCancel();
                }

                autoDismiss();
            } else if (v == mConfirmView) {

                if (mListener != null) {
                    mListener.onConfirm();
                }
                autoDismiss();
            }

        }

        /**
         * Returns Builder rather than B, so in a chain of subclass setters the subclass type is
         * not carried past this call.
         */
        public Builder setListener(OnNoticeDialogListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public B setCustomView(@LayoutRes int id) {
            // The view is inflated against the container for its layout params but not attached;
            // the View overload does the attaching.
            return setCustomView(LayoutInflater.from(getContext())
                    .inflate(id, mContainerLayout, false));
        }

        public B setCustomView(View view) {
            // Index 1 places the custom view right after the container's first child instead of at
            // the end.
            mContainerLayout.addView(view, 1);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }
        @SuppressWarnings("unchecked")
        public B setContent(CharSequence content) {
            // Null or empty content keeps whatever text the content view already shows.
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
            // The divider shows only for non-null, non-empty cancel text; for example
            // setCancel("") blanks the label and sets the divider to GONE.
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
         * Both buttons end here; with mAutoDismiss false, the caller must dismiss the dialog from
         * the listener.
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
         * onConfirm is called for the confirm button and onCancel for the cancel button, each
         * before any automatic close.
         */
        void onConfirm();
        void onCancel();
    }
}
