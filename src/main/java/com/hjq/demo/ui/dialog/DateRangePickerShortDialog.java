/*
 * Shows a bottom-sheet dialog in which the user picks a start day and an end day on three
 * NumberPicker wheels (year, month, day) and confirms the range. The selectType flag decides which
 * of startDate or endDate the wheels write into. Tapping a date label runs selectStartTime or
 * selectEndTime, which set a new maxDate, load the wheels and clamp them. Each year or month
 * change runs updateDayRange, applyMaxDateConstraints and updateTempDate in that order, so the day
 * count follows the month, the wheels stay at or before maxDate, and the active date and its label
 * follow the wheels. Confirm requires both dates, with the end after the start, and passes clones
 * to the listener.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateRangePickerShortDialog {

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(Calendar startDate, Calendar endDate);

        void onCancel();
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * With SELECT_TYPE_NONE, updateTempDate changes only tempDate, so wheel moves write into
         * neither date until a label is chosen.
         */
        private static final int SELECT_TYPE_NONE = 0;
        private static final int SELECT_TYPE_START = 1;
        private static final int SELECT_TYPE_END = 2;

        /**
         * Year wheel bounds, fixed at construction. applyMaxDateConstraints lowers the wheel's
         * maximum to maxDate's year, and setPickerValues restores it from this field.
         */
        private int maxYear;
        private int minYear;

        private Calendar startDate;
        private Calendar endDate;
        /**
         * Latest day the wheels may show. selectStartTime, selectEndTime and resetSelection
         * replace it. minDate is read only to derive minYear.
         */
        private Calendar maxDate;
        private Calendar minDate;
        /**
         * Scratch calendar that updateTempDate fills from the wheels and then clones into
         * startDate or endDate, so neither shares this instance.
         */
        private Calendar tempDate;
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        private int selectType = SELECT_TYPE_NONE;

        private TextView tvStartDate;
        private TextView tvEndDate;
        private View btnClose;
        private NumberPicker npYear;
        private NumberPicker npMonth;
        private NumberPicker npDay;
        private TextView btnReset;
        private TextView btnConfirm;

        private OnDateRangeSelectedListener listener;

        /**
         * Order matters: initDateRange must run before setupNumberPickers, which reads minYear,
         * maxYear and maxDate. initViews must run before any wheel is touched. selectStartTime
         * runs last, so the dialog opens with the start label active and yesterday loaded into
         * startDate.
         */
        public Builder(Context context) {
            super(context);

            // 初始化日期范围（关键日期）
            initDateRange();

            // 设置布局
            setContentView(R.layout.dialog_date_range_picker_short);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            // 设置宽度为屏幕宽度
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);

            // 初始化视图
            initViews();
            // 设置选择器
            setupNumberPickers();
            // 设置监听器
            setupListeners();

            // 默认选择开始时间
            selectStartTime();
        }

        // 初始化日期范围
        private void initDateRange() {
            // 最大日期：当前日期
            maxDate = Calendar.getInstance();
            // Zeroing the time makes the after() checks in confirmSelection and the setInitial
            // methods compare whole days.
            clearTime(maxDate);

            // 最小日期：提前10年
            minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -10);
            clearTime(minDate);

            // 临时日期：用于滚轮操作
            tempDate = Calendar.getInstance();
            clearTime(tempDate);

            // 年份范围
            minYear = this.minDate.get(Calendar.YEAR);
            // Only the year of minDate is kept, so the wheels apply no lower bound on month or
            // day.
            maxYear = this.maxDate.get(Calendar.YEAR);
        }

        // 清除时间部分，只保留日期
        private void clearTime(Calendar calendar) {
            // Mutates the passed calendar in place; the year, month and day are left as they were.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        private void initViews() {
            tvStartDate = findViewById(R.id.tvStartDate);
            tvEndDate = findViewById(R.id.tvEndDate);
            npYear = findViewById(R.id.npYear);
            npMonth = findViewById(R.id.npMonth);
            npDay = findViewById(R.id.npDay);
            btnReset = findViewById(R.id.btnReset);
            btnConfirm = findViewById(R.id.btnConfirm);
            btnClose = findViewById(R.id.iv_my_center_dialog_close);

            // 设置NumberPicker的属性
            setupNumberPickerStyle(npYear, "年");
            setupNumberPickerStyle(npMonth, "月");
            setupNumberPickerStyle(npDay, "日");
        }

        private void setupNumberPickerStyle(NumberPicker picker, String suffix) {
            if (picker == null) return;

            // 基础设置
            picker.setWrapSelectorWheel(true);
            // Blocking descendant focus keeps the picker's inner text field from taking focus and
            // opening the keyboard.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            // 设置文字颜色和大小（通过反射）
            try {
                // Reads a private NumberPicker field and sets a transparent drawable on it to hide
                // the selection lines. If this lookup throws, setNumberPickerTextStyle below is
                // skipped as well, because it sits in the same try block.
                Field selectionDividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
                selectionDividerField.setAccessible(true);
                selectionDividerField.set(picker, new ColorDrawable(Color.TRANSPARENT));

                // 设置文字大小（默认文字）
                setNumberPickerTextStyle(picker);
            } catch (Exception e) {
                // 忽略
            }

            // Appends the unit to every shown value, so month 3 displays as "3月".
            picker.setFormatter(value -> value + suffix);
        }

        // 设置NumberPicker的文字样式
        private void setNumberPickerTextStyle(NumberPicker picker) {
            // Each step runs in order inside one try block, so the first failing reflective lookup
            // skips every step after it. invalidate still runs afterwards.
            try {
                // 通过遍历子View设置字体大小和颜色
                for (int i = 0; i < picker.getChildCount(); i++) {
                    View child = picker.getChildAt(i);
                    if (child instanceof EditText) {
                        EditText editText = (EditText) child;
                        // TextView.setTextSize takes scaled pixels (sp) here, whereas the wheel
                        // Paint below takes raw pixels and needs dp2px.
                        editText.setTextSize(18);
                        editText.setTextColor(Color.parseColor("#333333")); // 默认文本颜色
                    }
                }

                // 通过反射设置Paint
                Field paintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                paintField.setAccessible(true);
                Paint paint = (Paint) paintField.get(picker);
                if (paint != null) {
                    // 使用dp转px只一次
                    paint.setTextSize(dp2px(18));
                    // 也设置颜色
                    paint.setColor(Color.parseColor("#333333"));
                }

                // 设置未选中项颜色（TextColor）
                Field textColorField = NumberPicker.class.getDeclaredField("mTextColor");
                textColorField.setAccessible(true);
                // 整数ARGB格式
                textColorField.set(picker, Color.parseColor("#999999"));
            } catch (Exception e) {
                // 反射失败时使用默认样式
            }

            // 触发重绘
            picker.invalidate();
        }

        /**
         * 辅助方法：dp转px
         */
        private int dp2px(float dpValue) {
            final float scale = getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel; for example, 18dp at
            // density 2.75 gives 49.5 + 0.5 = 50px.
            return (int) (dpValue * scale + 0.5f);
        }

        private void setupNumberPickers() {
            Calendar now = Calendar.getInstance();

            // 年份选择器
            npYear.setMinValue(minYear);
            npYear.setMaxValue(maxYear);
            npYear.setValue(now.get(Calendar.YEAR));

            // 月份选择器
            npMonth.setMinValue(1);
            npMonth.setMaxValue(12);
            npMonth.setValue(now.get(Calendar.MONTH) + 1);

            // 日期选择器（初始根据月份设置）
            npDay.setMinValue(1);
            // The day wheel starts at 31 and updateDayRange then narrows it to the real month
            // length before the day value is set.
            npDay.setMaxValue(31);
            // 调用方法设置为当前月的实际天数
            updateDayRange();
            // NumberPicker.setValue clamps to the current min and max, which is why the range is
            // fixed before this call.
            npDay.setValue(now.get(Calendar.DAY_OF_MONTH));

            // 移除EditText的输入过滤（防止输入异常）
            fixNumberPickerFormatter(npYear);
            fixNumberPickerFormatter(npMonth);
            fixNumberPickerFormatter(npDay);

            // 限制最大日期不能超过当前日期
            applyMaxDateConstraints();
        }

        // 修复数字选择器格式
        private void fixNumberPickerFormatter(NumberPicker picker) {
            try {
                // Replaces the filter list of the picker's internal text field with an empty
                // array, so that field applies no input filters. A failed lookup leaves the picker
                // unchanged.
                Field inputText = NumberPicker.class.getDeclaredField("mInputText");
                inputText.setAccessible(true);
                TextView textView = (TextView) inputText.get(picker);
                if (textView != null) {
                    textView.setFilters(new InputFilter[0]);
                }
            } catch (Exception e) {
                // 忽略
            }
        }

        // 设置监听器
        private void setupListeners() {
            // 年份变化监听
            npYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // 年份变化时，重新设置月份天数，保持日期选择逻辑
                updateDayRange();
                // updateDayRange sets the calendar month length first, applyMaxDateConstraints may
                // then tighten it, and updateTempDate runs last so it reads the final clamped
                // values.
                applyMaxDateConstraints();
                updateTempDate();
            });

            // 月份变化监听
            npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // 月份变化时，重新设置月份天数，保持日期选择逻辑
                updateDayRange();
                applyMaxDateConstraints();
                updateTempDate();
            });

            // 日期变化监听
            npDay.setOnValueChangedListener((picker, oldVal, newVal) -> updateTempDate());

            // 日期选择按钮点击
            tvStartDate.setOnClickListener(v -> selectStartTime());
            tvEndDate.setOnClickListener(v -> selectEndTime());

            // 重置按钮
            btnReset.setOnClickListener(v -> resetSelection());

            // 确认按钮
            btnConfirm.setOnClickListener(v -> confirmSelection());

            // 关闭按钮
            btnClose.setOnClickListener(v -> dismiss());
        }

        // 选择开始时间
        private void selectStartTime() {
            selectType = SELECT_TYPE_START;
            updateDateTextStyle();
            // 更新最大可选日期为结束时间前一天（如果已选结束时间）
            if (endDate != null) {
                // The start must fall strictly before the end, so its limit is the day before
                // endDate. With an end on the 10th, the start wheels stop at the 9th.
                maxDate = (Calendar) endDate.clone();
                maxDate.add(Calendar.DATE, -1);
            } else {
                maxDate = Calendar.getInstance();// 重置为今天
                maxDate.add(Calendar.DATE, -1);  // 今日前一天（结束时间最多可选今日，开始时间须早于结束时间）
            }
            clearTime(maxDate);

            if (startDate != null) {
                // setPickerValues does not clamp, so applyMaxDateConstraints follows.
                // updateTempDate then runs again so startDate holds the clamped values, not the
                // ones loaded.
                setPickerValues(startDate);
            } else {
                // 开始时间未选，默认显示今日前一天（昨日）
                Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DATE, -1);
                setPickerValues(yesterday);
            }
            applyMaxDateConstraints();
            updateTempDate();
        }

        // 选择结束时间
        private void selectEndTime() {
            selectType = SELECT_TYPE_END;
            updateDateTextStyle();

            // 结束时间的最大可选日期为今天
            maxDate = Calendar.getInstance();
            clearTime(maxDate);

            if (endDate != null) {
                setPickerValues(endDate);
            } else {
                // With no end chosen yet, today is loaded, and setPickerValues writes it into
                // endDate at once.
                setPickerValues(Calendar.getInstance());
            }
            applyMaxDateConstraints();
        }

        // 更新日期文字样式
        private void updateDateTextStyle() {
            // 直接使用颜色值
            int selectedColor = Color.parseColor("#333333");
            int unselectedColor = Color.parseColor("#999999");

            // 重置所有样式
            tvStartDate.setTextColor(selectType == SELECT_TYPE_START ? selectedColor : unselectedColor);
            tvEndDate.setTextColor(selectType == SELECT_TYPE_END ? selectedColor : unselectedColor);

            // 加粗处理
            tvStartDate.getPaint().setFakeBoldText(selectType == SELECT_TYPE_START);
            tvEndDate.getPaint().setFakeBoldText(selectType == SELECT_TYPE_END);

            // 强制刷新
            tvStartDate.invalidate();
            tvEndDate.invalidate();
        }

        // 设置选择器值
        private void setPickerValues(Calendar calendar) {
            // A null calendar leaves the wheels and dates unchanged.
            if (calendar == null) return;
            // The caps left by the other side are lifted first, so the value is not clamped to them.
            npYear.setMaxValue(maxYear);
            npMonth.setMaxValue(12);
            // Year and month are set before updateDayRange, and the day is set last. This way a 31
            // is not cut down to the previous month's length before the month changes.
            npYear.setValue(calendar.get(Calendar.YEAR));
            npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
            // 更新日期范围（根据年月设置天数）
            updateDayRange();
            // No maxDate clamp happens here; each caller runs applyMaxDateConstraints afterwards.
            npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            // 立即更新临时日期
            updateTempDate();
        }

        // 根据年月更新日期范围
        private void updateDayRange() {
            int year = npYear.getValue();
            int month = npMonth.getValue();

            // 使用 getActualMaximum 获取准确天数
            Calendar tempCal = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1. Day 1 is used so setting the month
            // never rolls over, and getActualMaximum gives 29 for month 2 of a leap year.
            tempCal.set(year, month - 1, 1); // 设置为当月1号
            int maxDay = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // 保存当前日期值
            int currentDay = npDay.getValue();

            // 更新范围
            npDay.setMaxValue(maxDay);

            // 如果原日期大于新范围，限制为最大值
            if (currentDay > maxDay) {
                npDay.setValue(maxDay);
            }
        }

        // 限制选择器不能超过最大日期
        private void applyMaxDateConstraints() {
            // The local maxYear, maxMonth and maxDay shadow the fields and come from maxDate.
            // Example: with maxDate on the 15th of month 6 of the current year and the wheels on
            // month 8, day 20, the month becomes 6 and the day becomes 15 with a max of 15.
            int currentYear = npYear.getValue();
            int currentMonth = npMonth.getValue();
            int currentDay = npDay.getValue();

            int maxYear = this.maxDate.get(Calendar.YEAR);
            int maxMonth = this.maxDate.get(Calendar.MONTH) + 1;
            int maxDay = this.maxDate.get(Calendar.DAY_OF_MONTH);

            npYear.setMaxValue(maxYear);
            if (currentYear > maxYear) {
                npYear.setValue(maxYear);
                currentYear = maxYear;
            }

            // The month is capped only inside maxDate's year; any earlier year gets all 12 months
            // back.
            if (currentYear == maxYear) {
                npMonth.setMaxValue(maxMonth);
                if (currentMonth > maxMonth) {
                    npMonth.setValue(maxMonth);
                    currentMonth = maxMonth;
                }
            } else {
                npMonth.setMaxValue(12);
            }

            // 重新计算实际天数
            Calendar tempCal = Calendar.getInstance();
            tempCal.set(currentYear, currentMonth - 1, 1);
            int actualDaysInMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // The day is capped only in maxDate's own year and month; every other month keeps its
            // full length.
            if (currentYear == maxYear && currentMonth == maxMonth) {
                int finalMaxDay = Math.min(actualDaysInMonth, maxDay);
                npDay.setMaxValue(finalMaxDay);

                if (currentDay > maxDay) {
                    npDay.setValue(maxDay);
                }
            } else {
                // 使用实际天数
                npDay.setMaxValue(actualDaysInMonth);
            }
        }

        // 更新临时日期
        private void updateTempDate() {
            // Reads the wheels after any clamping. It writes into startDate or endDate and their
            // label only for the active side; under NONE, only tempDate changes.
            tempDate.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
            clearTime(tempDate);

            if (selectType == SELECT_TYPE_START) {
                startDate = (Calendar) tempDate.clone();
                tvStartDate.setText(dateFormat.format(startDate.getTime()));
            } else if (selectType == SELECT_TYPE_END) {
                endDate = (Calendar) tempDate.clone();
                tvEndDate.setText(dateFormat.format(endDate.getTime()));
            }
        }

        // 重置选择
        private void resetSelection() {
            startDate = null;
            endDate = null;
            // With NONE set, the setPickerValues call below writes into neither date.
            // selectStartTime then activates the start side and fills startDate with yesterday.
            selectType = SELECT_TYPE_NONE;
            tvStartDate.setText("点击选择");
            tvEndDate.setText("点击选择");

            // 重置最大日期为当前日期
            maxDate = Calendar.getInstance();
            clearTime(maxDate);

            setPickerValues(Calendar.getInstance());
            updateDateTextStyle();
            selectStartTime();

            // Reset reports onCancel to the listener, while the close button only dismisses
            // without calling it.
            if (listener != null) {
                listener.onCancel();
            }
        }

        // 确认选择
        private void confirmSelection() {
            // Checks run in this order and stop at the first failure, each showing a toast and
            // leaving the dialog open.
            if (startDate == null) {
                showToast("请选择开始日期");
                return;
            }

            if (endDate == null) {
                showToast("请选择结束日期");
                return;
            }

            if (isSameDay(startDate, endDate)) {
                showToast("开始日期和结束日期不能是同一天");
                return;
            }

            // Both dates have zeroed times, so after() here means a later calendar day.
            if (!endDate.after(startDate)) {
                showToast("结束日期必须大于开始日期");
                return;
            }

            if (listener != null) {
                // Clones are passed so the listener cannot change the builder's own calendars.
                listener.onDateRangeSelected((Calendar) startDate.clone(), (Calendar) endDate.clone());
            }
            dismiss();
        }

        // 辅助方法
        private boolean isSameDay(Calendar date1, Calendar date2) {
            // Compares only the year, month and day fields, so any time of day is ignored.
            return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
                    && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
                    && date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH);
        }

        private void showToast(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        // 公共方法
        public Builder setOnDateRangeSelectedListener(OnDateRangeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialStartDate(Calendar date) {
            // Null dates and dates after the current moment are ignored. Only the stored date and
            // its label change; the wheels keep their values until the start label is tapped.
            // Because start is active after construction, a wheel move before that overwrites this
            // date.
            if (date != null && !date.after(Calendar.getInstance())) {
                this.startDate = (Calendar) date.clone();
                clearTime(this.startDate);
                tvStartDate.setText(dateFormat.format(this.startDate.getTime()));
            }
            return this;
        }

        public Builder setInitialEndDate(Calendar date) {
            // Same rules as setInitialStartDate. The date is not checked against startDate here;
            // confirmSelection does that.
            if (date != null && !date.after(Calendar.getInstance())) {
                this.endDate = (Calendar) date.clone();
                clearTime(this.endDate);
                tvEndDate.setText(dateFormat.format(this.endDate.getTime()));
            }
            return this;
        }
    }
}
