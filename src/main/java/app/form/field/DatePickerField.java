/*
 * Renders a form field as a read-only date box filled through a date picker dialog, validates it,
 * restores a saved answer and writes it back. getView inflates the layout and must run before the
 * other methods, which use the views it stores. Clicking the picker image opens a DatePickerDialog
 * whose listener writes into the date box and, through the DatePickedCallback hook, reaches
 * onDatePicked, which can fill another field's date box in section 120565. Dates are handled as
 * d/M/yyyy strings. Values read in the constructor affect the required flag, the record key, the
 * enabled state and one field's visibility.
 */
package app.form.field;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.DatePickerListener;
import app.db.mapper.ApprovalConstants;
import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;
import app.section.SectionLookup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerField extends FieldSection implements View.OnClickListener, DatePickerListener.DatePickedCallback {

    private LinearLayout container, errorLayout;
    private TextView pickerText, errorMessage;
    private EditText dateInput;
    private ImageView pickerImage;
    /**
     * calendar is created anew in onClick and reused by onDatePicked, so onDatePicked relies on a
     * click having happened first.
     */
    private Calendar calendar;
    /**
     * renewalRadio is read once at construction; in getView it clears the field's required flag
     * and keeps the mandatory marker hidden.
     */
    private boolean renewalRadio;

    public DatePickerField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;
        // Mode 0 is Context.MODE_PRIVATE, and the flag defaults to false when the key is absent.
        SharedPreferences sharedRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0);
        renewalRadio = sharedRenewal.getBoolean("RadioRenewal", false);
        try {
            // fieldKey becomes the proposer id and the case reference number in isEditable. Each
            // read has its own try, so one failure doesn't stop the next.
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, DatePickerField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatePickerField.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            position = (int) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, DatePickerField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatePickerField.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            // label is compared with ApprovalConstants.IDV_DEVIATION in getView for one field; a
            // failure here is only printed.
            label = (String) getSharedPreference(context.getString(R.string.approval_type), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset(int value) {
        container.setVisibility(value);
    }

    @Override
    public boolean isValid() {
        Boolean b = true;
        // Hidden fields pass. An empty required field shows getUrl() as the error, while an empty
        // optional field hides the error layout.
        if (container.getVisibility() == View.VISIBLE) {

            if (dateInput.getText().toString().contentEquals("")) {
                if (field.isUploaded()) {
                    b = false;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorMessage.setText(field.getUrl());

                        }
                    });
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    });
                }

            } else {
                // A field labelled "Date" is only valid when it holds today's date.
                if (field.getPath().equals("Date")) {
                    try {
                        // The pattern has no zero padding, so today's string uses single-digit
                        // days and months. A box holding a padded form such as 05 would not match
                        // and would fail, because only exact string equality is checked.
                        String todaysDate = new SimpleDateFormat("d/M/yyyy").format(new Date());

                        if (todaysDate.equals(dateInput.getText().toString())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    errorLayout.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            b = false;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    errorLayout.setVisibility(View.VISIBLE);
                                    errorMessage.setText(field.getUrl());
                                }
                            });

                        }


                    } catch (Exception e) {
                        // Any exception is printed and leaves b unchanged.
                        e.printStackTrace();
                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }
        return b;
    }

    public void setDate(String date) {

        // Sets the text directly; no validation or callback runs.
        dateInput.setText(date);
    }

    // Once the risk start date is picked, the risk end date is set to 364 days later.
    @Override
    public void onDatePicked() {
        if (field.getPath().equals("Risk Start Date")) {
            // The start date is read from the field registered in section 120565 under the id
            // looked up by name, not from this instance's own box.
            String startDate = ((DatePickerField) SectionLookup.resolveSection(context, 120565).fieldViews.get(InspectionDao.getInstance().getFieldIdByName("Risk Start Date"))).dateInput.getText().toString().trim();
            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
            Date d = null;
            try {
                d = sdf.parse(startDate);
                // If parsing fails, the stack trace is printed and calendar keeps the time set in
                // onClick, so the end date is computed from the click time.
                calendar.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.add rolls over month and year boundaries, so adding days near the end of a
            // year lands in the next year. The result is formatted with the same d/M/yyyy pattern
            // and written into the end date field's box in the same section.
            calendar.add(Calendar.DATE, 364);
            String selectedDate = sdf.format(new Date(calendar.getTimeInMillis()));
            ((DatePickerField) SectionLookup.resolveSection(context, 120565).fieldViews.get(InspectionDao.getInstance().getFieldIdByName("Risk End Date"))).dateInput.setText(selectedDate);

        }
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> answers, SurveyResponse response) {
    }

    @Override
    public View getView() {

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the caller attaches the returned container.
            this.container = (LinearLayout) inflater.inflate(R.layout.template_datepicker, null);
            errorLayout = container.findViewById(R.id.datepicker_errorLayout);
            pickerText = container.findViewById(R.id.pickertext);
            dateInput = container.findViewById(R.id.datepickeredit);
            pickerImage = container.findViewById(R.id.pickerimage);
            errorMessage = container.findViewById(R.id.errorMessage);
            TextView mandatoryLabel = container.findViewById(R.id.mandatory);
            mandatoryLabel.setVisibility(View.INVISIBLE);

            if (renewalRadio) {
                // This changes the shared field object, so isValid no longer treats an empty date
                // as an error.
                field.setUploaded(false);
            }
            pickerText.setText(field.getPath());
            if (field.getPath().equals("Risk End Date")) {
                pickerImage.setEnabled(false);
            }
            // The picker image, not the text box, opens the dialog through onClick.
            pickerImage.setOnClickListener(this);


            // Fields flagged selected start hidden, which also makes isValid skip them.
            if (field.isSelected())
                container.setVisibility(View.GONE);
            // Enabled when not deleted, or when deleted and mode is 1, since && binds tighter than
            // ||.
            if (field.isDeleted() && mode == 1 || !field.isDeleted()) {
                this.setEnabled2(true);

            } else {
                this.setEnabled2(false);

            }
            // After this line only setEnabled2(false) can run, so the text box is never typed in.
            // Its text comes from the dialog listener, setDate, initialize or onDatePicked.
            dateInput.setEnabled(false);
            if (field.isUploaded()) {
                if (!renewalRadio) mandatoryLabel.setVisibility(View.VISIBLE);
            }

            // At drawer position 3, everything is disabled unless mode is 1.
            if (position == 3) {
                if (mode != 1) {
                    this.setEnabled2(false);

                }
            }

            // For the field with sequence 174814, visibility follows the approval type read in the
            // constructor and overrides the hide above. It is shown when label equals
            // IDV_DEVIATION ignoring case, and hidden otherwise.
            if (field.getSequence() == 174814) {
                if (label.equalsIgnoreCase(ApprovalConstants.IDV_DEVIATION)) {
                    reset(View.VISIBLE);
                } else {
                    reset(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any exception in setup is only printed, and container is returned as far as it was
            // built; it is null if inflation itself failed.
            e.printStackTrace();
        }

        return container;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View view) {
        // calendar is reset to now on every click. The dialog opens on this date, and onDatePicked
        // later reuses the same object.
        calendar = Calendar.getInstance();
        // For the end date field no dialog opens; a toast asks for the start date when the end
        // date box is still empty.
        if (field.getPath().equals("Risk End Date")) {
            String road = ((DatePickerField) SectionLookup.resolveSection(context, 120565).fieldViews.get(InspectionDao.getInstance().getFieldIdByName("Risk End Date"))).dateInput.getText().toString().trim();
            if (road.isEmpty()) {
                Toast.makeText(context, "Please select the Risk Start Date first.", Toast.LENGTH_SHORT).show();
            }

        } else {
            try {
                DatePickerDialog datePickerDialog;
                DatePickerListener listener;
                // Only when container exists does the listener get this as mCallback, the hook
                // that leads to onDatePicked. Both branches bind the listener to this field's date
                // box and error layout.
                if (container != null) {
                    listener = new DatePickerListener(dateInput, errorLayout);
                    listener.mCallback = this;
                } else {
                    listener = new DatePickerListener(dateInput, errorLayout);
                }
                // Clears any error shown on the text box before a new date is chosen.
                dateInput.setError(null);

                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
                // adjustment is made.
                datePickerDialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();

            } catch (Exception e) {
                ErrorLogger.reportException(e, DatePickerField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatePickerField.class.getSimpleName() + ": onClick", null, "Error");
            }
        }
    }

    @Override
    public void initialize() {
        loadResponses();
        if (responses != null && responses.size() > 0) {
            // The first response's hint is shown as saved, without trimming; isValid and
            // onDatePicked later compare or parse the text as d/M/yyyy.
            dateInput.setText(responses.get(0).getHint());
        }
    }

    /**
     * isShown() also checks ancestors, so nothing is written to the response table while any
     * parent is hidden. An empty value is skipped and still counts as success. status turns false
     * when a save returns false or the response save throws. Every thrown exception is logged;
     * one from the case response save leaves status true.
     */
    @Override
    public boolean isEditable() {
        boolean status = true;
        ContentValues contentValues;
        List<ContentValues> recordValues;
        if (container.isShown()) {
            String val = dateInput.getText().toString().trim();
            try {
                contentValues = new ContentValues();
                // Form id comes from field.getSize(), and remarks and list id are stored as the
                // string "0".
                contentValues.put(DatabaseSchema.responseMasterFormId, field.getSize());
                contentValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                contentValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                contentValues.put(DatabaseSchema.responseMasterResponse, val);
                contentValues.put(DatabaseSchema.responseMasterRemarks, "0");
                contentValues.put(DatabaseSchema.responseMasterListId, "0");
                recordValues = new ArrayList<>();
                recordValues.add(contentValues);
                if (!val.contentEquals("") && recordValues.size() > 0 && !saveResponses(recordValues, 0)) {
                    status = false;
                }
            } catch (Exception e) {
                status = false;
                ErrorLogger.reportException(e, DatePickerField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatePickerField.class.getSimpleName() + ": saveFieldData", null, "Error");
            }
        }

        // This runs whether or not the container is shown, so a hidden marked field still writes
        // its text to the case response table if it has any.
        if (field.isMarked()) {

            try {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                String textValue = dateInput.getText().toString().trim();
                contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                contentValues.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                contentValues.put(DatabaseSchema.caseResponseSnakeFldValue, textValue);
                // currentTime is milliseconds since the epoch from the device clock, taken just
                // before the case row is built.
                contentValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTime);
                recordValues = new ArrayList<>();
                recordValues.add(contentValues);
                if (!textValue.contentEquals("") && recordValues.size() > 0 && !saveCaseResponses(recordValues)) {
                    status = false;
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, DatePickerField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatePickerField.class.getSimpleName() + ": saveFieldData", null, "Error");
            }
        }
        return status;
    }

    @Override
    public void setEnabled2(boolean status) {
        // Toggles the label, text box and picker image together; getView disables the text box
        // again after its first call.
        pickerText.setEnabled(status);
        dateInput.setEnabled(status);
        pickerImage.setEnabled(status);
    }
}
