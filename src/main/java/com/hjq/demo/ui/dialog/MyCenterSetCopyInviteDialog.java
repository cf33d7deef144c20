/*
 * Shows a centered dialog with a nickname and an invite code, and copies that code to the
 * clipboard. Callers fill it through setNickName and setInviteCode, which write into views found
 * in the constructor, so these setters work right after construction. The copy icon and the sure
 * button both go through attemptCopyInviteCode, and cancel only closes the dialog. What gets
 * copied is the stored inviteCode field, not the text shown on screen.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.util.ClipboardUtil;

/**
 * 我的中心复制邀请码弹窗
 */
public final class MyCenterSetCopyInviteDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private TextView mTvMyCenterFansDetailTeacherPhone;
        private ImageView mIvMyCenterSetInviteCopy;
        /**
         * The code to copy. It stays null until setInviteCode receives a non-empty value.
         */
        private String inviteCode;
        // 昵称
        private TextView mTvMyCenterSetInviteName;
        private TextView mTvCancle;
        private TextView mTvSure;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_my_center_set_invite_copy);
            setAnimStyle(android.R.style.Animation_Toast);
            setGravity(Gravity.CENTER);

            initView();
            setOnClickListener(mIvMyCenterSetInviteCopy, mTvCancle, mTvSure);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                // The dialog is dismissed before copying, so it closes whether or not the copy
                // succeeds.
                case R.id.iv_my_center_set_invite_copy:
                    dismiss();
                    attemptCopyInviteCode();
                    break;
                case R.id.tv_cancle:
                    dismiss();
                    break;
                // Unlike the icon path, this path leaves the dialog open when the copy reports
                // failure.
                case R.id.tv_sure:
                    attemptCopyInviteCode();
                    break;
            }
        }

        /**
         * With no code stored, the dialog just closes. Otherwise ClipboardUtil is asked to copy
         * the code with a success and a failure message, and the dialog closes only when it
         * returns true.
         */
        private void attemptCopyInviteCode() {
            if (StrUtil.isEmpty(inviteCode)) {
                dismiss();
                return;
            }
            boolean res = ClipboardUtil.copyText(getContext(),
                    inviteCode, "复制邀请码成功", "复制邀请码失败");
            if (res) {
                dismiss();
            }
        }

        /**
         * An empty name is ignored, leaving the layout's own text unchanged.
         */
        public Builder setNickName(String nickName) {
            if (StrUtil.isEmpty(nickName)) {
                return this;
            }
            if (mTvMyCenterSetInviteName == null) {
                return this;
            }
            mTvMyCenterSetInviteName.setText(nickName);
            return this;
        }

        /**
         * An empty code changes neither the stored value nor the shown text. A non-empty code is
         * stored before the view check, so it can still be copied even if the view is absent.
         */
        public Builder setInviteCode(String inviteCode) {
            if (StrUtil.isEmpty(inviteCode)) {
                return this;
            }
            this.inviteCode = inviteCode;
            if (mTvMyCenterFansDetailTeacherPhone == null) {
                return this;
            }
            mTvMyCenterFansDetailTeacherPhone.setText(inviteCode);
            return this;
        }

        private void initView() {
            mTvMyCenterFansDetailTeacherPhone = findViewById(R.id.tv_my_center_fans_detail_teacher_phone);
            mIvMyCenterSetInviteCopy = findViewById(R.id.iv_my_center_set_invite_copy);
            mTvMyCenterSetInviteName = findViewById(R.id.tv_my_center_set_invite_name);
            mTvMyCenterSetInviteName = findViewById(R.id.tv_my_center_set_invite_name);
            mTvMyCenterFansDetailTeacherPhone = findViewById(R.id.tv_my_center_fans_detail_teacher_phone);
            mIvMyCenterSetInviteCopy = findViewById(R.id.iv_my_center_set_invite_copy);
            mTvCancle = findViewById(R.id.tv_cancle);
            mTvSure = findViewById(R.id.tv_sure);
        }
    }
}
