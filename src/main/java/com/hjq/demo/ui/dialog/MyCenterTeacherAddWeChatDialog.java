/*
 * Builds a centered dialog with one text field and two image buttons for entering a WeChat ID. The
 * constructor inflates the layout, binds the views through initView and then registers both images
 * for clicks. initView must stay before that registration, or the registered fields would still be
 * null. setHint and setWeChat prefill the field and setOnWeChatListener stores the receiver.
 * onClick then either closes the dialog or hands the typed text to the listener and closes it.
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

/**
 *    desc   : 设置老师微信号对话框
 */
public final class MyCenterTeacherAddWeChatDialog {

    public interface OnWeChatListener {
        /**
         * 确认输入的微信号
         */
        void getWeChat(String weChat);

    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /** 微信号输入框 */
        private EditText mEtMyCenterSetEditNickName;
        private ImageView mIvMyCenterSetEditNickNameCancle;
        private ImageView mIvMyCenterSetEditNickNameSure;

        /**
         * Receiver of the confirmed text; stays null until a non-null listener is set.
         */
        private OnWeChatListener mOnWeChatListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_my_center_set_teacher_wechat);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);
            initView();
            setOnClickListener(mIvMyCenterSetEditNickNameCancle,mIvMyCenterSetEditNickNameSure);
        }

        @Override
        public void onClick(View view) {
           // The base builder handles the click first, then this switch picks the action by view
           // ID.
           super.onClick(view);

           switch (view.getId()) {
               case R.id.iv_my_center_set_edit_nick_name_cancle: {
                       dismiss();
                   break;
               }
               case R.id.iv_my_center_set_edit_nick_name_sure: {
                   // An empty field leaves the dialog open and calls nothing, so the user can keep
                   // typing.
                   if (StrUtil.isEmpty(mEtMyCenterSetEditNickName.getText().toString())) {
                       return;
                   }

                   // Without a listener the confirm click is ignored too, and the dialog stays
                   // open.
                   if (mOnWeChatListener == null) {
                       return;
                   }

                   // The listener is called before dismiss, so it runs while the dialog is still
                   // showing.
                   mOnWeChatListener.getWeChat(mEtMyCenterSetEditNickName.getText().toString());
                   dismiss();
                       break;
                   }

           }

        }
        public Builder setHint(String hint){
            // Both setters do nothing when the field wasn't found or the value is null or empty,
            // so passing "" keeps the layout's own text.
            if (mEtMyCenterSetEditNickName == null) {
                return this;
            }
            if (StrUtil.isEmpty(hint)) {
                return this;
            };

            mEtMyCenterSetEditNickName.setHint(hint);
            return this;
        }

        public Builder setWeChat(String weChat){
            if (mEtMyCenterSetEditNickName == null) {
                return this;
            }
            if (StrUtil.isEmpty(weChat)) {
                return this;
            };

            mEtMyCenterSetEditNickName.setText(weChat);
            return this;
        }

        public Builder setOnWeChatListener(OnWeChatListener listener) {
            // A null listener is ignored, which keeps any listener set earlier.
            if (listener == null) {
                return this;
            }

            mOnWeChatListener = listener;
            return this;
        }
        private void initView() {
            mEtMyCenterSetEditNickName = (EditText) findViewById(R.id.et_my_center_set_edit_nick_name);
            mIvMyCenterSetEditNickNameCancle = (ImageView) findViewById(R.id.iv_my_center_set_edit_nick_name_cancle);
            mIvMyCenterSetEditNickNameSure = (ImageView) findViewById(R.id.iv_my_center_set_edit_nick_name_sure);
        }
    }
}
