/*
 * Builds a three-column year/month/day picker dialog on top of DataPickerDialog, using that
 * class's pickers array and setting the column ranges here. The builder's select values fill the
 * columns after one is added to each. create also puts a listener on the year and month columns
 * that works out how many days the chosen month has. On confirm, the three raw column values go to
 * the OnDateSelectedListener, so the month arrives as 1 to 12.
 */
package com.brasanex.lingqdzyyb.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期选择框：年、月、日三列。select 值从 0 起（年 - 1、月 - 1、日 - 1），选中结果为 {年, 月(1-12), 日}
 */
public class DatePickerDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] date);

        void onCancel();
    }

    /**
     * Holds the listener and the starting values. Nothing is read until create, so the setters can
     * be called in any order.
     */
    public static class Builder {

        private final Context context;
        private int selectYear, selectMonth, selectDay;
        private OnDateSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int selectYear) {
            this.selectYear = selectYear;
            return this;
        }

        public Builder setSelectMonth(int selectMonth) {
            this.selectMonth = selectMonth;
            return this;
        }

        public Builder setSelectDay(int selectDay) {
            this.selectDay = selectDay;
            return this;
        }

        public Dialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(context, "取消", "还款日期") {
                @Override
                protected void onConfirmClick() {
                    // Requires setOnDateSelectedListener to have been called, because both hooks
                    // use the listener directly without a null check.
                    listener.onDateSelected(new int[]{pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue()});
                }

                @Override
                protected void onCancelClick() {
                    listener.onCancel();
                }
            };
            // The three columns are taken by position in pickers: year first, then month, then
            // day.
            final NumberPicker year = dialog.pickers[0], month = dialog.pickers[1], day = dialog.pickers[2];
            year.setMinValue(1900);
            year.setMaxValue(2100);
            year.setValue(selectYear + 1);
            month.setMinValue(1);
            month.setMaxValue(12);
            month.setValue(selectMonth + 1);
            day.setMinValue(1);
            NumberPicker.OnValueChangeListener dayCount = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // GregorianCalendar counts months from 0, hence the - 1. For year 2024 and
                    // month 2 it builds 1 Feb 2024 and reports 29 days. Lowering the maximum pulls
                    // a larger selected day down to the new limit.
                    day.setMaxValue(new GregorianCalendar(year.getValue(), month.getValue() - 1, 1)
                            .getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            // Called once by hand so the day column has its range before its value is set on the
            // next line. The listener ignores its arguments, so null and zeros are fine.
            dayCount.onValueChange(null, 0, 0);
            day.setValue(selectDay + 1);
            // Only the year and month decide the day count, so the day column gets no listener of
            // its own.
            year.setOnValueChangedListener(dayCount);
            month.setOnValueChangedListener(dayCount);
            return dialog;
        }
    }
}
