/*
 * Shows a bottom-sheet date picker: three NumberPickers for year, month and day, held between a
 * fixed minimum date and today, that return the choice as a "yyyy-MM-dd" string plus a Calendar
 * copy. The constructor order matters, because initDateRange must compute the bounds before the
 * pickers are given their ranges; the views are then styled through reflection on private
 * NumberPicker fields, with failures ignored. When the year or month changes, the day range is
 * recomputed, the minimum and then the maximum constraints clamp the pickers, and selectedDate is
 * rebuilt. A day change only rebuilds selectedDate. isSettingValues mutes these listener reactions
 * while setInitialDate writes values itself.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @desc 样式1 - 单个日期选择器
 * <p>
 *     1. 限制最小日期为2025年9月28日
 *     2. 动态日期范围限制
 *     3. 选择非法日期时自动选择允许的最小日期
 * </p>
 */
public final class SingleDatePickerDialog {

    public interface OnDateSelectedListener {
        /**
         * dateString uses the format field's pattern with the default locale; selectedDate is a
         * clone, so the receiver can change it without affecting the builder.
         */
        void onDateSelected(String dateString, Calendar selectedDate);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private TextView tvTitle;
        private View btnClose, btnCancel, btnConfirm;
        private NumberPicker npYear, npMonth, npDay;

        private OnDateSelectedListener listener;
        /**
         * Rebuilt from the three pickers with its time fields zeroed, and read only by
         * confirmSelection.
         */
        private Calendar selectedDate;
        private Calendar minDate, maxDate;
        private int minYear, maxYear;
        private boolean isSettingValues = false; // 防止递归调用标志
        /**
         * Created per builder and used only in confirmSelection.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        public Builder(Context context) {
            super(context);

            // Must come before setupNumberPickers, which reads minYear and maxYear.
            initDateRange();
            setContentView(R.layout.dialog_single_date_picker);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(80);
            setWidth(-1);

            initViews();
            setupNumberPickers();
            setupListeners();
        }

        /**
         * 初始化日期范围
         */
        private void initDateRange() {
            // 最小日期：2025年9月28日
            minDate = Calendar.getInstance();
            // set only changes the year, month and day; the time from getInstance stays until
            // clearTime zeroes it, and the after() check in setInitialDate relies on every bound
            // having its time cleared.
            minDate.set(2025, Calendar.SEPTEMBER, 28);
            clearTime(minDate); // 清除时间部分，只保留日期

            // 最大日期：今天
            maxDate = Calendar.getInstance();
            clearTime(maxDate);

            // 年份范围
            minYear = minDate.get(Calendar.YEAR);
            // The upper year comes from today, so the year picker's range is recomputed each time
            // a builder is created.
            maxYear = maxDate.get(Calendar.YEAR);

            // 初始化选中日期为今天
            selectedDate = Calendar.getInstance();
            clearTime(selectedDate);
        }

        /**
         * 清除时间部分，只保留日期
         */
        private void clearTime(Calendar calendar) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        /**
         * 初始化视图
         */
        private void initViews() {
            tvTitle = findViewById(R.id.tvTitle);
            npYear = findViewById(R.id.npYear);
            npMonth = findViewById(R.id.npMonth);
            npDay = findViewById(R.id.npDay);

            btnClose = findViewById(R.id.ivClose);
            btnCancel = findViewById(R.id.btnCancel);
            btnConfirm = findViewById(R.id.btnConfirm);

            // 设置 NumberPicker 样式
            setupNumberPickerStyle(npYear, "年");
            setupNumberPickerStyle(npMonth, "月");
            setupNumberPickerStyle(npDay, "日");
        }

