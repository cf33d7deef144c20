/*
 * Shows a centred dialog with one text field for a remark name and two image buttons. The base
 * builder's setOnClickListener registers both buttons, and it routes taps to the onClick override,
 * which switches on the view id. Cancel dismisses. Confirm rejects blank input with a toast;
 * otherwise it passes the trimmed text to OnEditRemarkNameListener and closes.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.toast.ToastUtils;

/**
 *   修改备注名称逻辑
 */
public final class EditRemarkNameDialog {

    public interface OnEditRemarkNameListener {

        void onEditRemarkName(String editRemarkName);

    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private EditText    mEtMyCenterFansDetailEdit;
        private ImageView  mIvMyCenterFansDetailEditCancle;
        private ImageView  mIvMyCenterFansDetailEditSure;

        private OnEditRemarkNameListener mOnEditRemarkNameListener;


        /**
         * initView must run before initListener, because registering clicks needs the views
         * already found.
         */
        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_edit_remark);
            setAnimStyle( android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            initView();

            initListener();

        }

        public Builder setListener(OnEditRemarkNameListener listener){
            this.mOnEditRemarkNameListener = listener;
            return this;
        }

        private void initListener() {
            //设置点击监听
            setOnClickListener( mIvMyCenterFansDetailEditCancle,  mIvMyCenterFansDetailEditSure);
        }


        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {

                 //取消
                case R.id.iv_my_center_fans_detail_edit_cancle: {
                    dismiss();//取消
                    break;
                }
                //确定
                case R.id.iv_my_center_fans_detail_edit_sure: {

                    //检查备注输入框是否为空
                    if(StrUtil.isEmpty( mEtMyCenterFansDetailEdit.getText().toString().trim()  )){
                        ToastUtils.show("请输入备注名称");
                        return ;
                    }

                    // dismiss sits inside the null check, so with no listener set, a confirm tap
                    // leaves the dialog open.
                    if(mOnEditRemarkNameListener != null ){
                        mOnEditRemarkNameListener.onEditRemarkName(  mEtMyCenterFansDetailEdit.getText().toString().trim());
                        dismiss();//关闭弹窗
                    }

                    break;
                }
                default:
                    break;

            }
        }


        private void initView() {
            mEtMyCenterFansDetailEdit    = findViewById(R.id.et_my_center_fans_detail_edit);
            mIvMyCenterFansDetailEditCancle    = findViewById(R.id.iv_my_center_fans_detail_edit_cancle);
            mIvMyCenterFansDetailEditSure    = findViewById(R.id.iv_my_center_fans_detail_edit_sure);
        }

    }
}
