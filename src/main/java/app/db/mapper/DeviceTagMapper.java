/*
 * Maps each cursor row to a FieldData holding an integer id from the id7 column and a label from
 * categoryDescription. It then closes the cursor and returns the list in row order.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FieldData;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class DeviceTagMapper {
    public static List<FieldData> readDeviceTags(Cursor cursor) {

        List<FieldData> fieldData = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            FieldData data = new FieldData();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id7);
            // A NULL or non-numeric id makes parseInt throw NumberFormatException before the
            // cursor is closed, while an absent column stores DEFAULT_INT.
            data.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // description
            columnIndex = cursor.getColumnIndex(ColumnNames.categoryDescription);
            data.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            fieldData.add(data);
        }

        cursor.close();

        return fieldData;
    }
}
