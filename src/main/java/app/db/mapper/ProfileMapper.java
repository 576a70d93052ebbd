/*
 * Reads each cursor row into a Cell: six integer columns are parsed with Integer.parseInt and two
 * text columns are copied as they are. DEFAULT_INT or NOT_APPLICABLE stands in for any column the
 * result lacks. There is no NULL check, so a NULL integer throws NumberFormatException and a NULL
 * text column stores null. The cursor is closed and the list is returned in row order.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Cell;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class ProfileMapper {

    public static List<Cell> readProfiles(Cursor cursor) {

        List<Cell> cells = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            Cell cell = new Cell();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id5);
            cell.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // column field id
            columnIndex = cursor.getColumnIndex(ColumnNames.columnFieldId);
            cell.setFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // column index
            columnIndex = cursor.getColumnIndex(ColumnNames.columnIndex);
            // ColumnNames.columnIndex is the column name looked up, not the shared static
            // columnIndex that receives the result, and the qualifier keeps the two apart.
            cell.setColumnIndex(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // field type
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldType);
            // The field type is stored as text through setResponseType, with no check against any
            // set of known types.
            cell.setResponseType(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // form id
            columnIndex = cursor.getColumnIndex(ColumnNames.formId3);
            cell.setFormId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // header name
            columnIndex = cursor.getColumnIndex(ColumnNames.headerName2);
            cell.setTitle(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // row index
            columnIndex = cursor.getColumnIndex(ColumnNames.rowIndex);
            cell.setRowIndex(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // table field id
            columnIndex = cursor.getColumnIndex(ColumnNames.tableFieldId);
            cell.setAttributeId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            cells.add(cell);
        }

        cursor.close();

        return cells;
    }
}
