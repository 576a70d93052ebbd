/*
 * Builds an ItemModel per cursor row, taking the id from id7 and the label from modelName. Rows
 * are added in cursor order and the cursor is closed afterwards.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ItemReader {
    public static List<ItemModel> readItems(Cursor cursor) {
        List<ItemModel> dataList = new ArrayList<>();

        // Each pass calls moveToNext, so a cursor still before its first row is read from row 0;
        // zero rows yield an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            ItemModel fieldData = new ItemModel();
            cursor.moveToNext();
            // A null or non-numeric id makes parseInt throw NumberFormatException.
            fieldData.setId((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.id7)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex)) : ApprovalConstants.DEFAULT_INT);
            fieldData.setLabel((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.modelName)) != ApprovalConstants.NO_COLUMN ? cursor.getString(ApprovalConstants.columnIndex) : ApprovalConstants.NOT_APPLICABLE);
            dataList.add(fieldData);
        }
        cursor.close();

        return dataList;
    }
}
