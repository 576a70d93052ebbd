/*
 * Maps each cursor row to a CellPosition whose five int fields come from the cascading-field
 * columns: cascadingFieldMapId as row, cascadedFieldId as column, parentFieldId as width,
 * parentFieldValueId as height and cascadingFieldSort as depth. A column the cursor lacks gives
 * -9999. The cursor is closed after the list is filled.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.CellPosition;

import java.util.ArrayList;
import java.util.List;

public class SummaryCursorMapper {
    public static List<CellPosition> fromCursor(Cursor data) {
        List<CellPosition> positions = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            CellPosition position = new CellPosition();
            // moveToNext advances one row per pass; on a fresh cursor the first call reaches row
            // 0, so pass i reads row i.
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.cascadingFieldMapId);
            // Each value goes through parseInt without a null check, so a null cell or text like
            // "" throws NumberFormatException and stops the mapping part way.
            position.setRow(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.cascadedFieldId);
            position.setColumn(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.parentFieldId);
            position.setWidth(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.parentFieldValueId);
            position.setHeight(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.cascadingFieldSort);
            position.setDepth(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            positions.add(position);
        }
        data.close();
        return positions;
    }
}
