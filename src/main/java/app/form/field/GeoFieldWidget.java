/*
 * Shows a form field that displays the device's current latitude and longitude and saves them as
 * one "lat::lon" string. getView inflates the views and fills them from a GPSTracker when a
 * location can be read. initialize then overwrites them with the first stored response, if there
 * is one. isEditable reads the texts back, strips their labels and writes the pair to the case
 * response table and the response master table. The constructor reads the record key and the
 * selected drawer position from shared preferences, and getView and isEditable use them.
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
import com.jalrato.breakin.inspection.connection.GPSTracker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GeoFieldWidget extends FieldSection {

    /**
     * Root of the inflated template, assigned in getView; reset and getView show or hide it
     * through this reference.
     */
    LinearLayout layout;
    TextView editText;
    TextView longitudeView;
    TextView latitudeView;

    /**
     * Created anew on every getView call and used only there to read the current coordinates.
     */
    GPSTracker gpsTracker;

    /**
     * Each preference read has its own try block, so a failed key read still lets the drawer
     * position be read. A failure is logged and leaves that field at its previous value.
     */
    public GeoFieldWidget(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;
        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, GeoFieldWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), GeoFieldWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, GeoFieldWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), GeoFieldWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Sets the visibility of the field layout.
     */
    @Override
    public void reset(int visibility) {
        // Needs getView to have run first, because layout is null until then.
        layout.setVisibility(visibility);
    }

    @Override
    public boolean isValid() {
        // Always valid, whatever the coordinate views show.
        return true;
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> responses, SurveyResponse response) {

    }

    @Override
    public View getView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) layoutInflater.inflate(R.layout.template_geofield, null);
        editText = (TextView) layout.findViewById(R.id.edit_text);
        // The field's path is shown as the label text.
        editText.setText(field.getPath());
        longitudeView = (TextView) layout.findViewById(R.id.textresponselong);
        latitudeView = (TextView) layout.findViewById(R.id.textresponselat);
        try {
            gpsTracker = new GPSTracker();
            // The coordinate views are only filled when a location is available. initialize,
            // isEditable and setEnabled2 all use them.
            if (gpsTracker.canGetLocation()) {
                String lati = String.valueOf(gpsTracker.getLatitude());
                String longi = String.valueOf(gpsTracker.getLongitude());
                longitudeView.setText("Longitude : " + longi);
                latitudeView.setText("Latitude : " + lati);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, GeoFieldWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), GeoFieldWidget.class.getSimpleName() + ": getField", null, "Error");
        }
        // A selected field starts hidden.
        if (field.isSelected()) {
            reset(View.GONE);
        }
        // With drawer position 3 and any mode other than 1, both coordinate views are disabled.
        if (position == 3 && mode != 1) {
            setEnabled2(false);
        }

        return layout;
    }


    /**
     * This method is used to initialize the field
     */
    @Override
    public void initialize() {
        loadResponses();
        // Only the first stored response is used. Its hint holds the string written by isEditable,
        // e.g. "12.5::77.3" splits into location[0] "12.5" for latitude and location[1] "77.3" for
        // longitude.
        if (responses != null && responses.size() > 0) {
            String storedLocation = responses.get(0).getHint();
            String[] location = storedLocation.split("::");
            latitudeView.setText("Latitude : " + location[0]);
            longitudeView.setText("Longitude : " + location[1]);
        }
    }

    /**
     * Saves the shown location as a case response and as a response master entry.
     */
    @Override
    public boolean isEditable() {
        // Starts true. The first save may replace it, and the second save can only turn it false,
        // so it stays true only when neither attempted save reports failure. An exception is
        // logged and leaves it unchanged.
        boolean result = true;
        // The view texts include their labels, e.g. "Latitude : 12.5"; the labels are removed before saving.
        String responseValue = latitudeView.getText().toString().replace("Latitude : ", "").trim() + "::" + longitudeView.getText().toString().replace("Longitude : ", "").trim();
        try {
            Calendar calendar = Calendar.getInstance();
            // The current time in milliseconds is stored as the row's last-updated value.
            long lastUpdatedOn = calendar.getTimeInMillis();
            ContentValues cv = new ContentValues();
            cv.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            cv.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            cv.put(DatabaseSchema.caseResponseSnakeFldValue, responseValue);
            cv.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, lastUpdatedOn);
            List<ContentValues> responseList = new ArrayList<>();
            responseList.add(cv);
            // The case response row is written only for a marked field.
            if (field.isMarked() && !responseValue.contentEquals("")) {
                if (cv.size() > 0) {
                    result = saveCaseResponses(responseList);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, GeoFieldWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), GeoFieldWidget.class.getSimpleName() + ": saveFieldData", null, "Error");
        }
        try {
            ContentValues cv = new ContentValues();
            // The form id column takes field.getSize(), and the proposer id takes the key read in
            // the constructor.
            cv.put(DatabaseSchema.responseMasterFormId, field.getSize());
            cv.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            cv.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            cv.put(DatabaseSchema.responseMasterResponse, responseValue);
            cv.put(DatabaseSchema.responseMasterRemarks, "0");
            cv.put(DatabaseSchema.responseMasterListId, "0");
            List<ContentValues> responseList = new ArrayList<>();
            responseList.add(cv);
            // The response master row is written whether or not the field is marked, with "0" as
            // remarks and list id.
            if (!responseValue.contentEquals("")) {
                if (responseList.size() > 0 && !saveResponses(responseList, 0)) {
                    result = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, GeoFieldWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), GeoFieldWidget.class.getSimpleName() + ": saveFieldData", null, "Error");
        }
        return result;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        // Only the two coordinate views change; the label view keeps its state.
        latitudeView.setEnabled(enabled);
        longitudeView.setEnabled(enabled);
    }
}
