/*
 * Form section built in two phases: initWithToolbar keeps the toolbar and runs loadFields then
 * loadSubsections, and render keeps the target layout and runs addFields then addSubsections. In
 * subclasses, these hooks fill and then read the shared fieldViews and subsections maps. getItems
 * forwards to collectItems.
 */
package app.section2;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.evidence.dto.SurveyResponse;
import app.model.ChoiceRecord;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class BaseSection {
    protected Toolbar toolbar;
    public Context context;
    protected LinearLayout container;
    public ChoiceRecord caseItem;
    public int lastSavedId;

    public LinkedHashMap<Integer, FieldSection> fieldViews;
    public LinkedHashMap<Integer, BaseSection> subsections;

    public final void initWithToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        loadFields();
        loadSubsections();
    }

    public final void render(LinearLayout layout) {
        this.container = layout;
        addFields();
        addSubsections();
    }

    protected abstract void loadFields();
    protected abstract void loadSubsections();

    protected abstract void addFields();
    protected abstract void addSubsections();

    public final ArrayList<SurveyResponse> getItems() {
        return collectItems();
    }

    public abstract ArrayList<SurveyResponse> collectItems();

    // subclasses override this
    protected abstract boolean isSaved();

    // subclasses override this
    public abstract boolean isValid();

    /**
     * True only when isValid is true and either caseId equals Customer ignoring case or isSaved is
     * true, so Customer sections skip the saved check entirely; a null caseId throws once isValid
     * passes.
     */
    public final boolean isValidFor(String caseId) {
        if (isValid() && (caseId.equalsIgnoreCase("Customer") || isSaved())) {
            return true;
        }
        return false;
    }

}
