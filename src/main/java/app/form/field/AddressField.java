/*
 * An address entry field: an auto-complete text box fed by AddressAdapter, with a hint, a length
 * limit and an error shown when a field flagged by isUploaded is left blank. getView must run
 * first, because it inflates the layout and binds every view the other methods use. initialize
 * then fills the box from the first stored response and restores its validation marker. While the
 * user edits, afterTextChanged marks the text validated only when it was filled in by choosing a
 * suggestion. isEditable writes the text and that marker to the response table, and also to the
 * case-response table when the field is marked.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.AddressAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;

import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddressField extends BigEditTextField implements TextWatcher {

    TextView mandatoryLabel;
    ImageView validationImage;
    LinearLayout validationLayout;
    TextView validationText;
    /**
     * Holds the validation marker: "true" after a suggestion is chosen, "false" after other edits,
     * and empty for an empty box; isEditable stores it as remarks and initialize restores it.
     */
    TextView validatedText;

    public AddressField(ImageInfo field, Context context, int mode) {
        super(field, context, mode);
    }

    /**
     * Called when focus leaves the box. For isUploaded fields it shows the field's getUrl() text
     * as the error when the box is empty and clears it otherwise; other fields are left alone. The
     * change is posted with runOnUiThread, so context must be an Activity.
     */
    private void updateError(final Editable editable) {
        if (field.isUploaded()) {
            Runnable runnable;
            if (!TextUtils.isEmpty(editable)) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);
                    }
                };
            } else {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(field.getUrl());
                    }
                };
            }
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    /**
     * Hidden fields always pass. A visible field fails only when its trimmed text is empty and
     * isUploaded is set, and then the error is shown. For example, "   " on such a field returns
     * false, while any non-blank text clears the error and passes.
     */
    @Override
    public boolean isValid() {
        if (layout.getVisibility() == View.VISIBLE) {
            if (responseInput.getText().toString().trim().contentEquals("")) {
                if (field.isUploaded()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                    return false;
                } else {
                    return true;
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);
                    }
                });
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * isPerformingCompletion is true only while the view swaps in a chosen suggestion. Picking
     * from the dropdown therefore shows the green validated state, and a later typed edit turns it
     * back to amber with the marker "false".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            if (responseInput.isPerformingCompletion()) {
                validationLayout.setVisibility(View.VISIBLE);
                validationImage.setImageResource(R.drawable.ic_done_green);
                validationText.setText(context.getString(R.string.addressValidated));
                validationText.setTextColor(context.getResources().getColor(R.color.green));
                validatedText.setText("true");
            } else {
                validationLayout.setVisibility(View.VISIBLE);
                validationImage.setImageResource(R.drawable.ic_error_outline_amber);
                validationText.setText(context.getString(R.string.addressNotValidated));
                validationText.setTextColor(context.getResources().getColor(R.color.amber));
                validatedText.setText("false");
            }
        } else {
            // Empty text hides the indicator and clears the marker, so isEditable would store
            // empty remarks.
            validationLayout.setVisibility(View.GONE);
            validatedText.setText("");
        }


    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(R.layout.template_bigedittext, null);
        // The template's response view must be an AutoCompleteTextView, because the adapter and
        // the completion check need one.
        responseInput = (AutoCompleteTextView) layout.findViewById(R.id.bigeditresponse);
        InputFilter[] filterArry = new InputFilter[1];
        // setFilters replaces any filters the layout declared, so maxLength is the only limit on
        // length.
        filterArry[0] = new InputFilter.LengthFilter(maxLength);
        responseInput.setFilters(filterArry);

        responseInput.setAdapter(new AddressAdapter(context));
        // Text is only set later, in initialize, so the validation views found below are bound
        // before afterTextChanged can fire.
        responseInput.addTextChangedListener(this);
        inputLayout = (TextInputLayout) layout.findViewById(R.id.textInputLayout);
        validationImage =layout.findViewById(R.id.validationImage);
        validationLayout = layout.findViewById(R.id.validationLayout);
        validationText = layout.findViewById(R.id.validationTextView);
        validatedText = layout.findViewById(R.id.validated);

        mandatoryLabel = (TextView) layout.findViewById(R.id.mandatory);
        mandatoryLabel.setVisibility(View.INVISIBLE);

        // A field with isSelected set starts hidden, so isValid passes it without checking.
        if (field.isSelected()) {
            reset(View.GONE);
        }

        // This is the same as "not deleted, or mode 1": a deleted field stays editable only in
        // mode 1.
        if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (field.isUploaded()) {
            mandatoryLabel.setVisibility(View.VISIBLE);
        }

        // Position 3 disables the field in every mode except 1 and overrides the call above.
        if (position == 3 && mode != 1) {
            setEnabled2(false);
        }

        inputLayout.setHint(field.getPath());
        // Errors are refreshed when the user leaves the box, not on every keystroke.
        responseInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    EditText editText = (EditText) v;
                    updateError(editText.getText());
                }
            }
        });

        return layout;
    }


    /**
     * Needs getView to have run. Setting the text fires afterTextChanged, which writes "false"
     * because no completion is running. The stored validation message is written after that, so it
     * replaces the marker, and the indicator is redrawn from it.
     */
    @Override
    public void initialize() {

        loadResponses();

        if (responses != null && responses.size() > 0) {
            responseInput.setText(responses.get(0).getHint());
            validatedText.setText(responses.get(0).getValidationMessage());
            if(validatedText.getText().length() > 0) {
                if (validatedText.getText().toString().contentEquals("true")) {
                    validationLayout.setVisibility(View.VISIBLE);
                    validationImage.setImageResource(R.drawable.ic_done_green);
                    validationText.setText(context.getString(R.string.addressValidated));
                    validationText.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    validationLayout.setVisibility(View.VISIBLE);
                    validationImage.setImageResource(R.drawable.ic_error_outline_amber);
                    validationText.setText(context.getString(R.string.addressNotValidated));
                    validationText.setTextColor(context.getResources().getColor(R.color.amber));
                }
            }
        }
    }

    /**
     * Saves the answer and returns false if any attempted save fails. Blank text skips both saves
     * and returns true.
     */
    @Override
    public boolean isEditable() {
        boolean success = true;
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();

        List<ContentValues> contentValuesList;

        contentValuesList = new ArrayList<>();
        contentValuesList.clear();
        ContentValues contentValues = new ContentValues();
        // Response-table row: the field sequence, the record key in fieldKey, the untrimmed text,
        // the validation marker as remarks, list id 0 and the current survey id.
        contentValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        contentValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        contentValues.put(DatabaseSchema.responseMasterResponse, responseInput.getText().toString());
        contentValues.put(DatabaseSchema.responseMasterRemarks, validatedText.getText().toString());
        contentValues.put(DatabaseSchema.responseMasterListId, 0);
        contentValues.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
        contentValuesList.add(contentValues);

        if (!responseInput.getText().toString().equals("")) {
            if (contentValuesList.size() > 0) {
                if (!saveResponses(contentValuesList, 0)) {
                    success = false;
                }
            }
        }

        // Marked fields also get a case-response row stamped with the current time in
        // milliseconds, saved only when the text is non-empty.
        if (field.isMarked()) {
            contentValuesList.clear();
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            contentValues2.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            contentValues2.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTime);
            contentValues2.put(DatabaseSchema.caseResponseSnakeFldValue, responseInput.getText().toString());
            contentValuesList.add(contentValues2);
            if (!responseInput.getText().toString().equals("")) {
                if (contentValuesList.size() > 0) {
                    if (!saveCaseResponses(contentValuesList)) {
                        success = false;
                    }
                }
            }
        }
        return success;
    }

}
