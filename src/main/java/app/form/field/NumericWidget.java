/*
 * A numeric form field that builds its input view, decides whether it is shown and editable,
 * validates it and saves what was typed. The constructor reads the case key, the selected drawer
 * position and the approval label from shared preferences. getView must run before any other
 * method that touches the input, its wrapper or the layout. When field 174812 loses focus,
 * sendRequest reads vehicle selections from section 120565 plus the typed number and starts
 * SubmitTask. SubmitTask's result goes to applyResponse, which writes a percentage into field
 * 174815 of that same section.
 */
package app.form.field;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.VehicleInfo;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.db.mapper.ApprovalConstants;
import app.model.FormField;
import app.model.ImageInfo;
import app.evidence.dto.RetailServiceClient;
import app.evidence.dto.SurveyResponse;
import app.section2.BaseSection;
import app.section.FieldSection;
import app.section.SectionLookup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NumericWidget extends FieldSection {

    /**
     * Stays null until getView inflates the layout, so setInitialValue, initialize, isValid and
     * isEditable depend on getView having run first.
     */
    EditText numericInput = null;
    private TextInputLayout inputLayout;
    LinearLayout layout;
    /**
     * Re-read from the renewal preferences in checkEmpty and isValid; getView reads the field
     * without refreshing it, so there it holds whatever an earlier call left, or false.
     */
    private boolean renewalFlag;
    private TextView mandatoryView;

    /**
     * Each preference read has its own try block, so a failed read leaves only that one field
     * unset and the remaining reads still run.
     */
    public NumericWidget(ImageInfo object,
                         Context context, int ViewType) {
        field = object;
        this.context = context;
        mode = ViewType;

        try{
            // fieldKey is the case reference used by every response query and save in this class.
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier),3);
        }
        catch (Exception e){
            ErrorLogger.reportException(e, NumericWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NumericWidget.class.getSimpleName() + ": Constructor",  null, "Error");
        }
        try{
            // getView compares position with 3 and, unless mode is 1, disables the input when it
            // matches.
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item),1);
        }
        catch (Exception e){
            ErrorLogger.reportException(e, NumericWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NumericWidget.class.getSimpleName() + ": Constructor",  null, "Error");
        }
        try{
            // getView compares label with ApprovalConstants.IDV_DEVIATION to decide whether fields
            // 174812 and 174813 are visible.
            label=(String)getSharedPreference(context.getString(R.string.approval_type),3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Each lookup is guarded by instanceof, so a missing entry (null) or a field of another type
     * is skipped and the matching property of info stays unset.
     */
    private void sendRequest() {
        try{
            VehicleInfo info = new VehicleInfo();

            BaseSection veh_details = SectionLookup.resolveSection(context, 120565);
            FieldSection fVehicleMake = (FieldSection) veh_details.fieldViews.get(162730);
            String value=null;
            if (fVehicleMake instanceof VehicleSpinnerField) {
                value = ((VehicleSpinnerField) fVehicleMake).getSelectedName();
                if (value != null)
                    info.setMakeName(value);
            }

            FieldSection fVehicleModel = (FieldSection) veh_details.fieldViews.get(162731);
            if (fVehicleModel instanceof SpinnerField) {
                value = ((SpinnerField) fVehicleModel).getSelectedName();
                if (value != null) {
                    info.setModelName(value);
                }
                // A selected id of 0 is treated as no selection, and the model id is not sent.
                int id=((SpinnerField)fVehicleModel).getSelectedId();
                if(id!=0){
                    info.setModelFieldDataId(id);
                }
            }

            FieldSection fVehicleVariant = (FieldSection) veh_details.fieldViews.get(173072);
            if (fVehicleVariant instanceof SpinnerField) {
                value = ((SpinnerField) fVehicleVariant).getSelectedLabel();

                // An empty or null variant label is sent as the literal text "NULL" rather than
                // being left unset.
                value = ((value == null || value.equalsIgnoreCase(""))
                        ? "NULL" : value);
                info.setVariant(value);
            }

            // parseInt throws on empty or non-integer text such as "" or "12.5"; the catch below
            // swallows it, so no request is started. A value of 0 does start a request, but
            // without appIdv set.
            String num = this.numericInput.getText().toString().trim();
            int idv = Integer.parseInt(num);
            if (idv != 0) {
                info.setAppIdv(idv);
            }

            // execute runs onPreExecute on the UI thread to show the dialog, then does the network
            // call off the UI thread.
            new SubmitTask(info).execute();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs from onPostExecute on the UI thread. The returned percentage is written only when field
     * 174815 of section 120565 is a PolicyNumberField.
     */
    private void applyResponse(VehicleInfo info) {

        BaseSection veh_details;
        veh_details = SectionLookup.resolveSection(context, 120565);
        FieldSection fNCB = (FieldSection)veh_details.fieldViews.get(174815);

        if (fNCB instanceof PolicyNumberField) {
            String idv = info.getIdvPercentage();
            ((PolicyNumberField)fNCB).setInputText(idv);
        }

    }

    /**
     * Called when the input loses focus. It acts only for uploaded fields while the renewal flag
     * is false. Empty text shows field.getUrl() as the error, and any other text clears it.
     */
    private void checkEmpty(Editable input) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        renewalFlag = sharedPreferences.getBoolean("RadioRenewal", false);
        if (field.isUploaded() && (!renewalFlag)) {
            if (!TextUtils.isEmpty(input)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);
                    }
                });
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(field.getUrl());
                    }
                });
            }
        }
    }
    /**
     * Only the outer layout's visibility changes. isValid skips all checks unless that layout is
     * VISIBLE.
     */
    @Override
    public void reset(int visibility){
        layout.setVisibility(visibility);
    }
    @Override
    public boolean isValid() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        renewalFlag = sharedPreferences.getBoolean("RadioRenewal", false);
        Boolean valid = true;
        if (layout.getVisibility() == View.VISIBLE) {
            if (numericInput.getText().toString().trim().length() == 0){
                if (field.isUploaded() && renewalFlag) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                    valid = false;
                } else if (field.getPath().equalsIgnoreCase("DTD Required")) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                    valid = false;
                } else if (field.getPath().equalsIgnoreCase("Seating Capacity")) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                    valid = false;
                } else if (field.getPath().equalsIgnoreCase("IDV")) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                    valid = false;
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(null);
                        }
                    });
                    valid = true;
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);
                    }
                });
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Null or empty values are ignored. "Infinity" becomes "0" and the input stays editable. Any
     * other value is shown and the input is locked. Calling this before getView throws on the null
     * input, and the catch swallows that.
     */
    public void setInitialValue(String val) {
        try{
            if (val != null && !val.equalsIgnoreCase("") ) {
                if(!val.equalsIgnoreCase("Infinity")){
                numericInput.setText(val);
                numericInput.setEnabled(false);}else
                {
                    numericInput.setText("0");
                }
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Intentionally empty for this field type.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> fields,
                          SurveyResponse post) {
    }

    /**
     * Inflation errors are logged, not rethrown, so the later null references would throw from the
     * code below.
     */
    @Override
    public View getView() {
        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layout = (LinearLayout) inflater.inflate(
                    R.layout.template_numeric, null);

            numericInput = (EditText) layout.findViewById(R.id.numericresponse);
            inputLayout = (TextInputLayout) layout.findViewById(R.id.numericTextInputLayout);
            mandatoryView = (TextView) layout.findViewById(R.id.mandatory);
            mandatoryView.setVisibility(View.INVISIBLE);
        }
        catch (Exception e){
            ErrorLogger.reportException(e, NumericWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NumericWidget.class.getSimpleName() + ": Constructor",  null, "Error");
        }
        // Later reset calls in this method override this one, because visibility is decided by the
        // last matching rule.
        if (field.isSelected()) {
            reset(View.GONE);
        }
        // The input is enabled when the field is not deleted, or when it is deleted and mode is 1.
        // For example, a deleted field in mode 2 is disabled.
        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }
        if (field.isUploaded() && renewalFlag) {
            mandatoryView.setVisibility(View.VISIBLE);
        }
        // This check runs after the enable rule above, so it can disable a field that rule
        // enabled.
        if (position == 3 && mode != 1) {
            setEnabled2(false);
        }
        // The path text is used both as the visible hint and as the label matched against fixed
        // strings elsewhere in this class.
        inputLayout.setHint(field.getPath());
        // Looks up the field id by this label and writes "0" into the widget registered under it.
        // That widget must be a NumericWidget whose getView has already run, otherwise the cast or
        // the text access throws here.
        if ((field.getPath() != null) && (field.getPath().equals("No of claims in previous policy"))) {
            BaseSection sectionInput = SectionLookup.resolveSection(context, 120565);
            int id1=InspectionDao.getInstance().getFieldIdByName("No of claims in previous policy");
            NumericWidget targetField = (NumericWidget) (FieldSection) sectionInput.fieldViews.get(id1);
            targetField.numericInput.setText("0");
        }
        if ((field.getPath() != null) && (field.getPath().equals("NCB %"))) {
            BaseSection sectionInput = SectionLookup.resolveSection(context, 120565);

            int id1=InspectionDao.getInstance().getFieldIdByName("NCB %");
            NumericWidget targetField = (NumericWidget) (FieldSection) sectionInput.fieldViews.get(id1);
            targetField.numericInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // On focus loss the empty check always runs, and field 174812 additionally sends the
        // calculation request using the number just typed.
        numericInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmpty(((EditText) v).getText());
                    if (field.getSequence() == 174812) {
                        sendRequest();
                    }
                }
            }
        });
        // Visibility here follows the first stored response of field 174757 for this case, trimmed
        // and compared without case. 174768 is shown for "Two-Wheeler" or "Private car", and
        // 174769 only for "GCCV".
        if(field.getSequence()==174768){
            List<FormField> l = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
            if(l.get(0).getHint()!=null && (l.get(0).getHint().trim().equalsIgnoreCase("Two-Wheeler") ||l.get(0).getHint().trim().equalsIgnoreCase("Private car")))
            {
                this.reset(View.VISIBLE);
            }
            else{
                this.reset(View.GONE);
            }
        }
        else if(field.getSequence()==174769){
            List<FormField> l = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
            if(l.get(0).getHint()!=null && (l.get(0).getHint().trim().equalsIgnoreCase("GCCV")))
            {
                this.reset(View.VISIBLE);
            }
            else
            {
                this.reset(View.GONE);
            }
        }


        // Both 174812 and 174813 are shown only when the approval label equals IDV_DEVIATION,
        // without case. Otherwise they are hidden.
        if(field.getSequence()==174812){
            if(label.equalsIgnoreCase(ApprovalConstants.IDV_DEVIATION)){
                reset(View.VISIBLE);
            }else{
                this.reset(View.GONE);
            }
        }
        if(field.getSequence()==174813){
            if(label.equalsIgnoreCase(ApprovalConstants.IDV_DEVIATION)){
                reset(View.VISIBLE);
            } else{
                this.reset(View.GONE);
            }
        }
        List<FormField> l = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
        InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);
        // An empty list or a null hint leaves visibility as set above. Otherwise 174828 and 174832
        // are shown only for PCCV or PCCV_ABOVE_6 hints.
        if(!l.isEmpty() && (l.get(0).getHint()!=null)&& ((field.getSequence()==174828)||(field.getSequence()==174832))) {

            if(l.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV)||l.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6)){
                reset(View.VISIBLE);
            }
            else{
                this.reset(View.GONE);
            }
        }

        // Placed last, so these two fields are hidden regardless of every earlier rule.
        if(field.getSequence()==174779||field.getSequence()==174835){
            this.reset(View.GONE);
        }

        return layout;
    }

    /**
     * Fills responses and shows the first response's hint as the text. It needs numericInput, so
     * it must run after getView.
     */
    @Override
    public void initialize() {
        loadResponses();
        if (responses != null && responses.size() > 0) {
            numericInput.setText(responses.get(0).getHint());
            Log.d("WidgetNumeric", "Value of Numeric value set: " + responses.get(0).getHint());
        }
    }

    /**
     * Persists the typed value rather than only checking it. Empty text skips both saves and
     * returns true. It returns false when either save reports failure, but exceptions are logged
     * and do not change the result.
     */
    @Override
    public boolean isEditable() {

        String value = numericInput.getText().toString().trim();
        boolean valid = true;
        // Marked fields are also written to the case response table, stamped with the current time
        // in milliseconds.
        if (field.isMarked()) { // Saving the case response

            try {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                values.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                values.put(DatabaseSchema.caseResponseSnakeFldValue, value);
                values.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTime);
                List<ContentValues> list = new ArrayList<>();
                list.add(values);
                if (!value.contentEquals("") && list.size() > 0) {
                    valid = saveCaseResponses(list);

                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, NumericWidget.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NumericWidget.class.getSimpleName() + ": saveFieldData",  null, "Error");
            }
        }
        // Saving the field response
        try {
            ContentValues values = new ContentValues();
            // The field's size value fills the form id column, and remarks and list id are always
            // stored as "0".
            values.put(DatabaseSchema.responseMasterFormId, field.getSize());
            values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            values.put(DatabaseSchema.responseMasterResponse, value);
            values.put(DatabaseSchema.responseMasterRemarks, "0");
            values.put(DatabaseSchema.responseMasterListId, "0");
            List<ContentValues> list = new ArrayList<>();
            list.add(values);
            if (!value.contentEquals("") && list.size() > 0 && !saveResponses(list, 0)) {
                valid = false;
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, NumericWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NumericWidget.class.getSimpleName() + ": daveFieldData",  null, "Error");
        }


        return valid;
    }

    /**
     * Only the text input is toggled; the wrapper and the layout keep their state.
     */
    @Override
    public void setEnabled2(boolean condition) {
        numericInput.setEnabled(condition);
    }


    /**
     * An inner, non-static class, so it reaches the outer widget's context and applyResponse.
     */
    public class SubmitTask extends AsyncTask<Void, Void, VehicleInfo> {

        private VehicleInfo request;
        private Dialog progressDialog = null;

        public SubmitTask(VehicleInfo request) {
           try {
                this.request = request;
            }

           catch (Exception e){
               e.printStackTrace();

           }
        }

        /**
         * The service URL comes from a string resource. Any exception makes this return null,
         * which onPostExecute treats as no result.
         */
        @Override
        protected VehicleInfo  doInBackground(Void... params) {

            VehicleInfo obj = null;
            try {
                RetailServiceClient serviceClient = new RetailServiceClient(context);
                serviceClient.setServiceUrl(context.getString(R.string.serviceurl));
                obj = serviceClient.calculateIdvPercentage(request);
            }
            catch(Exception e){
                e.printStackTrace();

            }
            return obj;
        }

        /**
         * The dialog is dismissed before the null check, so it closes even when the call failed.
         */
        @Override
        protected void onPostExecute(VehicleInfo result) {
            super.onPostExecute(result);
            if(progressDialog!=null&&progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null)
                return;
            else {
                applyResponse(result);
            }
        }

        /**
         * show() runs before setContentView so that ProgressDialog has built its own content
         * first. Only after that does the custom layout replace it, and its title and message
         * views can then be found and filled.
         */
        @Override
        protected void onPreExecute() {
            try{
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setContentView(R.layout.custom_progress_dialog);
                TextView textView_Title = (TextView)progressDialog.findViewById(R.id.textView_Title);
                textView_Title.setText(context.getString(R.string.app_name));
                TextView textView_Text = (TextView)progressDialog.findViewById(R.id.textView_Text);
                textView_Text.setText(context.getString(R.string.calculatig));
            }

            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
