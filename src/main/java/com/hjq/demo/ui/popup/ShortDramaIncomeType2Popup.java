/*
 * Builds a popup with three income-type options, keyed "all", "self" and "pipe". Tapping an option
 * marks only that one selected, sends a SketchFilterBean of its label and key to the listener, and
 * dismisses. setSelectItem pre-selects an option by key before showing. showAsDropDownMatchWidth
 * shows the popup under one view while taking its width and left edge from another.
 */
package com.hjq.demo.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.hutool.core.util.StrUtil;

import com.hjq.base.BasePopupWindow;
import com.hjq.demo.R;
import com.hjq.demo.bean.sketch.SketchFilterBean;
import com.hjq.shape.view.ShapeTextView;

/**
 * 短剧收益类型2选择弹窗
 */
public final class ShortDramaIncomeType2Popup {

    /**
     * 选择回调接口
     */
    public interface OnProfitSelectedListener {
        /**
         * Receives the chosen option's display label and key; it is called once per option tap,
         * before the popup closes.
         */
        void onProfitSelected(SketchFilterBean item);
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder> {

        private ShapeTextView mTvPopupIncomeType1;
        private ShapeTextView mTvPopupIncomeType2;
        private ShapeTextView mTvPopupIncomeType3;

        private OnProfitSelectedListener mOnProfitSelectedListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_short_drama_income_type2);
            // 设置动画样式
            setAnimStyle(BasePopupWindow.ANIM_IOS);
            // 点击外部可关闭
            setOutsideTouchable(true);

            initView();
            initClickListeners();
        }

        private void initView() {
            mTvPopupIncomeType1 = findViewById(R.id.tv_popup_income_type1);
            mTvPopupIncomeType2 = findViewById(R.id.tv_popup_income_type2);
            mTvPopupIncomeType3 = findViewById(R.id.tv_popup_income_type3);
        }

        private void initClickListeners() {
            // Each option gets a click handler only if it was found in the layout.
            if (mTvPopupIncomeType1 != null) {
                setOnClickListener(mTvPopupIncomeType1);
            }
            if (mTvPopupIncomeType2 != null) {
                setOnClickListener(mTvPopupIncomeType2);
            }
            if (mTvPopupIncomeType3 != null) {
                setOnClickListener(mTvPopupIncomeType3);
            }
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            // Both values stay null for any view that is not one of the three options, so such
            // clicks select nothing.
            String typeKey = null;
            String typeValue = null;

            if (view == mTvPopupIncomeType1) {
                typeKey = "all";
                typeValue = "全部收益";
            } else if (view == mTvPopupIncomeType2) {
                typeKey = "self";
                typeValue = "个人收益";
            } else if (view == mTvPopupIncomeType3) {
                typeKey = "pipe";
                typeValue = "管道收益";
            }

            if (typeKey != null  && typeValue != null   ) {
                handleSelection(typeKey, typeValue);
            }
        }

        /**
         * 处理选择结果
         */
        private void handleSelection(String typeKey, String typeValue) {
            // Selection is updated before the callback, so the buttons already show the new choice
            // while the listener runs.
            updateSelectionState(typeKey);

            // 回调通知外部
            if (mOnProfitSelectedListener != null) {
                mOnProfitSelectedListener.onProfitSelected(
                        new SketchFilterBean(typeValue, typeKey)
                );
            }

            dismiss();
        }

        /**
         * 更新选中状态
         */
        private void updateSelectionState(String typeKey) {
            // Each option is selected only if its key matches exactly; a key outside the three
            // deselects all of them.
            if (mTvPopupIncomeType1 != null) {
                mTvPopupIncomeType1.setSelected("all".equals(typeKey));
            }
            if (mTvPopupIncomeType2 != null) {
                mTvPopupIncomeType2.setSelected("self".equals(typeKey));
            }
            if (mTvPopupIncomeType3 != null) {
                mTvPopupIncomeType3.setSelected("pipe".equals(typeKey));
            }
        }

        /**
         * 设置当前选中的项
         */
        public Builder setSelectItem( String typeKey) {
            // A null or empty key leaves the current selection unchanged instead of clearing it.
            if (StrUtil.isNotEmpty(typeKey)){
                updateSelectionState(typeKey);
            }
            return this;
        }

        /**
         * 设置选择回调
         */
        public Builder setOnProfitSelectedListener(OnProfitSelectedListener listener) {
            this.mOnProfitSelectedListener = listener;
            return this;
        }

        /**
         * 在锚点控件下方显示弹窗，宽度和X坐标与目标控件对齐
         */
        public void showAsDropDownMatchWidth(View anchorView, View widthAnchorView) {
            // A width of 0, as before layout, keeps the popup's default width.
            int anchorWidth = widthAnchorView.getWidth();
            if (anchorWidth > 0) {
                setWidth(anchorWidth);
            }
            int[] anchorLocation = new int[2];
            int[] widthAnchorLocation = new int[2];
            anchorView.getLocationOnScreen(anchorLocation);
            widthAnchorView.getLocationOnScreen(widthAnchorLocation);
            // The offset is the horizontal distance between the two views on screen; for example,
            // an anchor at x = 40 and a width anchor at x = 16 give -24, so the popup's left edge
            // lines up with the width anchor.
            int xOffset = widthAnchorLocation[0] - anchorLocation[0];
            setXOffset(xOffset);
            this.setGravity(Gravity.TOP | Gravity.START);
            showAsDropDown(anchorView);
        }
    }
}
