/*
 * Date picker listener that writes the chosen date into an EditText as day/month/year. It then
 * hides a container view and notifies mCallback.
 */
package com.jalrato.breakin.inspection.utils;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    EditText mEditText;
    LinearLayout mContainer;
    public DatePickedCallback mCallback = null;
    public DatePickerListener(EditText edittext, LinearLayout container) {
        this.mEditText = edittext;
        this.mContainer = container;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence + 1. Nothing is zero-padded, so day 5 of month
        // index 2 in a given year gives 5/3/ followed by the year.
        mEditText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        mContainer.setVisibility(View.GONE);

        // mCallback starts null and must be assigned before a date is picked.
        mCallback.onDatePicked();
    }

    public interface DatePickedCallback {
        void onDatePicked();
    }
}
