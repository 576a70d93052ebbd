/*
 * Shows the field's path text as a plain label. Apart from the views it inflates, it keeps no
 * state, and its validation and save hooks always return true without doing any work.
 */
package app.form.field;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.breakin.inspection.R;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;

public class LabelTemplateView extends FieldSection {

    private TextView labelText;
    /**
     * getView reads the label text from this once.
     */
    private ImageInfo fieldData;

    private LinearLayout labelLayout;

    public LabelTemplateView(ImageInfo field, Context context, int mode) {
        this.fieldData = field;
        this.context = context;
        this.mode = mode;

    }


    /**
     * getView must run first, since it assigns labelLayout.
     */
    @Override
    public void reset(int visibility) {
        labelLayout.setVisibility(visibility);
    }

    @Override
    public boolean isValid() {

        return true;
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> surveyResponseList, SurveyResponse responseMaster) {
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelLayout = (LinearLayout) inflater.inflate(R.layout.template_label, null);

        labelText = (TextView) labelLayout.findViewById(R.id.label);
        labelText.setText(fieldData.getPath());
        return labelLayout;
    }

    @Override
    public void initialize() {

    }


    /**
     * Always returns true, so this section never stops a save.
     */
    @Override
    public boolean isEditable() {

        return true;

    }

    /**
     * Only the text view is enabled or disabled, and the layout keeps its current state.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        labelText.setEnabled(enabled);
    }

}
