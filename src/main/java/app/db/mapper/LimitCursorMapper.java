/*
 * Maps each cursor row to an Identifier holding the tabReference2 text as name, the sectionId int
 * as id and the lastUpdatedOn4 value as a long timestamp, then closes the cursor.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Identifier;

import java.util.ArrayList;
import java.util.List;

public class LimitCursorMapper {
    public static List<Identifier> fromCursor(Cursor data) {
        List<Identifier> identifiers = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            Identifier identifier = new Identifier();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.tabReference2);
            identifier.setName(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.sectionId);
            identifier.setId(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedOn4);
            // The two branches are long and int, so DEFAULT_INT is widened and a missing column
            // stores -9999L; a present column must hold a plain integer string, since "12.5" or a
            // null cell makes parseLong throw.
            identifier.setTimestamp(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Long.parseLong(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            identifiers.add(identifier);
        }
        data.close();
        return identifiers;
    }
}
