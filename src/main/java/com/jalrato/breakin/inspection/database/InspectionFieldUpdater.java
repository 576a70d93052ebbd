/*
 * Applies a fixed set of edits to the locally stored inspection form definition. Each public
 * method targets rows by hard-coded ids: field rows in fieldMasterTable, section-map rows in
 * fieldSectionMapTable, or dependency rows in tableFieldDependencyTable. It changes flags, labels,
 * types and sort orders, or inserts new rows. Callers reach the methods through the one shared
 * instance from getInstance, which holds no other state. Most setters return the row count from
 * DatabaseHelper.updateRows and log an "Error" entry through the application config logger when
 * that count is zero or less, without throwing; exceptions raised inside DatabaseHelper propagate
 * to the caller. Some methods touch the same rows: setDeclarationOrder re-sorts map row 142856,
 * which only exists once addDeclarationFields has inserted it.
 */
package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;

import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import static com.jalrato.breakin.inspection.database.DatabaseSchema.*;

public class InspectionFieldUpdater {

    /**
     * Created eagerly when the class is initialised; with the private constructor this is the only
     * instance that can exist.
     */
    private static InspectionFieldUpdater instance = new InspectionFieldUpdater();

    /**
     * Private so that code outside the class must go through getInstance.
     */
    private InspectionFieldUpdater() {

    }

    /**
     * Returns the same object on every call; no locking is needed because the field is assigned
     * during class initialisation, which the JVM runs once.
     */
    public static InspectionFieldUpdater getInstance() {
        return instance;
    }

    // Inserts dependency rows for ids firstId..lastId-1 plus one closing row; returns the closing id, or 0 on failure
    private int insertFieldRange(int firstId, int lastId, int fieldId){
        // Holds the last dependency id written. If the loop body never runs (firstId greater than
        // lastId - 1), it stays 0, so the closing row below gets id 1.
        int dependencyId = 0;
        try {
            // Restarts at 131226 on every call and rises by one per loop row, so every field range
            // reuses the same run of values ids. For example, firstId 21164 and lastId 21172 use
            // 131226 through 131233.
            int dropdownId = 131226;
            List<ContentValues> rows = new ArrayList<>();
            // Runs from firstId up to lastId - 1 inclusive. With 21164 and 21172 that is 8 rows,
            // ids 21164 to 21171.
            for (int i = firstId; i <= lastId-1; i++, dropdownId++) {
                ContentValues cValues = new ContentValues();
                cValues.put(tableFieldDependencyId, i);
                cValues.put(tableFieldDependencyFieldId, fieldId);
                // Every row this method builds, loop rows and closing row alike, carries the same
                // dependent field id, 162725.
                cValues.put(tableFieldDependencyDependentFieldId, 162725);
                cValues.put(tableFieldDependencyValuesId, dropdownId);
                rows.add(cValues);
                // After the loop this equals lastId - 1 whenever the loop ran at least once.
                dependencyId = i;
            }
            ContentValues cValues = new ContentValues();
            // The pre-increment turns lastId - 1 into lastId. The closing row therefore takes the
            // id lastId itself, and that is also the value returned (21172 in the example above).
            cValues.put(tableFieldDependencyId, ++dependencyId);
            cValues.put(tableFieldDependencyFieldId, fieldId);
            cValues.put(tableFieldDependencyDependentFieldId, 162725);
            // The closing row uses the fixed values id 302757 instead of continuing the dropdownId
            // sequence.
            cValues.put(tableFieldDependencyValuesId, 302757);
            rows.add(cValues);
            // All rows are gathered first and handed over in a single insertAll call. A failure
            // there is caught below, not partway through building the list.
            DatabaseHelper.insertAll(tableFieldDependencyTable, rows);
        }catch (Exception ex){
            // Any exception, whether from building the rows or from insertAll, is swallowed and
            // reported as 0. setEnableFieldAndSeed reads 0 as failure of the first range.
            dependencyId = 0;
        }

        return dependencyId;
    }

