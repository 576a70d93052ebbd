/*
 * Reads every row of a cursor into a FieldData, with an integer id from the id7 column and a label
 * from modelName. The list keeps cursor order, and the cursor is closed before the list is
 * returned.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FieldData;

import java.util.ArrayList;
import java.util.List;

public class AltKeyReader {
    public static List<FieldData> readAltKeys(Cursor cursor) {
        List<FieldData> dataList = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            FieldData fieldData = new FieldData();
            cursor.moveToNext();
            // A missing column gives DEFAULT_INT. A present but null or non-numeric value makes
            // parseInt throw NumberFormatException before close is reached.
            fieldData.setId((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.id7)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex)) : ApprovalConstants.DEFAULT_INT);
            fieldData.setLabel((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.modelName)) != ApprovalConstants.NO_COLUMN ? cursor.getString(ApprovalConstants.columnIndex) : ApprovalConstants.NOT_APPLICABLE);
            dataList.add(fieldData);
        }
        cursor.close();

        return dataList;
    }
}
