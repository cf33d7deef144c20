/*
 * Shows a centered dialog with two image buttons. The constructor inflates the layout, caches both
 * images, and registers their ids for clicks. In onClick, the unbind image only closes the dialog,
 * while the bind image runs the caller's OnClickListener and then closes it.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

/**
 * 我的中心老师弹窗
 */
public final class MyCenterSetTeacherDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private ImageView mIvMyCenterSetUnbind;
        private ImageView mIvMyCenterSetBind;
        private OnClickListener mOnClickListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_my_center_set_teacher);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);
            initView();
            initListener();
        }

        private void initListener() {
            // Registration uses resource ids rather than the cached views, so it does not depend
            // on initView having found them.
            setOnClickListener(R.id.iv_my_center_set_unbind, R.id.iv_my_center_set_bind);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int i = v.getId();
            if (i == R.id.iv_my_center_set_unbind) {
                dismiss();
            } else if (i == R.id.iv_my_center_set_bind) {
                // If no listener was set, the click returns early and the dialog stays open.
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onClick();
                dismiss();
            }
        }


        /**
         * Null is ignored, so an earlier listener is kept. The builder is returned for chaining.
         */
        public Builder setOnClickListener(OnClickListener onClickListener) {
            if (onClickListener == null) {
                return this;
            }
            mOnClickListener = onClickListener;
            return this;
        }

        private void initView() {
            mIvMyCenterSetUnbind = (ImageView) findViewById(R.id.iv_my_center_set_unbind);
            mIvMyCenterSetBind = (ImageView) findViewById(R.id.iv_my_center_set_bind);
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
