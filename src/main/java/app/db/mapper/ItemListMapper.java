/*
 * Converts section rows into SectionHeader objects. The numeric columns (id, form id, sub flag and
 * sort) go through Integer.parseInt without a NULL guard. The text columns are passed on as the
 * cursor returns them, so a NULL text value reaches its setter as null. Only a missing column gets
 * DEFAULT_INT or NOT_APPLICABLE. The cursor is closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.SectionHeader;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class ItemListMapper {

    public static List<SectionHeader> fromCursor(Cursor cursor) {
        List<SectionHeader> mappedList = new ArrayList<>();
        // One moveToNext() per counted row, with its result unchecked, so the cursor must start
        // before the first row.
        for (int row = 0; row < cursor.getCount(); row++) {
            SectionHeader header = new SectionHeader();
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.secId);
            // A stored "3" gives id 3. A NULL id throws NumberFormatException and stops the
            // mapping.
            header.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.secDecl);
            header.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.secFormId);
            // The form id column is stored as the header's version.
            header.setVersion(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.secHead);
            header.setName(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.secIsSub);
            // The sub-section column is parsed and stored as the status, so a stored "1" gives
            // status 1.
            header.setStatus(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.secSort);
            header.setOrder(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.secType);
            header.setType(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.secLastUpdatedBy);
            header.setLastUpdatedBy(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.secLastUpdatedOn3);
            // The last-updated value is kept as text, unlike SettingsRowMapper, which parses its
            // last-updated column as a long.
            header.setLastUpdatedOn(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            mappedList.add(header);
        }
        // Reached only when every row parses.
        cursor.close();

        return mappedList;
    }
}
