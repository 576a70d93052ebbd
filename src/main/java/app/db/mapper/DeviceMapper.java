/*
 * Builds one Device per cursor row from sixteen named columns, in cursor order, with the same
 * lookup-then-parse-or-default step as the other mappers in this package. It reads every column
 * AccountMapper reads except hasValidation, mostly into setters of the same names. It keeps
 * isHeader and showHeader as text and adds the two last-updated columns. Each lookup overwrites
 * the static columnIndex from ApprovalConstants, whose value only matters between a lookup and the
 * read right after it. The cursor is closed before the list is returned.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Device;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_FLAG;
import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class DeviceMapper {

    public static List<Device> readDevices(Cursor cursor) {

        List<Device> datum = new ArrayList<>();

        // The row count alone bounds the loop, and moveToNext's result is not checked. The cursor
        // must therefore start before the first row for every row to be read once.
        for (int i = 0; i < cursor.getCount(); i++) {

            Device accountReplica = new Device();

            cursor.moveToNext();

            // master field id
            columnIndex = cursor.getColumnIndex(ColumnNames.masterFldId);
            // "12" stores 12, while a NULL or non-numeric value throws NumberFormatException and
            // the cursor stays open.
            accountReplica.setSequence(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // form id
            columnIndex = cursor.getColumnIndex(ColumnNames.fldFormId);
            accountReplica.setSize(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // is enabled
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsEnabled);
            accountReplica.setEnabled(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // hint
            columnIndex = cursor.getColumnIndex(ColumnNames.fldHint);
            accountReplica.setLocalPath(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // is active
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsActive);
            accountReplica.setVisible(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // is dependent
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsDependent);
            accountReplica.setSelected(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // is header
            columnIndex = cursor.getColumnIndex(ColumnNames.isHeader);
            // Unlike AccountMapper, which parses isHeader to a boolean, this keeps the text. The
            // string "true" is stored as "true" and a NULL value as null.
            accountReplica.setHeader(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // show header
            columnIndex = cursor.getColumnIndex(ColumnNames.showHeader);
            accountReplica.setShowHeader(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // mandatory
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsMandatory);
            accountReplica.setUploaded(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // label
            columnIndex = cursor.getColumnIndex(ColumnNames.fldLabel);
            accountReplica.setPath(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // sort order
            columnIndex = cursor.getColumnIndex(ColumnNames.sortOrder);
            accountReplica.setSortOrder(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // type
            columnIndex = cursor.getColumnIndex(ColumnNames.fldType);
            accountReplica.setThumbnail(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // last updated by
            columnIndex = cursor.getColumnIndex(ColumnNames.fldLastUpdatedBy);
            // The last-updated values are copied as text with no date parsing, and NOT_APPLICABLE
            // marks only a column absent from the result.
            accountReplica.setLastUpdatedBy(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // last updated on
            columnIndex = cursor.getColumnIndex(ColumnNames.fldLastUpdatedOn);
            accountReplica.setLastUpdatedOn(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // validation message
            columnIndex = cursor.getColumnIndex(ColumnNames.fldValidationMsg);
            accountReplica.setUrl(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // is read only
            columnIndex = cursor.getColumnIndex(ColumnNames.isReadOnly);
            // Only "true" in any letter case parses to true, so "1" and NULL both store false.
            accountReplica.setDeleted(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            datum.add(accountReplica);
        }

        // The cursor is closed here on the normal path, so callers must not read from it after
        // this call.
        cursor.close();

        return datum;
    }
}
