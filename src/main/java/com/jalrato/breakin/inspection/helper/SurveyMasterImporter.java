/*
 * Copies rows from a binary Excel (.xls) workbook into local database tables, one sheet per table.
 * importData opens the workbook from the stream and walks its sheets in order. For each sheet,
 * indexOfTable maps the sheet name to its position in tableNames, and that position selects a
 * switch branch. Each branch turns every row after the first into a ContentValues keyed by
 * DatabaseSchema column names and hands the finished list to InspectionDao.saveAllRecords, some of
 * them clearing the table with deleteRows first. Exceptions are caught, reported to ErrorLogger
 * and written to the application log rather than thrown, so a bad sheet ends only its own branch,
 * while a failure to open the workbook ends the whole import.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.ContentValues;
import android.content.Context;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Holds no state beyond the name table, and each importData call builds its own workbook and
 * lists, so one instance can import several streams one after another.
 */
public class SurveyMasterImporter {
    /**
     * A name's position in this array is the case label importData switches on. Inserting,
     * removing or reordering a name changes which branch a sheet reaches; for example,
     * "surveyMaster" sits at 8 and reaches the branch that clears and refills the survey master
     * table. Positions 7 and 9 to 12 are found by indexOfTable, but the switch has no case for
     * them, so sheets with those names are passed over.
     */
    String[] tableNames = {
            "fldMaster",
            "sectionMaster",
            "fldDataMaster",
            "sectionMap",
            "fldSecMap",
            "surveyCases",
            "fldDependency",
            "tblfldMaster",
            "surveyMaster",
            "headerFieldMaster",
            "headerSectionMaster",
            "mapHeaderFieldSection",
            "headerfldDataMaster",
            "fldDataAttributeMaster",
            "headerfldSecMap",
            "masFieldTable",
            "FieldTableAttributes",
            "FieldValidation",
            "cascadedFieldMapping",
            "cascadedFieldValue",
    };

    public SurveyMasterImporter(Context transientUI) {
        new HSSFWorkbook();
    }

    /**
     * Linear search that returns the array position of the first entry equal to the given name, or
     * -1 when none is equal. contentEquals compares exactly and is case-sensitive: "fldDependency"
     * gives 6, while "FldDependency" or "fldDependency " with a trailing space gives -1.
     */
    public int indexOfTable(String tableToInsert) {
        // Stays -1 when nothing matches. importData has no case for -1, so a sheet with an unknown
        // name is skipped silently, with nothing logged.
        int index = -1;
        for (int i = 0; i < tableNames.length; i++) {
            // The sheet name is the receiver of contentEquals, so the array entries themselves are
            // never null-checked; all of them are literal strings.
            if (tableToInsert.contentEquals(tableNames[i])) {
                index = i;
                // Stops at the first match. The names in the array are all distinct, so the first
                // match is also the only one.
                break;
            }
        }
        return index;
    }

