/*
 * Shows the privacy consent dialog with cancel and confirm buttons plus two more tappable texts,
 * tv_yinsi and tv_yonghu. The constructor inflates the layout, binds the two texts and then binds
 * the remaining views through initView. It registers all four views for clicks. onClick dispatches
 * by view ID to the OnListener and passes the dialog along. Confirm and cancel close the dialog
 * first, while the two texts leave it open.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.widget.view.SmartTextView;

/**
 *    desc   : 隐私保护
 */
public final class PrivacyDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /** 布局容器 */
        private LinearLayout mLlUiContainer;
        /** 标题 */
        private SmartTextView mTvUiTitle;
        /** 内容 */
        private TextView mTvMessageMessage;
        /** 取消 */
        private SmartTextView mTvUiCancel;
        /** 分割线 */
        private View mVUiLine;
        /** 确定 */
        private AppCompatTextView mTvUiConfirm;

        private final TextView mtvyinsi;
        private final TextView mtvyonghu;
        private OnListener mListener;
        private TextView mTvYonghu;
        private TextView mTvYinsi;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.privacy_dialog);
            mtvyinsi =  findViewById(R.id.tv_yinsi);
            mtvyonghu =  findViewById(R.id.tv_yonghu);
            initView();
            // The cancel and confirm fields are assigned in initView, so that call must come
            // before this registration.
            setOnClickListener(mtvyinsi, mtvyonghu,mTvUiCancel,mTvUiConfirm);
        }

        public PrivacyDialog.Builder setMessage(@StringRes int id) {
            // Resolves the string resource and delegates to the CharSequence overload.
            return setMessage(getString(id));
        }

        /**
         * 对话框监听
         */
        public PrivacyDialog.Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();

        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // dismiss runs before the listener call; the listener still gets the dialog through
            // getDialog.
            if (view.getId() == R.id.tv_ui_confirm) {
                dismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onConfirm(getDialog());
            }  else if (view.getId() == R.id.tv_ui_cancel) {
                dismiss();
                // With no listener, confirm and cancel still close the dialog and simply skip the
                // callback.
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            } else if (view.getId() == R.id.tv_yinsi) {
                // These two texts keep the dialog open and call the listener directly with the
                // dialog.
                mListener.onYinsi(getDialog());
            } else if (view.getId() == R.id.tv_yonghu) {
                mListener.onYonghu(getDialog());
            }
        }

        /**
         * 初始化布局
         */
        private void  initView() {
            mLlUiContainer = (LinearLayout) findViewById(R.id.ll_ui_container);
            mTvUiTitle = (SmartTextView) findViewById(R.id.tv_ui_title);
            mTvMessageMessage = (TextView) findViewById(R.id.tv_message_message);
            mTvYonghu = (TextView) findViewById(R.id.tv_yonghu);
            mTvYinsi = (TextView) findViewById(R.id.tv_yinsi);
            mTvUiCancel = (SmartTextView) findViewById(R.id.tv_ui_cancel);
            mVUiLine = findViewById(R.id.v_ui_line);
            mTvUiConfirm = (AppCompatTextView) findViewById(R.id.tv_ui_confirm);
        }

        public PrivacyDialog.Builder setMessage(CharSequence text) {
            return this;
        }
    }


    /**
     * Callbacks for the four clickable views, each given the dialog so the implementer can act on
     * it.
     */
    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * The default does nothing, so implementers need to handle only confirm and the two texts.
         */
        default void onCancel(BaseDialog dialog) {}

        void onYinsi(BaseDialog dialog);

        void onYonghu(BaseDialog dialog);
    }
}
