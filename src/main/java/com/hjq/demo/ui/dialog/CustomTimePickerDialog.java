/*
 * Shows a dialog with five number pickers for year, month, day, hour and minute, starting at the
 * device's current time. The current fields hold the chosen value; each picker's listener updates
 * one of them and then refreshes the shown text. The start fields keep the opening time so reset
 * can restore it. Confirm and close both only dismiss the dialog.
 */
package com.hjq.demo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.widget.CustomNumberPicker;

import java.util.Calendar;

public class CustomTimePickerDialog extends Dialog {

    private CustomNumberPicker npYear, npMonth, npDay, npHour, npMinute;
    private TextView tvStartDate, tvEndDate, tvTip;
    private ImageView ivClose;
    private Button btnReset, btnConfirm;

    private int startYear, startMonth, startDay, startHour, startMinute;
    private int currentYear, currentMonth, currentDay, currentHour, currentMinute;

    public CustomTimePickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_time_picker);

        // The order matters: the views must exist before initData writes the date text, and the
        // current fields must be filled before the pickers receive their values.
        initViews();
        initData();
        setupNumberPickers();
        setupButtons();
    }

    private void initViews() {
        npYear = findViewById(R.id.np_year);
        npMonth = findViewById(R.id.np_month);
        npDay = findViewById(R.id.np_day);
        npHour = findViewById(R.id.np_hour);
        npMinute = findViewById(R.id.np_minute);

        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvTip = findViewById(R.id.tv_tip);
        ivClose = findViewById(R.id.iv_close);
        btnReset = findViewById(R.id.btn_reset);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January becomes 1 here to match the 1–12 month
        // picker.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);

        currentYear = startYear;
        currentMonth = startMonth;
        currentDay = startDay;
        currentHour = startHour;
        currentMinute = startMinute;

        updateDateText();
    }

    private void setupNumberPickers() {
        npYear.setMinValue(2000);
        npYear.setMaxValue(2100);
        npYear.setValue(currentYear);
        npYear.setWrapSelectorWheel(false);

        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(currentMonth);
        npMonth.setWrapSelectorWheel(false);

        npDay.setMinValue(1);
        // The day maximum is set before the day value is applied, so a start date such as the 31st
        // is within range.
        updateDayRange();
        npDay.setValue(currentDay);
        npDay.setWrapSelectorWheel(false);

        npHour.setMinValue(0);
        npHour.setMaxValue(23);
        npHour.setValue(currentHour);
        npHour.setWrapSelectorWheel(false);

        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);
        npMinute.setValue(currentMinute);
        npMinute.setWrapSelectorWheel(false);

        // Year and month changes both recompute the day range, since together they fix the month's
        // length; day, hour and minute only refresh the text.
        npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
            currentMonth = newVal;
            updateDayRange();
            updateDateText();
        });

        npYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
            currentYear = newVal;
            updateDayRange();
            updateDateText();
        });

        npDay.setOnValueChangedListener((picker, oldVal, newVal) -> {
            currentDay = newVal;
            updateDateText();
        });

        npHour.setOnValueChangedListener((picker, oldVal, newVal) -> {
            currentHour = newVal;
            updateDateText();
        });

        npMinute.setOnValueChangedListener((picker, oldVal, newVal) -> {
            currentMinute = newVal;
            updateDateText();
        });
    }

    /**
     * Sets the day picker's maximum with the Gregorian leap rule, so February gets 29 days in 2024
     * and 2000 but 28 in 2100. A day that no longer fits is lowered to the maximum; moving from
     * January 31 to February 2023 gives 28.
     */
    private void updateDayRange() {
        int maxDay = 31;
        switch (currentMonth) {
            case 4:
            case 6:
            case 9:
            case 11:
                maxDay = 30;
                break;
            case 2:
                maxDay = (currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0) ? 29 : 28;
                break;
        }
        npDay.setMaxValue(maxDay);
        if (currentDay > maxDay) {
            currentDay = maxDay;
            npDay.setValue(currentDay);
        }
    }

    private void updateDateText() {
        // Both fields get the same string, e.g. 2024-03-05 09:07.
        String date = String.format("%d-%02d-%02d %02d:%02d",
                currentYear, currentMonth, currentDay, currentHour, currentMinute);
        tvStartDate.setText(date);
        tvEndDate.setText(date);
    }

    private void setupButtons() {
        ivClose.setOnClickListener(v -> dismiss());

        btnReset.setOnClickListener(v -> {
            currentYear = startYear;
            currentMonth = startMonth;
            currentDay = startDay;
            currentHour = startHour;
            currentMinute = startMinute;

            // Year and month are restored before updateDayRange so the range fits the start month;
            // the start day was valid for it, so nothing is clamped.
            npYear.setValue(currentYear);
            npMonth.setValue(currentMonth);
            updateDayRange();
            npDay.setValue(currentDay);
            npHour.setValue(currentHour);
            npMinute.setValue(currentMinute);

            updateDateText();
        });

        btnConfirm.setOnClickListener(v -> dismiss());
    }
}
