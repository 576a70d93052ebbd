/*
 * TextWatcher that keeps a SeekBar in step with a numeric EditText and caps typed values at
 * mMaxValue. Values above the cap reset the field to 0 and show an error. Text that does not parse
 * is reported and logged, and the bar moves to 0.
 */
package com.jalrato.breakin.inspection.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

public class MaxValueTextWatcher implements TextWatcher {

    SeekBar mSeekBar;
    EditText mEditText;
    int mMaxValue = 0;

    public MaxValueTextWatcher(SeekBar seekBar, EditText editText, int maxValue) {
        this.mSeekBar = seekBar;
        this.mMaxValue = maxValue;
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        int currentValue = 0;
        try {
            // Empty or non-numeric text makes parseInt throw, so currentValue stays 0. Negative
            // numbers are not capped.
            currentValue = Integer.parseInt(editable + "");
            if ( currentValue > mMaxValue) {
                currentValue = 0;
                // setText calls afterTextChanged again with "0", which parses cleanly. With max
                // 100, typing 150 ends with text 0, an error shown and progress 0.
                mEditText.setText("0");
                mEditText.setError("The value should not exceed " + mMaxValue);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, MaxValueTextWatcher.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MaxValueTextWatcher.class.getSimpleName() + ": afterTextChanged", null, "Error");
        }
        // This runs in both the success and failure paths, so the bar always matches the value
        // finally accepted.
        mSeekBar.setProgress(currentValue);
    }
}
