/*
 * Maps each cursor row to a FieldData with an id, a group id and the raw option-values text, then
 * closes the cursor. Unlike the other mappers, its two integer fields test cursor.isNull first. A
 * NULL value therefore stores DEFAULT_INT, the same value an absent column gets, instead of
 * reaching parseInt.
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

public class TagMapper {

    public static List<FieldData> readTags(Cursor cursor) {

        List<FieldData> datum = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            FieldData fieldData = new FieldData();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id);
            // Non-numeric text makes parseInt throw before close() runs.
            fieldData.setId(columnIndex != NO_COLUMN && !cursor.isNull(columnIndex) ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // field id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldataFieldId);
            // The && short-circuits, so isNull is only called with an index that the lookup found.
            fieldData.setGroupId(columnIndex != NO_COLUMN && !cursor.isNull(columnIndex) ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // option values
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldataOptionValues);
            // The option values are stored as one unparsed string, and a NULL value stores null.
            fieldData.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            datum.add(fieldData);
        }

        cursor.close();

        return datum;
    }
}
