/*
 * Maps each cursor row to a CascadeFieldValue, combining three cascading value-map ids with
 * field-data columns (id, field id, option text and code). Numeric columns are parsed with
 * Integer.parseInt without a NULL guard, and the option text is passed through unchanged. A column
 * missing from the result set falls back to DEFAULT_INT or NOT_APPLICABLE. Rows keep cursor order,
 * and the cursor is closed at the end.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.CascadeFieldValue;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class ScoreRowMapper {

    public static List<CascadeFieldValue> fromCursor(Cursor cursor) {
        List<CascadeFieldValue> mappedList = new ArrayList<>();
        // One moveToNext() per counted row, with its result ignored, so the cursor must start
        // before its first row. An empty cursor gives an empty list.
        for (int row = 0; row < cursor.getCount(); row++) {
            CascadeFieldValue cascadeFieldValue = new CascadeFieldValue();
            cursor.moveToNext();


            columnIndex = cursor.getColumnIndex(ColumnNames.cascadingFieldValueMapId);
            // A NULL in this or any other parsed column throws NumberFormatException and skips the
            // close below.
            cascadeFieldValue.setCascadingFieldValueMapId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadedFieldMapId);
            cascadeFieldValue.setCascadedFieldMapId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadedFieldValueId);
            cascadeFieldValue.setCascadedFieldValueId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.id);
            cascadeFieldValue.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldataFieldId);
            // The field-data field id column is stored as the group id.
            cascadeFieldValue.setGroupId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldataOptionValues);
            // When the column holds NULL, the label is null. Only a missing column becomes
            // NOT_APPLICABLE.
            cascadeFieldValue.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.fielddataCodes);
            // The code is stored as an int, so leading zeros are lost: "007" becomes 7, and a
            // non-numeric code throws.
            cascadeFieldValue.setFielddataCodes(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            mappedList.add(cascadeFieldValue);
        }
        // Reached only when every row parses.
        cursor.close();

        return mappedList;
    }

}
