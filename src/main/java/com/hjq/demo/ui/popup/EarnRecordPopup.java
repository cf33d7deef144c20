/*
 * Builds a date-range filter popup that reports a start date, an end date and a mode to a listener
 * when the user confirms. The three quick buttons set the mode and store pending dates counted
 * back 7, 14 or 31 days from today, and they show those dates in the two labels. Picking either
 * date by hand switches the mode to MODE_CUSTOM and corrects the other label, keeping start no
 * later than end and the span within 31 days. Confirm sends the pending dates in the quick modes
 * and the label texts in custom mode, then dismisses. Reset goes back to MODE_WEEK with hint texts
 * in the labels. The constructor looks up every view, so setInitialMode and the setters can be
 * called any time after construction.
 */
package com.hjq.demo.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.hjq.base.BasePopupWindow;
import com.hjq.demo.R;
import com.hjq.demo.ui.dialog.SingleDatePickerDialog;
import com.hjq.demo.util.ClickUtils;
import com.hjq.shape.view.ShapeTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间筛选弹窗
 */
public final class EarnRecordPopup {

    // 模式常量
    public static final int MODE_WEEK = 0;   // 最近7天
    public static final int MODE_WEEK2 = 1;  // 最近14天
    public static final int MODE_MONTH = 2;  // 最近31天
    public static final int MODE_CUSTOM = 3; // 自定义

    /**
     * Implemented by the caller and set through setOnDateConfirmListener; it is called at most
     * once per confirm tap, just before the popup is dismissed.
     */
    public interface OnDateConfirmListener {
        /**
         * 日期确认回调
         * @param start 开始时间 yyyy-MM-dd
         * @param end   结束时间 yyyy-MM-dd
         * @param mode  当前模式 (0/1/2=快捷模式, 3=自定义)
         */
        void onDateSelected(String start, String end, int mode);
    }

    /**
     * currentMode, pendingStart and pendingEnd hold the choice until confirm; nothing reaches the
     * listener before then.
     */
    public static final class Builder extends BasePopupWindow.Builder<Builder> {

        private ShapeTextView mTvWeek;
        private ShapeTextView mTvWeek2;
        private ShapeTextView mTvMonth;
        private TextView mTvStartTime;
        private TextView mTvEndTime;
        private ShapeTextView mTvReset;
        private ShapeTextView mTvConfirm;

