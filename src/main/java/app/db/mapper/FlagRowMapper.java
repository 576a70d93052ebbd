/*
 * Maps each cursor row to a HeaderFieldSection, pairing the cascading-map columns with the
 * header-field-section columns. Those are id2 and the headerFieldSec* columns, the same ones
 * CountRowMapper reads into Answer. Present columns are parsed with Integer.parseInt without a
 * NULL check, so a NULL in any mapped column throws NumberFormatException before the cursor is
 * closed. Absent columns give DEFAULT_INT.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.HeaderFieldSection;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class FlagRowMapper {

    public static List<HeaderFieldSection> fromCursor(Cursor cursor) {
        List<HeaderFieldSection> mappedList = new ArrayList<>();
        // The loop runs getCount() times and ignores moveToNext()'s result, so the cursor must
        // start before its first row.
        for (int row = 0; row < cursor.getCount(); row++) {
            HeaderFieldSection selectedAnswer = new HeaderFieldSection();
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadingFieldMapId);
            selectedAnswer.setSmallSequence(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.cascadedFieldId);
            selectedAnswer.setSequence(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.parentFieldId);
            selectedAnswer.setFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.parentFieldValueId);
            selectedAnswer.setParentFieldValueId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // The default value is not read from the cursor. Every mapped row gets 0, whatever the
            // query returned.
            selectedAnswer.setDefaultValue(0);

            columnIndex = cursor.getColumnIndex(ColumnNames.id2);
            // The id here comes from id2, while ExtendedRowMapper takes its id from id8.
            selectedAnswer.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecFieldId);
            selectedAnswer.setFieldSecFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecSecId);
            selectedAnswer.setSectionId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecSort);
            selectedAnswer.setFieldSecSort(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            mappedList.add(selectedAnswer);
        }
        // Closed only after every row has mapped without an exception.
        cursor.close();

        return mappedList;
    }
}
