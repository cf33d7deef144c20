/*
 * Shows a bottom dialog with an input field checked against an email prompt, a code field, and a
 * countdown view that acts as the send-code button. Taps reach onClick through the views
 * registered in the constructor. Close and cancel dismiss. The countdown view asks the listener
 * for a code and starts counting. Confirm hands both trimmed values to the listener and leaves
 * dismissal to the caller.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.CountdownView;

/**
 *   邮箱弹出框
 */
public final class EmailDialog {


    public static final class Builder extends BaseDialog.Builder<Builder> {

        private CountdownView mCvPasswordForgetCountdown;


        private ImageView mIvGuanbi;
        private ShapeEditText mEdPhone;
        /**
         * onClick calls this without a null check, so setOnSelectClickListener must be called
         * before the confirm or countdown view is tapped.
         */
        OnSelectClickListener onSelectClick;
        private TextView mTvYanzhegnma;
        private final TextView mTvPhone;
        private AppCompatEditText mEtPasswordForgetCode;
        private CountdownView mCountdownView;
        private ShapeTextView mTvQuxiao;
        private ShapeTextView mTvQueding;

        public interface OnSelectClickListener {

            /**
             * 验证码
             */
            void code(String phone, String code);
            /**
             * 确定
             */
            void queding(String phone, String code);

        }

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.email_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);


            mIvGuanbi = (ImageView) findViewById(R.id.iv_guanbi);
            mEdPhone = (ShapeEditText) findViewById(R.id.ed_phone);
            mTvYanzhegnma = (TextView) findViewById(R.id.tv_yanzhegnma);
            mTvPhone = (TextView) findViewById(R.id.tv_phone);
            mEtPasswordForgetCode = (AppCompatEditText) findViewById(R.id.et_password_forget_code);
            mCountdownView = (CountdownView) findViewById(R.id.cv_password_forget_countdown);
            mTvQuxiao = (ShapeTextView) findViewById(R.id.tv_quxiao);
            mTvQueding = (ShapeTextView) findViewById(R.id.tv_queding);

            // Only these four views get click handling; the code and phone text views are found
            // but not registered.
            setOnClickListener(mIvGuanbi, mTvQuxiao, mCountdownView, mTvQueding);
        }


        public Builder setOnSelectClickListener(OnSelectClickListener listener) {
            this.onSelectClick = listener;

            return this;
        }

        @Override
        public void onClick(View view) {
            // Branches compare view identity instead of ids. This override does not call
            // super.onClick.
            if (view == mIvGuanbi) {
                dismiss();
            }else if (view == mTvQueding) {
                if(TextUtils.isEmpty(mEdPhone.getText().toString().trim())){
                    ToastUtils.show("请输入邮箱");
                    return ;
                }
                if(TextUtils.isEmpty(mEtPasswordForgetCode.getText().toString().trim())){
                    ToastUtils.show("请输入验证码");
                    return ;
                }
                // Confirm does not dismiss; the listener decides whether to close the dialog.
                onSelectClick.queding(mEdPhone.getText().toString().trim(), mEtPasswordForgetCode.getText().toString().trim());
            }else if (view == mCountdownView) {
                if (TextUtils.isEmpty(mEdPhone.getText().toString().trim())) {
                    ToastUtils.show("请输入邮箱");
                    return;
                }

                // The current code text is passed too, even when empty. The countdown starts only
                // after the listener returns, and only when the first field is not blank.
                onSelectClick.code(mEdPhone.getText().toString().trim(), mEtPasswordForgetCode.getText().toString().trim());
                mCountdownView.start(); // 开始倒计时
            }else if (view == mTvQuxiao) {
                dismiss();
            }
        }

        private void initView() {
            mCvPasswordForgetCountdown = (CountdownView) findViewById(R.id.cv_password_forget_countdown);
        }

    }
}
