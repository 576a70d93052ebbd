/*
 * Section that contributes nothing: its load and render hooks add no views, collectItems returns
 * null, and isSaved and isValid return false, so isValidFor is always false.
 */
package app.section2;

import android.content.Context;

import app.evidence.dto.SurveyResponse;
import app.model.ChoiceRecord;

import java.util.ArrayList;

public class SummarySection extends BaseSection{


    /**
     * Ignores both arguments, leaving context, caseItem and the maps null.
     */
    public SummarySection(Context context, ChoiceRecord formData) {

    }

    @Override
    protected void loadFields() {
    }

    @Override
    protected void loadSubsections() {
    }

    @Override
    protected void addFields() {
    }

    @Override
    protected void addSubsections() {
    }

    @Override
    public ArrayList<SurveyResponse> collectItems() {
        return null;
    }

    @Override
    protected boolean isSaved() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
