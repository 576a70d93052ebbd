/*
 * Builds a Code for each cursor row from the id7 and bodyTypeDesc columns, the same columns
 * AddonCursorMapper reads, and closes the cursor before returning the list.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Code;

import java.util.ArrayList;
import java.util.List;

public class CodeCursorMapper {
    public static List<Code> fromCursor(Cursor data) {
        List<Code> types = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            Code type = new Code();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.id7);
            type.setId(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            // columnIndex is a static field of ApprovalConstants that every mapper writes, so it
            // is overwritten here and afterwards holds only the index of the last column looked
            // up.
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.bodyTypeDesc);
            type.setLabel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            types.add(type);
        }
        data.close();
        return types;
    }
}