    /**
     * Sets one field row to non-mandatory and returns how many rows matched fldId 162718. A return
     * of 0 means no such row; it is logged but not thrown. The other single-field setters below
     * follow this same update, check and log sequence with a different id or column.
     */
    public int setCustomerNameNonMandatory() throws Exception {
        // The id is written into the SQL text as a literal rather than passed as a bound argument,
        // so the where clause is a plain string comparison on fieldMasterFldId.
        String whereClause = fieldMasterFldId + " = 162718";
        ContentValues cValues = new ContentValues();
        // The flag is stored as the text "false", not as a boolean or integer. Most flag setters
        // in this class use the same text form.
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        // Only a count of zero or less is treated as failure. If several rows share the id, all
        // are updated and the count is returned unchanged.
        if (updatedRows <= 0) {
            // The logger receives a message, a source tag built from the class simple name plus a
            // method label, a null third argument, and the level string "Error".
            EvidensApplication.appConfig.log(
                    "Failed to update customer name field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateCustomerNameNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update as setCustomerNameNonMandatory, applied to fldId 162724.
     */
    public int setCustomerMobileNoNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162724";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to customer mobile no field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateCustomerMobileNoNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162723.
     */
    public int setPinCodeNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162723";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to pin code field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updatePinCodeNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162721.
     */
    public int setCityOrDistrictNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162721";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update City/District field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateCityOrDistrictNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162719.
     */
    public int setAddress1NonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162719";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update Address1 field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateAddress1NonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162720.
     */
    public int setAddress2NonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162720";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update Address2 field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateAddress2NonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Writes three columns of fldId 162734 in one update: clears the dependent flag, sets
     * mandatory to "true" and sets the validation message. Being one UPDATE statement, the three
     * values change together or not at all. The same field id is the field-id column of dependency
     * row 21163 that setEnableFieldAndSeed inserts.
     */
    public int setRcBookImageMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162734";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "false");
        cValues.put(fieldMasterIsMandatory, "true");
        cValues.put(fieldMasterValidationMsg, "RC Book Image Is Mandatory");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update rc book image field",
                    InspectionFieldUpdater.class.getSimpleName() + ": rc book image",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Relabels fldId 162733 and makes it mandatory, then deletes the fieldDataMasterTable row with
     * id 93440.
     */
    public int setRcBookLabel() throws Exception {
        String whereClause = fieldMasterFldId + " = 162733";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterLabel, "RC/ Invoice Checked");
        cValues.put(fieldMasterIsMandatory, "true");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldDataMasterId + " = 93440";
        // The delete runs whatever the update count was, and its own result is not checked. A
        // missing row 93440 passes silently, and the return value reflects only the update above.
        DatabaseHelper.deleteRows(fieldDataMasterTable, whereClause);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update rc book field",
                    InspectionFieldUpdater.class.getSimpleName() + ": rc book label",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162722.
     */
    public int setStateNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162722";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update State field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateStateNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 173072.
     */
    public int setVariantNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 173072";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Variant field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateVariantNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162735.
     */
    public int setRegistrationDateNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162735";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Date Of Registration field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateDateOfRegistrationNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162729.
     */
    public int setChassisNoNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162729";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Chassis No field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateChassisNoNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162728.
     */
    public int setEngineNoNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162728";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Engine No field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateEngineNoNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162730.
     */
    public int setMakeNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162730";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Make field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateMakeNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162731.
     */
    public int setModelNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162731";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Model field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateModelNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162732.
     */
    public int setFuelUsedNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162732";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Fuel Used field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateFuelUsedNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162727.
     */
    public int setOdometerReadingNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162727";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Odometer Reading field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateOdometerReadingNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162736.
     */
    public int setPreviousInsurerNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162736";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Date Of Registration field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updatePreviousInsurerNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Changes the field type rather than a flag. fieldMasterType for fldId 162726 becomes
     * "RegistrationNo".
     */
    public int setVehicleRegFieldType() throws Exception {
        String whereClause = fieldMasterFldId + " = 162726";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterType, "RegistrationNo");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update Field Type",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateVehicleRegFieldInBreakin",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Sets fieldMasterType of fldId 174770 to "CascadingDropDown".
     */
    public int setVehicleCategoryCascading() throws Exception {
        String whereClause = fieldMasterFldId + " = 174770";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterType, "CascadingDropDown");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update Field Type",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateVehicleCategoryInBreakin",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same type change as setVehicleCategoryCascading, for fldId 174827.
     */
    public int setVehicleBodyTypeCascading() throws Exception {
        String whereClause = fieldMasterFldId + " = 174827";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterType, "CascadingDropDown");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update Field Type",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateVehicleBodyTypeInBreakin",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Inserts a new field, 162764, and its section-map row, 142856, at sort position 3. Before
     * that it moves existing fields 162759 and 162760, and map rows 132547 and 132548, to
     * positions 4 and 5 so the new entry has room.
     */
    public int addDeclarationFields() throws Exception {

        //update the Sort order
        String whereClause = fieldMasterFldId + " = 162759";
        // A fresh ContentValues is created for each statement so that no column from an earlier
        // update leaks into the next one.
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterSortOrder, 4);
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162760";
        cValues = new ContentValues();
        cValues.put(fieldMasterSortOrder, 5);
        // updatedRows is overwritten rather than summed here and below. The value finally returned
        // and checked is the count from the last update, map row 132548.
        updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        //Add new field
        cValues = new ContentValues();
        // The new field belongs to form 40070 and takes sort order 3, ahead of 162759 (4) and
        // 162760 (5) as set above.
        cValues.put(fieldMasterFldId, 162764);
        cValues.put(fieldMasterFormId, 40070);
        // Unlike the other flags, the dependent flag is given the integer 0 rather than the text
        // "false".
        cValues.put(fieldMasterIsDependent, 0);
        cValues.put(fieldMasterIsMandatory, "true");
        cValues.put(fieldMasterIsActive, "true");

        cValues.put(fieldMasterHasValidation, "true");
        cValues.put(fieldMasterValidationMsg, "Please Accept Declaration");
        cValues.put(fieldMasterLabel, "Declaration");
        cValues.put(fieldMasterType, "Declaration");
        cValues.put(fieldMasterIsHeader, "false");
        cValues.put(fieldMasterShowHeader, "false");

        cValues.put(fieldMasterIsReadOnly, "false");
        cValues.put(fieldMasterSortOrder, 3);


        List<ContentValues> rows = new ArrayList<>();
        rows.add(cValues);
        // Inserted as a one-row list through insertAll. Calling this method a second time attempts
        // to insert fldId 162764 again; the outcome depends on DatabaseHelper and the table's
        // constraints.
        DatabaseHelper.insertAll(fieldMasterTable, rows);

        whereClause = fieldSectionMapId + " = 132547";
        cValues = new ContentValues();
        cValues.put(fieldSectionSort, 4);
        // Map rows 132547 and 132548 get section sorts 4 and 5, matching the field sort orders
        // given to 162759 and 162760.
        updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        whereClause = fieldSectionMapId + " = 132548";
        cValues = new ContentValues();
        cValues.put(fieldSectionSort, 5);
        updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        //Add new row
        cValues = new ContentValues();
        // The new map row links section 110222 to the new field 162764 at sort 3.
        // setDeclarationOrder later moves this same row to sort 1.
        cValues.put(fieldSectionMapId, 142856);
        cValues.put(fieldSectionSecId, 110222);
        cValues.put(fieldSectionFieldId, 162764);
        cValues.put(fieldSectionSort, 3);

        rows = new ArrayList<>();
        rows.add(cValues);
        DatabaseHelper.insertAll(fieldSectionMapTable, rows);

        // Only the last map-row update decides whether this logs. Failures of the two inserts show
        // up here only if they throw.
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to add declaration field",
                    InspectionFieldUpdater.class.getSimpleName() + ": declaration",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Reorders one section so that map row 142856 comes first, followed by 132545 through 132548
     * at sorts 2 through 5. Until addDeclarationFields has inserted row 142856, the first update
     * matches nothing.
     */
    public int setDeclarationOrder() throws Exception {

        String whereClause = fieldSectionMapId + " = 142856";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldSectionSort, 1);
        // As in addDeclarationFields, each later update overwrites updatedRows. The returned and
        // logged count is that of map row 132548 alone.
        int updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        //update the Sort order
        whereClause = fieldSectionMapId + " = 132545";
        cValues = new ContentValues();
        cValues.put(fieldSectionSort, 2);
        updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        whereClause = fieldSectionMapId + " = 132546";
        cValues = new ContentValues();
        cValues.put(fieldSectionSort, 3);
        updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        whereClause = fieldSectionMapId + " = 132547";
        cValues = new ContentValues();
        cValues.put(fieldSectionSort, 4);
        updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        whereClause = fieldSectionMapId + " = 132548";
        cValues = new ContentValues();
        cValues.put(fieldSectionSort, 5);
        updatedRows = DatabaseHelper.updateRows(fieldSectionMapTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update declaration field",
                    InspectionFieldUpdater.class.getSimpleName() + ": declaration",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Clears the header flag on four fields (162755, 162756, 162762, 162763) and returns the total
     * rows matched. For example, the result is 4 when each id matches exactly one row, or 3 when
     * one id is absent. No logging is done here.
     */
    public int sumUpdatedFieldRows() throws Exception {

        int updatedRows = 0;

        String whereClause = fieldMasterFldId + " = 162755";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsHeader, "false");
        // The counts are added with += rather than overwritten, unlike the declaration methods
        // above.
        updatedRows += DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162756";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsHeader, "false");
        updatedRows += DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162762";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsHeader, "false");
        updatedRows += DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162763";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsHeader, "false");
        updatedRows += DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);


        return updatedRows;
    }

    /**
     * Changes only the label text of fldId 162743. setEnableFieldAndSeed also marks this field as
     * dependent.
     */
    public int setFrontLhCornerLabel() throws Exception {

        String whereClause = fieldMasterFldId + " = 162743";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterLabel, "Front LH Corner");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update label to Front LH Corner",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateFieldLabelToFrontLHCorner",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Label-only update for fldId 162744, the counterpart of setFrontLhCornerLabel.
     */
    public int setRearRhCornerLabel() throws Exception {

        String whereClause = fieldMasterFldId + " = 162744";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterLabel, "Rear RH Corner");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update label to Rear RH Corner",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateFieldLabelToFrontLHCorner",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    public int setVideoFieldNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162754";
        ContentValues cValues = new ContentValues();
        // The Boolean value false is passed rather than the text "false" used by the other
        // mandatory setters. How it ends up stored depends on DatabaseHelper.updateRows.
        cValues.put(fieldMasterIsMandatory, false);
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to update video field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateVideoFieldAsNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162738.
     */
    public int setPolicyPeriodNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162738";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Policy Period From field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updatePolicyPeriodNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162761.
     */
    public int setPolicyPeriodTimeNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162761";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Policy Period Time field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updatePolicyPeriodTimeNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Sets the validation message of fldId 162760, the field that addDeclarationFields moves to
     * sort order 5. No failure logging; the caller must inspect the returned count.
     */
    public int setInvalidDateMessage() throws Exception {
        String whereClause = fieldMasterFldId + " = 162760";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterValidationMsg, "Please enter valid date");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);
        return updatedRows;
    }

