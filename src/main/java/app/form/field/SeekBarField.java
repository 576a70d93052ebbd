/*
 * Shows a labelled slider paired with a text box for a numeric answer, with the slider's maximum
 * taken from the first loaded field item. getView inflates the layout, loads field data and links
 * bar and box through listeners, so it must run before initialize, isValid, isEditable or
 * setEnabled2, which read those views. isValid only enforces a non-blank value when the field is
 * uploaded, and isEditable writes the trimmed text to the case responses for marked fields and to
 * the response master.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.MaxValueTextWatcher;
import com.jalrato.breakin.inspection.utils.SeekBarListener;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SeekBarField extends FieldSection {
    LinearLayout layout;
    SeekBar seekBar;
    TextView  mandatoryLabel;
    EditText valueEdit;

    /**
     * Reads the proposer key and drawer position from shared preferences; each failure is logged
     * separately and leaves that field at its inherited value.
     */
    public SeekBarField(ImageInfo field, Context context, int mode)
    {
        this.field = field;
        this.context = context;
        this.mode=mode;
        try {
            this.fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        }
        catch (Exception exception){
            ErrorLogger.reportException(exception, SeekBarField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), SeekBarField.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try{
            this.position = (int)getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        }
        catch(Exception exception)
        {
            ErrorLogger.reportException(exception, SeekBarField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), SeekBarField.class.getSimpleName() + ": Constructor", null, "Error");
        }

     }

    @Override
    public void reset(int visible) {
        layout.setVisibility(visible);
    }

    @Override
    public boolean isValid()
    {
        // Blank text fails only for an uploaded field, whose error text comes from field.getUrl();
        // a blank optional field returns true without clearing an earlier error.
        if (valueEdit.getText().toString().trim().equals("")) {
            if(this.field.isUploaded()){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        valueEdit.setError(field.getUrl());
                    }
                });
                return  false;
            }
        }
        else{
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    valueEdit.setError(null);
                }
            });
        }
        return  true;

    }


    /**
     * Adds nothing to the response list, so this field is stored only through isEditable.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> responses, SurveyResponse surveyResponse) {

    }

    /**
     * Any exception during setup, such as a non-numeric max label, is logged and the possibly
     * half-built layout is still returned.
     */
    @Override
    public View getView()   {
        try{
            LayoutInflater vi =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) vi.inflate(R.layout.template_seekbar, null);
            TextView textField=(TextView)layout.findViewById(R.id.seekbartext);
            textField.setText(field.getPath());

             seekBar=(SeekBar)layout.findViewById(R.id.seekbarSlider);
             valueEdit=(EditText)layout.findViewById(R.id.seekbarEdit);

            this.mandatoryLabel=(TextView)layout.findViewById(R.id.mandatory);
            mandatoryLabel.setVisibility(View.INVISIBLE);
            loadFieldData();

            // The maximum comes from the first item's label with ".0" removed, for example "100.0"
            // becomes "100" and parses to 100; an empty item list or a label like "12.5" throws
            // into the catch below.
            String fieldMaxValue=fieldItems.get(0).getLabel().replace(".0", "");
            int maxValue= Integer.parseInt(fieldMaxValue);

            seekBar.setMax(maxValue);

            // The slider listener and the text watcher both receive the slider and text box, and
            // the watcher also gets maxValue, so the two stay linked.
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(seekBar,valueEdit,null));
            valueEdit.addTextChangedListener(new MaxValueTextWatcher(seekBar,valueEdit,maxValue));

            if(this.field.isSelected()){
                reset(View.GONE);
            }

            // Enabled when not deleted, or deleted in mode 1; the position check below runs later
            // and can still lock it.
            if(this.field.isDeleted() && mode==1 || !field.isDeleted()){
                setEnabled2(true);
            }
            else{
                setEnabled2(false);
            }
            if (field.isUploaded()){
                mandatoryLabel.setVisibility(View.VISIBLE);
            }

            if (position == 3 && mode != 1) {
                setEnabled2(false);
            }
        }
        catch (Exception ex){
            ErrorLogger.reportException(ex, SeekBarField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), SeekBarField.class.getSimpleName() + ": getField", null, "Error");
        }

        return layout;
    }

    /**
     * Puts the first saved hint into the text box, where the watcher added in getView sees the
     * change.
     */
    @Override
    public void initialize() {

        loadResponses();
        if (responses != null && responses.size()>0) {
              valueEdit.setText(responses.get(0).getHint());
        }
     }

    /**
     * Two independent try blocks: a failure saving the case response does not stop the response
     * master save, and the result is false if either save reports false.
     */
    @Override
    public boolean isEditable()
    {
        boolean updateStatus=true;
        String response = valueEdit.getText().toString().trim();
        try{
        long now= Calendar.getInstance().getTimeInMillis();

            ContentValues value=new ContentValues();
            value.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            value.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            value.put(DatabaseSchema.caseResponseSnakeFldValue, response);
            value.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, now);

            List<ContentValues> caseResponseValuesList=new  ArrayList<ContentValues>();

            caseResponseValuesList.add(value);

            // The case response is written only for marked fields with non-blank text; an
            // exception here is logged and leaves updateStatus unchanged.
            if(field.isMarked() && !response.contentEquals("") && caseResponseValuesList.size()>0 && !saveCaseResponses(caseResponseValuesList))
            updateStatus=false;
        }
        catch (Exception ex){
            ErrorLogger.reportException(ex, SeekBarField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), SeekBarField.class.getSimpleName() + ": saveFieldData", null, "Error");

        }

        try{
            ContentValues formResponseValues = new ContentValues();

            formResponseValues.put(DatabaseSchema.responseMasterFormId, field.getSize());

            formResponseValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            formResponseValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            formResponseValues.put(DatabaseSchema.responseMasterResponse, response);
            // Remarks and list id are both stored as "0" for this field type.
            formResponseValues.put(DatabaseSchema.responseMasterRemarks, "0");
            formResponseValues.put(DatabaseSchema.responseMasterListId, "0");


            List<ContentValues> formResponseValuesList=new  ArrayList<ContentValues>();
            formResponseValuesList.add(formResponseValues);

            // Blank text is not written to the response master, and updateStatus stays true in
            // that case.
            if(!response.contentEquals("") && formResponseValuesList.size()>0 && !saveResponses(formResponseValuesList,0)) {
                updateStatus=false;
            }


        }
        catch (Exception ex){
            ErrorLogger.reportException(ex, SeekBarField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), SeekBarField.class.getSimpleName() + ": saveFieldData", null, "Error");

        }
        return updateStatus;
     }

    /**
     * Enables or disables the slider and text box together.
     */
    @Override
    public void setEnabled2(boolean enable)
    {
        seekBar.setEnabled(enable);
        valueEdit.setEnabled(enable);
    }

}
