/*
 * Finds a nested section object from a section id by asking the DAO for its chain of ancestor ids,
 * then walking down from the host activity's top-level section.
 */
package app.section;

import android.content.Context;
import android.util.Log;

import com.example.casecreation.CreateCase;
import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.InspectionDao;

import app.section2.BaseSection;

import java.util.ArrayList;

public class SectionLookup {
    public static BaseSection resolveSection(Context context, int sectionId) {
        BaseSection section = null;
        EvidensApplication.indexMap.clear();
        InspectionDao.getInstance().collectSubSectionIds(sectionId);
        // The chain lists the requested section first and the top-level section last. For [12, 7,
        // 3], the host's map gives section 3, then its subsection 7, then 12.
        ArrayList<Integer> sectionList = EvidensApplication.indexMap.get(sectionId);
        if(context instanceof InvestigationActivity) {
            section = ((InvestigationActivity) context).sectionsByKey.get(sectionList.get(sectionList.size() - 1));
        } else if(context instanceof CreateCase) {
            section = ((CreateCase) context).pageFragments.get(sectionList.get(sectionList.size() - 1));
        }
        // Walk down from the top-level section to the requested subsection
        for(int i = sectionList.size()- 2; i >= 0; i--) {
            Log.e("SectionId", "" + sectionList.get(i));
            section = section.subsections.get(sectionList.get(i));
        }
        return section;
    }
}
