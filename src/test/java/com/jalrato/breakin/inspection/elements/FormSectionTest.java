/*
 * Builds a form section from rows the test writes itself, then checks its widgets and that an
 * answer persists. setUp starts a bare Activity, stores the case id in prefs, and inserts one
 * section with two fields mapped to it. build has ElementFactory turn the section row into a
 * BaseSection for that case. render attaches the section to a new toolbar and lays its fields into
 * a fresh LinearLayout. Typing into a field must store the answer with no save call, and a second
 * build and render must show it again.
 */
package com.jalrato.breakin.inspection.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.PreferenceStore;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.form.field.EmailField;
import app.form.field.TextField;
import app.section2.BaseSection;

/** A section is built from its section and field rows, shows its widgets, and saves and reloads an answer. */
@RunWith(RobolectricTestRunner.class)
public class FormSectionTest {
    private final InspectionDao dao = InspectionDao.getInstance();
    private Activity activity;

    /**
     * Arguments alternate column name and value, and each value is stored as text, so 500 becomes
     * "500"; an odd number of arguments throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static ContentValues row(Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
        return cv;
    }

    @Before
    public void setUp() throws Exception {
        // A plain Activity is enough as context and theme for the widgets; setup takes it to the
        // resumed state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The case id stored here is the same "CASE-1" passed to create in build and used to read
        // responses back.
        EvidensApplication.prefs.put(activity.getString(R.string.uniqueIdentifier), "CASE-1", PreferenceStore.STRING);
        // One section with id 500 in form 77; the field rows below use the same form id and are
        // tied to the section through the field-section map.
        dao.insertRecord(DatabaseSchema.sectionMasterTable, row(DatabaseSchema.sectionMasterId, 500, DatabaseSchema.sectionHead, "Owner",
                DatabaseSchema.sectionMasterType, "Simple", DatabaseSchema.sectionIsHeader, "false", DatabaseSchema.sectionMasterFormId, 77,
                DatabaseSchema.sectionMasterIsSub, 0, DatabaseSchema.sectionSort, 1));
        String[][] fields = {{"9001", "Owner name", "TextBox"}, {"9002", "Owner email", "Email"}};
        for (int i = 0; i < fields.length; i++) {
            dao.insertRecord(DatabaseSchema.fieldMasterTable, row(DatabaseSchema.fieldMasterFldId, fields[i][0], DatabaseSchema.fieldMasterLabel, fields[i][1],
                    DatabaseSchema.fieldMasterType, fields[i][2], DatabaseSchema.fieldMasterIsActive, "true", DatabaseSchema.fieldMasterFormId, 77));
            // Map ids count from 1 and sort order counts from 0, so Owner name, with sort 0, is
            // expected as child 0 of the rendered page.
            dao.insertRecord(DatabaseSchema.fieldSectionMapTable, row(DatabaseSchema.fieldSectionMapId, i + 1, DatabaseSchema.fieldSectionSecId, 500,
                    DatabaseSchema.fieldSectionFieldId, fields[i][0], DatabaseSchema.fieldSectionSort, i));
        }
    }

    private LinearLayout render(BaseSection section) {
        LinearLayout page = new LinearLayout(activity);
        // initWithToolbar comes before render on every pass; render appends the section's field
        // views to the page it is given.
        section.initWithToolbar(new Toolbar(activity));
        section.render(page);
        return page;
    }

    private BaseSection build() {
        // get(0) relies on setUp's row being the only section with id 500.
        return new ElementFactory(activity).create(dao.getSectionUsingSectionId(500).get(0), "CASE-1");
    }

    @Test
    public void sectionShowsItsFieldWidgets() {
        BaseSection section = build();
        LinearLayout page = render(section);
        assertTrue(section.fieldViews.get(9001) instanceof TextField);
        assertTrue(section.fieldViews.get(9002) instanceof EmailField);
        // One child view per mapped field.
        assertEquals(2, page.getChildCount());
        assertEquals("Owner name", ((EditText) page.getChildAt(0).findViewById(R.id.editresponse)).getHint().toString());
    }

    @Test
    public void typedAnswerIsSavedAndReadBack() {
        BaseSection section = build();
        LinearLayout page = render(section);
        ((EditText) page.getChildAt(0).findViewById(R.id.editresponse)).setText("  Ravi Kumar ");
        assertTrue(section.fieldViews.get(9001).isEditable());
        // No save is called, so setText alone must have written the response, which is read back
        // through the hint.
        assertEquals("Ravi Kumar", dao.getResponseByFieldId(9001, "CASE-1").get(0).getHint());
        // A newly built section must load the value from the stored response, since the first
        // widget is not reused.
        LinearLayout again = render(build());
        assertEquals("Ravi Kumar", ((EditText) again.getChildAt(0).findViewById(R.id.editresponse)).getText().toString());
    }
}
