/*
 * Bottom-anchored dialog builder for picking a date with year, month and day NumberPickers, set to
 * today at first. Years span YEAR_RANGE either side of the current one and months run from 1 to
 * 12. The day maximum is recomputed from the chosen year and month whenever either changes. Cancel
 * and confirm both dismiss the dialog before the listener is told, and confirm passes a 1-based
 * month.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

import java.util.Calendar;

/**
 *    desc   : 日期选择框：年、月、日三个滚轮，默认选中今天
 */
public final class DateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /** 可选的年份：今年前后各一百年 */
        private static final int YEAR_RANGE = 100;

        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private final NumberPicker mYearPicker;
        private final NumberPicker mMonthPicker;
        private final NumberPicker mDayPicker;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.date_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            mTitleView = findViewById(R.id.tv_date_title);
            mCancelView = findViewById(R.id.tv_date_cancel);
            mConfirmView = findViewById(R.id.tv_date_confirm);
            mYearPicker = findViewById(R.id.np_date_year);
            mMonthPicker = findViewById(R.id.np_date_month);
            mDayPicker = findViewById(R.id.np_date_day);
            setOnClickListener(mCancelView, mConfirmView);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // For a current year Y the picker spans Y-100 to Y+100.
            mYearPicker.setMinValue(year - YEAR_RANGE);
            mYearPicker.setMaxValue(year + YEAR_RANGE);
            mYearPicker.setValue(year);
            // Without wrapping, scrolling past the last year does not jump back to the first.
            mYearPicker.setWrapSelectorWheel(false);
            mMonthPicker.setMinValue(1);
            mMonthPicker.setMaxValue(12);
            // Calendar months are 0-based, while the picker shows 1 to 12.
            mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
            mDayPicker.setMinValue(1);
            // The day range is set before today's day, so a value such as 31 is within range when
            // set rather than clamped.
            updateDayRange();
            mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));

            // 年月变化后，日的范围跟着当月天数变
            mYearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateDayRange());
            mMonthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateDayRange());
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 日的最大值设为所选年月的天数
         */
        private void updateDayRange() {
            Calendar calendar = Calendar.getInstance();
            // clear() drops the time fields so only the date set next counts. Day 1 exists in
            // every month, so set() cannot roll over into the next month.
            calendar.clear();
            calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
            // Example: February gives 29 in a leap year and 28 otherwise, and April gives 30.
            // NumberPicker lowers a current day above the new maximum to that maximum.
            mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onClick(View view) {
            // Dismisses on any click, even when no listener is set.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                // The month is passed as shown, 1 to 12, not as a Calendar month.
                mListener.onSelected(getDialog(), mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * 选择监听
     */
    public interface OnListener {

        /**
         * 选择了日期
         *
         * @param month         月份，从 1 开始
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击了取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
