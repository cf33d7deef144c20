/*
 * Shows a bottom-sheet dialog offering two sort orders, "heat" and "success_time". A single tap
 * highlights the option, reports its code, label and the type "order" to the listener and
 * dismisses, with no confirm step. The constructor inflates the layout, finds the views (marking
 * the first option as selected by default) and registers clicks; setSelectView can then move the
 * highlight to match the current sort code.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.shape.view.ShapeTextView;

public final class ShortDramaHotSortDialog {

    // 回调接口
    public interface OnHotSortingSelectedListener {
        /**
         * sortType is "order" in both shown calls, and sortCode is one of the two keys that
         * setSelectView accepts, so passing a received code back restores the matching highlight.
         */
        void onSortingSelected(String sortCode,String sortName,String sortType);
    }

    public static final class Builder
            extends BaseDialog.Builder<ShortDramaHotSortDialog.Builder> {

        private ImageView mIvGuanbi;
        private ShapeTextView mTvItemDataDialogTheater;
        private ShapeTextView mTvItemDataDialogTheater1;
        private ShapeTextView mTvItemDataDialogTheater2;
        /**
         * Optional; when it is null, taps still highlight the option and dismiss the dialog.
         */
        OnHotSortingSelectedListener listener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_short_drama_hot_sort);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            initView();
            initListener();
        }

        /**
         * An empty or unknown code leaves whatever highlight is already set, which on a fresh
         * builder is the first option from initView.
         */
        public void setSelectView(String fSorterCode) {
            if(StrUtil.isEmpty(fSorterCode)) {
                return;
            }
            switch (fSorterCode) {
                case "heat":
                    if(mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(true);
                    }
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    break;
                case "success_time":
                    if(mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(true);
                    }
                    break;
            }
        }

        private void initListener() {
            if(mIvGuanbi!=null){
                setOnClickListener(mIvGuanbi);
            }
            if(mTvItemDataDialogTheater!=null){
                setOnClickListener(mTvItemDataDialogTheater);
            }
            if(mTvItemDataDialogTheater1!=null){
                setOnClickListener(mTvItemDataDialogTheater1);
            }
        }

        /**
         * 设置回调监听器
         */
        public Builder setOnHotSortingSelectedListener(OnHotSortingSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mIvGuanbi) {
                dismiss();
            }else if(view == mTvItemDataDialogTheater){
                // The highlight is flipped before the listener is notified, so it stays in place
                // if the same builder's dialog is shown again.
                mTvItemDataDialogTheater.setSelected(true);
                mTvItemDataDialogTheater1.setSelected(false);
                if(listener!=null){
                    listener.onSortingSelected("heat","热门排序","order");
                }
                dismiss();
            }else if(view == mTvItemDataDialogTheater1){
                mTvItemDataDialogTheater1.setSelected(true);
                mTvItemDataDialogTheater.setSelected(false);
                if(listener!=null){
                    listener.onSortingSelected("success_time","时间排序","order");
                }
                dismiss();
            }
        }

        /**
         * 初始化控件
         */
        private void initView() {
            mIvGuanbi = findViewById(R.id.iv_guanbi);
            mTvItemDataDialogTheater = findViewById(R.id.tv_item_data_dialog_theater);
            mTvItemDataDialogTheater1 = findViewById(R.id.tv_item_data_dialog_theater1);
            mTvItemDataDialogTheater2 = findViewById(R.id.tv_item_data_dialog_theater2);
            // Marks the hot option as the default, so a dialog shown without calling setSelectView
            // opens with it highlighted.
            mTvItemDataDialogTheater.setSelected(true);
        }
    }
}
