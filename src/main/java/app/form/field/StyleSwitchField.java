/*
 * Renders a switch question with a remarks box, restores its stored state and saves the switch
 * state and remarks to the local database. getView builds the views, and initialize, isValid,
 * onClick, isEditable and setEnabled2 all use them, so it must run first. initialize restores a
 * stored "true" with its remarks, and onClick shows or clears the remarks box as the switch is
 * clicked. isValid requires remarks whenever the switch reports true. isEditable always writes one
 * response row and, for marked fields, also a case response keyed by fieldKey.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.StyleSwitch;
import app.model.ImageInfo;
import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StyleSwitchField extends FieldSection implements View.OnClickListener {

    private LinearLayout layout;
    StyleSwitch switchView;
    EditText remarksInput;

    /**
     * Makes the same two shared-preference reads as the other field types. Each failure is
     * reported and logged on its own and leaves that member as it was.
     */
    public StyleSwitchField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, StyleSwitchField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), StyleSwitchField.class.getSimpleName() + ": Constructor", null, "Error");
        }

        try {
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, StyleSwitchField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), StyleSwitchField.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    @Override
    public void reset(int status) {
        layout.setVisibility(status);
    }

    @Override
    public boolean isValid() {
        if(layout.getVisibility() == View.VISIBLE && Boolean.valueOf(switchView.getSwitchState())) {
            if(remarksInput.getText().toString().contentEquals("")) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remarksInput.setError("" + field.getUrl());

                    }
                });
                return false;
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remarksInput.setError(null);

                    }
                });
                return true;
            }
        }

        return true;
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> items, SurveyResponse referenceItem) {
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigned here and then used by reset, isValid and onClick, which is why this method must
        // run before them.
        layout = (LinearLayout) inflater.inflate(R.layout.template_switch, null);
        TextView labelText = layout.findViewById(R.id.questiontext);
        labelText.setText(field.getPath());

        TextView mandatory = layout.findViewById(R.id.mandatory);
        mandatory.setVisibility(View.INVISIBLE);
        switchView = layout.findViewById(R.id.styleswitch);
        // The field handles its own clicks, and onClick filters them by view id.
        switchView.setOnClickListener(this);
        remarksInput = layout.findViewById(R.id.styleswitch_remarks);

        // Hides the whole question, switch and remarks together.
        if(field.isSelected())
            reset(View.GONE);

        // The field stays enabled unless it is deleted and mode is not 1.
        if((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if(field.isUploaded()) {
            mandatory.setVisibility(View.VISIBLE);
        }

        // Runs after the rule above, so position 3 disables even a non-deleted field unless mode
        // is 1.
        if(position == 3 && mode != 1) {
            setEnabled2(false);
        }

        return layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.styleswitch) {
            // Branches on the state the switch reports when the click arrives. A state that is not
            // true shows an empty remarks box and focuses it, and a true state hides the box.
            if(!Boolean.valueOf(switchView.getSwitchState())) {
                if (remarksInput != null) {
                    remarksInput.setText("");
                    remarksInput.setVisibility(View.VISIBLE);
                    remarksInput.requestFocus();
                }
            } else {
                if (remarksInput != null) {
                    remarksInput.setVisibility(View.GONE);

                    // Stored remarks are cleared through the DAO only when the box held text; for
                    // example, hiding an already empty box makes no database call.
                    if(!remarksInput.getText().toString().contentEquals("")) {
                        remarksInput.setText("");
                        InspectionDao.getInstance().clearSwitchRemarks(field.getSequence(), fieldKey, true);
                    }
                }
            }
        }
    }

    @Override
    public void initialize() {
        // Only a stored "true" restores anything: the switch is set and the first response's
        // validation message fills the now visible remarks. Any other stored value leaves the
        // switch and remarks box as getView set them.
        loadResponses();

        if(responses != null && responses.size() > 0) {

            if(Boolean.parseBoolean(responses.get(0).getHint())) {
                switchView.setSwitch("true");

                remarksInput.setText(responses.get(0).getValidationMessage());
                remarksInput.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean isEditable() {
        boolean success = true;

        List<ContentValues> list = new ArrayList<ContentValues>();
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
        values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        values.put(DatabaseSchema.responseMasterResponse, switchView.getSwitchState());
        values.put(DatabaseSchema.responseMasterRemarks, remarksInput.getText().toString());
        values.put(DatabaseSchema.responseMasterListId, 0);
        list.add(values);

        if (list.size() > 0) {
            success = saveResponses(list, 0);
            if (success) {
                ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), StyleSwitchField.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully), StyleSwitchField.class.getSimpleName() + " : saveFieldData", null, "Debug");
            }
        } else {
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), StyleSwitchField.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), StyleSwitchField.class.getSimpleName() + " : saveFieldData", null, "Error");
        }

        // The switch state is also stored as a case response for marked fields
        if(field.isMarked()){
            // Used as the last-updated time of the case response row.
            long time = Calendar.getInstance().getTimeInMillis();
            list.clear();
            ContentValues values2 = new ContentValues();
            values2.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            values2.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            values2.put(DatabaseSchema.caseResponseSnakeFldValue, switchView.getSwitchState());
            values2.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, time);
            list.add(values2);

            if (list.size() > 0) {
                // A failed case write returns false even if the response row above was saved.
                if (!saveCaseResponses(list)) {
                    return false;
                }
                ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), StyleSwitchField.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully), StyleSwitchField.class.getSimpleName() + " : saveFieldData", null, "Debug");
            } else {
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), StyleSwitchField.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), StyleSwitchField.class.getSimpleName() + " : saveFieldData", null, "Error");
            }
        }
        return success;
    }

    @Override
    public void setEnabled2(boolean enable) {
        if(!enable) {
            switchView.offOffView.setOnClickListener(null);
            switchView.onOffView.setOnClickListener(null);
        }
        remarksInput.setEnabled(enable);
    }
}
