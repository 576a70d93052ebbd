/*
 * Saves the widget responses of a section and of the sections below it from one tab view.
 * updateData first collects field ids: the section's own fields, then for each direct sub-section
 * its fields plus those gathered by getDescendantSectionIds, which walks the sub-section mapping
 * depth first. It then loads each field's ImageInfo. Uploaded fields must pass ResponseValidator
 * before ResponseSaver stores the values read from the tabcontainer layout, while other fields are
 * saved directly. Errors are reported and logged, and a field whose save throws is skipped without
 * stopping the others.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.ChoiceRecord;
import app.model.SectionMapping;
import app.model.GridPosition;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to make changes to the tab contents after entering the view contents
 */
public class SectionTabsUpdater {
    View view;
    /**
     * The section's getPosition value serves as its section id in the DAO lookups of updateData.
     */
    ChoiceRecord section;
    Context context;

    public SectionTabsUpdater(View view, ChoiceRecord section, Context context) {
        this.view = view;
        this.section = section;
        this.context = context;
    }

    /**
     * Returns field ids, not section ids: for each child of sectionId it adds the child's field
     * ids and then, by recursion, those of the child's own children. Example with 1 → {2, 3} and 2
     * → {4}: the result holds the fields of 2, then of 4, then of 3. The fields of sectionId
     * itself are not included. The mapping must not contain a cycle, since no visited set stops
     * the recursion.
     */
    public List<Integer> getDescendantSectionIds(int sectionId) {
        List<Integer> allSectionBySectionIds = new ArrayList<>();

        try {
            // The GridPosition column values of the mapping are the child section ids.
            List<Integer> uniqueIds = new ArrayList<>();
            // Shared by all iterations and never cleared, so once one child has sub-sections every
            // later child is also recursed into; for a child without sub-sections that call simply
            // returns an empty list.
            List<Integer> sectionIds = new ArrayList<>();
            List<GridPosition> sectionMappingLst = InspectionDao.getInstance().getSubSectionMappingBySectionId(sectionId);
            if (sectionMappingLst != null) {
                if (sectionMappingLst.size() > 0) {
                    for (GridPosition sectionMapping : sectionMappingLst) {
                        uniqueIds.add(sectionMapping.getColumn());
                    }
                }
            }

            for (Integer uniqueId : uniqueIds) {
                List<SectionMapping> sectionList = InspectionDao.getInstance().getImageData(uniqueId);
                if (sectionList != null) {
                    if (sectionList.size() > 0) {
                        for (SectionMapping section : sectionList) {
                            allSectionBySectionIds.add(section.getFieldId());
                        }
                    }
                }

                if (sectionMappingLst != null) {
                    // Clearing the list from the DAO does not affect the loop, because the child
                    // ids were already copied into uniqueIds.
                    sectionMappingLst.clear();
                }
                sectionMappingLst = InspectionDao.getInstance().getSubSectionMappingBySectionId(uniqueId);
                if (sectionMappingLst != null) {
                    if (sectionMappingLst.size() > 0) {
                        for (GridPosition sectionMapping : sectionMappingLst) {
                            sectionIds.add(sectionMapping.getColumn());
                        }
                    }
                }
                if (sectionIds.size() > 0) {
                    allSectionBySectionIds.addAll(getDescendantSectionIds(uniqueId));
                }
            }
        } catch (Exception e) {
            // On any exception the ids gathered so far are returned.
            ErrorLogger.reportException(e, SectionTabsUpdater.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "getDesendentSubSection", null, "Error");
        }
        return allSectionBySectionIds;
    }

    public boolean updateData() {
        boolean isSaveSuccess = false;
        try {

            // With no view or no section nothing is saved and false is returned.
            if (view != null) {
                // All responses are read from this one container, whatever section a field belongs
                // to.
                LinearLayout layoutView = (LinearLayout) view.findViewById(R.id.tabcontainer);
                if (section != null) {
                    try {
                        List<Integer> allSectionBySectionIds = new ArrayList<>();
                        // The section's own fields come first in the list, so they are saved
                        // before those of any sub-section.
                        List<SectionMapping> sectionList = InspectionDao.getInstance().getImageData(section.getPosition());
                        if (sectionList != null) {
                            if (sectionList.size() > 0) {
                                for (SectionMapping fdSection : sectionList) {
                                    allSectionBySectionIds.add(fdSection.getFieldId());
                                }
                            }
                        }
                        //get sub Section ID on basis of the  section i get
                        List<Integer> getSubSection = new ArrayList<>();
                        List<GridPosition> sectionMappingLstData = InspectionDao.getInstance().getSubSectionMappingBySectionId(section.getPosition());
                        if (sectionMappingLstData != null) {
                            if (sectionMappingLstData.size() > 0) {
                                for (GridPosition sctionMap : sectionMappingLstData) {
                                    getSubSection.add(sctionMap.getColumn());
                                }
                            }
                        }

                        for (Integer subSection : getSubSection) {
                            List<SectionMapping> sectionListData = InspectionDao.getInstance().getImageData(subSection);
                            if (sectionListData != null) {
                                if (sectionListData.size() > 0) {
                                    for (SectionMapping fdDSection : sectionListData) {
                                        allSectionBySectionIds.add(fdDSection.getFieldId());
                                    }
                                }
                            }

                            // Only the levels below subSection are added here: its own fields were
                            // added just above, and getDescendantSectionIds leaves out the fields
                            // of the section it starts from.
                            allSectionBySectionIds.addAll(getDescendantSectionIds(subSection));
                        }

                        for (int i = 0; i < allSectionBySectionIds.size(); i++) {
                            try {
                                int idNext = allSectionBySectionIds.get(i);
                                List<ImageInfo> imgInfo = InspectionDao.getInstance().getFieldById(idNext);
                                ImageInfo img = null;
                                if (imgInfo != null) {
                                    if (imgInfo.size() > 0) {
                                        img = imgInfo.get(0);
                                    }
                                }

                                // If no ImageInfo is found, img is null and this line throws; the
                                // inner catch prints the error and moves on to the next field.
                                boolean isUploadedCase = img.isUploaded();

                                ResponseSaver saveResponse = null;
                                if (isUploadedCase) {
                                    ResponseValidator validator = new ResponseValidator(context);
                                    // A true result ends updateData at once with false. Fields
                                    // earlier in the list stay saved, and later ones are not
                                    // saved.
                                    boolean isValidateResult = validator.validate(layoutView, img, null);
                                    if (isValidateResult) {
                                        return false;
                                    }
                                    saveResponse = new ResponseSaver(context);
                                } else {
                                    saveResponse = new ResponseSaver(context);
                                }
                                saveResponse.saveWidgetResponse(img, layoutView);
                                // Becomes true once any field has been saved, so a later failing
                                // field does not turn the result back to false.
                                isSaveSuccess = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, this.getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": updateData", null, "Error");
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SectionTabsUpdater.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SectionTabsUpdater.class.getSimpleName() + ": updateData", null, "Error");

        }

        return isSaveSuccess;
    }
}
