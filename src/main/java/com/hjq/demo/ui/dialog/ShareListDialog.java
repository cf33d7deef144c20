/*
 * Builds a bottom-sheet share menu. Its cancel item closes the sheet, the mLlYoutobe item shows a
 * fixed toast about custom sharing, and the Facebook item forwards to an optional
 * OnSelectClickListener.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

public final class ShareListDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{
        private LinearLayout mLlFacebook;
        private ShapeTextView mTvCancel;
        private LinearLayout mLlYoutobe;
        OnSelectClickListener onSelectClick;
        private TextView mTvHaibao;
        private TextView mTvCopy;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.share_list_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            initView();
        }
        private void initView() {
            mLlFacebook = findViewById(R.id.ll_facebook);
            mTvHaibao = findViewById(R.id.tv_haibao);
            mLlYoutobe = findViewById(R.id.ll_youtobe);
            mTvCopy = findViewById(R.id.tv_copy);
            mTvCancel = findViewById(R.id.tv_cancel);
            // Only these three views get click handling, and onClick matches the clicked view
            // against them by reference.
            setOnClickListener(mTvCancel,mLlYoutobe,mLlFacebook);
        }

        @Override
        public void onClick(View v) {
            // The sheet closes only on cancel. A Facebook tap with no listener set does nothing at
            // all.
            if (v==mTvCancel){
                dismiss();
            } else if (v==mLlYoutobe){
                ToastUtils.show("分享可定制，具体联系客服人员");
            } else if (v==mLlFacebook){
                if (onSelectClick != null) {
                    onSelectClick.facebook();
                }
            }
        }
        /**
         * Replaces any earlier listener; passing null turns the Facebook item into a no-op.
         */
        public Builder setOnSelectClickListener(OnSelectClickListener onSelectClick) {
            this.onSelectClick = onSelectClick;
            return this;
        }

        public interface OnSelectClickListener {
            void youtobe();
            void facebook();
        }


    }
}
