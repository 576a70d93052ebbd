/*
 * Maps each cursor row to a HeaderRecord, reading comments, headerName, lastUpdatedByLower and
 * lastUpdatedDate as text and fieldId4 and timeout as integers. Every lookup goes through the
 * shared ApprovalConstants.columnIndex. A column the query did not select yields the text (N.A.)
 * or the number -9999. The cursor is closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.HeaderRecord;

import java.util.ArrayList;
import java.util.List;

public class CoverCursorMapper {
    public static List<HeaderRecord> fromCursor(Cursor data) {
        List<HeaderRecord> headers = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            HeaderRecord covers = new HeaderRecord();
            // Each pass moves forward one row; the result of moveToNext is not checked, so the
            // loop count alone decides how many rows are read.
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.comments);
            covers.setNote(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.fieldId4);
            // Text such as "12" becomes 12; a null cell or non-numeric text makes parseInt throw,
            // and the exception leaves this method without reaching close.
            covers.setIndex(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.headerName);
            covers.setTitle(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedByLower);
            covers.setHint(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedDate);
            covers.setSubtitle(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.timeout);
            // timeout is stored through setRowCount; as with fieldId4, a missing column stores
            // -9999.
            covers.setRowCount(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            headers.add(covers);
        }
        data.close();
        return headers;
    }
}