        private OnDateConfirmListener dateConfirmListener;
        /**
         * Parses the labels as well as formatting dates, so a label holding hint text fails to
         * parse and parseDate returns null for it.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // 起止时间最大跨度 31 天（毫秒）
        private static final long MAX_RANGE_MILLIS = (long) 31 * 24 * 60 * 60 * 1000;

        // 当前模式和暂存日期（在点击确认前使用）
        private int currentMode = MODE_WEEK;
        private String pendingStart;
        private String pendingEnd;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_earn_record);
            // 点击外部可关闭
            setOutsideTouchable(true);
            initView();
        }

        public Builder setOnDateConfirmListener(OnDateConfirmListener listener) {
            this.dateConfirmListener = listener;
            return this;
        }

        /**
         * 根据传入模式设置选中状态和默认时间
         */
        public Builder setInitialMode(int mode, String start, String end) {
            // For the quick modes only the selection and the pending dates change, and the labels
            // keep their current text. For MODE_CUSTOM the given strings become the pending dates
            // and are shown only when non-null. Unknown values store the mode and change nothing
            // else.
            this.currentMode = mode;

            switch (mode) {
                case MODE_WEEK:
                    mTvWeek.setSelected(true);
                    mTvWeek2.setSelected(false);
                    mTvMonth.setSelected(false);
                    initPendingDates(7);
                    break;
                case MODE_WEEK2:
                    mTvWeek.setSelected(false);
                    mTvWeek2.setSelected(true);
                    mTvMonth.setSelected(false);
                    initPendingDates(14);
                    break;
                case MODE_MONTH:
                    mTvWeek.setSelected(false);
                    mTvWeek2.setSelected(false);
                    mTvMonth.setSelected(true);
                    initPendingDates(31);
                    break;
                case MODE_CUSTOM:
                    mTvWeek.setSelected(false);
                    mTvWeek2.setSelected(false);
                    mTvMonth.setSelected(false);
                    this.pendingStart = start;
                    this.pendingEnd = end;
                    if (start != null) {
                        mTvStartTime.setText(start);
                    }
                    if (end != null) {
                        mTvEndTime.setText(end);
                    }
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * 根据天数初始化暂存日期
         */
        private void initPendingDates(int days) {
            // The end is the current moment and the start is moved back by whole calendar days;
            // for example, 7 gives a start seven days before today, so both ends included the
            // range covers eight calendar days.
            Calendar endCal = Calendar.getInstance();
            Calendar startCal = (Calendar) endCal.clone();
            startCal.add(Calendar.DAY_OF_MONTH, -days);
            this.pendingStart = dateFormat.format(startCal.getTime());
            this.pendingEnd = dateFormat.format(endCal.getTime());
        }

        private void initView() {
            mTvWeek = findViewById(R.id.tv_week);
            mTvWeek2 = findViewById(R.id.tv_week2);
            mTvMonth = findViewById(R.id.tv_month);

            mTvStartTime = findViewById(R.id.tv_start_time);
            mTvEndTime = findViewById(R.id.tv_end_time);

            mTvReset = findViewById(R.id.tv_reset);
            mTvConfirm = findViewById(R.id.tv_confirm);
            // The confirm button is marked selected once at setup, which affects only how it is
            // drawn.
            mTvConfirm.setSelected(true);

            // 空白区域点击关闭
            View viewDim = findViewById(R.id.view_dim);
            // A tap on the dim overlay dismisses without calling the listener, so any pending
            // choice is dropped.
            viewDim.setOnClickListener(v -> dismiss());

            initListener();
        }

        private void initListener() {
            setOnClickListener(
                    mTvWeek,
                    mTvWeek2,
                    mTvMonth,
                    mTvStartTime,
                    mTvEndTime,
                    mTvReset,
                    mTvConfirm
            );
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // ObjectUtil.isEmpty is true for a null view, so a null click target is ignored after
            // the base class has handled it.
            if (ObjectUtil.isEmpty(view)) return;

            // ========== 快捷日期模式（只记录，不立即回调）==========
            if (view == mTvWeek) {
                if (ClickUtils.isFastClick()) return;
                // The first button passed becomes selected and the other two are cleared; the
                // argument order decides which button is highlighted.
                quickSelect(7, MODE_WEEK, mTvWeek, mTvWeek2, mTvMonth);
            } else if (view == mTvWeek2) {
                if (ClickUtils.isFastClick()) return;
                quickSelect(14, MODE_WEEK2, mTvWeek2, mTvWeek, mTvMonth);
            } else if (view == mTvMonth) {
                quickSelect(31, MODE_MONTH, mTvMonth, mTvWeek, mTvWeek2);
            }
            // ========== 自定义开始/结束日期 ==========
            else if (view == mTvStartTime) {
                if (ClickUtils.isFastClick()) return;
                showStartPicker();
            } else if (view == mTvEndTime) {
                if (ClickUtils.isFastClick()) return;
                showEndPicker();
            }
            // ========== 重置：设为最近7天 ==========
            else if (view == mTvReset) {
                if (ClickUtils.isFastClick()) return;
                resetToDefault();
            }
            // ========== 确认：根据模式回调 ==========
            else if (view == mTvConfirm) {
                if (ClickUtils.isFastClick()) return;
                confirmAndDismiss();
            }
        }

        // ==================== 快捷日期选择 ====================

        /**
         * 快捷日期选择：设置选中状态和暂存日期，不立即回调
         * @param days 天数
         * @param mode 快捷模式常量
         * @param selected 选中的按钮
         * @param others 其他按钮
         */
        private void quickSelect(int days, int mode, ShapeTextView selected, ShapeTextView... others) {
            // Unlike setInitialMode, this also writes the pending dates into both labels, so
            // switching later to custom mode starts from them.
            currentMode = mode;

            // 更新选中状态
            selected.setSelected(true);
            for (ShapeTextView other : others) {
                other.setSelected(false);
            }

            Calendar endCal = Calendar.getInstance();
            Calendar startCal = (Calendar) endCal.clone();
            startCal.add(Calendar.DAY_OF_MONTH, -days);

            pendingStart = dateFormat.format(startCal.getTime());
            pendingEnd = dateFormat.format(endCal.getTime());

            // 更新 UI 显示
            mTvStartTime.setText(pendingStart);
            mTvEndTime.setText(pendingEnd);
        }

        // ==================== 时间选择（自定义模式）====================

        private void showStartPicker() {
            Activity activity = getActivity();
            // The dialog is shown only while the hosting activity is alive; otherwise the tap does
            // nothing.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // A label showing hint text parses to null, which is passed on as the dialog's initial
            // date.
            Calendar initial = parseDate(mTvStartTime.getText().toString());
            new SingleDatePickerDialog.Builder(activity)
                    .setTitle("选择开始时间")
                    .setInitialDate(initial)
                    .setOnDateSelectedListener((date, calendar) -> {
                        // 更新开始时间
                        mTvStartTime.setText(date);
                        // 切换到自定义模式
                        clearQuickSelection();

                        // 校验：开始不能晚于结束
                        Calendar endCal = parseDate(mTvEndTime.getText().toString());
                        // While the end label still shows the hint, the end starts from today and
                        // then goes through the order and span checks.
                        if (endCal == null) {
                            // Today is formatted and parsed again so that endCal is at midnight,
                            // matching what parseDate gives for any other label.
                            mTvEndTime.setText(dateFormat.format(Calendar.getInstance().getTime()));
                            endCal = parseDate(mTvEndTime.getText().toString());
                        }
                        if (endCal != null) {
                            // A start after the end pulls the end up to the same day, giving a
                            // one-day range.
                            if (calendar.after(endCal)) {
                                // 开始晚于结束，结束自动对齐为开始
                                mTvEndTime.setText(date);
                            } else {
                                // 校验：起止时间最大跨度不能超过 31 天
                                long rangeMillis = endCal.getTimeInMillis() - calendar.getTimeInMillis();
                                // MAX_RANGE_MILLIS is 31 × 86 400 000 = 2 678 400 000 ms, which is
                                // larger than the int range, so the constant is computed as a
                                // long. For example, a start 40 days before the end is 40 days
                                // apart, more than 31, so the end becomes the start plus 31 days.
                                if (rangeMillis > MAX_RANGE_MILLIS) {
                                    // 跨度超出，结束自动调整为开始 + 31天
                                    Calendar maxEnd = (Calendar) calendar.clone();
                                    maxEnd.add(Calendar.DAY_OF_MONTH, 31);
                                    // 不超过今天
                                    Calendar today = Calendar.getInstance();
                                    // The moved end is capped at the current time, so a start near
                                    // today gives a range shorter than 31 days instead of one
                                    // ending in the future.
                                    if (maxEnd.after(today)) {
                                        maxEnd = today;
                                    }
                                    mTvEndTime.setText(dateFormat.format(maxEnd.getTime()));
                                }
                            }
                        }
                    })
                    .show();
        }

        private void showEndPicker() {
            Activity activity = getActivity();
            // Same lifecycle guard as the start picker.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Calendar initial = parseDate(mTvEndTime.getText().toString());
            new SingleDatePickerDialog.Builder(activity)
                    .setTitle("选择结束时间")
                    .setInitialDate(initial)
                    .setOnDateSelectedListener((date, calendar) -> {
                        // 更新结束时间
                        mTvEndTime.setText(date);
                        // 切换到自定义模式
                        clearQuickSelection();

                        // 校验：结束不能早于开始
                        Calendar startCal = parseDate(mTvStartTime.getText().toString());
                        // While the start label still shows the hint, the start is the end's day.
                        if (startCal == null) {
                            // With no start date yet, the start is set to the picked end, giving a
                            // one-day range.
                            mTvStartTime.setText(date);
                            startCal = parseDate(date);
                        }
                        if (startCal != null) {
                            // An end before the start pulls the start back to the same day.
                            if (calendar.before(startCal)) {
                                // 结束早于开始，开始自动对齐为结束
                                mTvStartTime.setText(date);
                            } else {
                                // 校验：起止时间最大跨度不能超过 31 天
                                long rangeMillis = calendar.getTimeInMillis() - startCal.getTimeInMillis();
                                if (rangeMillis > MAX_RANGE_MILLIS) {
                                    // 跨度超出，开始自动调整为结束 - 31天
                                    Calendar minStart = (Calendar) calendar.clone();
                                    // The start becomes the end minus 31 days; no cap is needed
                                    // because that day is always earlier than the end.
                                    minStart.add(Calendar.DAY_OF_MONTH, -31);
                                    mTvStartTime.setText(dateFormat.format(minStart.getTime()));
                                }
                            }
                        }
                    })
                    .show();
        }

        /**
         * 清除快捷按钮选中，并切换到自定义模式（但暂不确认回调）
         */
        private void clearQuickSelection() {
            // Only the mode and the button states change; the pending dates are left alone because
            // confirm ignores them in custom mode.
            currentMode = MODE_CUSTOM;
            // 取消选中快捷按钮
            mTvWeek.setSelected(false);
            mTvWeek2.setSelected(false);
            mTvMonth.setSelected(false);
        }

        // ==================== 确认 ====================

        /**
         * 确认：根据当前模式回调对应日期
         */
        private void confirmAndDismiss() {
            // Quick modes send the dates stored when the button was tapped, not the label texts.
            switch (currentMode) {
                case MODE_WEEK:
                case MODE_WEEK2:
                case MODE_MONTH:
                    // 快捷模式：使用暂存日期
                    notifyDateSelected(pendingStart, pendingEnd, currentMode);
                    break;
                case MODE_CUSTOM:
                // Any mode value outside the quick set is reported as MODE_CUSTOM with the current
                // label texts.
                default:
                    // 自定义模式：使用 TextView 中显示的时间
                    notifyDateSelected(
                            mTvStartTime.getText().toString(),
                            mTvEndTime.getText().toString(),
                            MODE_CUSTOM
                    );
                    break;
            }
            // The popup is dismissed after the listener has returned.
            dismiss();
        }

        // ==================== 重置 ====================

        /**
         * 重置：设置为最近7天
         */
        private void resetToDefault() {
            // 设置最近7天为默认模式
            currentMode = MODE_WEEK;
            // Restores the same state as tapping the 7-day button, except that the labels get hint
            // text instead of dates.
            mTvWeek.setSelected(true);
            mTvWeek2.setSelected(false);
            mTvMonth.setSelected(false);

            Calendar endCal = Calendar.getInstance();
            Calendar startCal = (Calendar) endCal.clone();
            startCal.add(Calendar.DAY_OF_MONTH, -7);

            pendingStart = dateFormat.format(startCal.getTime());
            pendingEnd = dateFormat.format(endCal.getTime());

            // 恢复提示文本
            mTvStartTime.setText("起始时间");
            mTvEndTime.setText("终止时间");
        }

        // ==================== 辅助方法 ====================

        private void notifyDateSelected(String start, String end, int mode) {
            // With no listener set, confirm only dismisses.
            if (dateConfirmListener != null) {
                dateConfirmListener.onDateSelected(start, end, mode);
            }
        }

        /**
         * Parses a yyyy-MM-dd label into a Calendar set to midnight, so range checks compare whole
         * days. Any parse failure, including hint text, returns null instead of throwing.
         */
        private Calendar parseDate(String dateText) {
            try {
                Date date = dateFormat.parse(dateText);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
