/*
 * Shows a bottom-sheet dialog where five wheel pickers (year, month, day, hour, minute) edit one
 * date-time, which is copied into a start or end value depending on which row the user last
 * tapped. Every picker change runs updateSelectedDate and then updateDateDisplay, in that order,
 * because the display reads the shared selectedDate that the first call fills. Picker colours are
 * set through reflection on private NumberPicker fields, and failures are only printed. Confirm
 * passes both values to the listener only when both are set, and it closes the dialog in every
 * case.
 */
package com.hjq.demo.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.SimpleDateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

/**
 * Wrapper that only holds the listener interface and the Builder that builds and drives the
 * dialog.
 */
public final class DataSelectTimeDialog {
    public interface OnDateTimeSetListener {
        void onDateTimeSet(Calendar startDate, Calendar endDate);
    }

    /**
     * Holds all picker state. startDate and endDate stay null until the user taps the matching
     * row, and reset sets them back to null.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {
        private TextView tvStartDate;
        private TextView tvEndDate;
        private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
        private ImageView btnReset;
        private ImageView btnConfirm;
        private ImageView btnClose;
        private LinearLayout llStartTime;
        private LinearLayout llEndTime;
        private Calendar startDate = null;
        private Calendar endDate = null;
        private int selectType = 0; // 0: none, 1: start, 2: end
        /**
         * Scratch value rewritten from the pickers on each change. Start and end receive clones of
         * it, so later edits never change a stored value.
         */
        private Calendar selectedDate = Calendar.getInstance();
        private OnDateTimeSetListener listener;
        /**
         * The layout is inflated against the AppCompat light theme wrapper, not the caller's
         * theme. The content view must be set before initView, because findViewById needs it.
         * Pickers are filled before the listeners are attached.
         */
        public Builder(Context context) {
            // 使用主题包装上下文
            super(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light));
            setContentView(R.layout.custom_date_picker1);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            initView();
            setupNumberPickers();
            setupListeners();
        }

        /**
         * Looks up every view, then styles the pickers. Text colour is posted to run after layout;
         * divider colour is set at once.
         */
        private void initView() {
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

            // 在setupNumberPickers之前添加颜色设置
            setNumberPickerDividerColor(npYear);
            setNumberPickerDividerColor(npMonth);
            setNumberPickerDividerColor(npDay);
            setNumberPickerDividerColor(npHour);
            setNumberPickerDividerColor(npMinute);

            // 基础文字颜色设置
            int textColor = Color.parseColor("#111111");

            // 使用 post 确保 View 已经完成布局
            npYear.post(() -> {
                setNumberPickerTextColor(npYear, textColor);
                setNumberPickerTextColor(npMonth, textColor);
                setNumberPickerTextColor(npDay, textColor);
                setNumberPickerTextColor(npHour, textColor);
                setNumberPickerTextColor(npMinute, textColor);
            });
        }
        /**
         * Recolours the wheel's Paint and the inner input field through private fields. If either
         * field lookup throws, the rest of the method is skipped and the exception is only
         * printed, so the picker keeps its default colours.
         */
        private void setNumberPickerTextColor(NumberPicker picker, int color) {
            try {
                // 设置滚轮文字颜色
                Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                Paint selectorWheelPaint = (Paint) selectorWheelPaintField.get(picker);
                if (selectorWheelPaint != null) {
                    selectorWheelPaint.setColor(color);
                }

                // 设置输入框文字颜色和高亮色
                Field inputTextField = NumberPicker.class.getDeclaredField("mInputText");
                inputTextField.setAccessible(true);
                EditText etInput = (EditText) inputTextField.get(picker);
                if (etInput != null) {
                    etInput.setTextColor(color);
                    etInput.setHighlightColor(color); // 解决选中时的颜色问题
                }

                // 设置子输入框文字颜色
                for (int i = 0; i < picker.getChildCount(); i++) {
                    View child = picker.getChildAt(i);
                    if (child instanceof EditText) {
                        ((EditText) child).setTextColor(color);
                    }
                }

                // 强制刷新
                picker.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Installs the picker's only value-changed listener. Calling it after setupListeners would
         * replace the date-update listener on that picker.
         */
        private void setupNumberPickerColorFix(NumberPicker picker, int color) {
            // 设置值改变监听
            picker.setOnValueChangedListener((picker1, oldVal, newVal) -> {
                // 在值改变后重新设置文字颜色
                picker1.post(() -> setNumberPickerTextColor(picker1, color));
            });
        }
        /**
         * Scans the declared fields for the divider and swaps in a blue ColorDrawable. If no field
         * matches, nothing changes.
         */
        private void setNumberPickerDividerColor(NumberPicker picker) {
            try {
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        pf.set(picker, new ColorDrawable(Color.parseColor("#2196F3")));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Starts every picker at the current time. The year range runs from ten years back to ten
         * years ahead of the current year.
         */
        private void setupNumberPickers() {
            Calendar calendar = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            Calendar maxDate = Calendar.getInstance();

            // 设置日期范围
            minDate.add(Calendar.YEAR, -10); // 10年前
            maxDate.add(Calendar.YEAR, 10);  // 10年后

            // 年份设置
            npYear.setMinValue(minDate.get(Calendar.YEAR));
            npYear.setMaxValue(maxDate.get(Calendar.YEAR));
            npYear.setValue(calendar.get(Calendar.YEAR));

            // 月份设置
            npMonth.setMinValue(1);
            npMonth.setMaxValue(12);
            npMonth.setValue(calendar.get(Calendar.MONTH) + 1);

            // 更新日期选择器
            updateDayPicker();
            npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));

            // 小时设置 (0-23)
            npHour.setMinValue(0);
            npHour.setMaxValue(23);
            npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));

            // 分钟设置
            npMinute.setMinValue(0);
            npMinute.setMaxValue(59);
            npMinute.setValue(calendar.get(Calendar.MINUTE));
            // 格式化显示
            npMonth.setFormatter(value -> String.format("%02d", value));
            npDay.setFormatter(value -> String.format("%02d", value));
            npHour.setFormatter(value -> String.format("%02d", value));
            npMinute.setFormatter(value -> String.format("%02d", value));


            // selectType is still 0 at this point, so this only clears both text fields.
            updateDateDisplay();
        }

        /**
         * Fits the day picker to the number of days in the chosen month and clamps the day if it
         * is now too large. For example, if day 31 is picked and the month moves to February of a
         * leap year, the maximum becomes 29 and the day drops to 29.
         */
        private void updateDayPicker() {
            int year = npYear.getValue();
            int month = npMonth.getValue();

            Calendar calendar = Calendar.getInstance();
            // Day 1 is used so that setting a short month cannot roll over into the next month
            // while today's day-of-month is, for example, 31.
            calendar.set(year, month - 1, 1);

            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int currentDay = npDay.getValue();

            npDay.setMinValue(1);
            npDay.setMaxValue(maxDay);

            // 确保当前选择的日期不超过月份的最大天数
            if (currentDay > maxDay) {
                npDay.setValue(maxDay);
            } else {
                npDay.setValue(currentDay);
            }

        }

        /**
         * Writes selectedDate into the field for the current mode only, so the other field keeps
         * its last text. Mode 0 clears both fields.
         */
        private void updateDateDisplay() {
            switch (selectType) {
                case 0:
                    tvStartDate.setText("");
                    tvEndDate.setText("");
                    break;
                case 1:
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    tvStartDate.setText(sdf.format(selectedDate.getTime()));
                    break;
                case 2:
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    tvEndDate.setText(sdf2.format(selectedDate.getTime()));
                    break;
            }
        }

        /**
         * Year and month changes must resize the day range first, so that selectedDate is built
         * from a day that is valid for the new month.
         */
        private void setupListeners() {
            npYear.setOnValueChangedListener((picker, oldVal, newVal) -> {

                    updateDayPicker();
                    updateSelectedDate();
                    updateDateDisplay();
            });

            npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
                    updateDayPicker();
                    updateSelectedDate();
                    updateDateDisplay();
            });
            npDay.setOnValueChangedListener((picker, oldVal, newVal) -> {
                updateSelectedDate();
                updateDateDisplay();
            });
            npHour.setOnValueChangedListener((picker, oldVal, newVal) -> {
                updateSelectedDate();
                updateDateDisplay();
            });
            npMinute.setOnValueChangedListener((picker, oldVal, newVal) -> {
                updateSelectedDate();
                updateDateDisplay();
            });

            btnReset.setOnClickListener(v -> resetToCurrentTime());
            // The listener is skipped unless both start and end exist, yet the dialog is dismissed
            // either way.
            btnConfirm.setOnClickListener(v -> {
                if (listener != null && startDate != null && endDate != null) {
                    listener.onDateTimeSet(startDate, endDate);
                }
                dismiss();
            });
            //布局点击事件
            llStartTime.setOnClickListener(v -> {
                if (ObjectUtil.isNotEmpty(selectType)){
                    selectType=1;
                    updateSelectedDate();
                    updateDateDisplay();
                }
            });
            llEndTime.setOnClickListener(v -> {
                if (ObjectUtil.isNotEmpty(selectType)){
                    selectType=2;
                    updateSelectedDate();
                    updateDateDisplay();
                }

            });
            //文本点击事件
            tvStartDate.setOnClickListener(v -> {
                if (ObjectUtil.isNotEmpty(selectType)){
                    selectType=1;
                    updateSelectedDate();
                    updateDateDisplay();
                }
            });
            tvEndDate.setOnClickListener(v -> {
                if (ObjectUtil.isNotEmpty(selectType)) {
                    selectType=2;
                    updateSelectedDate();
                    updateDateDisplay();
                }
            });
            btnClose.setOnClickListener(v -> {
                dismiss();
            });

        }

        /**
         * Only year through minute are set. Seconds and milliseconds keep whatever selectedDate
         * held when it was created.
         */
        private void updateSelectedDate() {
            selectedDate.set(
                    npYear.getValue(),
                    npMonth.getValue() - 1,
                    npDay.getValue(),
                    npHour.getValue(),
                    npMinute.getValue()
            );
            switch (selectType) {
                case 1:
                    // 更新开始时间
                    startDate = (Calendar) selectedDate.clone();
                    break;
                case 2:
                    // 更新结束时间
                    endDate = (Calendar) selectedDate.clone();
                    break;
            }

        }


        public Builder setOnDateTimeSetListener(OnDateTimeSetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * selectType is cleared first, so that updateSelectedDate below does not store the current
         * time as a start or end date. The display then blanks both fields.
         */
        private void resetToCurrentTime() {
            selectType = 0;
            startDate = null;
            endDate = null;
            Calendar calendar = Calendar.getInstance();
            npYear.setValue(calendar.get(Calendar.YEAR));
            npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
            // Called between the month and day updates so that the day range matches the new month
            // before today's day is applied.
            updateDayPicker();
            npDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            npMinute.setValue(calendar.get(Calendar.MINUTE));
            updateSelectedDate();
            updateDateDisplay();
        }


    }
}
