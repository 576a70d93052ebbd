/*
 * Renders a field as a group of checkboxes, one per entry in fieldItems, and writes the checked
 * entries back to the database. The constructor reads fieldKey and position from shared
 * preferences. getView creates layout and checkboxGroup, which reset, isValid, initialize,
 * isEditable and setEnabled2 all use, so getView must run before any of them. Each checkbox
 * carries its item id as its tag: initialize finds boxes by that tag to restore saved answers,
 * onCheckedChanged passes it to DependencyToggle, and isEditable stores it as the response.
 * isEditable calls deleteFieldInResponseMaster for this field before inserting one row per checked
 * box.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.DependencyToggle;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckBoxField extends FieldSection implements CompoundButton.OnCheckedChangeListener {

    LinearLayout layout;
    LinearLayout checkboxGroup;
    TextView questionText;
    ImageView errorIcon;
    /**
     * Replaced with a new DependencyToggle on every check change, so it only ever holds the one
     * built for the latest toggle.
     */
    DependencyToggle responseUpdater;

    /**
     * Each preference read has its own try block, so a failed read leaves fieldKey or position
     * unchanged and construction still completes.
     */
    public CheckBoxField(final ImageInfo field, Context context,
                         int frag_mode) {
        this.field = field;
        this.context = context;
        this.mode = frag_mode;

        try {
            // The stored value is cast to String here and to Integer below; a stored value of
            // another type throws ClassCastException, which is caught and logged.
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, CheckBoxField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckBoxField.class.getSimpleName() + ": Constructor",
                    null, "Error");
        }

        try {
            position = (Integer) getSharedPreference(
                    context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, CheckBoxField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckBoxField.class.getSimpleName() + ": Constructor",
                    null, "Error");
        }
    }

    @Override
    public void reset(int visibility) {
        layout.setVisibility(visibility);
    }

    /**
     * Returns true when the layout is not visible or when field.isUploaded() is false. Otherwise
     * the loop sets check to false on each unchecked box and stops at the first checked one. For
     * example, with three boxes where only the third is checked, check goes false, false, then
     * true and the field is valid. An empty group skips the loop and leaves check true.
     */
    @Override
    public boolean isValid() {
        Boolean check = true;

        if (!(layout.getVisibility() == View.VISIBLE))
            return check;

        if (field.isUploaded()) {

            // at least one option must be checked
            for (int j = 0; j < checkboxGroup.getChildCount(); j++) {
                CheckBox checkBox = (CheckBox) checkboxGroup.getChildAt(j);
                if (checkBox.isChecked()) {
                    check = true;
                    break;
                } else {
                    check = false;
                }
            }
            // The icon change is posted through runOnUiThread, which requires context to be an
            // Activity; any other Context throws ClassCastException here.
            if (!check) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (errorIcon != null)
                            errorIcon.setVisibility(View.VISIBLE);
                            ToastHelper.showToast(context,field.getUrl());
                        }
                });
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (errorIcon != null)
                            errorIcon.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        return check;
    }

    /**
     * Left empty, so the checked items are not added to the answers list.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> answers, SurveyResponse response) {
    }

    /**
     * Inflates a fresh layout on every call and replaces layout and checkboxGroup, so the other
     * methods act only on the views from the latest call.
     */
    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(
                R.layout.template_checkbox, null);

        checkboxGroup = (LinearLayout) layout.findViewById(R.id.checkbox_response);
        errorIcon = layout.findViewById(R.id.error);
        questionText = (TextView) layout.findViewById(R.id.text_check);

        questionText.setText(field.getPath());


        // The code after this reads fieldItems, which these loaders fill. loadSubmittedFieldData
        // is chosen only when position is 3, mode is not 1 and field.isDeleted() is true.
        if(position == 3 && mode != 1 && field.isDeleted()) {
            loadSubmittedFieldData();
        } else {
            loadFieldData();
        }

        // The weight sum equals the item count, so each horizontal box with weight 1 gets an equal
        // share. For example, two items give a sum of 2 and each box takes half the row.
        checkboxGroup.setWeightSum(fieldItems.size());

        LinearLayout.LayoutParams layoutParams;
        // More than two items stack vertically, and two or fewer sit side by side. Both branches
        // use WRAP_CONTENT for the group itself.
        if(fieldItems.size() > 2) {
            checkboxGroup.setOrientation(LinearLayout.VERTICAL);
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            checkboxGroup.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        checkboxGroup.setLayoutParams(layoutParams);

        for(int i = 0; i < fieldItems.size(); i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(fieldItems.get(i).getLabel());
            // initialize looks boxes up with an Integer parsed from the saved response, so a box
            // is found only when this tag equals that Integer.
            checkBox.setTag(fieldItems.get(i).getId());
            checkBox.setTextSize(16);
            // The listener is attached before initialize checks the saved boxes, so restoring an
            // answer also fires onCheckedChanged and its DependencyToggle update.
            checkBox.setOnCheckedChangeListener(this);

            if(checkboxGroup.getOrientation() == LinearLayout.HORIZONTAL) {
                // A width of 0 with weight 1 makes the row's width split evenly by weight rather
                // than by text length.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                checkBox.setPadding(0, 0, 15, 0);
                checkBox.setLayoutParams(lp);
            }
            checkBox.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            checkboxGroup.addView(checkBox);
        }

        // Boxes are enabled unless field.isDeleted() is true and mode is not 1. The position 3
        // check below then disables them whenever mode is not 1, overriding this result.
        if((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if(position == 3 && mode != 1) {
            setEnabled2(false);
        }

        return layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        errorIcon.setVisibility(View.INVISIBLE);
        responseUpdater = new DependencyToggle(context, field);
        responseUpdater.setFieldsVisible(Integer.parseInt(buttonView.getTag()+""), isChecked);
    }

    /**
     * Each saved response's hint is trimmed and parsed as an item id. A non-numeric hint, or an id
     * with no matching box, throws inside the try block. The exception is logged and the remaining
     * responses are still restored.
     */
    @Override
    public void initialize() {
        loadResponses();

        if(responses != null && responses.size() > 0) {
            for(int i = 0; i < responses.size(); i++) {
                try {
                    CheckBox checkBox = (CheckBox) checkboxGroup.findViewWithTag(Integer.parseInt(responses.get(i).getHint().trim()));
                    checkBox.setChecked(true);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, CheckBoxField.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckBoxField.class.getSimpleName()+" : fillResponse",
                            null, "Error");
                }
            }
        }
    }

    /**
     * Builds one master row and one case row per checked box, both holding the box's tag as the
     * value. For example, boxes tagged 4, 7 and 9 with 4 and 9 checked give two rows in each list,
     * with values "4" and "9".
     */
    @Override
    public boolean isEditable() {
        boolean saveSucceeded = false;

        List<ContentValues> valuesList = new ArrayList<>();
        List<ContentValues> valuesCase = new ArrayList();

        try {
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();

            for (int i = 0; i < checkboxGroup.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) checkboxGroup.getChildAt(i);
                if(checkBox.isChecked()) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                    values.put(DatabaseSchema.responseMasterFormId, field.getSize());
                    values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                    values.put(DatabaseSchema.responseMasterResponse, checkBox.getTag().toString());
                    valuesList.add(values);

                    values = new ContentValues();
                    values.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                    values.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                    values.put(DatabaseSchema.caseResponseSnakeFldValue, checkBox.getTag().toString());
                    values.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTimeStamp);
                    valuesCase.add(values);
                }
            }

            try {
                // The delete runs even when no box is checked. In that case no rows are inserted
                // and the method returns true, so unchecking every box clears the field's stored
                // master rows.
                InspectionDao.getInstance().deleteFieldInResponseMaster(field.getSize(), fieldKey, field.getSequence());

                saveSucceeded = true;
                if(valuesList.size() > 0)
                    saveSucceeded = saveResponses(valuesList, 2);

                // Case rows are saved only when field.isMarked() is true. A failed case save makes
                // the result false even if the master save succeeded.
                if(field.isMarked() && valuesCase.size() > 0 && !saveCaseResponses(valuesCase))
                    saveSucceeded = false;

            } catch (Exception e) {
                saveSucceeded = false;
                ErrorLogger.reportException(e, getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()+": saveFieldData", null, "Error");
            }
        } catch (Exception e) {
            saveSucceeded = false;
            ErrorLogger.reportException(e, CheckBoxField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckBoxField.class.getSimpleName()+": saveFieldData",
                    null, "Error");
        }

        return saveSucceeded;
    }

    /**
     * Affects only the boxes already added to checkboxGroup; the group and question text are left
     * as they are.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        for(int i = 0; i < checkboxGroup.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) checkboxGroup.getChildAt(i);
            checkBox.setEnabled(enabled);
        }

    }

}
