/*
 * Maps each cursor row to a FieldRecord from seven columns: fldId as an int position,
 * lastUpdatedOn3 as a long timestamp and five text columns. Each field separates a column the
 * cursor lacks, which gives -9999 or (N.A.), from a null cell, which gives 0 or an empty string.
 * The cursor is closed after the last row, so the caller cannot read it again.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FieldRecord;

import java.util.ArrayList;
import java.util.List;

public class VehicleCursorMapper {
    public static List<FieldRecord> fromCursor(Cursor data) {
        List<FieldRecord> fieldRecordList = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            FieldRecord fieldRecord = new FieldRecord();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.fldId);
            // fldId "3" sets position 3, a null cell sets 0 and a missing column sets -9999;
            // non-digit text makes parseInt throw.
            fieldRecord.setPosition(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.fldValue);
            // fldValue is copied as text even when it holds a number; a null cell becomes "".
            fieldRecord.setValue(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.investigatedDate2);
            fieldRecord.setHint(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.investigatedPlace2);
            fieldRecord.setNote(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedBy3);
            fieldRecord.setUnit(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedOn3);
            // The long and int branches widen to long, so a null cell stores 0L and a missing
            // column stores -9999L; a value such as "1.5" makes parseLong throw.
            fieldRecord.setTimestamp(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Long.parseLong(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.caseTabReferenceNo);
            // caseTabReferenceNo ends up in the label; like the other text columns it is never
            // parsed, so its format is not checked here.
            fieldRecord.setLabel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            fieldRecordList.add(fieldRecord);
        }
        data.close();
        return fieldRecordList;
    }
}
