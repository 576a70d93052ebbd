package com.jalrato.breakin.inspection.database;

import android.database.Cursor;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.database.DatabaseHelper;
import app.db.mapper.AccountMapper;
import app.db.mapper.FieldReader;
import app.db.mapper.ResultRowMapper;
import app.db.mapper.SampleMapper;
import app.db.mapper.SimpleRowMapper;
import app.db.mapper.TaxCursorMapper;
import app.db.mapper.VehicleCursorMapper;
import app.model.Answer2;
import app.model.CatalogItem;
import app.model.DependencyRow;
import app.model.FieldDependency;
import app.model.FieldDetail;
import app.model.FieldRecord;
import app.model.FieldSection;
import app.model.ImageInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries and deletes for surveys, images, header fields, field dependencies and response data.
 */
public class InspectionDao {
    private String logTag = InspectionDao.class.getSimpleName();

    public List<CatalogItem> getAllSurveys(int proposerMakeCode, String proposerModelName,
                                           String proposerVariant) {
        Cursor mCursor = null;
        List<CatalogItem> mList = null;
        try {
            // Single quotes in the text values are doubled so a quote inside a model or variant
            // name stays inside the SQL literal. String.valueOf turns a null argument into the
            // text "null", so a null model or variant matches only rows holding that literal text,
            // never SQL NULL. The make code is an int and goes in unquoted. The active flag is
            // stored as text, so it is compared with 'true'. GROUP BY yields one row per category
            // description; the id column comes from whichever row SQLite picks within each group.
            String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelCategoryDescription + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelModelName + " = '" + String.valueOf(proposerModelName).replace("'", "''") + "' AND " + DatabaseSchema.makeModelMakeCode + " = " + proposerMakeCode + " AND " + DatabaseSchema.makeModelVariant + " = '" + String.valueOf(proposerVariant).replace("'", "''") + "' AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelCategoryDescription;
            mCursor = DatabaseHelper.rawQuery(query);
            mList = SimpleRowMapper.fromCursor(mCursor);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");

        }
        // Returns null, not an empty list, when the query or the mapping throws, so callers must
        // check for null.
        return mList;
    }