        /**
         * 设置 NumberPicker 样式 - 移除选择区域高亮
         */
        private void setupNumberPickerStyle(NumberPicker picker, String suffix) {
            // A missing picker is skipped, so its styling, formatter and suffix are simply not
            // applied.
            if (picker == null) return;

            // 设置wrap选择器轮
            picker.setWrapSelectorWheel(true);

            // 禁止输入
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            // 移除选择分隔线
            try {
                // A private framework field; if it is absent, the exception jumps to the empty
                // catch, which leaves the default divider and also skips setNumberPickerTextStyle.
                Field mSelectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                mSelectionDivider.setAccessible(true);
                mSelectionDivider.set(picker, new ColorDrawable(Color.TRANSPARENT));

                // 设置文本样式
                setNumberPickerTextStyle(picker);
            } catch (Exception e) {
                // 反射失败时忽略
            }

            // 设置格式化显示
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Example: the value 12 with the suffix "月" is shown as "12月".
                    return value + suffix;
                }
            });
        }

        /**
         * 设置 NumberPicker 文本样式
         */
        private void setNumberPickerTextStyle(NumberPicker numberPicker) {
            try {
                // 设置输入框的文本样式
                for (int i = 0; i < numberPicker.getChildCount(); i++) {
                    View child = numberPicker.getChildAt(i);
                    if (child instanceof EditText) {
                        EditText editText = (EditText) child;
                        editText.setTextSize(18);
                        editText.setTextColor(Color.parseColor("#333333"));
                    }
                }

                // 设置选中项的样式
                Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                // This paint draws the non-centre wheel items; if the field lookup throws, the
                // text colour step after it is skipped too.
                Paint paint = (Paint) selectorWheelPaintField.get(numberPicker);
                if (paint != null) {
                    paint.setTextSize(dp2px(18));
                    paint.setColor(Color.parseColor("#333333"));
                }

                // 设置文本颜色
                Field textColorField = NumberPicker.class.getDeclaredField("mTextColor");
                textColorField.setAccessible(true);
                textColorField.set(numberPicker, Color.parseColor("#999999"));

            } catch (Exception e) {
                // 反射失败时忽略
            }
            // Sits outside the try, so a redraw happens even when a reflection step fails.
            numberPicker.invalidate();
        }

        private int dp2px(float dpValue) {
            final float scale = getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel; example: density 3.0
            // gives 18 * 3 + 0.5 = 54.5, which becomes 54.
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 初始化 NumberPicker 的取值范围和当前值
         */
        private void setupNumberPickers() {
            Calendar now = Calendar.getInstance();

            // 设置年份 NumberPicker
            npYear.setMinValue(minYear);
            npYear.setMaxValue(maxYear);
            // Starts at the current date; the year is inside the range because maxYear comes from
            // today.
            npYear.setValue(now.get(Calendar.YEAR));

            // 设置月份 NumberPicker
            npMonth.setMinValue(1);
            npMonth.setMaxValue(12);
            npMonth.setValue(now.get(Calendar.MONTH) + 1);

            // 设置日期 NumberPicker
            npDay.setMinValue(1);
            npDay.setMaxValue(31);
            updateDayRange(); // 更新日期范围
            // updateDayRange runs first, so the day maximum already matches the current month when
            // today's day is written.
            npDay.setValue(now.get(Calendar.DAY_OF_MONTH));

            // 修复 NumberPicker 的格式化显示
            fixNumberPickerFormatter(npYear);
            // Clears the input filters on the picker's internal text field, which is reached by
            // reflection; if the field is absent, nothing changes.
            fixNumberPickerFormatter(npMonth);
            fixNumberPickerFormatter(npDay);

            // 应用最小日期限制
            applyMinDateConstraints();

            // 应用最大日期限制
            applyMaxDateConstraints();
        }

        /**
         * 修复 NumberPicker 的格式化显示问题
         */
        private void fixNumberPickerFormatter(NumberPicker picker) {
            try {
                Field f = NumberPicker.class.getDeclaredField("mInputText");
                f.setAccessible(true);
                TextView inputText = (TextView) f.get(picker);
                if (inputText != null) {
                    inputText.setFilters(new InputFilter[0]);
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }

        /**
         * 设置事件监听器 - 加入递归防护
         */
        private void setupListeners() {
            // 年份变化监听器 - 加入递归防护
            npYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // 如果正在设置值，忽略事件
                if (isSettingValues) return;

                // The day range is recomputed before clamping, so both constraint passes work on
                // the new month length; the minimum pass runs before the maximum pass.
                updateDayRange();
                // 应用日期限制
                applyMinDateConstraints();
                applyMaxDateConstraints();
                updateSelectedDate();
            });

            // 月份变化监听器
            npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (isSettingValues) return;

                updateDayRange();
                // 应用日期限制
                applyMinDateConstraints();
                applyMaxDateConstraints();
                updateSelectedDate();
            });

            // 日期变化监听器
            npDay.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (isSettingValues) return;

                // A day change cannot move the year or month, so no re-clamping is needed.
                updateSelectedDate();
            });

            // 按钮事件
            btnClose.setOnClickListener(v -> dismiss());

            btnCancel.setOnClickListener(v -> dismiss());

            // Only confirm reports a date; close and cancel just dismiss.
            btnConfirm.setOnClickListener(v -> confirmSelection());
        }

        /**
         * 更新日期范围
         */
        private void updateDayRange() {
            int year = npYear.getValue();
            int month = npMonth.getValue();

            Calendar calendar = Calendar.getInstance();
            // Day 1 keeps the set from rolling into the next month; example: month 2 in a non-leap
            // year gives maxDay 28, so a day of 31 drops to 28.
            calendar.set(year, month - 1, 1);
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            int currentDay = npDay.getValue();
            npDay.setMaxValue(maxDay);

            // 如果当前日期超过新月份的最大天数，调整为最后一天
            if (currentDay > maxDay) {
                npDay.setValue(maxDay);
            }
        }

        /**
         * 应用最小日期限制
         */
        private void applyMinDateConstraints() {
            int currentYear = npYear.getValue();
            int currentMonth = npMonth.getValue();
            int currentDay = npDay.getValue();

            int minYearVal = minDate.get(Calendar.YEAR); // 2025
            int minMonthVal = minDate.get(Calendar.MONTH) + 1; // 9
            int minDayVal = minDate.get(Calendar.DAY_OF_MONTH); // 28

            // 先设置最小年份
            npYear.setMinValue(minYearVal);

            // 如果当前年份小于最小年份，调整
            if (currentYear < minYearVal) {
                npYear.setValue(minYearVal);
                currentYear = minYearVal;
            }

            // 设置月份最小值
            if (currentYear == minYearVal) {
                // 在最小年份中，月份不能小于最小月份
                npMonth.setMinValue(minMonthVal);

                // 调整当前月份
                if (currentMonth < minMonthVal) {
                    npMonth.setValue(minMonthVal);
                    currentMonth = minMonthVal;
                }
            } else {
                // 不是最小年份，月限制正常
                npMonth.setMinValue(1);
            }

            // 设置日期限制
            Calendar tempCal = Calendar.getInstance();
            tempCal.set(currentYear, currentMonth - 1, 1);
            int maxDayForMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Only the exact minimum year and month raise the day minimum; in every other month
            // the day may start at 1.
            if (currentYear == minYearVal && currentMonth == minMonthVal) {
                // 在最小年月中，日期不能小于最小日期
                npDay.setMinValue(Math.max(1, minDayVal));

                // 调整当前日期
                if (currentDay < minDayVal) {
                    npDay.setValue(minDayVal);
                }
            } else {
                // 不是最小年月，日期限制正常
                npDay.setMinValue(1);
            }
        }

        /**
         * 应用最大日期限制
         */
        private void applyMaxDateConstraints() {
            int currentYear = npYear.getValue();
            int currentMonth = npMonth.getValue();
            int currentDay = npDay.getValue();

            int maxYearVal = maxDate.get(Calendar.YEAR); // 当前年
            int maxMonthVal = maxDate.get(Calendar.MONTH) + 1; // 当前月
            int maxDayVal = maxDate.get(Calendar.DAY_OF_MONTH); // 当前日

            // 先设置最大年份
            npYear.setMaxValue(maxYearVal);

            // 如果当前年份大于最大年份，调整
            if (currentYear > maxYearVal) {
                npYear.setValue(maxYearVal);
                currentYear = maxYearVal;
            }

            // 设置月份最大值
            if (currentYear == maxYearVal) {
                // 在最大年份中，月份不能大于最大月份
                npMonth.setMaxValue(maxMonthVal);

                // 调整当前月份
                if (currentMonth > maxMonthVal) {
                    npMonth.setValue(maxMonthVal);
                    currentMonth = maxMonthVal;
                }
            } else {
                // 不是最大年份，月限制正常
                npMonth.setMaxValue(12);
            }

            // 设置日期限制
            Calendar tempCal = Calendar.getInstance();
            tempCal.set(currentYear, currentMonth - 1, 1);
            int maxDayForMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // In the current year and month, the day maximum becomes the smaller of the month
            // length and today's day, so future days cannot be picked.
            if (currentYear == maxYearVal && currentMonth == maxMonthVal) {
                // 在最大年月中，日期不能大于最大日期
                npDay.setMaxValue(Math.min(maxDayForMonth, maxDayVal));

                // 调整当前日期
                if (currentDay > maxDayVal) {
                    npDay.setValue(maxDayVal);
                }
            } else {
                // 不是最大年月，日期限制正常
                npDay.setMaxValue(maxDayForMonth);
            }
        }

        /**
         * 更新选中日期
         */
        private void updateSelectedDate() {
            int year = npYear.getValue();
            int month = npMonth.getValue() - 1;
            int day = npDay.getValue();

            // The picker month is 1-based, so it was reduced by one for Calendar; the pickers'
            // ranges keep the day within the month length.
            selectedDate.set(year, month, day);
            clearTime(selectedDate);
        }

        /**
         * 确认选择
         */
        private void confirmSelection() {
            // The pickers are re-read so the result matches what is shown, even if no change event
            // fired.
            updateSelectedDate();

            if (listener != null) {
                String dateString = dateFormat.format(selectedDate.getTime());
                // The clone keeps the builder's selectedDate from being changed by the listener.
                listener.onDateSelected(dateString, (Calendar) selectedDate.clone());
            }

            dismiss();
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            tvTitle.setText(title);
            return this;
        }

        /**
         * 设置事件监听器
         */
        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置初始日期
         */
        public Builder setInitialDate(Calendar date) {
            if (date != null) {
                Calendar validDate = (Calendar) date.clone();
                clearTime(validDate);

                // 检查日期是否有效（不能晚于今天）
                if (!validDate.after(maxDate)) {
                    selectedDate = validDate;
                    // 更新 NumberPicker 值
                    setPickerValues(validDate);
                }
            }
            return this;
        }

        /**
         * 设置日期选择器值
         */
        private void setPickerValues(Calendar date) {
            if (date == null) return;

            // 设置标志，防止递归调用
            isSettingValues = true;

            // The isSettingValues flag is up, so each setValue below fires no listener work, and
            // the constraints are applied by hand in a set order.
            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH) + 1;
            int day = date.get(Calendar.DAY_OF_MONTH);

            // 先设置年份
            npYear.setValue(year);

            // 立即更新限制（不会因为 isSettingValues 被阻止）
            applyMinDateConstraints();
            // Both year constraints run before the month is written, so the month range already
            // fits the new year.
            applyMaxDateConstraints();

            // 设置月份
            npMonth.setValue(month);

            // 更新日期范围
            updateDayRange();
            // After the month is written, the day maximum is recomputed and the minimum is applied
            // before the day is written.
            applyMinDateConstraints();

            // 设置日期
            npDay.setValue(day);

            // 关闭标志
            isSettingValues = false;

            // 确保限制应用正确
            applyMinDateConstraints();
            // A final pass with the flag cleared; updateSelectedDate then rebuilds selectedDate
            // from the pickers, so it reflects any clamping rather than the raw input date.
            applyMaxDateConstraints();
            updateSelectedDate();
        }
    }
}
