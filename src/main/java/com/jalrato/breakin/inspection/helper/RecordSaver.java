/*
 * Writes the three lists carried by an InspectionData into local tables through InspectionDao.
 * saveBundle calls saveItems, saveEvents and saveCoordinates in that order with short-circuit &&,
 * so a false from one skips the rest. Each save method builds one ContentValues row per element
 * and either inserts it or passes it to insertOrUpdateTable with a where clause built from that
 * row's own key values. A null or empty list writes nothing and returns true. An exception stops
 * that list partway and returns false, and rows already written are not undone here.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.BoundingBox;
import com.jalrato.breakin.inspection.drawing.InspectionData;
import com.jalrato.breakin.inspection.drawing.Measurement;
import com.jalrato.breakin.inspection.drawing.Offset;

import java.util.List;

public class RecordSaver {

    private static RecordSaver instance = new RecordSaver();

    private RecordSaver() {}

    public static RecordSaver getInstance() {
        return instance;
    }

    public boolean saveCoordinates(List<Offset> coordinates) {
        boolean success = true;
        try {
            if (coordinates != null && coordinates.size() > 0) {
                for (Offset coordinate : coordinates) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId, coordinate.getOffsetX());
                    contentValues.put(DatabaseSchema.cascadingFieldValueMapCascadedValueId, coordinate.getOffsetY());
                    contentValues.put(DatabaseSchema.masterActionTaken, coordinate.getCount());

                    // The key values are read back from contentValues as Integers to build a
                    // two-column match; X 5 and Y 9 give "<field map id column>=5 AND <value id
                    // column>=9". The same clause is passed for both where arguments.
                    String whereClause = DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId + "="
                            + contentValues.getAsInteger(DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId)
                            + " AND " + DatabaseSchema.cascadingFieldValueMapCascadedValueId + "="
                            + contentValues.getAsInteger(DatabaseSchema.cascadingFieldValueMapCascadedValueId);

                    InspectionDao.getInstance().insertOrUpdateTable(DatabaseSchema.cascadingFieldValueMapTable,
                            contentValues, whereClause, whereClause);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Each element's flag is both stored in responseActionTaken and used to choose the write: 1
     * inserts, 2 or 3 insert-or-update matched on cascadingFieldMapId alone, and any other value
     * writes nothing for that element.
     */
    public boolean saveEvents(List<BoundingBox> events) {
        boolean isDataSaved = true;
        try {
            if (events != null && events.size() > 0) {
                for (BoundingBox event : events) {
                    ContentValues contentValues = new ContentValues();
                    // The (int) casts narrow the bounds to whole numbers before they are stored
                    // and used in the where clause.
                    contentValues.put(DatabaseSchema.cascadingFieldMapId, (int) event.getLeft());
                    contentValues.put(DatabaseSchema.cascadingFieldMapCascadedFieldId, (int) event.getTop());
                    contentValues.put(DatabaseSchema.cascadingFieldMapParentFieldId, (int) event.getRight());
                    contentValues.put(DatabaseSchema.cascadingFieldMapParentValueId, (int) event.getBottom());
                    contentValues.put(DatabaseSchema.responseActionTaken, event.getFlags());

                    switch (event.getFlags()) {
                        case 1:
                            InspectionDao.getInstance().insertRecord(DatabaseSchema.cascadingFieldMapTable,
                                    contentValues);
                            break;
                        case 2:
                        case 3:
                            String whereClause = DatabaseSchema.cascadingFieldMapId + "="
                                    + contentValues.getAsInteger(DatabaseSchema.cascadingFieldMapId);

                            InspectionDao.getInstance().insertOrUpdateTable(DatabaseSchema.cascadingFieldMapTable,
                                    contentValues, whereClause, whereClause);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDataSaved = false;
        }
        return isDataSaved;
    }

    public boolean saveBundle(InspectionData inspectionData) {
        return saveItems(inspectionData.getMeasurements()) && saveEvents(inspectionData.getEntries()) && saveCoordinates(inspectionData.getGroups());
    }

    /**
     * Same flag-driven pattern as saveEvents, with getIndex choosing the write: 1 inserts into
     * fieldDataMasterTable, 2 or 3 insert-or-update matched on fieldDataMasterId, and other values
     * are skipped. saveBundle runs this first.
     */
    public boolean saveItems(List<Measurement> items) {
        boolean successful = true;
        try {
            if (items != null && items.size() > 0) {
                for (Measurement item : items) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.fieldDataMasterId, (int) item.getAverageScore());
                    contentValues.put(DatabaseSchema.fieldDataFieldId, (int) item.getMaxScore());
                    contentValues.put(DatabaseSchema.fieldDataOptionValues, item.getLabel());
                    contentValues.put(DatabaseSchema.fieldDataCodes, item.getRank());
                    contentValues.put(DatabaseSchema.caseActionTaken, item.getIndex());

                    switch (item.getIndex()) {
                        case 1:
                            InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldDataMasterTable,
                                    contentValues);
                            break;
                        case 2:
                        case 3:
                            String whereClause = DatabaseSchema.fieldDataMasterId + "="
                                    + contentValues.getAsInteger(DatabaseSchema.fieldDataMasterId);
                            InspectionDao.getInstance().insertOrUpdateTable(DatabaseSchema.fieldDataMasterTable,
                                    contentValues, whereClause, whereClause);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            successful = false;
        }
        return successful;
    }
}
