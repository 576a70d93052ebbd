/*
 * Checks ResponseValidator's per-type rules against real template layouts inflated into one shared
 * LinearLayout, the form that validate() searches. Each helper call inflates a template, tags its
 * root "<Type>_<id>" and returns the input box. The test then sets text and calls validate with a
 * matching Answer2, or with an ImageInfo for the alphanumeric field. validate returns true when
 * the answer is rejected and false when it passes.
 */
package com.jalrato.breakin.inspection.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrato.breakin.inspection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.Answer2;
import app.model.ImageInfo;

/** The checks ResponseValidator applies to name, email, contact and alphanumeric answers. */
@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {
    /**
     * Built through setup() so the activity can inflate layouts. JUnit makes a new instance per
     * test, so each test gets a fresh activity, validator and form.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ResponseValidator validator = new ResponseValidator(activity);
    private final LinearLayout form = new LinearLayout(activity);

    /**
     * The tag's number after the underscore is the same id later passed to answer(...) for that
     * field, e.g. "Name_1" with answer(1, "Name").
     */
    private EditText field(int layout, int input, String tag) {
        View v = activity.getLayoutInflater().inflate(layout, null);
        v.setTag(tag);
        form.addView(v);
        return v.findViewById(input);
    }

    private Answer2 answer(int id, String type) {
        Answer2 a = new Answer2();
        a.setId(id);
        a.setAction(type);
        // Every answer is marked "Required", so an empty field counts as a failure.
        a.setUrl("Required");
        return a;
    }

    @Test
    public void answersAreCheckedByType() {
        EditText name = field(R.layout.template_name, R.id.nameResponse, "Name_1");
        EditText email = field(R.layout.template_email, R.id.emailresponse, "EMAIL_2");
        EditText contact = field(R.layout.template_contact, R.id.contactresponse, "Contact_3");
        EditText code = field(R.layout.template_edittext, R.id.editresponse, "AlphaNumeric_4");

        // The name box is still empty and the answer is required, so validate reports a failure
        // (true).
        assertTrue(validator.validate(form, null, answer(1, "Name")));
        name.setText("R2-D2");
        assertTrue(validator.validate(form, null, answer(1, "Name")));
        // A rejected name also puts the name_validation string on the box as its error.
        assertEquals(activity.getString(R.string.name_validation), name.getError().toString());
        // Letters, an apostrophe and inner and outer spaces all pass.
        name.setText(" Ravi O'Neil ");
        assertFalse(validator.validate(form, null, answer(1, "Name")));

        // An address with no dot after the host is rejected.
        email.setText("ravi@example");
        assertTrue(validator.validate(form, null, answer(2, "Email")));
        email.setText("ravi@example.com");
        assertFalse(validator.validate(form, null, answer(2, "Email")));

        // Eight digits split by a space are rejected; ten plain digits pass.
        contact.setText("98765 432");
        assertTrue(validator.validate(form, null, answer(3, "Contact")));
        contact.setText("9876543210");
        assertFalse(validator.validate(form, null, answer(3, "Contact")));

        // The alphanumeric field is matched through an ImageInfo (sequence 4, thumbnail "Alpha
        // Numeric") with a null Answer2.
        ImageInfo info = new ImageInfo();
        info.setSequence(4);
        info.setThumbnail("Alpha Numeric");
        // A hyphen fails; letters and digits only, as in "MH12AB1234", pass.
        code.setText("MH-12");
        assertTrue(validator.validate(form, info, null));
        code.setText("MH12AB1234");
        assertFalse(validator.validate(form, info, null));
    }
}
