/*
 * Shows a bottom-anchored share sheet with three actions: copy a link, share a poster through a
 * caller's listener, and cancel. The constructor takes the link and the three label texts, binds
 * the views and registers the two rows and the cancel text for clicks. onClick compares the
 * clicked view by identity. Each of its three branches closes the dialog after its action.
 */
package com.hjq.demo.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 分享/邀请对话框
 */
public final class MyShareDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{

        /**
         * Kept so copy can reach the clipboard system service.
         */
        private Context mContext;
        OnSelectClickListener onSelectClick;

        private ShapeTextView mTvCancel;
        private LinearLayout mLlHaibao;
        private LinearLayout mLlCopy;
        private TextView mTvCopy;
        private TextView mTvHaibao;
        /**
         * Link text that copy puts on the clipboard.
         */
        private String mUrl;

        public interface OnSelectClickListener {
            /**
             * 分享海报
             */
            void shareImg();

        }

        public Builder(Context context,String url,String haibao,String copy,String cancel) {
            super(context);
            mContext = context;
            mUrl = url;
            setContentView(R.layout.my_share_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            mLlHaibao = findViewById(R.id.ll_haibao);
            mTvHaibao = findViewById(R.id.tv_haibao);
            mLlCopy = findViewById(R.id.ll_copy);
            mTvCopy = findViewById(R.id.tv_copy);
            mTvCancel = findViewById(R.id.tv_cancel);
            setOnClickListener(mLlCopy, mTvCancel, mLlHaibao);

            // The labels come from the constructor arguments, so callers supply the wording for
            // each action.
            mTvCopy.setText(copy);
            mTvHaibao.setText(haibao);
            mTvCancel.setText(cancel);


        }

        @Override
        public void onClick(View v) {
            if (v == mLlCopy) {
                //复制链接
                copy();
                dismiss();
            } else if (v == mTvCancel) {
                dismiss();
            } else if (v == mLlHaibao) {
                // The poster action goes to the listener set through setOnSelectClickListener, and
                // the dialog closes afterwards.
                onSelectClick.shareImg();
                dismiss();
            }
        }

        private void copy() {
            ClipboardManager cmb = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText("label", mUrl);
            cmb.setPrimaryClip(clip);
            ToastUtils.show("复制成功");
        }

        public MyShareDialog.Builder setOnSelectClickListener(OnSelectClickListener listener) {
            onSelectClick = listener;
            return this;
        }

    }
}
