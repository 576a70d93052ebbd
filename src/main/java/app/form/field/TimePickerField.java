/*
 * Lets the user pick a time in a TimePickerDialog opened from an icon, shows the time in a text
 * box the user cannot type into, and saves it to the database. The constructor reads fieldKey and
 * position from shared preferences. getView builds the views that reset, isValid, onClick,
 * initialize, isEditable and setEnabled2 use, so it must be called first. onClick hands timeInput
 * and errorLayout to a TimePickerListener for the dialog. isEditable writes the trimmed text as a
 * case row when field.isMarked() is true and as a master row, skipping both when the text is
 * empty.
 */
package app.form.field;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.TimePickerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerField extends FieldSection implements View.OnClickListener {

    private LinearLayout layout;
    private LinearLayout errorLayout;
    private TextView errorText;
    private EditText timeInput;
    private ImageView pickerIcon;

    public TimePickerField(final ImageInfo field, Context context, int frag_mode) {
        this.field = field;
        this.context = context;
        this.mode = frag_mode;

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, TimePickerField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TimePickerField.class.getSimpleName() + ": Constructor",
                    null, "Error");
        }

        try {
            position = (int) getSharedPreference(
                    context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, TimePickerField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TimePickerField.class.getSimpleName() + ": Constructor",
                    null, "Error");
        }
    }

    @Override
    public void reset(int visibility) {
        layout.setVisibility(visibility);
    }

    /**
     * Fails only when the layout is visible, field.isUploaded() is true and the untrimmed text is
     * exactly empty. Every other visible case hides errorLayout and returns true. A hidden layout
     * returns true without touching the error views.
     */
    @Override
    public boolean isValid() {
        if (layout.getVisibility() == View.VISIBLE) {
            if (field.isUploaded()) {
                if (timeInput.getText().toString().contentEquals("")) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // errorLayout is shown before the error is set on errorText, which
                            // sits inside it.
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setError(field.getUrl());
                        }
                    });
                    return false;
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
        return true;
    }

    /**
     * Left empty, so the chosen time is not added to the answers list.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> answers, SurveyResponse response) {
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(
                R.layout.template_timepicker, null);
        errorLayout = layout.findViewById(R.id.timepicker_errorLayout);
        TextView pickerText = layout.findViewById(R.id.pickertext1);
        errorText = layout.findViewById(R.id.errorMessage);
        timeInput = layout.findViewById(R.id.timepickeredit);
        pickerIcon = layout.findViewById(R.id.timepickerimage);
        TextView label = layout.findViewById(R.id.mandatory);
        label.setVisibility(View.INVISIBLE);
        pickerText.setText(field.getPath());
        pickerIcon.setOnClickListener(this);
        // Going through reset hides the whole layout, so isValid returns true for this field until
        // it is shown again.
        if (field.isSelected()) {
            reset(View.GONE);
        }

        // The icon and text box are enabled unless field.isDeleted() is true and mode is not 1.
        // The position 3 check below then disables them whenever mode is not 1.
        if((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (field.isUploaded()) {
            label.setVisibility(View.VISIBLE);
        }

        if(position == 3 && mode != 1) {
            setEnabled2(false);
        }
        // the time is only set through the picker dialog
        timeInput.setEnabled(false);
        return layout;
    }

    /**
     * The dialog opens at the current hour and minute. The last argument, false, asks
     * TimePickerDialog for a 12-hour display. Failures while building or showing the dialog are
     * logged.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.timepickerimage) {
            try {
                final Calendar c = Calendar.getInstance();
                int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                TimePickerDialog dialog = new TimePickerDialog(context,
                        new TimePickerListener(timeInput, errorLayout), hourOfDay,
                        minute, false);
                dialog.show();
            } catch (Exception e) {
                ErrorLogger.reportException(e, TimePickerField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TimePickerField.class.getSimpleName()+": onClick",
                        null, "Error");
            }
        }
    }

    /**
     * Only the first saved response's hint is shown.
     */
    @Override
    public void initialize() {
        loadResponses();

        if(responses != null && responses.size() > 0) {
            timeInput.setText(responses.get(0).getHint());
        }
    }

    /**
     * Runs two phases on the trimmed text: first the case row, then the master row. The case save
     * happens only when field.isMarked() is true and the text is not empty; otherwise
     * saveSucceeded becomes true. A failed master save returns false at once, and a successful one
     * keeps the case-phase result. For example, a marked field with text "10:30 AM" whose case
     * save fails still runs the master save, then returns false. There is no try block here, so an
     * exception from either save reaches the caller.
     */
    @Override
    public boolean isEditable() {

        List<ContentValues> valuesList;

        ContentValues values;

        boolean saveSucceeded = false;

        valuesList = new ArrayList<>();

        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();

        values = new ContentValues();
        values.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
        values.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
        values.put(DatabaseSchema.caseResponseSnakeFldValue, timeInput.getText().toString().trim());
        values.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTimeStamp);
        valuesList.add(values);

        if(field.isMarked() && !timeInput.getText().toString().trim().contentEquals("")) {
            if (valuesList.size() > 0) {
                saveSucceeded = saveCaseResponses(valuesList);

                if (saveSucceeded) {
                    ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), TimePickerField.class.getSimpleName());
                    EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully)
                            , TimePickerField.class.getSimpleName() + " : saveFieldData", null, "Debug");
                }
            } else {
                saveSucceeded = true;
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), TimePickerField.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty)
                        , TimePickerField.class.getSimpleName() + " : saveFieldData", null, "Error");
            }
        } else {
            saveSucceeded = true;
        }

        // The list is cleared and reused, so the master save receives only the master row.
        valuesList.clear();

        values = new ContentValues();
        values.put(DatabaseSchema.responseMasterFormId, field.getSize());
        values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        values.put(DatabaseSchema.responseMasterResponse, timeInput.getText().toString().trim());
        valuesList.add(values);

        // Empty text skips the master save, so the method returns the case-phase result, which is
        // true in that case.
        if(!timeInput.getText().toString().trim().contentEquals("")) {
            if (valuesList.size() > 0) {
                if (saveResponses(valuesList, 0)) {
                    ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), TimePickerField.class.getSimpleName());
                    EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully)
                            , TimePickerField.class.getSimpleName() + " : saveFieldData", null, "Debug");
                } else {
                    return false;
                }
            } else {
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), TimePickerField.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty)
                        , TimePickerField.class.getSimpleName() + " : saveFieldData", null, "Error");
            }
        }

        return saveSucceeded;
    }

    /**
     * Toggles both the icon and the text box. getView then disables the text box again, so after
     * getView only the icon follows the enabled value.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        pickerIcon.setEnabled(enabled);
        timeInput.setEnabled(enabled);
    }
}
