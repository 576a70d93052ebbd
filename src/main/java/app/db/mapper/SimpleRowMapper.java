/*
 * Maps each cursor row to a CatalogItem holding an id parsed from id7 and a label from
 * categoryDescription, closing the cursor after the last row. A missing column gives DEFAULT_INT
 * or NOT_APPLICABLE. A NULL id throws NumberFormatException, while a NULL label is stored as null.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.CatalogItem;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class SimpleRowMapper {

    public static List<CatalogItem> fromCursor(Cursor cursor) {
        List<CatalogItem> mappedList = new ArrayList<>();
        // One moveToNext() per counted row, so the cursor must start before its first row. An
        // empty cursor yields an empty list.
        for (int row = 0; row < cursor.getCount(); row++) {
            CatalogItem catalogItem = new CatalogItem();
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.id7);
            catalogItem.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.categoryDescription);
            catalogItem.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            mappedList.add(catalogItem);
        }
        cursor.close();

        return mappedList;
    }


}
