/*
 * Shows a bottom dialog for picking a start and an end date-time, with no value later than the
 * current minute. Which side is being edited (selectType) decides where updateTempDate copies the
 * five pickers' values. selectStartTime and selectEndTime recompute the upper bound maxDate and
 * load the side's stored value into the pickers. applyMaxTimeConstraints then narrows the ranges
 * from year down to minute, so that the pickers cannot pass maxDate. On every picker change,
 * constraints are applied before the value is stored, so the stored date is already clamped.
 * Confirm checks that both dates exist and are in order, then hands clones to the listener.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间范围选择弹窗
 */
public final class DateRangePickerDialog {

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    /**
     * Start mode is entered during construction, so startDate already holds the current time when
     * the dialog first shows.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {
        private static final int SELECT_TYPE_NONE = 0;
        private static final int SELECT_TYPE_START = 1;
        private static final int SELECT_TYPE_END = 2;

        private TextView tvStartDate, tvEndDate;
        private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
        private ImageView btnReset, btnConfirm, btnClose;
        private LinearLayout llStartTime, llEndTime;
        private View startIndicator, endIndicator;

        private Calendar startDate, endDate;
        private int selectType = SELECT_TYPE_NONE;
        /**
         * Upper bound for the side being edited: the end date when editing the start, otherwise
         * the current minute. It is reset on each mode switch.
         */
        private Calendar maxDate;    // 可选择的最晚时间
        /**
         * Only its year is read, to set the lowest value on the year picker.
         */
        private Calendar minDate;    // 可选择的最早时间
        private Calendar tempDate;   // 当前调整的日期
        private int minYear, maxYear; // 年份范围

        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        private OnDateRangeSelectedListener listener;

        /**
         * initDateRange must run before setupNumberPickers, which reads minYear and maxYear.
         */
        public Builder(Context context) {
            super(context);
            initDateRange();
            setContentView(R.layout.dialog_date_range_picker);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            initViews();
            setupNumberPickers();
            setupListeners();

            // 初始状态选择开始时间
            selectStartTime();
        }

        /**
         * Both maxDate and tempDate are truncated to whole minutes, which lets comparisons with
         * picker values, which have no seconds, line up.
         */
        private void initDateRange() {
            // 可选择的最晚时间为当前时间
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.SECOND, 0);
            maxDate.set(Calendar.MILLISECOND, 0);

