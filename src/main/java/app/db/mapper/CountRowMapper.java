/*
 * Turns each cursor row into an Answer holding a dependency id, field id, section id and sort
 * order, all read from the header-field-section columns, and returns the Answers in cursor order.
 * A column missing from the result set gives DEFAULT_INT. A column that is present goes straight
 * to Integer.parseInt, so a NULL or non-numeric value throws NumberFormatException. The cursor is
 * closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Answer;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class CountRowMapper {

    public static List<Answer> fromCursor(Cursor cursor) {
        List<Answer> mappedList = new ArrayList<>();
        // The loop runs getCount() times and calls moveToNext() without checking its result, so
        // the cursor must start before its first row. An empty cursor gives an empty list.
        for (int row = 0; row < cursor.getCount(); row++) {
            Answer selectedAnswer = new Answer();
            cursor.moveToNext();


            // columnIndex is a static field imported from ApprovalConstants and shared by every
            // mapper in this package. Each lookup overwrites it, so its value holds only until the
            // next assignment.
            columnIndex = cursor.getColumnIndex(ColumnNames.id2);
            selectedAnswer.setDependencyId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecFieldId);
            selectedAnswer.setFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecSecId);
            selectedAnswer.setSectionId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecSort);
            selectedAnswer.setSortOrder(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            mappedList.add(selectedAnswer);
        }
        // Reached only when every row parses. An exception thrown by a parse leaves the method
        // before this point.
        cursor.close();

        return mappedList;
    }

}