    /**
     * Reads every sheet of the .xls stream and writes the rows of recognised sheets to their
     * tables. Nothing is returned and nothing is thrown, so callers can only learn of a failure
     * from the error reports and the log. Tables written before a failure keep their new rows.
     */
    public void importData(InputStream inputStream) {
        // The first row of every sheet is a header row and is skipped.
        try {
            // POIFSFileSystem parses the stream as an OLE2 container, the only layout HSSFWorkbook
            // reads. A stream that is not an .xls file, such as an .xlsx, throws here and lands in
            // the outer catch, so no sheet is imported.
            HSSFWorkbook workbookReader = new HSSFWorkbook(
                new POIFSFileSystem(inputStream));

            // Each sheet is handled on its own, in workbook order, and no data passes between
            // branches. Sheet order only decides which tables have already been written if a
            // failure stops the loop.
            for (int i = 0; i < workbookReader.getNumberOfSheets(); i++) {
                HSSFSheet sheet = workbookReader.getSheetAt(i);
                // The string from sheet.getSheetName() is what gets matched against tableNames. A null there
                // throws inside indexOfTable and ends the import at the outer catch, so the sheets
                // after it are not read.
                switch (indexOfTable(sheet.getSheetName())) {
                    // Branch for fldMaster. It is the only branch that places a value by the
                    // cell's real column index. It covers seventeen columns, 0 to 16, and
                    // lowercases eight of them before storing.
                    case 0:
                        try {
                            // rowIterator yields only rows that exist in the file. Rows that were
                            // never created are skipped rather than stored as empty records. The
                            // row dropped next is therefore the first existing row, which need not
                            // be sheet row 0.
                            Iterator<Row> rows = sheet.rowIterator();
                            // Every row is collected before any database call, so a failure while
                            // reading cells leaves this table exactly as it was.
                            List<ContentValues> listToSave = new ArrayList<>();
                            // On a sheet with no rows this next() throws NoSuchElementException.
                            // The case's outer catch logs it and the loop moves on to the next
                            // sheet.
                            rows.next();
                            while (rows.hasNext()) {
                                // Sheets from an HSSFWorkbook return HSSFRow and HSSFCell objects,
                                // which these casts depend on.
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                // cellIterator visits only cells present in the row. A cell that
                                // was never filled is absent, while a formatted but empty cell is
                                // returned as a blank cell and stored as an empty string.
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                // A value's column is decided by the cell's own column index, so a
                                // cell missing from the row does not shift the values after it.
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: a row with cells in columns 0, 3 and 20 stores
                                    // COL_0 and a lowercased COL_3. Column 20 stores nothing,
                                    // because no case goes above 16.
                                    position = cellValue.getColumnIndex();
                                    switch (position) {
                                        case 0:
                                            // For a string cell, HSSFCell.toString gives the text.
                                            // For a plain numeric cell it gives the double's text,
                                            // so a number typed as 12 is stored as "12.0". For a
                                            // formula cell it gives the formula text rather than
                                            // its result.
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            // Columns 3, 5, 8 and 9 use the no-argument
                                            // toLowerCase, which follows the device's default
                                            // locale; "TEXT" is stored as "text".
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_3, cellValue.toString()
                                                .toLowerCase());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_4, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_5, cellValue.toString()
                                                .toLowerCase());
                                            break;
                                        case 6:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_6, cellValue.toString());
                                            break;
                                        case 7:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_7, cellValue.toString());
                                            break;
                                        case 8:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_8, cellValue.toString()
                                                .toLowerCase());
                                            break;
                                        case 9:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_9, cellValue.toString()
                                                .toLowerCase());
                                            break;
                                        case 10:
                                            // Columns 10, 13, 15 and 16 lowercase with
                                            // Locale.ENGLISH, so the result does not depend on the
                                            // device locale; "Yes" is stored as "yes".
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_10, cellValue.toString()
                                                .toLowerCase(Locale.ENGLISH));
                                            break;
                                        case 11:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_11, cellValue.toString());
                                            break;
                                        case 12:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_12, cellValue.toString());
                                            break;
                                        case 13:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_13, cellValue.toString()
                                                .toLowerCase(Locale.ENGLISH));
                                            break;
                                        case 14:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_14, cellValue.toString());
                                            break;
                                        case 15:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_15, cellValue.toString()
                                                .toLowerCase(Locale.ENGLISH));
                                            break;
                                        case 16:
                                            contentValues.put(DatabaseSchema.FLD_MASTER_COL_16, cellValue.toString()
                                                .toLowerCase(Locale.ENGLISH));
                                            break;
                                    }
                                    position++;
                                }
                                // A row that exists but holds no cells still adds an empty
                                // ContentValues. The list therefore has one entry for every
                                // existing row after the header.
                                listToSave.add(contentValues);
                            }
                            // The save has its own try so that a database failure is logged apart
                            // from a reading failure. In both cases the branch ends there and the
                            // next sheet is read.
                            try {
                                // saveAllRecords is called once per sheet with the complete list.
                                // For a sheet holding only a header row, that list is empty.
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FLD_MASTER_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                // Each failure is sent to ErrorLogger and also written to the app
                                // log with the class name and a case tag, so the log shows which
                                // branch failed.
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case0", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            // Reached when reading the sheet throws, for example on a sheet with
                            // no rows. The list is saved only after the loop, so none of this
                            // sheet's rows reach the database.
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case0",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for sectionMaster. It places values by the order in which cells
                    // arrive, not by column index, into ten columns. Only the tenth column is
                    // lowercased.
                    case 1:
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                // Starts at 0 and is pre-incremented in the switch, so the first
                                // cell seen is 1 and labels 1 to 10 map to COL_0 to COL_9.
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Trace: cells in columns 0, 1 and 3, with column 2 absent,
                                    // get positions 1, 2 and 3. The column-3 value lands in COL_2
                                    // and COL_3 is not set. An eleventh cell reaches 11 and is
                                    // dropped.
                                    switch (++position) {
                                        case 1:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_0, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_1, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_2, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_3, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_4, cellValue.toString());
                                            break;
                                        case 6:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_5, cellValue.toString());
                                            break;
                                        case 7:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_6, cellValue.toString());
                                            break;
                                        case 8:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_7, cellValue.toString());
                                            break;
                                        case 9:
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_8, cellValue.toString());
                                            break;
                                        case 10:
                                            // Uses the default-locale toLowerCase, so "ACTIVE" is
                                            // stored as "active"; the nine earlier columns keep
                                            // their case.
                                            contentValues.put(DatabaseSchema.SECTION_MASTER_COL_9, cellValue.toString()
                                                .toLowerCase());
                                            break;
                                    }
                                }
                                // The record is added even if no cell matched a label, so the list
                                // length follows the row count.
                                listToSave.add(contentValues);
                            }
                            try {
                                // Appended with saveAllRecords alone. This branch has no
                                // deleteRows call, unlike the surveyMaster and cascaded branches.
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.SECTION_MASTER_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case1", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case1",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for fldDataMaster. The first four cells present in each row fill
                    // COL_0 to COL_3, counted from 0 and advanced after each cell.
                    case 2:
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // position counts cells seen, not columns. With columns 0, 2,
                                    // 3 and 4 present, the values go to COL_0, COL_1, COL_2 and
                                    // COL_3, so COL_1 holds what was in column 2.
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.FLD_DATA_MASTER_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.FLD_DATA_MASTER_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FLD_DATA_MASTER_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.FLD_DATA_MASTER_COL_3, cellValue.toString());
                                            break;
                                    }
                                    // Advances after the switch even when no case matched, so a
                                    // fifth cell reaches position 4, matches nothing and is
                                    // dropped, as is every cell after it.
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FLD_DATA_MASTER_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case2", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case2",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for sectionMap. It uses the same four-cell layout as fldDataMaster
                    // and appends to SECTION_MAP_TABLE without clearing it.
                    case 3:
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: a row of cells "A", "B", "C", "D", "E" stores A to
                                    // D in COL_0 to COL_3 and drops E.
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.SECTION_MAP_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.SECTION_MAP_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.SECTION_MAP_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.SECTION_MAP_COL_3, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                // The DAO is fetched through getInstance at each call rather than
                                // held in a field, so this class keeps no database handle between
                                // sheets.
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.SECTION_MAP_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case3", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case3",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for fldSecMap. It counts with pre-increment as in the sectionMaster
                    // branch, so label 1 is the first cell. It covers four columns.
                    case 4:
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Trace: cells "x", "y", "z", "w", "v" give positions 1 to 5.
                                    // The first four fill COL_0 to COL_3, and "v" has no label and
                                    // is dropped.
                                    switch (++position) {
                                        case 1:
                                            contentValues.put(DatabaseSchema.FLD_SEC_MAP_COL_0, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FLD_SEC_MAP_COL_1, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.FLD_SEC_MAP_COL_2, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.FLD_SEC_MAP_COL_3, cellValue.toString());
                                            break;
                                    }
                                }
                                // A row whose first cell lies in column 5 still fills COL_0,
                                // because only the count of cells matters here.
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FLD_SEC_MAP_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case4", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case4",
                                null,
                                "Error"
                            );
                        }
                        break;
                    case 5:
                        // surveyCases rows are read past without being stored
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            // The header read here still throws on a sheet with no rows, so even
                            // this branch can reach its catch and log an error.
                            rows.next();
                            while (rows.hasNext()) {
                                rows.next();
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case4",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for fldDependency. Four cells counted in order fill COL_0 to COL_3,
                    // appended with saveAllRecords and no delete beforehand.
                    case 6:
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: cells in columns 1 to 4, with column 0 absent, give
                                    // COL_0 the value from column 1, and so on up to COL_3 from
                                    // column 4.
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.FLD_DEPENDENCY_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.FLD_DEPENDENCY_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FLD_DEPENDENCY_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.FLD_DEPENDENCY_COL_3, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FLD_DEPENDENCY_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case7", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case7",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for surveyMaster; index 7, tblfldMaster, has no case. Six cells
                    // counted in order fill COL_0 to COL_5, each row also gets a fixed flag, and
                    // the table is cleared before the save.
                    case 8:
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: a seven-cell row stores the first six cells; a
                                    // two-cell row stores COL_0 and COL_1 and leaves the other
                                    // keys out of its ContentValues.
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.SURVEY_MASTER_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.SURVEY_MASTER_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.SURVEY_MASTER_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.SURVEY_MASTER_COL_3, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.SURVEY_MASTER_COL_4, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.SURVEY_MASTER_COL_5, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                // Put after the cell loop, so every stored row carries the flag
                                // value 1, including a row with no cells. A sheet with only a
                                // header row adds no rows and therefore no flags.
                                contentValues.put(DatabaseSchema.SURVEY_MASTER_FLAG, 1);
                                listToSave.add(contentValues);
                            }
                            try {
                                // The delete runs only after the whole sheet has been read without
                                // error, so a sheet that fails to parse leaves the existing rows
                                // in place. Delete and save share one catch, so if the save throws
                                // after the delete has run, the removed rows are not restored
                                // here.
                                InspectionDao.getInstance().deleteRows(DatabaseSchema.SURVEY_MASTER_TABLE);
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.SURVEY_MASTER_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case8", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case8",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for fldDataAttributeMaster. Indexes 9 to 12 have no case above it, so
                    // sheets with those names are skipped. Six cells counted in order fill COL_0
                    // to COL_5.
                    case 13:
                        // fldDataAttributeMaster
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: a row "1", "2", "3", "4", "5", "6", "7" stores 1 to
                                    // 6 and drops 7. Numeric cells arrive as double text such as
                                    // "1.0".
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_COL_3, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_COL_4, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_COL_5, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FLD_DATA_ATTRIBUTE_MASTER_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case13", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case13",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for headerfldSecMap. Four cells counted in order fill COL_0 to COL_3
                    // and are appended with no delete beforehand.
                    case 14:
                        // headerfldSecMap
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.HEADER_FLD_SEC_MAP_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.HEADER_FLD_SEC_MAP_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.HEADER_FLD_SEC_MAP_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.HEADER_FLD_SEC_MAP_COL_3, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.HEADER_FLD_SEC_MAP_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case14", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case14",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for masFieldTable, the widest of the order-counted branches. Nine
                    // cells take positions 0 to 8.
                    case 15:
                        // masFieldTable
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: a ten-cell row stores the first nine cells. A
                                    // three-cell row stores COL_0 to COL_2 and leaves the other
                                    // six keys out of its ContentValues rather than setting them
                                    // to null.
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_3, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_4, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_5, cellValue.toString());
                                            break;
                                        case 6:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_6, cellValue.toString());
                                            break;
                                        case 7:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_7, cellValue.toString());
                                            break;
                                        case 8:
                                            contentValues.put(DatabaseSchema.MAS_FIELD_TABLE_COL_8, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.MAS_FIELD_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case15", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case15",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for FieldTableAttributes. Eight cells counted in order take positions
                    // 0 to 7; an empty-but-formatted cell still takes a position and stores "".
                    case 16:
                        // FieldTableAttributes
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_3, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_4, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_5, cellValue.toString());
                                            break;
                                        case 6:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_6, cellValue.toString());
                                            break;
                                        case 7:
                                            contentValues.put(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_COL_7, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FIELD_TABLE_ATTRIBUTES_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case16", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case16",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for FieldValidation. Seven cells counted in order take positions 0 to
                    // 6; further cells are dropped.
                    case 17:
                        // FieldValidation
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_3, cellValue.toString());
                                            break;
                                        case 4:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_4, cellValue.toString());
                                            break;
                                        case 5:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_5, cellValue.toString());
                                            break;
                                        case 6:
                                            contentValues.put(DatabaseSchema.FIELD_VALIDATION_COL_6, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.FIELD_VALIDATION_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case17", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case17",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for cascadedFieldMapping. Four cells counted in order fill COL_0 to
                    // COL_3, and, as in the surveyMaster branch, the table is cleared before the
                    // save.
                    case 18:
                        // cascadedFieldMapping
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.CASCADED_FIELD_MAPPING_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.CASCADED_FIELD_MAPPING_COL_1, cellValue.toString());
                                            break;
                                        case 2:
                                            contentValues.put(DatabaseSchema.CASCADED_FIELD_MAPPING_COL_2, cellValue.toString());
                                            break;
                                        case 3:
                                            contentValues.put(DatabaseSchema.CASCADED_FIELD_MAPPING_COL_3, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                // Runs only once the whole sheet has been read and just before
                                // saveAllRecords. Because both calls sit in one try, a header-only
                                // sheet still clears the table and then saves an empty list.
                                InspectionDao.getInstance()
                                    .deleteRows(DatabaseSchema.CASCADED_FIELD_MAPPING_TABLE);
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.CASCADED_FIELD_MAPPING_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case18", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case18",
                                null,
                                "Error"
                            );
                        }
                        break;
                    // Branch for cascadedFieldValue. Only the first two cells of each row are
                    // kept, and the table is cleared before the save.
                    case 19:
                        // cascadedFieldValue
                        try {
                            Iterator<Row> rows = sheet.rowIterator();
                            List<ContentValues> listToSave = new ArrayList<>();
                            rows.next();
                            while (rows.hasNext()) {
                                HSSFRow currentRow = (HSSFRow) rows.next();
                                final Iterator<Cell> iterator = currentRow.cellIterator();
                                ContentValues contentValues = new ContentValues();
                                int position = 0;
                                while (iterator.hasNext()) {
                                    HSSFCell cellValue = (HSSFCell) iterator.next();
                                    // Example: a row "10", "Red", "extra" stores "10.0" if the
                                    // first cell is numeric, or "10" if it is text, then "Red",
                                    // and drops "extra".
                                    switch (position) {
                                        case 0:
                                            contentValues.put(DatabaseSchema.CASCADED_FIELD_VALUE_COL_0, cellValue.toString());
                                            break;
                                        case 1:
                                            contentValues.put(DatabaseSchema.CASCADED_FIELD_VALUE_COL_1, cellValue.toString());
                                            break;
                                    }
                                    position++;
                                }
                                listToSave.add(contentValues);
                            }
                            try {
                                // As in the cascadedFieldMapping branch, the clear happens only
                                // after the rows have been read, and it shares its catch with the
                                // save that follows.
                                InspectionDao.getInstance()
                                    .deleteRows(DatabaseSchema.CASCADED_FIELD_VALUE_TABLE);
                                InspectionDao.getInstance()
                                    .saveAllRecords(DatabaseSchema.CASCADED_FIELD_VALUE_TABLE, listToSave);
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(e), getClass().getSimpleName() + ": case19", null, "Error");
                            }
                        }
                        catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(
                                ExceptionFormatter.format(e),
                                getClass().getSimpleName() + ": case19",
                                null,
                                "Error"
                            );
                        }
                        break;
                }
            }
        }
        catch (Exception e) {
            // Reached when the workbook cannot be opened or a sheet name lookup throws. Sheets
            // handled earlier stay saved and later sheets are not read. The endOfCase tag
            // separates these failures from the per-case ones.
            ErrorLogger.reportException(e, SurveyMasterImporter.class.getSimpleName());
            EvidensApplication.appConfig.log(
                ExceptionFormatter.format(e),
                SurveyMasterImporter.class.getSimpleName() + ": endOfCase",
                null,
                "Error"
            );
        }
    }
}
