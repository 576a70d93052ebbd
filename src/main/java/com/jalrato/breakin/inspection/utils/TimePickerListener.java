/*
 * Time picker listener that writes the chosen time into an EditText and then hides a container
 * view.
 */
package com.jalrato.breakin.inspection.utils;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

    EditText mEditText;
    LinearLayout mContainer;

    public TimePickerListener(EditText edittext, LinearLayout container) {
        this.mEditText = edittext;
        this.mContainer = container;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The hour is the 0 to 23 value from the dialog, and neither part is zero-padded, so 9 and
        // 5 give 9:5.
        mEditText.setText(hour + ":" + minute);
        mContainer.setVisibility(View.GONE);
    }
}