    /**
     * Same non-mandatory update, for fldId 162737.
     */
    public int setOfficeAddressNonMandatory() throws Exception {
        String whereClause = fieldMasterFldId + " = 162737";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsMandatory, "false");
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        if (updatedRows <= 0) {
            EvidensApplication.appConfig.log(
                    "Failed to Office Address field",
                    InspectionFieldUpdater.class.getSimpleName() + ": updateOfficeAddressNonMandatory",
                    null,
                    "Error");
        }
        return updatedRows;
    }

    /**
     * Marks nine fields as dependent, then rebuilds dependency rows 21163 to 21249: one single
     * row, followed by nine contiguous ranges made by insertFieldRange. The return value is the
     * update count for fldId 174840 only. It does not report whether the seeding succeeded.
     */
    public int setEnableFieldAndSeed() throws Exception {

        String whereClause = fieldMasterFldId + " = 162739";
        ContentValues cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        // The update counts for the first eight fields are discarded. A missing field here is
        // neither logged nor reflected in the result.
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162740";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162741";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162742";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        //Front LH Corner
        whereClause = fieldMasterFldId + " = 162743";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        //Rear RH Corner
        whereClause = fieldMasterFldId + " = 162744";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162748";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 162749";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);

        whereClause = fieldMasterFldId + " = 174840";
        cValues = new ContentValues();
        cValues.put(fieldMasterIsDependent, "true");
        // Only this count, for fldId 174840, is kept and later returned.
        int updatedRows = DatabaseHelper.updateRows(fieldMasterTable, whereClause, cValues);


        //set the value mapping
        Boolean isExist = DatabaseHelper.recordExists(tableFieldDependencyTable, tableFieldDependencyId, "21163");
        // Both lookups pass the id as text. A null from either recordExists call would throw a
        // NullPointerException when unboxed in the if tests below.
        Boolean isExist2 = DatabaseHelper.recordExists(tableFieldDependencyTable, tableFieldDependencyId, "21164");
        // Clearing happens only when row 21163 exists. If 21164 also exists, deleteRecordsWithIds
        // is used; otherwise deleteById is used. Neither call receives specific ids, so the rows
        // removed are chosen inside DatabaseHelper. If 21163 is absent, nothing is deleted even
        // when 21164 is present.
        if(isExist){
            if(isExist2){
                DatabaseHelper.deleteRecordsWithIds(tableFieldDependencyTable, tableFieldDependencyId);
            }else {
                DatabaseHelper.deleteById(tableFieldDependencyTable, tableFieldDependencyId);
            }
        }

        // The row with id 21163 precedes the first range, so the ids from 21163 to 21249 form one
        // unbroken block of 87 rows.
        int dependencyId = 21163;
        int fieldId = 162733;
        int dependentFieldId = 162734;
        int valuesId = 93439;

        List<ContentValues> rows = new ArrayList<>();
        cValues = new ContentValues();
        cValues.put(tableFieldDependencyId, dependencyId);
        // As written, the field-id column receives 162734 and the dependent-field-id column
        // receives 162733, linked to values id 93439.
        cValues.put(tableFieldDependencyFieldId, dependentFieldId);
        cValues.put(tableFieldDependencyDependentFieldId, fieldId);
        cValues.put(tableFieldDependencyValuesId, valuesId);
        rows.add(cValues);
        DatabaseHelper.insertAll(tableFieldDependencyTable, rows);

        // The first range covers 21164 to 21172: 8 loop rows plus the closing row 21172, all for
        // field 162739. On success insertFieldRange returns 21172.
        int firstId = 21164;
        fieldId = 162739;
        int lastId = 21172;
        int seedValue = insertFieldRange(firstId, lastId, fieldId);
        // A return of 0 from the first range means its insert threw. In that case the remaining
        // eight ranges are skipped entirely.
        if(seedValue != 0){

            // Each firstId is the previous lastId plus one, so the ranges never overlap. For
            // example, 21191 to 21200 gives 9 loop rows (values ids 131226 to 131234) plus the
            // closing row 21200.
            firstId = 21173;
            fieldId = 162740;
            lastId = 21181;
            // Return values from this call onward are ignored. A failing range yields 0 but the
            // following ranges still run.
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21182;
            fieldId = 162741;
            lastId = 21190;
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21191;
            fieldId = 162742;
            lastId = 21200;
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21201;
            fieldId = 162743;
            lastId = 21210;
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21211;
            fieldId = 162744;
            lastId = 21219;
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21220;
            fieldId = 162748;
            lastId = 21229;
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21230;
            fieldId = 162749;
            lastId = 21239;
            insertFieldRange(firstId, lastId, fieldId);

            firstId = 21240;
            fieldId = 174840;
            lastId = 21249;
            insertFieldRange(firstId, lastId, fieldId);

        }

        // Returned even if every insertFieldRange call failed, so a positive result shows only
        // that fldId 174840 was found.
        return updatedRows;
    }

    /**
     * Despite the method name, it checks for a column, not a row. If columnExists reports that
     * primaryColumnName is missing from tableName, alterTable is asked to add it.
     */
    public void ensureRecordExists(String tableName, String primaryColumnName){
        Boolean exists = DatabaseHelper.columnExists(tableName, primaryColumnName);
        if(!exists){
            // Only the two names are passed. The column's type and default come from
            // DatabaseHelper.alterTable. When the column already exists, nothing is changed.
            DatabaseHelper.alterTable(tableName, primaryColumnName);
        }
    }

}
