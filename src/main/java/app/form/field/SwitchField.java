/*
 * A yes/no form field backed by a StyleSwitch, whose state is kept as the strings "true" and
 * "false". The constructor reads the record key and the navigation position from shared
 * preferences, and logs a failed read instead of throwing. getView must be called before the other
 * methods, because it sets container and switchView. initialize sets the switch from the first
 * stored response. isEditable writes the current state to the case-response table when the field
 * is marked and visible, and to the response table whenever the field is visible.
 */
package app.form.field;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.StyleSwitch;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SwitchField extends FieldSection implements View.OnClickListener {

  private LinearLayout container;
  private StyleSwitch switchView;

  /**
   * Each preference read has its own guard, so a failed key read does not stop position from
   * loading. A failed read leaves that member unset by this constructor.
   */
  public SwitchField(ImageInfo field, Context context, int mode) {
    this.field = field;
    this.context = context;
    this.mode = mode;
    try {
      // The result is cast to String, so a stored value of another type raises an exception that
      // is caught and logged like any other failure.
      this.fieldKey = (String) getSharedPreference(
              context.getString(R.string.uniqueIdentifier),
              3
      );
    } catch (Exception e) {
      ErrorLogger.reportException(e, SwitchField.class.getSimpleName());
      EvidensApplication.appConfig.log(
              ExceptionFormatter.format(e),
              SwitchField.class.getSimpleName() + ": Constructor",
              null, "Error"
      );
    }

    try {
      this.position = (Integer) getSharedPreference(
              context.getString(R.string.nav_drawer_selected_item),
              1
      );
    } catch (Exception e) {
      ErrorLogger.reportException(e, SwitchField.class.getSimpleName());
      EvidensApplication.appConfig.log(
              ExceptionFormatter.format(e),
              SwitchField.class.getSimpleName() + ": Constructor",
              null, "Error"
      );
    }
  }

  /**
   * Only changes visibility; while hidden, isEditable saves nothing.
   */
  @Override
  public void reset(int visibility) {
    container.setVisibility(visibility);
  }

  /**
   * A switch always has a state, so it never blocks validation.
   */
  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void bindItems(ArrayList<SurveyResponse> result, SurveyResponse innerSqv) {
  }

  /**
   * Builds the switch view for this field.
   *
   * @return view
   */
  @Override
  public View getView() {
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    container = (LinearLayout) inflater.inflate(R.layout.template_switch,
            null);
    TextView question = (TextView) container.findViewById(R.id.questiontext);
    switchView = (StyleSwitch) container.findViewById(R.id.styleswitch);

    TextView mandatoryLabel = (TextView) container
            .findViewById(R.id.mandatory);
    mandatoryLabel.setVisibility(View.INVISIBLE);

    question.setText(field.getPath());

    // isSelected hides the field from the start, which also keeps isEditable from saving it.
    if (this.field.isSelected()) {
      reset(View.GONE);
    }

    // This is the same as "not deleted, or mode 1": a deleted field can be toggled only in mode 1.
    if ((field.isDeleted() && (mode == 1))
            || (!field.isDeleted())) {
      setEnabled2(true);
    } else {
      setEnabled2(false);
    }

    if (field.isUploaded()) {
      mandatoryLabel.setVisibility(View.VISIBLE);
    }
    // Position 3 disables the switch in every mode except 1.
    if (position == 3 && mode != 1) {
      setEnabled2(false);
    }

    return container;
  }

  /**
   * Flips the state string. Boolean.valueOf treats every value except "true" (in any letter case)
   * as off, so a null or unexpected state becomes "true" on the first click.
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {

      case R.id.styleswitch:
        if (!Boolean.valueOf(switchView.getSwitchState())) {
          switchView.setSwitch("true");
        } else {
          switchView.setSwitch("false");
        }
        break;

    }
  }

  @Override
  public void initialize() {

    loadResponses();
    if (responses != null && responses.size() > 0) {
      // Only the text "true", in any letter case, sets the switch on. Any other stored value, null
      // included, sets it off.
      if (!Boolean.valueOf(responses.get(0).getHint())) {
        switchView.setSwitch("false");
      } else {
        switchView.setSwitch("true");
      }
    }
  }

  /**
   * Saves even a "false" state, because every switch has a value. It returns false if an attempted
   * save fails, and true when the field is hidden and nothing is attempted.
   */
  @Override
  public boolean isEditable() {

    List<ContentValues> contentValuesList = new ArrayList<>();
    long cal = Calendar.getInstance().getTimeInMillis();

    ContentValues contentValues = new ContentValues();
    contentValues.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
    contentValues.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
    contentValues.put(DatabaseSchema.caseResponseSnakeFldValue, switchView.getSwitchState());
    contentValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, cal);
    contentValuesList.add(contentValues);
    boolean success = true;

    // The case-response row is written only for fields that are marked and visible; a successful
    // save is also logged at debug level.
    if (field.isMarked() && (container.getVisibility() == View.VISIBLE)) {
      if (contentValuesList.size() > 0) {
        if (!saveCaseResponses(contentValuesList)) {
          success = false;
        } else {
          ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), SwitchField.class.getSimpleName());
          EvidensApplication.appConfig.log(
                  context.getString(R.string.data_saved_successfully),
                  SwitchField.class.getSimpleName() + " : saveFieldData",
                  null, "Debug"
          );
        }
      } else {
        ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SwitchField.class.getSimpleName());
        EvidensApplication.appConfig.log(
                context.getString(R.string.null_or_empty),
                SwitchField.class.getSimpleName() + " : saveFieldData",
                null, "Error"
        );
      }
    }

    contentValues = new ContentValues();
    // The form id comes from field.getSize(); the row also carries list id 0 and the raw switch
    // state.
    contentValues.put(DatabaseSchema.responseMasterFormId, field.getSize());
    contentValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
    contentValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
    contentValues.put(DatabaseSchema.responseMasterResponse, switchView.getSwitchState());
    contentValues.put(DatabaseSchema.responseMasterListId, 0);
    // Clearing the list drops the case-response row, so saveResponses receives only the new row.
    contentValuesList.clear();
    contentValuesList.add(contentValues);

    if (container.getVisibility() == View.VISIBLE) {
      if (contentValuesList.size() > 0) {
        if (!saveResponses(contentValuesList, 0)) {
          success = false;
        } else {
          ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), SwitchField.class.getSimpleName());
          EvidensApplication.appConfig.log(
                  context.getString(R.string.data_saved_successfully),
                  SwitchField.class.getSimpleName() + " : saveFieldData",
                  null, "Debug"
          );
        }
      } else {
        ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SwitchField.class.getSimpleName());
        EvidensApplication.appConfig.log(
                context.getString(R.string.null_or_empty),
                SwitchField.class.getSimpleName() + " : saveFieldData",
                null, "Error"
        );
      }
    }
    return success;
  }

  /**
   * Disabling removes the click listeners from both halves of the switch, so taps no longer change
   * it. Passing true changes nothing, so a switch that was disabled stays disabled.
   */
  @Override
  public void setEnabled2(boolean enabled) {
    if (!enabled) {
      switchView.offOffView.setOnClickListener(null);
      switchView.onOffView.setOnClickListener(null);
    }
  }
}
