/*
 * Builds a drop-down popup with three fixed income options whose keys are "all", "ads" and
 * "recharge". A tap resolves the view to a key and a title, highlights just that option, passes a
 * SketchFilterBean to the listener and then dismisses. The constructor inflates the layout, finds
 * the three views and registers them with setOnClickListener so that taps reach onClick.
 * setSelectItem preselects an option by key, and showAsDropDownMatchWidth matches the popup to a
 * target view's width and left edge below the anchor.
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
 * 功能描述：短剧收益筛选弹窗
 */
public final class ShortDramaNativeIncomeType2Popup {

    /**
     * Called with the chosen option as a bean of title and type key.
     */
    public interface OnProfitSelectedListener {
        void onProfitSelected(SketchFilterBean sketchFilterBean);
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder> {

        private ShapeTextView mTvPopupIncomeType1;
        private ShapeTextView mTvPopupIncomeType2;
        private ShapeTextView mTvPopupIncomeType3;
        private OnProfitSelectedListener mOnProfitSelectedListener;

        /**
         * View lookup has to come before click registration, since registration skips null fields.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_short_drama_income_type2);
            setAnimStyle(BasePopupWindow.ANIM_IOS);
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
        public void onClick(View v) {
            super.onClick(v);

            // Remain null when the clicked view is none of the three options, which makes the
            // click a no-op here.
            String type = null;
            String title = null;

            // For example, tapping the third view yields type "recharge" with title "管道收益".
            if (v == mTvPopupIncomeType1) {
                type = "all";
                title = "全部收益";
            } else if (v == mTvPopupIncomeType2) {
                type = "ads";
                title = "个人收益";
            } else if (v == mTvPopupIncomeType3) {
                type = "recharge";
                title = "管道收益";
            }

            if (type != null && title != null) {
                handleSelection(type, title);
            }
        }

        private void handleSelection(String type, String title) {
            // Highlight first, then notify the listener if one is set, then always dismiss.
            updateSelectionState(type);

            if (mOnProfitSelectedListener != null) {
                SketchFilterBean filterBean = new SketchFilterBean(title, type);
                mOnProfitSelectedListener.onProfitSelected(filterBean);
            }
            dismiss();
        }

        private void updateSelectionState(String type) {
            // Selection follows the key exactly: "ads" selects only the second view, while any
            // other string selects none.
            if (mTvPopupIncomeType1 != null) {
                mTvPopupIncomeType1.setSelected("all".equals(type));
            }
            if (mTvPopupIncomeType2 != null) {
                mTvPopupIncomeType2.setSelected("ads".equals(type));
            }
            if (mTvPopupIncomeType3 != null) {
                mTvPopupIncomeType3.setSelected("recharge".equals(type));
            }
        }

        /**
         * Null or empty keys are ignored, so the existing highlight stays; returns the builder for
         * chaining.
         */
        public Builder setSelectItem(String type) {
            if (StrUtil.isNotEmpty(type)) {
                updateSelectionState(type);
            }
            return this;
        }


        public Builder setOnProfitSelectedListener(OnProfitSelectedListener listener) {
            this.mOnProfitSelectedListener = listener;
            return this;
        }


        /**
         * A width of 0 (target not laid out yet) keeps the popup's default width.
         */
        public void showAsDropDownMatchWidth(View anchor, View targetView) {
            int width = targetView.getWidth();
            if (width > 0) {
                setWidth(width);
            }

            int[] anchorLocation = new int[2];
            int[] targetLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            targetView.getLocationOnScreen(targetLocation);
            // Offset between the target's and the anchor's left edges on screen; anchor at x=200
            // and target at x=150 give dx=-50.
            int dx = targetLocation[0] - anchorLocation[0];

            setXOffset(dx);
            // Top-start gravity makes the x offset count from the anchor's left edge.
            setGravity(Gravity.TOP | Gravity.START);

            showAsDropDown(anchor);
        }
    }
}