            // 可选择的最早时间，默认为10年前
            minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -10);

            // 临时日期，初始化为当前时间
            tempDate = Calendar.getInstance();
            tempDate.set(Calendar.SECOND, 0);
            tempDate.set(Calendar.MILLISECOND, 0);

            // 设置年份范围
            minYear = minDate.get(Calendar.YEAR);
            maxYear = maxDate.get(Calendar.YEAR);
        }

        private void initViews() {
            tvStartDate = findViewById(R.id.tvStartDate);
            tvEndDate = findViewById(R.id.tvEndDate);
            npYear = findViewById(R.id.npYear);
            npMonth = findViewById(R.id.npMonth);
            npDay = findViewById(R.id.npDay);
            npHour = findViewById(R.id.npHour);
            npMinute = findViewById(R.id.npMinute);
            btnReset = findViewById(R.id.btnReset);
            btnConfirm = findViewById(R.id.btnConfirm);
            llStartTime = findViewById(R.id.ll_start_time);
            llEndTime = findViewById(R.id.ll_end_time);
            btnClose = findViewById(R.id.iv_my_center_dialog_close);

            // 获取选择状态指示器
            startIndicator = findViewById(R.id.startIndicator);
            endIndicator = findViewById(R.id.endIndicator);

            // 自定义数字选择器
            setupNumberPickerStyle(npYear);
            setupNumberPickerStyle(npMonth);
            setupNumberPickerStyle(npDay);
            setupNumberPickerStyle(npHour);
            setupNumberPickerStyle(npMinute);
        }

        /**
         * Blocking focus on the children keeps the inner text field from taking focus. The two
         * reflection writes share one try block, so if the divider lookup fails, the height is not
         * set either, and the error is dropped silently.
         */
        private void setupNumberPickerStyle(NumberPicker picker) {
            if (picker == null) return;

            // 设置样式
            picker.setWrapSelectorWheel(false); // 禁止循环滚动
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 防止键盘弹出

            try {
                // 使用反射修改选择器高亮色
                Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                selectionDivider.set(picker, new ColorDrawable(Color.parseColor("#2196F3")));

                Field selectionDividerHeight = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                selectionDividerHeight.setAccessible(true);
                selectionDividerHeight.set(picker, 2); // 设置分隔线高度
            } catch (Exception e) {
                // 忽略异常
            }
        }

        /**
         * The day maximum is set to 31 before the real month is known, then narrowed. The final
         * applyMaxTimeConstraints clamps the defaults to maxDate.
         */
        private void setupNumberPickers() {
            Calendar now = Calendar.getInstance();

            // 设置年份选择器
            npYear.setMinValue(minYear);
            npYear.setMaxValue(maxYear);
            npYear.setValue(now.get(Calendar.YEAR));

            // 设置月份选择器
            npMonth.setMinValue(1);
            npMonth.setMaxValue(12);
            npMonth.setValue(now.get(Calendar.MONTH) + 1);

            // 设置日期选择器
            npDay.setMinValue(1);
            npDay.setMaxValue(31); // 初始设为最大值，后面会根据月份调整
            updateDayRange();
            npDay.setValue(now.get(Calendar.DAY_OF_MONTH));

            // 设置小时选择器
            npHour.setMinValue(0);
            npHour.setMaxValue(23);
            npHour.setValue(now.get(Calendar.HOUR_OF_DAY));

            // 设置分钟选择器
            npMinute.setMinValue(0);
            npMinute.setMaxValue(59);
            npMinute.setValue(now.get(Calendar.MINUTE));

            // 设置格式化
            setupFormatters();

            // 应用最大时间约束
            applyMaxTimeConstraints();
        }

        private void setupFormatters() {
            // 格式化需要两位数显示的选择器
            NumberPicker.Formatter formatter = value -> String.format(Locale.getDefault(), "%02d", value);

            npMonth.setFormatter(formatter);
            npDay.setFormatter(formatter);
            npHour.setFormatter(formatter);
            npMinute.setFormatter(formatter);

            // 清除输入框过滤器
            fixNumberPickerFormatter(npMonth);
            fixNumberPickerFormatter(npDay);
            fixNumberPickerFormatter(npHour);
            fixNumberPickerFormatter(npMinute);
        }

        /**
         * Empties the input-filter list on the inner text field that the formatter writes to.
         * Reflection errors are ignored.
         */
        private void fixNumberPickerFormatter(NumberPicker picker) {
            try {
                Field field = NumberPicker.class.getDeclaredField("mInputText");
                field.setAccessible(true);
                TextView inputText = (TextView) field.get(picker);
                if (inputText != null) {
                    inputText.setFilters(new InputFilter[0]); // 清除所有过滤器
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }

        /**
         * Each handler applies constraints before updateTempDate, so that the stored start or end
         * never goes past maxDate. Minute changes skip constraints because no smaller unit depends
         * on them.
         */
        private void setupListeners() {
            // 监听年份变化
            npYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
                updateDayRange();
                applyMaxTimeConstraints();
                updateTempDate();
            });

            // 监听月份变化
            npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
                updateDayRange();
                applyMaxTimeConstraints();
                updateTempDate();
            });

            // 监听日期变化
            npDay.setOnValueChangedListener((picker, oldVal, newVal) -> {
                applyMaxTimeConstraints();
                updateTempDate();
            });

            // 监听小时变化
            npHour.setOnValueChangedListener((picker, oldVal, newVal) -> {
                applyMaxTimeConstraints();
                updateTempDate();
            });

            // 监听分钟变化
            npMinute.setOnValueChangedListener((picker, oldVal, newVal) -> {
                updateTempDate();
            });

            // 开始时间选择点击事件
            llStartTime.setOnClickListener(v -> selectStartTime());
            tvStartDate.setOnClickListener(v -> selectStartTime());

            // 结束时间选择点击事件
            llEndTime.setOnClickListener(v -> selectEndTime());
            tvEndDate.setOnClickListener(v -> selectEndTime());

            // 重置按钮点击事件
            btnReset.setOnClickListener(v -> resetSelection());

            // 确认按钮点击事件
            btnConfirm.setOnClickListener(v -> confirmSelection());

            // 关闭按钮点击事件
            btnClose.setOnClickListener(v -> dismiss());
        }

        /**
         * Caps the start at the end date when one exists, otherwise at the current minute, then
         * loads the stored start or the current time. setPickerValues stores a value before the
         * constraints run, so updateTempDate must run again afterwards to store the clamped value.
         */
        private void selectStartTime() {
            selectType = SELECT_TYPE_START;
            updateSelectionIndicator();

            // 应用开始时间的约束
            if (endDate != null) {
                // 开始时间不能晚于结束时间
                maxDate = (Calendar) endDate.clone();
            } else {
                // 如果没有结束时间，开始时间不能晚于当前时间
                maxDate = Calendar.getInstance();
            }
            maxDate.set(Calendar.SECOND, 0);
            maxDate.set(Calendar.MILLISECOND, 0);

            // 设置选择器值
            if (startDate != null) {
                setPickerValues(startDate);
            } else {
                // 初始化为当前时间
                setPickerValues(Calendar.getInstance());
            }

            applyMaxTimeConstraints();
            updateTempDate();
        }

        /**
         * Caps the end at the current minute. With no end yet, the pickers load the start, and
         * setPickerValues stores that at once as endDate. So the end begins equal to the start.
         */
        private void selectEndTime() {
            selectType = SELECT_TYPE_END;
            updateSelectionIndicator();

            // 结束时间不能晚于当前时间
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.SECOND, 0);
            maxDate.set(Calendar.MILLISECOND, 0);

            // 设置选择器值
            if (endDate != null) {
                setPickerValues(endDate);
            } else if (startDate != null) {
                // 如果有开始时间但没有结束时间，从开始时间开始
                setPickerValues(startDate);
            } else {
                // 使用当前时间
                setPickerValues(Calendar.getInstance());
            }

            applyMaxTimeConstraints();
        }

        /**
         * The indicator bars may be missing from the layout, so they are null-checked. The two
         * text views are always recoloured.
         */
        private void updateSelectionIndicator() {
            int activeColor = Color.parseColor("#2196F3");
            int inactiveColor = Color.parseColor("#111111");

            if (startIndicator != null && endIndicator != null) {
                startIndicator.setBackgroundColor(selectType == SELECT_TYPE_START ? activeColor : inactiveColor);
                endIndicator.setBackgroundColor(selectType == SELECT_TYPE_END ? activeColor : inactiveColor);
            }

            // 更新文本颜色
            tvStartDate.setTextColor(selectType == SELECT_TYPE_START ? activeColor : inactiveColor);
            tvEndDate.setTextColor(selectType == SELECT_TYPE_END ? activeColor : inactiveColor);
        }

        /**
         * The month is set before updateDayRange, and the day after it, so the day range fits the
         * loaded month. Ends by storing the values through updateTempDate for the current side.
         */
        private void setPickerValues(Calendar calendar) {
            if (calendar == null) return;

            npYear.setValue(calendar.get(Calendar.YEAR));
            npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
            updateDayRange();
            npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            npMinute.setValue(calendar.get(Calendar.MINUTE));

            updateTempDate();
        }

        /**
         * Sets only the maximum day. The minimum of 1 comes from setupNumberPickers. Example: day
         * 31 with month moved to a 30-day month becomes 30.
         */
        private void updateDayRange() {
            int year = npYear.getValue();
            int month = npMonth.getValue();

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, 1);

            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int currentDay = npDay.getValue();

            npDay.setMaxValue(maxDay);

            // 确保当前选择的日期不超过月份的最大天数
            if (currentDay > maxDay) {
                npDay.setValue(maxDay);
            }
        }

        /**
         * Each smaller unit is limited only while every larger unit equals maxDate; otherwise it
         * is reopened to its full range. Example: maxDate is 15 March, 10:20, and the pickers show
         * 15 March, 11:45 of the same year. The month cap is 3, the day cap is min(31, 15) = 15,
         * the hour is clamped to 10, and then the minute is clamped to 20. Only upper bounds are
         * applied.
         */
        private void applyMaxTimeConstraints() {
            int currentYear = npYear.getValue();
            int currentMonth = npMonth.getValue();
            int currentDay = npDay.getValue();
            int currentHour = npHour.getValue();

            // These locals shadow the maxYear field. Only maxDate is read here.
            int maxYear = maxDate.get(Calendar.YEAR);
            int maxMonth = maxDate.get(Calendar.MONTH) + 1;
            int maxDay = maxDate.get(Calendar.DAY_OF_MONTH);
            int maxHour = maxDate.get(Calendar.HOUR_OF_DAY);
            int maxMinute = maxDate.get(Calendar.MINUTE);

            // 年份约束
            npYear.setMaxValue(maxYear);
            // The clamped value is carried forward, so that the later checks compare against what
            // the picker now shows.
            if (currentYear > maxYear) {
                npYear.setValue(maxYear);
                currentYear = maxYear;
            }

            // 只有在年份最大值等于当前年份时，才限制月份
            if (currentYear == maxYear) {
                npMonth.setMaxValue(maxMonth);
                if (currentMonth > maxMonth) {
                    npMonth.setValue(maxMonth);
                    currentMonth = maxMonth;
                }
            } else {
                // 年份小于最大年份，月份不需要限制
                npMonth.setMaxValue(12);
            }

            // 更新日期范围以确保有效日期
            Calendar calendar = Calendar.getInstance();
            // Day 1 avoids month rollover when reading the month's length.
            calendar.set(currentYear, currentMonth - 1, 1);
            int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // 只有在年份和月份与最大值相同时，才限制日期
            if (currentYear == maxYear && currentMonth == maxMonth) {
                int effectiveMaxDay = Math.min(monthDays, maxDay);
                npDay.setMaxValue(effectiveMaxDay);
                if (currentDay > effectiveMaxDay) {
                    npDay.setValue(effectiveMaxDay);
                    currentDay = effectiveMaxDay;
                }
            } else {
                // 年份或月份小于最大值，日期不需要限制
                npDay.setMaxValue(monthDays);
            }

            // 只有在年月日和最大日期相同时，才限制小时
            if (currentYear == maxYear && currentMonth == maxMonth && currentDay == maxDay) {
                npHour.setMaxValue(maxHour);
                if (currentHour > maxHour) {
                    npHour.setValue(maxHour);
                    currentHour = maxHour;
                }
            } else {
                // 日期小于最大日期，小时不需要限制
                npHour.setMaxValue(23);
            }

            // 只有在年月日时和最大时间相同时，才限制分钟
            if (currentYear == maxYear && currentMonth == maxMonth && currentDay == maxDay && currentHour == maxHour) {
                npMinute.setMaxValue(maxMinute);
                if (npMinute.getValue() > maxMinute) {
                    npMinute.setValue(maxMinute);
                }
            } else {
                // 小时小于最大小时，分钟不需要限制
                npMinute.setMaxValue(59);
            }
        }

        /**
         * The six-argument set zeroes the seconds, and milliseconds are zeroed after it, so stored
         * dates are whole minutes. Clones keep startDate and endDate separate from the reused
         * tempDate. In SELECT_TYPE_NONE, only tempDate changes.
         */
        private void updateTempDate() {
            // 更新临时日期
            tempDate.set(
                    npYear.getValue(),
                    npMonth.getValue() - 1,
                    npDay.getValue(),
                    npHour.getValue(),
                    npMinute.getValue(),
                    0
            );
            tempDate.set(Calendar.MILLISECOND, 0);

            // 更新当前选择的日期
            switch (selectType) {
                case SELECT_TYPE_START:
                    startDate = (Calendar) tempDate.clone();
                    tvStartDate.setText(dateFormat.format(startDate.getTime()));
                    tvStartDate.setHint(""); // 清除提示文本
                    break;
                case SELECT_TYPE_END:
                    endDate = (Calendar) tempDate.clone();
                    tvEndDate.setText(dateFormat.format(endDate.getTime()));
                    tvEndDate.setHint(""); // 清除提示文本
                    break;
            }
        }

        /**
         * The final selectStartTime switches back to start mode and stores the current time as the
         * start again. So after a reset the start shows now, and only the end stays empty.
         */
        private void resetSelection() {
            // 重置选择状态
            startDate = null;
            endDate = null;
            selectType = SELECT_TYPE_NONE;

            // 重置显示
            tvStartDate.setText("");
            tvStartDate.setHint("开始时间"); // 恢复提示文本
            tvEndDate.setText("");
            tvEndDate.setHint("结束时间"); // 恢复提示文本

            // 重置最大时间约束
            maxDate = Calendar.getInstance();
            maxDate.set(Calendar.SECOND, 0);
            maxDate.set(Calendar.MILLISECOND, 0);

            applyMaxTimeConstraints();

            // 重置选择器到当前时间
            setPickerValues(Calendar.getInstance());

            // 更新选择指示器
            updateSelectionIndicator();

            // 重新开始选择开始时间
            selectStartTime();
        }

        /**
         * The checks run in order: start missing, end missing, end before start. An end equal to
         * the start passes, because before is strict. The dialog stays open on any failure.
         */
        private void confirmSelection() {
            if (startDate == null) {
                showToast("请选择开始时间");
                return;
            }

            if (endDate == null) {
                showToast("请选择结束时间");
                return;
            }

            // 验证结束时间不早于开始时间
            if (endDate.before(startDate)) {
                showToast("结束时间不能早于开始时间");
                return;
            }

            // 通知监听器
            if (listener != null) {
                listener.onDateRangeSelected(
                        (Calendar) startDate.clone(),
                        (Calendar) endDate.clone()
                );
            }

            dismiss();
        }

        private void showToast(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Store the listener that confirmSelection calls with clones of the two dates.
         */
        public Builder setOnDateRangeSelectedListener(OnDateRangeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Dates later than the current moment are ignored. The pickers are not moved, and in start
         * mode the next picker change overwrites this value with the picker values.
         */
        public Builder setInitialStartDate(Calendar startDate) {
            if (startDate != null && !startDate.after(Calendar.getInstance())) {
                this.startDate = (Calendar) startDate.clone();
                tvStartDate.setText(dateFormat.format(this.startDate.getTime()));
            }
            return this;
        }

        /**
         * Dates later than now are ignored. The start's upper bound is tightened to this end only
         * the next time selectStartTime runs.
         */
        public Builder setInitialEndDate(Calendar endDate) {
            if (endDate != null && !endDate.after(Calendar.getInstance())) {
                this.endDate = (Calendar) endDate.clone();
                tvEndDate.setText(dateFormat.format(this.endDate.getTime()));
            }
            return this;
        }
    }
}
