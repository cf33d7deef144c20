/*
 * Shows a centred notice dialog with two clickable views. Cancel only dismisses, while confirm
 * calls the optional no-argument listener and then dismisses. Views are found first so that
 * initListener registers only those present in the layout.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

/**
 *   首页的弹窗
 */
public final class HomeNoticeDownImageDialog {


    public interface OnClickListener {
        //确定
        void onClick(  );
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private  OnClickListener mOnClickListener;

        private View mIvMyCenterSetClearAccountCancle;
        private View mIvMyCenterSetClearAccountSure;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_home_notice_download_image);
            setAnimStyle( android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            // 初始化控件
            initView();

            //初始化监听
            initListener();
        }

        private void initListener() {

            // Each view is registered only if the layout contains it, so a layout without one of
            // the ids still builds.
            if(mIvMyCenterSetClearAccountCancle != null){
                setOnClickListener( mIvMyCenterSetClearAccountCancle);
            }
            if(mIvMyCenterSetClearAccountSure != null){
                setOnClickListener( mIvMyCenterSetClearAccountSure);
            }
        }

        /**
         *   设置确定按钮点击监听
         */
        public Builder setOnClickListener(OnClickListener listener) {
            // Overloads the base builder's view-registering setOnClickListener by parameter type;
            // this one only stores the callback.
            this.mOnClickListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // Ids other than the two buttons fall through with no action.
            switch (view.getId()) {
                case R.id.iv_my_center_set_clear_account_cancle: {
                    dismiss();
                    break;
                }
                case R.id.iv_my_center_set_clear_account_sure: {
                    if(mOnClickListener != null){
                        mOnClickListener.onClick();
                    }
                    // Dismisses even when no listener is set.
                    dismiss(); //点击确定后关闭弹窗
                    break;
                }
            }
        }


        //初始化控件
        private void initView() {

            mIvMyCenterSetClearAccountCancle        = findViewById(R.id.iv_my_center_set_clear_account_cancle);
            mIvMyCenterSetClearAccountSure          = findViewById(R.id.iv_my_center_set_clear_account_sure);

        }
    }
}
