/*
 * Builds one CellRecord per cursor row from ten columns and, unlike the mappers that parse
 * straight away, separates three cases for each field. An absent column stores DEFAULT_INT,
 * DEFAULT_FLAG or NOT_APPLICABLE. A column that is present but NULL stores "", 0 or false. Any
 * other value is copied or parsed. This NULL check keeps NULL integer columns from reaching
 * parseInt. The cursor is closed after the loop.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.CellRecord;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_FLAG;
import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class ItemMapper {

    public static List<CellRecord> readItems(Cursor cursor) {

        List<CellRecord> items = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            CellRecord record = new CellRecord();

            cursor.moveToNext();

            // last published on
            columnIndex = cursor.getColumnIndex(ColumnNames.lastPublishedOn);
            // getString is called twice, once for the NULL test and once for the value. A NULL
            // lastPublishedOn stores "" through setHint, and an absent column stores
            // NOT_APPLICABLE.
            record.setHint(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id11);
            // "15" stores 15 and NULL stores 0, but text such as "15a" still throws
            // NumberFormatException, since only NULL is guarded.
            record.setColumn(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0) : DEFAULT_INT);

            // code
            columnIndex = cursor.getColumnIndex(ColumnNames.code);
            record.setNote(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // last updated by
            columnIndex = cursor.getColumnIndex(ColumnNames.lastUpdatedBy);
            record.setUnit(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // last updated on
            columnIndex = cursor.getColumnIndex(ColumnNames.lastUpdatedOn);
            record.setLabel(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // name
            columnIndex = cursor.getColumnIndex(ColumnNames.name);
            record.setValue(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // is selected
            columnIndex = cursor.getColumnIndex(ColumnNames.isSelected);
            // The NULL branch stores false, which is also what Boolean.parseBoolean(null) returns.
            // Only the absent-column case differs, and it stores DEFAULT_FLAG.
            record.setVisible(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Boolean.parseBoolean(cursor.getString(columnIndex)) : false) : DEFAULT_FLAG);

            // is downloaded
            columnIndex = cursor.getColumnIndex(ColumnNames.isDownloaded);
            record.setEnabled((columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Boolean.parseBoolean(cursor.getString(columnIndex)) : false) : DEFAULT_FLAG));

            // local version
            columnIndex = cursor.getColumnIndex(ColumnNames.localVersion);
            // Local and service versions are stored as integers through setSpan and setRow, so "3"
            // stores 3 and NULL stores 0.
            record.setSpan(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0) : DEFAULT_INT);

            // service version
            columnIndex = cursor.getColumnIndex(ColumnNames.serviceVersion);
            record.setRow(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0) : DEFAULT_INT);

            items.add(record);
        }

        // Closed after every row is mapped, and the caller must not use the cursor afterwards.
        cursor.close();

        return items;
    }
}
