/*
 * Dialog with a month picker and a year picker that start at the given date. On confirm it passes
 * itself to the callback, and the caller reads the choice as two-digit strings from getMonthStr
 * and getYearStr. The pickers exist only after onCreate, so those getters work only once the
 * dialog has been shown.
 */
package com.callemex.wumartmms.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.callemex.wumartmms.R;

import java.util.Calendar;

/**
 * 选择月份和年份（如信用卡有效期）的对话框
 */
public class DateDialog extends Dialog implements View.OnClickListener {

    public interface TimeDialogConfirmBack {
        void confirmBack(DateDialog dateDialog);
    }

    private Calendar date;
    private TimeDialogConfirmBack confirmBack;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    /**
     * @param date 初始日期，为null时取当前日期
     */
    public DateDialog(Context context, Calendar date, TimeDialogConfirmBack confirmBack) {
        super(context, R.style.dialog1);
        this.date = date != null ? date : Calendar.getInstance();
        this.confirmBack = confirmBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date);
        monthPicker = findViewById(R.id.date_month);
        yearPicker = findViewById(R.id.date_year);
        int year = date.get(Calendar.YEAR);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months start at 0, so +1 maps January (0) to 1 in the 1..12 picker.
        monthPicker.setValue(date.get(Calendar.MONTH) + 1);
        // Years run from the start date's year to 20 years later; earlier years can't be chosen.
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year + 20);
        yearPicker.setValue(year);
        findViewById(R.id.date_confirm).setOnClickListener(this);
        findViewById(R.id.date_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog first. The callback runs only for confirm, and the
        // pickers still hold their values after dismissal.
        dismiss();
        if (v.getId() == R.id.date_confirm && confirmBack != null) {
            confirmBack.confirmBack(this);
        }
    }

    /**
     * 两位月份，如"08"
     */
    public String getMonthStr() {
        return String.format("%02d", monthPicker.getValue());
    }

    /**
     * 两位年份，如"27"
     */
    public String getYearStr() {
        // %100 keeps the last two digits, e.g. 2027 gives "27" and 2105 gives "05".
        return String.format("%02d", yearPicker.getValue() % 100);
    }
}
