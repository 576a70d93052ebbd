/*
 * Reads each cursor row into a MappingLink, combining the cascading-map columns (map id, cascaded
 * field, parent field, parent value and sort) with the field-section columns (id8, field id,
 * section id and sort). Every field is an int read through the same guard: a missing column gives
 * DEFAULT_INT, NULL gives 0, and any other value goes through Integer.parseInt. Rows are appended
 * in cursor order and the cursor is closed at the end.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.MappingLink;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class ExtendedRowMapper {

    public static List<MappingLink> fromCursor(Cursor cursor) {
        List<MappingLink> mappedList = new ArrayList<>();
        // There is one pass per row and one moveToNext() per pass, so the cursor must start before
        // its first row. An empty cursor yields an empty list.
        for (int row = 0; row < cursor.getCount(); row++) {
            MappingLink mappingLink = new MappingLink();
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadingFieldMapId);
            // A stored "7" becomes 7, NULL becomes 0 and a missing column becomes DEFAULT_INT. The
            // map id is stored as the small sequence, and the cascaded field id on the next line
            // is stored as the sequence.
            mappingLink.setSmallSequence(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadedFieldId);
            mappingLink.setSequence(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.parentFieldId);
            mappingLink.setFieldId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.parentFieldValueId);
            mappingLink.setParentFieldValueId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadingFieldSort);
            mappingLink.setCascadingFieldSort(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.id8);
            // The id comes from id8 and the section from fieldSecSecId. These are the same
            // field-section columns that ResultRowMapper reads when its flag is not marked.
            mappingLink.setId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecFieldId);
            mappingLink.setFieldSecFieldId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSecId);
            mappingLink.setSectionId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSort);
            mappingLink.setFieldSecSort(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            mappedList.add(mappingLink);
        }
        // Reached only if no parse throws. On success, the caller gets the list with the cursor
        // already closed.
        cursor.close();

        return mappedList;
    }


}
