/*
 * Fills one SectionRecord per cursor row from nine columns: seven integers read through
 * Integer.parseInt and two booleans through Boolean.parseBoolean. DEFAULT_INT or DEFAULT_FLAG is
 * stored when a column is absent. A NULL in an integer column throws NumberFormatException, while
 * a NULL in a boolean column reads as false. The list keeps cursor order, and the cursor is closed
 * before the list is returned.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.SectionRecord;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_FLAG;
import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class StatMapper {

    public static List<SectionRecord> readStats(Cursor cursor) {

        List<SectionRecord> statistics = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            SectionRecord statistic = new SectionRecord();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id4);
            // The setter, not the column name, decides where each value lands: the id goes to
            // startRow here, and the form id goes to endRow below.
            statistic.setStartRow(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // field id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldId3);
            statistic.setLevel(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // form id
            columnIndex = cursor.getColumnIndex(ColumnNames.formId2);
            statistic.setEndRow(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // is column header
            columnIndex = cursor.getColumnIndex(ColumnNames.isColumnHeader);
            // Only "true" in any letter case gives true, so "1" or NULL stores false.
            statistic.setExpanded(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // is row header
            columnIndex = cursor.getColumnIndex(ColumnNames.isRowHeader);
            statistic.setVisible(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // no of column headers
            columnIndex = cursor.getColumnIndex(ColumnNames.noOfColumnHeaders);
            statistic.setEndColumn(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // no of fixed columns
            columnIndex = cursor.getColumnIndex(ColumnNames.noOfFixedColumns);
            // "2" stores 2, and a negative value such as "-1" also parses and is stored with no
            // range check.
            statistic.setCount(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // no of fixed rows
            columnIndex = cursor.getColumnIndex(ColumnNames.noOfFixedRows);
            statistic.setIndex(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // no of row headers
            columnIndex = cursor.getColumnIndex(ColumnNames.noOfRowHeaders);
            statistic.setStartColumn(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            statistics.add(statistic);
        }

        cursor.close();

        return statistics;
    }
}
