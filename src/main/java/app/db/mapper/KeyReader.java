/*
 * Converts cursor rows into FieldData entries keyed by the makeCode column, with makeName as the
 * label. The list follows cursor order and the cursor is closed once every row is read.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FieldData;

import java.util.ArrayList;
import java.util.List;

public class KeyReader {
    public static List<FieldData> readKeys(Cursor cursor) {
        List<FieldData> dataList = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            FieldData fieldData = new FieldData();
            cursor.moveToNext();
            // If makeCode is absent the id is DEFAULT_INT. A null or non-numeric makeCode value
            // makes parseInt throw NumberFormatException.
            fieldData.setId((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.makeCode)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex)) : ApprovalConstants.DEFAULT_INT);
            fieldData.setLabel((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.makeName)) != ApprovalConstants.NO_COLUMN ? cursor.getString(ApprovalConstants.columnIndex) : ApprovalConstants.NOT_APPLICABLE);
            dataList.add(fieldData);
        }
        cursor.close();

        return dataList;
    }
}
