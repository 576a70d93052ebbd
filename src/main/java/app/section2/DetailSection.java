/*
 * Section whose hooks all do nothing: loading and rendering add no views, collectItems returns
 * null, and isSaved and isValid return false, so the inherited isValidFor always returns false.
 */
package app.section2;

import android.content.Context;

import app.evidence.dto.SurveyResponse;
import app.model.ChoiceRecord;

import java.util.ArrayList;

public class DetailSection  extends BaseSection{

    /**
     * Both arguments are ignored, so context, caseItem and the maps stay null.
     */
    public DetailSection(Context s, ChoiceRecord formData) {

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
