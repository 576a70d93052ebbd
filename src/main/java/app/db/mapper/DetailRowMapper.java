/*
 * Builds one Investigator per cursor row from the inv* columns, using a three-way rule for each
 * field. A column absent from the result set gives DEFAULT_INT or NOT_APPLICABLE. A present column
 * holding NULL gives 0 or an empty string. Any other value is kept as text or parsed: the id as
 * int, and the from date, to date and contact as long. The cursor is closed once every row is
 * mapped.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Investigator;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class DetailRowMapper {

    public static List<Investigator> fromCursor(Cursor cursor) {
        List<Investigator> mappedList = new ArrayList<>();
        for (int row = 0; row < cursor.getCount(); row++) {
            Investigator investigator = new Investigator();
            // Each pass calls moveToNext() once and ignores whether it succeeded, so the cursor
            // must be positioned before the first row.
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.invId);
            // The nested conditional tests for the column first and then for NULL. A stored "15"
            // gives 15, NULL gives 0 and a missing column gives DEFAULT_INT. Non-numeric text
            // still throws NumberFormatException.
            investigator.setId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.invCode);
            investigator.setInvCode(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.invFromDate);
            // Because the parsed branch is a long, the 0 and DEFAULT_INT fallbacks become long
            // values in this conditional.
            investigator.setInvFromDate(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Long.parseLong(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.invMaxCase);
            investigator.setCase(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.invToDate);
            investigator.setInvToDate(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Long.parseLong(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.invTurnAroundTime);
            investigator.setInvTurnAroundTime(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.invName);
            investigator.setName(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.invContact);
            // Parsing as long lets a value above 2147483647, such as a ten-digit number, map
            // without error. Integer.parseInt would throw on such a value.
            investigator.setContact(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Long.parseLong(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            mappedList.add(investigator);
        }
        // Reached only when every row parses. A parse exception leaves the method first, without
        // closing the cursor.
        cursor.close();

        return mappedList;
    }
}
