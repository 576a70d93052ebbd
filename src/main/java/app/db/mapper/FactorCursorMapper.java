/*
 * Maps each cursor row to a GridPosition whose four int fields come from the id10, parentSecId,
 * subSecId and sortId columns, substitutes -9999 for any column the cursor lacks, and closes the
 * cursor before returning.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.GridPosition;

import java.util.ArrayList;
import java.util.List;

public class FactorCursorMapper {
    public static List<GridPosition> fromCursor(Cursor data) {
        List<GridPosition> positions = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            GridPosition position = new GridPosition();
            data.moveToNext();
            // id10 is stored as the span; every field here goes through parseInt, so a null or
            // non-numeric cell throws NumberFormatException out of this method.
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.id10);
            position.setSpan(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.parentSecId);
            position.setRow(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.subSecId);
            position.setColumn(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.sortId);
            position.setDepth(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            // Rows are appended in cursor order, so the list keeps whatever ordering the query
            // applied, and an empty cursor yields an empty list.
            positions.add(position);
        }
        data.close();
        return positions;
    }
}
