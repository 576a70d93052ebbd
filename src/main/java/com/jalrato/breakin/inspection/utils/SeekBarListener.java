/*
 * SeekBar listener that mirrors the progress into an EditText and can also slide a value label so
 * it sits above the thumb. It is the counterpart of MaxValueTextWatcher, which drives the bar from
 * the text.
 */
package com.jalrato.breakin.inspection.utils;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    EditText mEditText;
    TextView mValueLabel;

    public SeekBarListener(SeekBar seekbar, EditText editText, TextView valueLabel) {
        seekbar.getMax();
        seekbar.getSecondaryProgress();
        this.mEditText = editText;
        this.mValueLabel = valueLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writing the text also clears any error left from an earlier over-limit entry, and the
        // cursor is moved to the end.
        mEditText.setText(progress + "");

        int pos = mEditText.getText().toString().length();
        mEditText.setSelection(pos);
        mEditText.setError(null);

        if (mValueLabel != null) {
            // The label centre is the bar's left edge plus its width scaled by progress over max,
            // in integer arithmetic. With left 20, width 400 and progress 25 of 100, it is 120,
            // minus half the label width.
            int t = ((seekBar.getRight() - seekBar.getLeft()) * seekBar.getProgress() / seekBar.getMax() + seekBar.getLeft());
            mValueLabel.measure(0, 0);
            mValueLabel.setX(t - (mValueLabel.getWidth() / 2));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
