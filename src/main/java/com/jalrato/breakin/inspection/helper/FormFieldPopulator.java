/*
 * Restores saved answers into an already built form view and attaches listeners to the restored
 * controls. The constructor fixes the record key from shared preferences. populate then loads the
 * plain answers and table answers for one field into shared fields and calls bindValue. bindValue
 * finds the control by tag prefix plus the field's sequence and writes the stored hint or other
 * stored parts into it. Call setParentView before populate, because radio and spinner listeners
 * use that view. Every exception inside populate is logged and swallowed, so one broken field does
 * not stop the caller.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.DataSpinnerAdapter;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.formfield.FormFieldBinder;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.SeekBarListener;
import com.jalrato.breakin.inspection.utils.StyleSwitch;
import com.jalrato.breakin.inspection.utils.ToggleSwitchListener;

import app.model.Cell;
import app.model.Device;
import app.model.Event;
import app.model.FieldData;
import app.model.FormField;
import app.model.ImageInfo;
import app.model.SectionRecord;

import java.util.List;

public class FormFieldPopulator {
    Context context;
    View formView;
    /**
     * Key that scopes stored answers to the current record; read once in the constructor, and "1"
     * when no value is saved.
     */
    String uniqueId;
    /**
     * Passed on unchanged to radio listeners and DependencyToggle.
     */
    int formMode;
    /**
     * Plain answers for the field being bound; replaced on every populate call, so bindValue must
     * run only after populate has set it.
     */
    List<FormField> responses;

    /**
     * Table cell answers for the field being bound, used only by StaticTable; also replaced on
     * every populate call.
     */
    List<Event> values;
    /**
     * Set through setParentView; the radio listener receives its value when bound, while the
     * spinner listener reads it when a selection happens.
     */
    private View parentView;

    public FormFieldPopulator(Context context, View formView, int FormMode) {
        this.context = context;
        this.formView = formView;
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.sharedpreference), Context.MODE_PRIVATE);
        this.uniqueId = prefs.getString(context.getString(R.string.uniqueIdentifier), "1");
        formMode = FormMode;
    }

    /**
     * Switches on the index of fieldInfo's thumbnail, so thumbnail must hold a type name from
     * FieldTypes. Each case builds the same tag FieldTypes.tagPrefix gives; for example a Seekbar
     * with sequence 12 is looked up as "SB_12". A missing view or wrong cast throws and is caught
     * in populate. Types with no case, such as Signature or Declaration, bind nothing.
     */
    private void bindValue(Device device, ImageInfo fieldInfo) {

        if (device != null) {
            FieldTypes.indexOfType(device.getType());
        } else {
            switch (FieldTypes.indexOfType(fieldInfo.getThumbnail())) {
                case 6:// "DatePicker":
                    // Date pickers, time pickers and geo fields are wrapped in a TableRow, not a
                    // LinearLayout, so the cast differs from most cases.
                    TableRow tableRow = (TableRow) formView.findViewWithTag("DatePicker_" + fieldInfo.getSequence());
                    EditText datePickerResponseEditText = (EditText) tableRow.findViewById(R.id.datepickeredit);
                    // Single-value controls show only the first response's hint; any later
                    // responses are ignored.
                    if (responses.size() > 0) {
                        datePickerResponseEditText.setText(responses.get(0).getHint());
                    }
                    break;

                case 7://"TimePicker":
                    tableRow = (TableRow) formView.findViewWithTag("TimePicker_" + fieldInfo.getSequence());
                    EditText timePickerResponseEditText = (EditText) tableRow.findViewById(R.id.timepickeredit);
                    if (responses.size() > 0) {
                        timePickerResponseEditText.setText(responses.get(0).getHint());
                    }
                    break;
                case 5: //"Seekbar":
                    TableRow tbRow = (TableRow) formView.findViewWithTag("SB_" + fieldInfo.getSequence());
                    SeekBar seekBar = (SeekBar) tbRow.findViewById(R.id.seekbarSlider);
                    EditText txtView = (EditText) tbRow.findViewById(R.id.seekbarEdit);
                    // The listener is attached whether or not an answer exists; only the text box
                    // is restored from the hint, the slider position is not set here.
                    seekBar.setOnSeekBarChangeListener(new SeekBarListener(seekBar, txtView, null));
                    if (responses.size() > 0) {
                        txtView.setText(responses.get(0).getHint());
                    }
                    break;
                case 16:  //ImageControl
                    LinearLayout linearLayout = (LinearLayout) formView.findViewWithTag("Image_" + fieldInfo.getSequence());
                    // For image, video, audio, marker, rotator and map controls, an existing
                    // answer only triggers the matching preview helper; nothing is read from
                    // responses here.
                    if (responses.size() > 0) {
                        MediaPreviewHelper.setImagePreview(linearLayout);
                    }
                    break;
                case 18: //VideoControl
                    linearLayout = (LinearLayout) formView.findViewWithTag("Video_" + fieldInfo.getSequence());
                    if (responses.size() > 0) {
                        MediaPreviewHelper.setVideoPreview(linearLayout);
                    }
                    break;
                case 29: //AudioControl
                    linearLayout = (LinearLayout) formView.findViewWithTag("Audio_" + fieldInfo.getSequence());
                    if (responses.size() > 0) {
                        MediaPreviewHelper.setAudioPreview(linearLayout);
                    }
                    break;
                case 15://Media Control
                    linearLayout = (LinearLayout) formView.findViewWithTag("Media_" + fieldInfo.getSequence());
                    ImageView imageView = linearLayout.findViewById(R.id.tagname_imgview);
                    EditText editText = (EditText) linearLayout.findViewById(R.id.tagname);
                    if (responses.size() > 0) {
                        // The description box is cleared before the media container is filled.
                        editText.setText("");
                        MediaPreviewHelper.populateMediaContainer(linearLayout);
                    }
                    // The click listener is attached whether or not an answer exists.
                    FormFieldBinder mediaListener = new FormFieldBinder(context, linearLayout, editText);
                    imageView.setOnClickListener(mediaListener);
                    break;
                case 14://MediaSwitch
                    linearLayout = (LinearLayout) formView.findViewWithTag("MediaSwitch_" + fieldInfo.getSequence());
                    StyleSwitch mediaSWitch = (StyleSwitch) linearLayout.findViewById(R.id.styleswitch);
                    EditText mediaDescView = (EditText) linearLayout.findViewById(R.id.tagname);
                    LinearLayout mediaContainer = (LinearLayout) linearLayout.findViewById(R.id.mediaLayout);
                    ImageView mediaButton = (ImageView) linearLayout.findViewById(R.id.tagname_imgview);
                    LinearLayout mediaDisplayItem = (LinearLayout) linearLayout.findViewById(R.id.mediacontainer);
                    if (responses.size() > 0) {
                        // MediaSwitch keeps its switch state in the validation message, not the
                        // hint; only the text "true", in any case, shows the media containers.
                        mediaSWitch.setSwitch(responses.get(0).getValidationMessage());
                        mediaDescView.setText("");
                        if (responses.get(0).getValidationMessage().equalsIgnoreCase("true")) {
                            MediaPreviewHelper.populateMediaContainer(linearLayout);
                            mediaContainer.setVisibility(View.VISIBLE);
                            mediaDisplayItem.setVisibility(View.VISIBLE);
                        }
                    }
                    ToggleSwitchListener listener = new ToggleSwitchListener(context, linearLayout, mediaSWitch, mediaContainer, mediaDisplayItem);
                    mediaSWitch.setOnClickListener(listener);
                    mediaButton.setOnClickListener(new FormFieldBinder(context, linearLayout, mediaDescView));
                    break;
                case 1://RadioGroup
                    linearLayout = (LinearLayout) formView.findViewWithTag("RG_" + fieldInfo.getSequence());
                    RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.radiogroup_response);
                    // The listener is attached before the saved button is checked, so restoring
                    // the choice also notifies it. It receives parentView as it is now, hence
                    // setParentView must come first.
                    ColorRadioListener rdBtnListener = new ColorRadioListener(this.context, fieldInfo, this.parentView, this.formMode);
                    radioGroup.setOnCheckedChangeListener(rdBtnListener);
                    if (responses.size() > 0) {
                        try {
                            // The hint holds the button number; for example " 3 " is trimmed to 3
                            // and finds the button tagged "RGB_3". A non-numeric hint or a missing
                            // button is logged here, and binding of this field then ends normally.
                            RadioButton b = radioGroup.findViewWithTag("RGB_" + Integer.parseInt(responses.get(0).getHint().trim()));
                            b.setChecked(true);
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, FormFieldPopulator.class.getSimpleName());
                            String stack = ExceptionFormatter.format(ex);
                            EvidensApplication.appConfig.log(stack, FormFieldPopulator.class.getSimpleName() + ": radioButton", null, "Error");
                        }
                    }
                    break;
                case 23://Contact
                    linearLayout = (LinearLayout) formView.findViewWithTag("Contact_" + fieldInfo.getSequence());
                    EditText contactEditText = (EditText) linearLayout.findViewById(R.id.contactresponse);
                    if (responses.size() > 0) {
                        contactEditText.setText(responses.get(0).getHint());
                    }
                    break;
                case 24://Email
                    linearLayout = (LinearLayout) formView.findViewWithTag("EMAIL_" + fieldInfo.getSequence());
                    EditText emialIdEditText = (EditText) linearLayout.findViewById(R.id.emailresponse);
                    if (responses.size() > 0) {
                        emialIdEditText.setText(responses.get(0).getHint());
                    }
                    break;
                case 21://"Name":
                    linearLayout = (LinearLayout) formView.findViewWithTag("Name_" + fieldInfo.getSequence());
                    EditText nameEditText = (EditText) linearLayout.findViewById(R.id.nameResponse);
                    if (responses.size() > 0) {
                        nameEditText.setText(responses.get(0).getHint());
                    }
                    break;
                case 22://Numeric
                    linearLayout = (LinearLayout) formView.findViewWithTag("Numeric_" + fieldInfo.getSequence());
                    EditText numericresponse = (EditText) linearLayout.findViewById(R.id.numericresponse);
                    if (responses.size() > 0) {
                        numericresponse.setText(responses.get(0).getHint());
                    }
                    break;
                case 28: //ImageMarker
                    linearLayout = (LinearLayout) formView.findViewWithTag("ImageMark_" + fieldInfo.getSequence());
                    if (responses.size() > 0) {
                        MediaPreviewHelper.setMarkerImagePreview(linearLayout);
                    }
                    break;
                case 9: //StaticTable
                    linearLayout = (LinearLayout) formView.findViewWithTag("STable_" + fieldInfo.getSequence());
                    TableLayout staticTableLayout = (TableLayout) linearLayout.findViewById(R.id.table_layout);
                    TableFormBuilder tableBuilder = new TableFormBuilder(this.context, 0);
                    try {
                        // The table's section record is looked up by the field sequence, and only
                        // the first match is used.
                        List<SectionRecord> fm = InspectionDao.getInstance().getFieldFromFieldMasterUsingFieldId(fieldInfo.getSequence());
                        if (fm != null && fm.size() > 0) {
                            SectionRecord sf = fm.get(0);

                            // Each table answer is placed on its own; a failure in one is logged
                            // inside the loop and the remaining answers are still filled.
                            if (values.size() > 0) {
                                // Declared outside the loop, so when a lookup finds no cell the
                                // one from the previous answer is used; on the first answer it
                                // stays null and getFieldId throws into the inner catch.
                                Cell cellRecord = null;
                                for (int j = 0; j < values.size(); j++) {
                                    try {
                                        // Visible, non-expanded tables locate the cell by the
                                        // answer's row index and all others by its column index,
                                        // both searched with the section's start row.
                                        if (sf.isVisible() && !sf.isExpanded()) {
                                            List<Cell> cellList = InspectionDao.getInstance().getRowIndexFromTableFieldAttribute(sf.getStartRow(), values.get(j).getRowIndex());
                                            if (cellList != null && cellList.size() > 0) {
                                                cellRecord = cellList.get(0);
                                            }
                                        } else {
                                            List<Cell> cellList = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(sf.getStartRow(), values.get(j).getColumnIndex());
                                            if (cellList != null && cellList.size() > 0) {
                                                cellRecord = cellList.get(0);
                                            }
                                        }
                                        // The cell's field id gives the field info handed to
                                        // fillTableResponse; info stays null when none is found.
                                        List<ImageInfo> fieldObject = InspectionDao.getInstance().getFieldById(cellRecord.getFieldId());
                                        ImageInfo info = null;
                                        if (fieldObject != null && fieldObject.size() > 0) {
                                            info = fieldObject.get(0);
                                        }
                                        tableBuilder.fillTableResponse(info, staticTableLayout, values.get(j));
                                    } catch (Exception ex) {
                                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                                        String stack = ExceptionFormatter.format(ex);
                                        EvidensApplication.appConfig.log(stack, getClass().getSimpleName() + ": staticTable", null, "Error");
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, FormFieldPopulator.class.getSimpleName());
                        String stack = ExceptionFormatter.format(ex);
                        EvidensApplication.appConfig.log(stack, FormFieldPopulator.class.getSimpleName() + ": staticTable", null, "Error");
                    }
                    break;
                case 3: //switch
                    linearLayout = (LinearLayout) formView.findViewWithTag("Switch_" + fieldInfo.getSequence());
                    StyleSwitch mSwitch = (StyleSwitch) linearLayout.findViewById(R.id.styleswitch);
                    EditText remarks = (EditText) linearLayout.findViewById(R.id.styleswitch_remarks);
                    if (responses.size() > 0) {
                        // Plain Switch keeps the state in the hint and the remarks in the
                        // validation message, the reverse of MediaSwitch.
                        mSwitch.setSwitch(responses.get(0).getHint());
                        remarks.setText(responses.get(0).getValidationMessage());

                    }
                    // Passes null for remarks, unlike SwitchWithRemarks, which passes its remarks
                    // box to the listener.
                    ToggleSwitchListener swListener = new ToggleSwitchListener(context, linearLayout, mSwitch, null);
                    mSwitch.setOnClickListener(swListener);
                    break;
                case 33: //Switch with remarks
                    linearLayout = (LinearLayout) formView.findViewWithTag("SwitchWithRemarks_" + fieldInfo.getSequence());
                    mSwitch = (StyleSwitch) linearLayout.findViewById(R.id.styleswitch);
                    remarks = (EditText) linearLayout.findViewById(R.id.styleswitch_remarks);
                    if (responses.size() > 0) {
                        mSwitch.setSwitch(responses.get(0).getHint());
                        remarks.setText(responses.get(0).getValidationMessage());
                    }
                    swListener = new ToggleSwitchListener(context, linearLayout, mSwitch, remarks);
                    mSwitch.setOnClickListener(swListener);
                    break;
                case 11://"CheckBox":
                    LinearLayout checkboxLinearLayout = (LinearLayout) formView.findViewWithTag("CBG_" + fieldInfo.getSequence());
                    LinearLayout checkboxInnerLinearLayout = (LinearLayout) checkboxLinearLayout.findViewById(R.id.checkbox_response);
                    if (responses.size() > 0) {
                        // Every saved answer is one checked box: the trimmed hint is parsed to an
                        // Integer and used as the box's tag, so hint "2" checks the box tagged 2.
                        // Each failure is logged on its own, so the other boxes are still checked.
                        for (int i = 0; i < this.responses.size(); i++) {
                            try {
                                CheckBox b = checkboxInnerLinearLayout.findViewWithTag(Integer.parseInt(responses.get(i).getHint().trim()));
                                b.setChecked(true);
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, FormFieldPopulator.class.getSimpleName());
                                String stack = ExceptionFormatter.format(ex);
                                EvidensApplication.appConfig.log(stack, FormFieldPopulator.class.getSimpleName() + ": checkbox", null, "Error");
                            }

                        }
                    }
                    break;

                case 2:// "Spinner":
                    linearLayout = (LinearLayout) formView.findViewWithTag("SP_" + fieldInfo.getSequence());
                    final Spinner spinner = (Spinner) linearLayout.findViewById(R.id.spinnerresponse);
                    try {
                        // Position 0 stays when nothing is saved, or when parsing fails before the
                        // first comparison.
                        int selectedItem = 0;
                        if (responses.size() > 0) {
                            try {
                                List<FieldData> dataValues = InspectionDao.getInstance().getActiveFieldsForSection(fieldInfo.getSequence());
                                // Counts entries until the stored id matches, giving the spinner
                                // position; for example ids 5, 8, 9 and hint "8" give 1. If no id
                                // matches, the count ends at the list size. The position is only
                                // right if the spinner's adapter holds these entries in this
                                // order.
                                for (FieldData fieldData : dataValues) {
                                    if (fieldData.getId() == Integer.parseInt(responses.get(0).getHint().trim())) {
                                        break;
                                    }
                                    selectedItem++;
                                }
                            } catch (Exception ex) {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                String stack = ExceptionFormatter.format(ex);
                                EvidensApplication.appConfig.log(stack, getClass().getSimpleName() + ": Spinner", null, "Error");
                            }

                        }
                        spinner.setSelection(selectedItem);
                        // On each selection the chosen item's sort order drives DependencyToggle
                        // to update fields in the same section. The adapter must be a
                        // DataSpinnerAdapter, and parentView is read at that moment, not when the
                        // listener is set.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                DataSpinnerAdapter adapter = (DataSpinnerAdapter) spinner.getAdapter();
                                ChoiceItem selectedItem = adapter.getItem(i);
                                int item = selectedItem.getSortOrder();
                                DependencyToggle depToggle = new DependencyToggle(context, fieldInfo, parentView);
                                depToggle.updateSameSectionFields(selectedItem.getSortOrder(), formMode);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, FormFieldPopulator.class.getSimpleName());
                        String sw = ExceptionFormatter.format(ex);
                        EvidensApplication.appConfig.log(sw, FormFieldPopulator.class.getSimpleName() + ": Spinner", null, "Error");
                    }
                    break;

                case 31://"ImageRotator":
                    linearLayout = (LinearLayout) formView.findViewWithTag("ImageRotator_" + fieldInfo.getSequence());
                    if (responses.size() > 0) {
                        MediaPreviewHelper.setImageRotatorPreview(linearLayout);
                    }
                    break;
                case 32://"MapControl":
                    linearLayout = (LinearLayout) formView.findViewWithTag("Map_" + fieldInfo.getSequence());
                    if (responses.size() > 0) {
                        MediaPreviewHelper.setMapPreview(linearLayout);
                    }
                    break;
                case 17://"TEXTAREA":
                case 26://"Address":
                    // TEXTAREA and Address share the "TA_" tag and layout, matching
                    // FieldTypes.tagPrefix.
                    linearLayout = (LinearLayout) formView.findViewWithTag("TA_" + fieldInfo.getSequence());
                    EditText txtTextArea = (EditText) linearLayout.findViewById(R.id.bigeditresponse);
                    if (responses.size() > 0) {
                        txtTextArea.setText(responses.get(0).getHint());
                    }
                    break;

                case 0://"TextBox":

                    linearLayout = (LinearLayout) formView.findViewWithTag("ET_" + fieldInfo.getSequence());
                    // TextBox and Alpha Numeric both use the editresponse id and differ only in
                    // tag prefix.
                    EditText textResponseEditText = linearLayout.findViewById(R.id.editresponse);
                    if (responses.size() > 0) {
                        textResponseEditText.setText(responses.get(0).getHint());
                    }
                    break;

                case 12://"GeoField":
                    tableRow = (TableRow) formView.findViewWithTag("GEO_" + fieldInfo.getSequence());
                    TextView latitude = (TextView) tableRow.findViewById(R.id.textresponselat);
                    TextView longitude = (TextView) tableRow.findViewById(R.id.textresponselong);
                    if (responses.size() > 0) {
                        // The hint stores latitude and longitude joined by "::"; for example
                        // "12.5::77.1" shows "Latitude : 12.5" and "Longitude : 77.1". A hint
                        // without "::" makes index 1 throw, which populate catches.
                        String[] geoFields = responses.get(0).getHint().split("::");
                        latitude.setText("Latitude : " + geoFields[0]);
                        longitude.setText("Longitude : " + geoFields[1]);
                    }
                    break;

                case 34://"Alpha Numeric":
                    linearLayout = (LinearLayout) formView.findViewWithTag("AlphaNumeric_" + fieldInfo.getSequence());
                    textResponseEditText = linearLayout.findViewById(R.id.editresponse);
                    if (responses.size() > 0) {
                        textResponseEditText.setText(responses.get(0).getHint());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Loads answers for one field, keyed by the control's field id when a Device is given and by
     * fieldInfo's sequence otherwise, both scoped to uniqueId, then binds them. When control is
     * null, fieldInfo must be non-null or getSequence throws. Any exception from loading or
     * binding is logged under "poppulateField" and not rethrown.
     */
    public void populate(Device control, ImageInfo fieldInfo) {
        try {
            if (control != null) {
                responses = InspectionDao.getInstance().getResponseByFieldId(control.getFieldId(), uniqueId);
                values = InspectionDao.getInstance().getTableResponseByFieldId(control.getFieldId(), uniqueId);
                bindValue(control, null);
            } else {
                responses = InspectionDao.getInstance().getResponseByFieldId(fieldInfo.getSequence(), uniqueId);
                values = InspectionDao.getInstance().getTableResponseByFieldId(fieldInfo.getSequence(), uniqueId);
                bindValue(null, fieldInfo);
            }

        } catch (Exception e) {
            ErrorLogger.reportException(e, FormFieldPopulator.class.getSimpleName());
            String strStack = ExceptionFormatter.format(e);
            EvidensApplication.appConfig.log(strStack, FormFieldPopulator.class.getSimpleName() + ": poppulateField", null, "Error");
        }
    }

    /**
     * Call before populate for radio groups, whose listener receives the parent view when bound.
     */
    public void setParentView(View parent) {
        parentView = parent;
    }
}
