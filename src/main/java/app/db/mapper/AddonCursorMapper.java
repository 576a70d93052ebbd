/*
 * Converts every row of a cursor into a FieldData, taking the id from the id7 column and the label
 * from bodyTypeDesc, and closes the cursor once all rows are read, so callers must not reuse it.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FieldData;

import java.util.ArrayList;
import java.util.List;

public class AddonCursorMapper {
    public static List<FieldData> fromCursor(Cursor data) {
        List<FieldData> packages = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            FieldData packageData = new FieldData();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.id7);
            // A missing column gives index -1, so the id falls back to -9999; a null or
            // non-numeric value makes parseInt throw.
            packageData.setId(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.bodyTypeDesc);
            packageData.setLabel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            packages.add(packageData);
        }
        data.close();
        return packages;
    }
}
