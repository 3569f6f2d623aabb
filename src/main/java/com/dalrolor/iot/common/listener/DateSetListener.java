/*
 * Checks the picked date against the device clock field by field, year then month then day, before
 * handing it to onDateSelected.
 */
package com.dalrolor.iot.common.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dalrolor.iot.application.App;

import java.util.Calendar;

/**
 * 只有早于当天的日期才会回调{@link #onDateSelected(DatePicker, int, int, int)}，
 * 否则提示用户
 */
public abstract class DateSetListener implements DatePickerDialog.OnDateSetListener {

    private boolean needCallback;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (!needCallback) {
            needCallback = true;
        }

        // Calendar months are zero-based like DatePicker's month argument, so the two compare
        // directly without adjustment.
        Calendar mycal = Calendar.getInstance();
        int curYear = mycal.get(Calendar.YEAR);
        int curMonth = mycal.get(Calendar.MONTH);
        int curDay = mycal.get(Calendar.DAY_OF_MONTH);

        // Example: if today is day 10 of month 5, picking day 10 or month 6 of this year is
        // refused, while day 9 or any earlier year passes.
        if (year == curYear) {
            if (month > curMonth) {
                App.showToast("选择时间不能等于或晚于当前时间！");
                return;
            } else if (month == curMonth && day >= curDay) {
                App.showToast("选择时间不能等于或晚于当前时间！");
                return;
            }
        } else if (year > curYear) {
            App.showToast("选择时间不能等于或晚于当前时间！");
            return;
        }
        onDateSelected(view, year, month, day);
    }

    public abstract void onDateSelected(DatePicker view, int year, int month, int day);
}
