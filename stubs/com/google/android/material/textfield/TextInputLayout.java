// Stands in for com.google.android.material.textfield.TextInputLayout: shows its EditText child, gives it the hint,
// and shows the error text (if any) below it.
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private final TextView error;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        error = new TextView(context);
        error.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
    }

    public void setError(CharSequence text) {
        removeView(error);
        if (TextUtils.isEmpty(text)) return;
        error.setText(text);
        addView(error);
    }

    /**
     * Only the EditText children present now get the hint, while the library keeps the hint and
     * shows it as a floating label.
     */
    public void setHint(CharSequence hint) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setHint(hint);
        }
    }
}
