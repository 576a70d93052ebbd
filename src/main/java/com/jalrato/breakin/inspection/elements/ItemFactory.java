/*
 * Builds one form field widget from an ImageInfo, choosing the class by the index
 * FieldTypes.indexOfType returns for info.getThumbnail(). Every widget gets the same info, the
 * context and the mode passed to the constructor. Indices 10, 13, 19, 20, 25, 27 and 30, and any
 * index outside the listed cases, return null, so callers must check the result.
 */
package com.jalrato.breakin.inspection.elements;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jalrato.breakin.inspection.helper.FieldTypes;

import app.model.ImageInfo;
import app.section.FieldSection;
import app.form.field.AddressField;
import app.form.field.AudioControl;
import app.form.field.BigEditTextField;
import app.form.field.CheckBoxField;
import app.form.field.CheckboxField;
import app.form.field.ContactField;
import app.form.field.DatePickerField;
import app.form.field.EmailField;
import app.form.field.GeoFieldWidget;
import app.form.field.ImageControlView;
import app.form.field.ImageRotatorWidget;
import app.form.field.InfoImageMarkingView;
import app.form.field.LabelTemplateView;
import app.form.field.MapImageField;
import app.form.field.MapPanelField;
import app.form.field.MediaSwitchView;
import app.form.field.NameField;
import app.form.field.NumericWidget;
import app.form.field.PolicyNumberField;
import app.form.field.RadioField;
import app.form.field.RegistrationNumberField;
import app.form.field.SeekBarField;
import app.form.field.SignatureField;
import app.form.field.SpinnerField;
import app.form.field.StyleSwitchField;
import app.form.field.SwitchField;
import app.form.field.TableField;
import app.form.field.TextField;
import app.form.field.TimePickerField;
import app.form.field.VehicleSpinnerField;
import app.form.field.VideoControlView;

public class ItemFactory {
    Context context;
    /**
     * Passed unchanged to every widget that create builds.
     */
    int mode;

    public ItemFactory(Context context, int mode, Toolbar toolbar) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Example: an index of 22 yields a NumericWidget and an index of 10 yields null. Each call
     * constructs a new widget; nothing is cached between calls.
     */
    public FieldSection create(ImageInfo info) {
        FieldSection element = null;
        // The index is the only input to the choice; the ImageInfo itself is passed through
        // untouched to the chosen widget.
        switch (FieldTypes.indexOfType(info.getThumbnail())) {

            case 0:
                element = new TextField(info, context, mode);
                break;

            case 1:
                element = new RadioField(info, context, mode);
                break;

            case 2:
                element = new SpinnerField(info, context, mode);
                break;

            case 3:
                element = new SwitchField(info, context, mode);
                break;

            case 4:
                element = new SignatureField(info, context, mode);
                break;

            case 5:
                element = new SeekBarField(info, context, mode);
                break;

            case 6:
                element = new DatePickerField(info, context, mode);
                break;

            case 7:
                element = new TimePickerField(info, context, mode);
                break;

            case 8:
                element = new LabelTemplateView(info, context, mode);
                break;

            case 9:
                element = new TableField(info, context, mode);
                break;

            // CheckBoxField here and CheckboxField at index 37 are separate classes whose names
            // differ only in letter case.
            case 11:
                element = new CheckBoxField(info, context, mode);
                break;

            case 12:
                element = new GeoFieldWidget(info, context, mode);
                break;

            case 14:
                element = new MediaSwitchView(info, context, mode);
                break;

            case 15:
                // getView is called on the new panel before its visibility is set, and View.GONE
                // hides it without reserving layout space, so the map panel starts collapsed.
                element = new MapPanelField(info, context, mode);
                // The cast refers to the same object and gives access to MapPanelField's own
                // methods through the FieldSection-typed variable.
                MapPanelField mapPanel = (MapPanelField) element;
                mapPanel.getView();
                mapPanel.setPanelVisibility(View.GONE);
                break;

            case 16:
                element = new ImageControlView(info, context, mode);
                break;

            case 17:
                element = new BigEditTextField(info, context, mode);
                break;

            case 18:
                element = new VideoControlView(info, context, mode);
                break;

            case 21:
                element = new NameField(info, context, mode);
                break;

            case 22:
                element = new NumericWidget(info, context, mode);
                break;

            case 23:
                element = new ContactField(info, context, mode);
                break;

            case 24:
                element = new EmailField(info, context, mode);
                break;

            case 26:
                element = new AddressField(info, context, mode);
                break;

            case 28:
                element = new InfoImageMarkingView(info, context, mode);
                break;

            case 29:
                element = new AudioControl(info, context, mode);
                break;

            case 31:
                element = new ImageRotatorWidget(info, context, mode);
                break;

            case 32:
                element = new MapImageField(info, context, mode);
                break;

            case 33:
                element = new StyleSwitchField(info, context, mode);
                break;

            case 34:
                element = new PolicyNumberField(info, context, mode);
                break;

            case 35:
                element = new RegistrationNumberField(info, context, mode);
                break;

            case 36:
                element = new VehicleSpinnerField(info, context, mode);
                break;

            case 37:
                element = new CheckboxField(info, context, mode);
                break;

            // Any index above 37 also lands here, leaving element null.
            default:
                break;
        }
        return element;
    }
}
