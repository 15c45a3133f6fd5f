/*
 * Each show call builds an AlertDialog with a row of NumberPicker wheels for year, month and day,
 * plus hour and minute when precise time is on. The year wheel spans the years of beginTime and
 * endTime. A listener shared by the year and month wheels resets the day wheel's maximum to the
 * length of the picked month. On OK the wheels are read back into a Calendar, clamped into
 * [beginTime, endTime] and sent to the listener, while Cancel sends nothing. Setters affect only
 * dialogs shown after they are called.
 */
package com.brabevio.sdk.oversea.core.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Date (and optionally time) picker made of number wheels; the picked time is kept within the
 * begin and end times given to the constructor.
 */
public class DatePickerDialog {

    /**
     * Used to build every wheel, the row layout and the dialog itself.
     */
    private Context context;
    private DatePickerListener listener;
    /**
     * Both bounds are epoch milliseconds. They set the year wheel's range and the final clamp, but
     * they do not limit the month and day wheels, so an out-of-range date can be picked and is
     * then clamped on OK.
     */
    private long beginTime;
    private long endTime;
    private boolean cancelable = true;
    private boolean canShowPreciseTime = false;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;

    public DatePickerDialog(Context context, DatePickerListener listener, long beginTime, long endTime) {
        this.context = context;
        this.listener = listener;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * With precise time the hour and minute are picked too.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /**
     * Whether the wheels run round from their last value to their first.
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /**
     * @param dateStr the date the wheels start on, in the DateUtils form for the precise-time
     *                setting
     */
    public void show(String dateStr) {
        final Calendar selected = Calendar.getInstance();
        // A dateStr that fails to parse gives 0 from DateUtils.parseDate, so the wheels aim at the
        // epoch date in the device's zone.
        selected.setTimeInMillis(DateUtils.parseDate(dateStr, canShowPreciseTime));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker yearPicker = addPicker(layout, begin.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        // Calendar months are 0-based, so the wheel shows month + 1 and the OK handler subtracts 1
        // again.
        final NumberPicker monthPicker = addPicker(layout, 1, 12, selected.get(Calendar.MONTH) + 1);
        // The first maximum is the length of the starting month, for example 29 when the start
        // date is in February 2024.
        final NumberPicker dayPicker = addPicker(layout, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // Without precise time these wheels are never added and stay null, which the OK handler
        // checks before reading them.
        final NumberPicker hourPicker = canShowPreciseTime ? addPicker(layout, 0, 23, selected.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minutePicker = canShowPreciseTime ? addPicker(layout, 0, 59, selected.get(Calendar.MINUTE)) : null;

        // The day wheel follows the length of the picked month.
        NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar month = Calendar.getInstance();
                // clear() drops the current time fields so the month length is taken for the 1st
                // of the picked month alone; for example, year 2023 and month wheel 2 give
                // February with 28 days.
                month.clear();
                month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                // NumberPicker.setMaxValue pulls the current value down when it exceeds the new
                // maximum, so day 31 becomes 30 after switching to April.
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        // Only year and month affect another wheel; day, hour and minute changes need no listener.
        yearPicker.setOnValueChangedListener(monthChangeListener);
        monthPicker.setOnValueChangedListener(monthChangeListener);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // clear() also resets seconds and milliseconds, so the result falls on a
                        // whole minute, or on midnight without precise time.
                        selected.clear();
                        selected.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                                hourPicker != null ? hourPicker.getValue() : 0,
                                minutePicker != null ? minutePicker.getValue() : 0);
                        // Clamp step: a picked time before beginTime gives beginTime, and one
                        // after endTime gives endTime itself.
                        listener.onDateSet(Math.max(beginTime, Math.min(endTime, selected.getTimeInMillis())));
                    }
                })
                .create();
        if (!canShowAnim) {
            // A value of 0 turns off the dialog's window animation.
            dialog.getWindow().setWindowAnimations(0);
        }
        dialog.show();
    }

    /**
     * Each wheel is appended to the row in call order, which fixes the left-to-right order year,
     * month, day, then hour and minute.
     */
    private NumberPicker addPicker(LinearLayout layout, int minValue, int maxValue, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        // scrollLoop is read as each wheel is created, so changing it after show does not affect
        // that dialog.
        picker.setWrapSelectorWheel(scrollLoop);
        layout.addView(picker);
        return picker;
    }

    public interface DatePickerListener {
        /**
         * Receives the picked time in epoch milliseconds, already within the constructor's bounds.
         */
        void onDateSet(long date);
    }
}
