/*
 * Handles a change in a radio group by finding the checked button and reading the number from its
 * tag. It then hands that number, together with the stored ImageInfo, to resetSameSectionFields of
 * a new DependencyToggle.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.model.ImageInfo;

/**
 * Passes the number from the tag of the checked radio button on to DependencyToggle
 */
public class ColorRadioListener implements RadioGroup.OnCheckedChangeListener {

    ImageInfo customerType;
    Context context;
    DependencyToggle colorHelper;

    public ColorRadioListener(Context context, ImageInfo imgInfo, View view, int mode) {
        customerType = imgInfo;
        this.context = context;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int colorRadioId = 0;

        // Example: a checked button tagged "RGB_3" gives 3, and if no button is checked, 0 is
        // passed on. A child that is not a RadioButton, a null tag or a tag without a number after
        // the prefix throws here, and nothing catches it.
        for (int i = 0; i < group.getChildCount(); i++) {

            RadioButton btn = (RadioButton) group.getChildAt(i);
            if (btn.isChecked()) {
                String tagName = (String) btn.getTag();
                tagName = tagName.replace("RGB_", "");
                colorRadioId = Integer.parseInt(tagName);

                break;
            }
        }


        colorHelper = new DependencyToggle(context, customerType);
        colorHelper.resetSameSectionFields(colorRadioId);
    }
}
