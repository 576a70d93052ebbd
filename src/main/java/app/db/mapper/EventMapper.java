/*
 * Converts each cursor row into an Event with ten fields: seven integers parsed with
 * Integer.parseInt and three text values copied as they are. An absent column yields DEFAULT_INT
 * or NOT_APPLICABLE. A NULL in any integer column makes parseInt throw, while a NULL text column
 * is stored as null. The cursor is closed after the last row and the list keeps cursor order.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Event;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class EventMapper {

    public static List<Event> readEvents(Cursor cursor) {

        List<Event> eventData = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            Event event = new Event();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id6);
            event.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // column index
            columnIndex = cursor.getColumnIndex(ColumnNames.columnIndex2);
            // ColumnNames.columnIndex2 is only the column name looked up, and the lookup result
            // still goes into the shared static columnIndex.
            event.setColumnIndex(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // field id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldId5);
            event.setFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // form id
            columnIndex = cursor.getColumnIndex(ColumnNames.formId4);
            event.setFormId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // proposer id
            columnIndex = cursor.getColumnIndex(ColumnNames.proposerId2);
            // proposerId is stored as text, unlike the other ids in this row, so no parsing error
            // can arise here.
            event.setProposerId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // remarks
            columnIndex = cursor.getColumnIndex(ColumnNames.remarks2);
            event.setRemarks(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // response
            columnIndex = cursor.getColumnIndex(ColumnNames.response2);
            event.setResponse(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // row index
            columnIndex = cursor.getColumnIndex(ColumnNames.rowIndex2);
            event.setRowIndex(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // status
            columnIndex = cursor.getColumnIndex(ColumnNames.status3);
            // Status is parsed as a plain integer, so "2" stores 2, and the mapper gives the
            // number no meaning.
            event.setStatus(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // table field attribute id
            columnIndex = cursor.getColumnIndex(ColumnNames.tableFieldAttributeId);
            event.setTableFieldAttributeId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            eventData.add(event);
        }

        // Closed only after all rows are mapped, so an exception in any row leaves it open.
        cursor.close();

        return eventData;
    }
}
