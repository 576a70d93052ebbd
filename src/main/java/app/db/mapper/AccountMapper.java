/*
 * Turns every row of a query result into an ImageInfo, reading fifteen named columns per row and
 * keeping the rows in cursor order. Every field follows the same step. The column is looked up by
 * name into the static columnIndex shared through ApprovalConstants. Then either the parsed value
 * is stored, or, when the lookup gives NO_COLUMN, DEFAULT_INT, DEFAULT_FLAG or NOT_APPLICABLE is
 * stored. The method closes the cursor after the last row, so the caller gives up the cursor and
 * gets back a new list.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_FLAG;
import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class AccountMapper {

    public static List<ImageInfo> readAccounts(Cursor cursor) {

        List<ImageInfo> accounts = new ArrayList<>();

        // The loop runs getCount() times and ignores the result of moveToNext, so the walk starts
        // wherever the cursor already is. A result fresh from a query sits before the first row,
        // so the first call lands on row 0. An empty result skips the loop and yields an empty
        // list.
        for (int i = 0; i < cursor.getCount(); i++) {

            ImageInfo account = new ImageInfo();

            cursor.moveToNext();

            // master field id
            columnIndex = cursor.getColumnIndex(ColumnNames.masterFldId);
            // Integer.parseInt on the text value turns "7" into 7. A NULL value or non-numeric
            // text throws NumberFormatException, which leaves the method before close() runs.
            account.setSequence(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // is active
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsActive);
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "1", "yes"
            // and NULL all store false.
            account.setVisible(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // is dependent
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsDependent);
            account.setSelected(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // rs enabled
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsEnabled);
            account.setEnabled(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // rs header
            columnIndex = cursor.getColumnIndex(ColumnNames.isHeader);
            // The isHeader column is parsed to a boolean and stored through setMarked, while
            // DeviceMapper keeps the same column as raw text.
            account.setMarked(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // rs show header
            columnIndex = cursor.getColumnIndex(ColumnNames.showHeader);
            account.setShowHeader(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // hint
            columnIndex = cursor.getColumnIndex(ColumnNames.fldHint);
            // Text columns are stored exactly as getString returns them, so a NULL value stores
            // null and only an absent column stores NOT_APPLICABLE.
            account.setLocalPath(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // label
            columnIndex = cursor.getColumnIndex(ColumnNames.fldLabel);
            account.setPath(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // is mandatory
            columnIndex = cursor.getColumnIndex(ColumnNames.fldIsMandatory);
            account.setUploaded(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // read only
            columnIndex = cursor.getColumnIndex(ColumnNames.isReadOnly);
            account.setDeleted(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            // sort order
            columnIndex = cursor.getColumnIndex(ColumnNames.sortOrder);
            account.setSortOrder(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // form id
            columnIndex = cursor.getColumnIndex(ColumnNames.fldFormId);
            account.setSize(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // type
            columnIndex = cursor.getColumnIndex(ColumnNames.fldType);
            account.setThumbnail(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // validation message
            columnIndex = cursor.getColumnIndex(ColumnNames.fldValidationMsg);
            account.setUrl(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            // has validation
            columnIndex = cursor.getColumnIndex(ColumnNames.hasValidation);
            account.setHasValidation(columnIndex != NO_COLUMN ? Boolean.parseBoolean(cursor.getString(columnIndex)) : DEFAULT_FLAG);

            accounts.add(account);
        }

        // Closing here means the cursor can no longer be used by the caller once this returns.
        cursor.close();

        return accounts;
    }
}
