/*
 * Shows a bottom-sheet dialog for picking one of two categories, keyed "male" and "female", and
 * hands the choice back through a listener. The Builder inflates the layout, looks up its views
 * and registers their clicks in the constructor, so setPositionView and
 * setOnCategorySelectedListener can be called once it is built. The int position field is the
 * shared state: tapping an option sets it to 1 or 2 and moves the highlight, confirm turns it into
 * a SketchFilterBean for the listener, and the "all" button reports a cancel and resets it to -1.
 * The close icon only dismisses.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.bean.sketch.SketchFilterBean;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

public final class ShortDramaCategoriesDialog {

    // 回调接口
    public interface OnCategorySelectedListener {
        /**
         * Receives a new bean holding a label and key; it is called only from the confirm button
         * while position is 1 or 2.
         */
        void onCategorySelected(SketchFilterBean categorie);
        /**
         * Called from the "all" button, before the selection is reset and the dialog is dismissed.
         */
        void onCategoryDialogCanceled();
    }

    public static final class Builder
            extends BaseDialog.Builder<ShortDramaCategoriesDialog.Builder> {

        private ImageView mIvGuanbi;
        private ShapeTextView mTvItemDataDialogTheater;
        private ShapeTextView mTvItemDataDialogTheater1;
        private ShapeTextView mTvItemDataDialogTheater2;
        private TextView mIvItemDataDialogAllTheater;
        private TextView mIvItemDataDialogSure;
        /**
         * Optional; while it is null, confirm validates the choice but then returns without
         * dismissing, so the dialog stays open.
         */
        OnCategorySelectedListener mOnCategorySelectedListener;


        /**
         * -1 means nothing is chosen, 1 pairs with the first option view and "male", and 2 pairs
         * with the second option view and "female".
         */
        int position = -1;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_short_drama_categories);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            // initView must run first, because initListener skips any view field that is still
            // null.
            initView();
            initListener();
        }

        private void initListener() {
            if(mIvGuanbi!=null){
                setOnClickListener(mIvGuanbi);
            }
            if(mIvItemDataDialogAllTheater!=null){
                setOnClickListener(mIvItemDataDialogAllTheater);
            }
            if(mIvItemDataDialogSure!=null){
                setOnClickListener(mIvItemDataDialogSure);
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
        public Builder setOnCategorySelectedListener(OnCategorySelectedListener listener) {
            this.mOnCategorySelectedListener = listener;
            return this;
        }

        /**
         * Syncs the highlight and position to a stored key; an empty key or any string other than
         * the two known keys leaves both unchanged.
         */
        public void setPositionView(String loveTheater) {
            if(ObjectUtil.isEmpty(loveTheater)){
                return;
            }
            switch (loveTheater) {
                case "male":
                    if(mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(true);
                    }
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    position = 1;
                    break;
                case "female":
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(true);
                    }
                    if(mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    position = 2;
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Closing reports nothing and keeps position, so a builder that is shown again still
            // remembers the last tap.
            if (view == mIvGuanbi) {
                dismiss();
            }else if(view == mIvItemDataDialogAllTheater){
                // The listener is notified before the highlights are cleared. position is reset
                // to -1 as well.
                if(mOnCategorySelectedListener!=null){
                    mOnCategorySelectedListener.onCategoryDialogCanceled();
                }
                position = -1;
                cancleSelecteState();
                dismiss();
            } else if (view == mIvItemDataDialogSure) {
                if(ObjectUtil.isEmpty(position)){
                    ToastUtils.show("请选择分类");
                    return;
                }
                // Example: opening the dialog and pressing confirm without tapping an option
                // leaves position at -1, shows the toast and keeps the dialog open.
                if(position==-1){
                    ToastUtils.show("请选择分类");
                    return;
                }
                if(mOnCategorySelectedListener==null){
                    return;
                }
                switch (position){
                    case 1:
                        mOnCategorySelectedListener.onCategorySelected(new SketchFilterBean("男频短剧",  "male"));
                        dismiss();
                        break;
                    case 2:
                        mOnCategorySelectedListener.onCategorySelected(new SketchFilterBean("女频短剧",  "female"));
                        dismiss();
                        break;
                    // Reached only if position holds something other than 1 or 2; the dialog then
                    // stays open.
                    default:
                        ToastUtils.show("请选择分类");
                        break;
                }

            }else if(view == mTvItemDataDialogTheater){
                // Tapping an option only records and highlights it; nothing is reported until
                // confirm is pressed.
                position = 1;
                selectTheaterOption();
            }else if(view == mTvItemDataDialogTheater1){
                position = 2;
                selectTheaterOption();
            }
        }

        /**
         * Redraws both option highlights from position, so that at most one is selected; -1 clears
         * both.
         */
        private void selectTheaterOption() {
            if(ObjectUtil.isEmpty(position)){
                return;
            }
            if(position==-1){
                cancleSelecteState();
                return;
            }
            switch (position){
                case 1:
                    if(mTvItemDataDialogTheater!=null){
                        mTvItemDataDialogTheater.setSelected(true);
                    }
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(false);
                    }
                    break;
                case 2:
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater.setSelected(false);
                    }
                    if(mTvItemDataDialogTheater1!=null){
                        mTvItemDataDialogTheater1.setSelected(true);
                    }
                    break;
            }
        }

        /**
         * Clears both highlights but leaves position alone, so callers reset it themselves where
         * needed.
         */
        private void cancleSelecteState(){
            if(mTvItemDataDialogTheater!=null){
                mTvItemDataDialogTheater.setSelected(false);
            }
            if(mTvItemDataDialogTheater1!=null){
                mTvItemDataDialogTheater1.setSelected(false);
            }
        }

        /**
         * 初始化控件
         */
        private void initView() {
            // findViewById returns null for ids missing from the layout, which is why the listener
            // setup and the highlight code check these fields before use.
            mIvGuanbi = findViewById(R.id.iv_guanbi);
            mTvItemDataDialogTheater = findViewById(R.id.tv_item_data_dialog_theater);
            mTvItemDataDialogTheater1 = findViewById(R.id.tv_item_data_dialog_theater1);
            mTvItemDataDialogTheater2 = findViewById(R.id.tv_item_data_dialog_theater2);
            mIvItemDataDialogAllTheater = findViewById(R.id.iv_item_data_dialog_all_theater);
            mIvItemDataDialogSure = findViewById(R.id.iv_item_data_dialog_sure);
        }
    }
}
