/*
 * Shows a centered dialog that explains a permission request, with title, content, cancel and
 * confirm texts a caller can override. The constructor inflates the layout and calls initView,
 * which binds the views and then calls initListener to register the two buttons. onClick matches
 * the clicked view's ID and passes the dialog to the OnListener. Neither branch closes the dialog,
 * so the listener decides whether to dismiss it.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.hutool.core.util.ObjectUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.widget.view.SmartTextView;

/**
 *    desc   : 申请权限说明弹窗
 */
public final class PermissionDescDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /** 布局父类 */
        private LinearLayout mLlUiContainer;
        /** 标题 */
        private SmartTextView mTvUiTitle;
        /** 内容 */
        private SmartTextView mTvUiContent;
        /** 取消 */
        private SmartTextView mTvUiCancel;
        /** 分割线 */
        private View mVUiLine;
        /** 确定 */
        private AppCompatTextView mTvUiConfirm;

        /**
         * Package-visible; while null, button clicks do nothing and the dialog stays open.
         */
        OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_permission_desc);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            initView();
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setTitle(String title){
            // Each setter applies only a non-empty value to a found view, so null or "" keeps the
            // layout's default text.
            if (ObjectUtil.isNotEmpty(title) && mTvUiTitle !=null){
                mTvUiTitle.setText(title);
            }
            return this;
        }

        public Builder setContent(String content){
            if (ObjectUtil.isNotEmpty(content) && mTvUiContent !=null){
                mTvUiContent.setText(content);
            }
            return this;
        }

        public Builder setCancel(String cancel){
            if (ObjectUtil.isNotEmpty(cancel) && mTvUiCancel !=null){
                mTvUiCancel.setText(cancel);
            }
            return this;
        }

        public Builder setConfirm(String confirm){
            if (ObjectUtil.isNotEmpty(confirm) && mTvUiConfirm !=null){
                mTvUiConfirm.setText(confirm);
            }
            return this;
        }

        /**
         * 初始化监听器
         */
        private void initListener(){
            // Registers only buttons the layout provided, so a missing button is skipped rather
            // than causing an error.
            if (mTvUiConfirm !=null){
                setOnClickListener(mTvUiConfirm);
            }
            if (mTvUiCancel !=null){
                setOnClickListener(mTvUiCancel);
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by view ID, and only the confirm and cancel IDs are handled.
            int id = v.getId();
            if (id == R.id.tv_ui_confirm) {
                if (mListener != null) {
                    // getDialog gives the listener the dialog so it can dismiss it; the builder
                    // itself leaves it open.
                    mListener.onConfirm(getDialog());
                }
            } else if (id == R.id.tv_ui_cancel) {
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        /**
         * 初始化布局
         */
        private void initView() {
            mLlUiContainer = findViewById(R.id.ll_ui_container);
            mTvUiTitle = findViewById(R.id.tv_ui_title);
            mTvUiContent = findViewById(R.id.tv_ui_content);
            mTvUiCancel = findViewById(R.id.tv_ui_cancel);
            mVUiLine = findViewById(R.id.v_ui_line);
            mTvUiConfirm = findViewById(R.id.tv_ui_confirm);
            // Must run after the lookups above, because it null-checks the bound button fields.
            initListener();
        }
    }

    /**
     * 监听器
     */
    public interface OnListener {
        /**
         * 点击确定
         * @param dialog 对话框
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消
         * @param dialog 对话框
         */
        void onCancel(BaseDialog dialog);
    }
}