    /**
     * Removes the image rows for one field, one count value and one proposer. Zero deleted rows
     * are logged as unsuccessful, even when there was simply nothing to delete.
     */
    public void deleteImageData(final String proposerId, final int fldId, final int count) {
        int result = 0;
        try {
            result = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImageFieldId + " = " + fldId + " AND " +
                            DatabaseSchema.fieldImageCount + " = " + count + " AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageData", null, "Error");

        }
        // Result stays 0 when deleteRows throws, so a failure logs both the exception and the
        // unsuccessful message.
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }


    }

    public List<ImageInfo> getHeaderFields() {
        // This filters on the show-header flag. getVisibleHeaderFields filters on the is-header
        // flag instead, so the two lists can differ. The survey id is concatenated unquoted and is
        // compared as a number.
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " + DatabaseSchema.fieldMasterShowHeader + " = 'true'  AND " +
                DatabaseSchema.fieldMasterFormId + " = " + getSurveyId() + " ORDER BY " + DatabaseSchema.fieldMasterSortOrder + " ASC ";
        List<ImageInfo> imageInfos = null;
        Cursor mCursor = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            imageInfos = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderFields", null, "Error");

        }

        return imageInfos;
    }

    public List<FieldDetail> getWebReferenceByTabReference(String caseMasterTable, String caseCaseTabReferenceNo) {
        List<FieldDetail> objTaxList = null;
        Cursor mCursor = null;
        try {
            // The table name is placed into the SQL as given, so it must be an existing table that
            // has the tab reference column. Grouping on the same column that is filtered to a
            // single value leaves at most one row.
            String query = "SELECT * FROM " + caseMasterTable + " WHERE " + DatabaseSchema.caseMasterTabReferenceNo +
                    " = '" + String.valueOf(caseCaseTabReferenceNo).replace("'", "''") + "'  GROUP BY " + DatabaseSchema.caseMasterTabReferenceNo;
            mCursor = DatabaseHelper.rawQuery(query);
            objTaxList = TaxCursorMapper.fromCursor(mCursor);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getWebReferenceUsingTabReference", null, "Error");

        }

        return objTaxList;
    }

    /**
     * Matches on the stored image path rather than the field id, so every row for this proposer
     * that shares the path is removed.
     */
    public void deleteImageDataByValue(final String value, final String proposerId) {
        int result = 0;
        try {
            result = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImagePath + " = '" + String.valueOf(value).replace("'", "''") + "'  AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageData", null, "Error");

        }
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }


    }

    public List<ImageInfo> getVisibleHeaderSectionFieldMap(int secId) {
        List<ImageInfo> answerList = null;
        Cursor mCursor = null;
        try {
            // The comma join is an inner join, so fields with no mapping in this section are left
            // out. GROUP BY on the field id keeps a field to one row even if it is mapped more
            // than once in the section. Rows are ordered by the section map's sort column, not the
            // field master's.
            String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a, " +
                    DatabaseSchema.headerFieldSectionMapTable + " b WHERE  b." + DatabaseSchema.headerFieldSectionSecId
                    + " = " + secId + " AND  a." + DatabaseSchema.fieldMasterFldId + " =  b." + DatabaseSchema.headerFieldSectionFieldId + " AND " + DatabaseSchema.fieldMasterIsHeader +
                    " = 'false'  GROUP BY  a." + DatabaseSchema.fieldMasterFldId + " ORDER BY " + DatabaseSchema.headerFieldSectionSort + " ASC ";
            mCursor = DatabaseHelper.rawQuery(query);
            answerList = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderSectionFieldMap", null, "Error");

        }
        return answerList;
    }

    /**
     * Lists the fields that depend on the given field having the given value id. The dependency
     * table's dependent-field column is matched against answer.getSequence().
     */
    public List<FieldDependency> getFieldIdsToBeUpdated(ImageInfo answer, int fldValueId) {
        // Starts as an empty list and is never replaced, so callers get an empty list, never null,
        // on no match or on a query failure.
        List<FieldDependency> fldIdDependencies = new ArrayList<>();
        String query;
        // Marked answers resolve sections through the header section map; all others use the
        // ordinary field section map. The two branches differ only in the joined table.
        if (answer.isMarked()) {
            // LEFT JOIN keeps dependency rows whose field has no section mapping; their section
            // columns come back NULL, and the mapper reads them in that state.
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.headerFieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.headerFieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + " = "
                    + fldValueId;
        } else {
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.fieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.fieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + " = "
                    + fldValueId;
        }
        Cursor mCursor = null;
        List<DependencyRow> listFieldDependency = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            // The answer is passed to the mapper along with the cursor.
            listFieldDependency = ResultRowMapper.fromCursor(mCursor, answer);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getallFldIdToBeUpdated", null, "Error");

        }
        // A null list (mapping threw) and an empty list both skip the loop and yield an empty
        // result.
        if (listFieldDependency != null && listFieldDependency.size() > 0) {
            for (DependencyRow dependencyRow : listFieldDependency) {
                FieldDependency fd_obj = new FieldDependency();
                fd_obj.setFieldId(dependencyRow.getFieldId());
                fd_obj.setSectionId(dependencyRow.getSectionId());


                fd_obj.setDependentFieldId(dependencyRow.getDependentFieldId());
                fldIdDependencies.add(fd_obj);

            }
        }

        return fldIdDependencies;
    }

    /**
     * Unlike the other delete methods, the result messages are inside the try. An exception here
     * logs only the exception, not the unsuccessful message.
     */
    public void deleteImageDataByFieldId(final int fldId, final String proposerId) {
        int result = 0;
        try {
            result = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImageFieldId + " = " + fldId + " AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
            if (result > 0) {
                ErrorLogger.reportMessage(": deleteImageDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteImageDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {
                ErrorLogger.reportMessage(": deleteImageDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteImageDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageDataByFieldID", null, "Error");

        }
    }

    public List<ImageInfo> getVisibleHeaderFields() {
        // Filters on the is-header flag, not show-header, and always leaves out the field whose id
        // is 174836.
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " + DatabaseSchema.fieldMasterIsHeader + " = 'true'  AND " + DatabaseSchema.fieldMasterFormId + " = " + getSurveyId() + " AND " + DatabaseSchema.fieldMasterFldId + "<>174836 ORDER BY " + DatabaseSchema.fieldMasterSortOrder + " ASC ";
        List<ImageInfo> imageInfos = null;
        Cursor mCursor = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            imageInfos = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderFields", null, "Error");

        }

        return imageInfos;
    }

    /**
     * Mirror of getFieldIdsToBeUpdated using <> on the value id. It returns the dependents tied to
     * every other value of the field. For example, with value 5 chosen, rows for values 3 and 7
     * are returned and rows for 5 are not.
     */
    public List<FieldDependency> getFieldIdsToHide(ImageInfo answer, int fldValueId) {
        List<FieldDependency> fieldIdHides = new ArrayList<>();
        String query;
        // Same table choice as getFieldIdsToBeUpdated: header section map for marked answers,
        // field section map otherwise.
        if (answer.isMarked()) {
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.headerFieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.headerFieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + "<>"
                    + fldValueId;
        } else {
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.fieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.fieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + "<>"
                    + fldValueId;
        }

        Cursor mCursor = null;
        List<DependencyRow> lstJoinFldSectionMapAndFldRef = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            lstJoinFldSectionMapAndFldRef = ResultRowMapper.fromCursor(mCursor, answer);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getallFldIdToHideByfldIdAndValId", null, "Error");
        }
        if (lstJoinFldSectionMapAndFldRef != null && lstJoinFldSectionMapAndFldRef.size() > 0) {
            for (DependencyRow joinFldSectionMapAndFldRef : lstJoinFldSectionMapAndFldRef) {
                FieldDependency tableFieldDependency = new FieldDependency();
                tableFieldDependency.setFieldId(joinFldSectionMapAndFldRef.getFieldId());
                tableFieldDependency.setSectionId(joinFldSectionMapAndFldRef.getSectionId());


                tableFieldDependency.setDependentFieldId(joinFldSectionMapAndFldRef.getDependentFieldId());
                fieldIdHides.add(tableFieldDependency);
            }
        }
        return fieldIdHides;
    }

    /**
     * Clears both the image rows and the response rows for one field and proposer. The two deletes
     * are independent; each has its own try and its own result log.
     */
    public void deleteImages(final String proposerId, final int fldId) {
        // Delete Images
        int deleteImageCount = 0;
        try {
            deleteImageCount = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImageFieldId + " = " + fldId + " AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImages", null, "Error");
        }
        if (deleteImageCount > 0) {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }
        // Delete Responses
        int deleteResponseCount = 0;
        // Runs even if the image delete threw, so responses can be removed while images remain.
        try {
            deleteResponseCount = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable,
                    DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "'  AND " +
                            DatabaseSchema.responseMasterFieldId + " = " + fldId);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImages", null, "Error");
        }
        if (deleteResponseCount > 0) {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }

    }

    public List<FieldRecord> getHeaderResponseByFieldId(int fldId, String caseCaseTabReferenceNo) {
        List<FieldRecord> objResponseList = null;
        Cursor mCursor = null;
        try {
            // The field id is numeric and unquoted; the tab reference is quoted with single quotes
            // doubled. No GROUP BY here, so every matching response row is returned.
            String query = "SELECT * FROM " + DatabaseSchema.caseResponseSnakeTable +
                    " WHERE " + DatabaseSchema.caseResponseSnakeFldId + " = " + fldId + " AND " + DatabaseSchema.caseResponseCaseTabReferenceNo + " = '" + String.valueOf(caseCaseTabReferenceNo).replace("'", "''") + "' ";
            mCursor = DatabaseHelper.rawQuery(query);
            objResponseList = VehicleCursorMapper.fromCursor(mCursor);

        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getHeaderResponseByfldID", null, "Error");

        }
        // Null when the query or VehicleCursorMapper throws.
        return objResponseList;
    }

    public List<ImageInfo> getFieldDataFromDb(String tableName, int formId, String column) {


        List<ImageInfo> imageInfoList = null;
        Cursor mCursor = null;
        try {
            // Table and column are placed into the SQL as given, so they must be valid
            // identifiers. The id is compared as a number.
            String query = "SELECT * FROM " + tableName + " WHERE " + column + " = " + formId;
            mCursor = DatabaseHelper.rawQuery(query);
            imageInfoList = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getdatafromdb_field", null, "Error");

        }

        return imageInfoList;
    }

    /**
     * Same where clause as the response half of deleteImages, but logged under its own name. As in
     * deleteImageDataByFieldId, an exception skips the result messages.
     */
    public void deleteResponseDataByFieldId(final int fldId, final String proposerId) {
        int result = 0;
        try {
            result = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable,
                    DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "'  AND " +
                            DatabaseSchema.responseMasterFieldId + " = " + fldId);
            if (result > 0) {
                ErrorLogger.reportMessage(": deleteResponseDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteResponseDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {
                ErrorLogger.reportMessage(": deleteResponseDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteResponseDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageDataByFieldID", null, "Error");

        }
    }

    /**
     * Same query as getVisibleHeaderSectionFieldMap, including the is-header = 'false' filter.
     * Only the row type differs: rows are read with FieldReader into Answer2.
     */
    public List<Answer2> getHiddenHeaderSectionFieldMap(int secId) {
        List<Answer2> fieldList = null;
        Cursor mCursor = null;
        try {
            String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a, " +
                    DatabaseSchema.headerFieldSectionMapTable + " b WHERE  b." +
                    DatabaseSchema.headerFieldSectionSecId + " = " + secId + " AND  a." +
                    DatabaseSchema.fieldMasterFldId + " =  b." +
                    DatabaseSchema.headerFieldSectionFieldId + " AND " + DatabaseSchema.fieldMasterIsHeader +
                    " = 'false'  GROUP BY  a." + DatabaseSchema.fieldMasterFldId + " ORDER BY " +
                    DatabaseSchema.headerFieldSectionSort + " ASC ";
            mCursor = DatabaseHelper.rawQuery(query);
            fieldList = FieldReader.readFields(mCursor);

        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderSectionFieldMap", null, "Error");

        }
        return fieldList;
    }

    public List<FieldSection> getFieldSectionMapFromDb(String fieldSectionMapTable, int fieldId, String column) {
        List<FieldSection> fieldSectionList = null;
        Cursor mCursor = null;
        try {
            // Same verbatim use of table and column as getFieldDataFromDb; rows are read with
            // SampleMapper.
            String query = "SELECT * FROM " + fieldSectionMapTable + " WHERE " + column + " = " + fieldId;
            mCursor = DatabaseHelper.rawQuery(query);
            fieldSectionList = SampleMapper.readSamples(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getdatafromdb_fieldSectionMap", null, "Error");

        }
        return fieldSectionList;
    }

    /**
     * Narrower than deleteResponseDataByFieldId. Only responses whose list id also matches are
     * removed, so the field's other list entries stay.
     */
    public void deleteResponseDataByListId(final int fldId, final String proposerId, final int listId) {
        int result = 0;
        try {

            result = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable,
                    DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "'  AND " +
                            DatabaseSchema.responseMasterFieldId + " = " + fldId +
                            " AND " + DatabaseSchema.responseMasterListId + " = " + listId);

        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteResponseDataByListID", null, "Error");

        }
        // Result stays 0 when deleteRows throws, so a failure logs both the exception and the
        // unsuccessful message.
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteResponseDataByListID" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteResponseDataByListID", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteResponseDataByListID" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteResponseDataByListID", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }

    }

    public List<Answer2> getVisibleHeaderSectionFieldMapByHeader(int secId) {
        List<Answer2> answerList = null;
        Cursor mCursor = null;
        try {
            // Same join and grouping as getHiddenHeaderSectionFieldMap, but keeps is-header =
            // 'true' fields.
            String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a, " +
                    DatabaseSchema.headerFieldSectionMapTable + " b WHERE  b." +
                    DatabaseSchema.headerFieldSectionSecId + " = " + secId + " AND  a." +
                    DatabaseSchema.fieldMasterFldId + " =  b." + DatabaseSchema.headerFieldSectionFieldId +
                    " AND " + DatabaseSchema.fieldMasterIsHeader + " = 'true'  GROUP BY  a." +
                    DatabaseSchema.fieldMasterFldId + " ORDER BY " + DatabaseSchema.headerFieldSectionSort + " ASC ";
            mCursor = DatabaseHelper.rawQuery(query);


            answerList = FieldReader.readFields(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderSectionFieldMap", null, "Error");

        }
        return answerList;
    }

}
