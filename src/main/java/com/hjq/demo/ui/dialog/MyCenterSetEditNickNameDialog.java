package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;

/**
 * @desc：更改昵称弹窗
 */
public final class MyCenterSetEditNickNameDialog {

    /**
     * Dialog for entering a nickname. The trimmed text is passed to the callback on sure.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private ClearEditText mEtMyCenterSetEditNickName;
        private TextView mTvCancle;
        private TextView mTvSure;
        private TextView mTvTitle;
        private OnClickListener mOnClickListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_my_center_edit_nickname);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);
            initView();
            initListener();
        }

        private void initListener() {
            setOnClickListener(mTvCancle, mTvSure);
        }

        @Override
        public void onClick(View v) {
            // Clicks are matched by view reference rather than by id.
            if (mTvCancle == v) {
                dismiss();
            } else if (mTvSure == v) {
                if (mEtMyCenterSetEditNickName == null) {
                    return;
                }
                // This check uses the untrimmed text. Input of "  " passes it, and the callback
                // then receives "" after trim.
                if (StrUtil.isEmpty(mEtMyCenterSetEditNickName.getText().toString())) {
                    ToastUtils.show("请输入昵称");
                    return;
                }
                // Without a listener, the sure button does nothing and the dialog stays open.
                if (mOnClickListener == null) {
                    return;
                }
                // The callback runs before dismiss, so it still sees the dialog as showing.
                mOnClickListener.onClick(mEtMyCenterSetEditNickName.getText().toString().trim());
                dismiss();
            }
        }

        /**
         * This returns void, so it cannot be chained. Empty titles keep the layout text.
         */
        public void setTitle(String title) {
            if (StrUtil.isEmpty(title)) {
                return;
            }
            if (mTvTitle != null) {
                mTvTitle.setText(title);
            }
        }

        /**
         * Empty hints are ignored, leaving the layout's hint.
         */
        public void setHint(String hint) {
            if (StrUtil.isEmpty(hint)) {
                return;
            }
            if (mEtMyCenterSetEditNickName != null) {
                mEtMyCenterSetEditNickName.setHint(hint);
            }
        }

        /**
         * Unlike the other setters, null is accepted here and clears an earlier listener.
         */
        public Builder setOnClickListener(OnClickListener mOnClickListener) {
            this.mOnClickListener = mOnClickListener;
            return this;
        }

        public Builder setNickName(String nickName) {
            // Empty names keep the current field text. A non-empty name replaces whatever the user
            // typed.
            if (StrUtil.isEmpty(nickName)) {
                return this;
            }
            if (mEtMyCenterSetEditNickName == null) {
                return this;
            }
            mEtMyCenterSetEditNickName.setText(nickName);
            return this;
        }


        public Builder setNickNameHint(String nickName) {
            // This only changes the hint text. The field's current content is left as it is.
            if (StrUtil.isEmpty(nickName)) {
                return this;
            }
            if (mEtMyCenterSetEditNickName == null) {
                return this;
            }
            mEtMyCenterSetEditNickName.setHint(nickName);
            return this;
        }

        private void initView() {
            mEtMyCenterSetEditNickName = findViewById(R.id.et_my_center_set_edit_nick_name);
            mTvCancle = findViewById(R.id.tv_cancle);
            mTvSure = findViewById(R.id.tv_sure);
            mTvTitle = findViewById(R.id.tv_title);
        }
    }

    public interface OnClickListener {
        void onClick(String nickName);
    }
}
