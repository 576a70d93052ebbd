/*
 * Maps each row of a cursor into an Answer2, reading integer, boolean and text columns by one
 * rule: a missing column gets an ApprovalConstants default, a null value gets a fixed literal, and
 * anything else is parsed. Each lookup writes the column index into the static
 * ApprovalConstants.columnIndex and reads it back within the same expression, so nothing relies on
 * that field between statements. Rows are read in cursor order and each one is logged. The cursor
 * is closed before the list is returned.
 */
package app.db.mapper;

import android.database.Cursor;
import android.util.Log;

import app.columns.ColumnNames;
import app.model.Answer2;

import java.util.ArrayList;
import java.util.List;

public class FieldReader {
    public static List<Answer2> readFields(Cursor cursor) {
        List<Answer2> dataList = new ArrayList<>();

        // Loops getCount times and advances with moveToNext on each pass, so a freshly queried
        // cursor positioned before its first row is read from row 0. An empty cursor produces an
        // empty list but is still closed.
        for (int i = 0; i < cursor.getCount(); i++) {
            Answer2 fieldData = new Answer2();
            cursor.moveToNext();
            // The id comes from masterFldId. A null value becomes "-1" and parses to -1, while
            // text such as "abc" throws NumberFormatException, which propagates before close is
            // reached.
            fieldData.setId((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.masterFldId)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            // Booleans go through Boolean.parseBoolean, which is true only for "true" in any case:
            // "TRUE" gives true, while "1", "yes" or a null replaced by "false" all give false.
            fieldData.setVisible((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldIsActive)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            // Setter names differ from the columns they read: fldIsDependent fills selected,
            // isHeader fills marked and fldIsMandatory fills uploaded.
            fieldData.setSelected((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldIsDependent)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            fieldData.setEnabled((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldIsEnabled)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            fieldData.setMarked((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.isHeader)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            fieldData.setShowHeader((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.showHeader)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            // Text columns substitute "(N.A.)" for null values; the hint goes into localPath and
            // the label into path.
            fieldData.setLocalPath((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldHint)) != ApprovalConstants.NO_COLUMN ? (cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "(N.A.)") : ApprovalConstants.NOT_APPLICABLE);
            fieldData.setPath((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldLabel)) != ApprovalConstants.NO_COLUMN ? (cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "(N.A.)") : ApprovalConstants.NOT_APPLICABLE);
            fieldData.setUploaded((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldIsMandatory)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            fieldData.setReadOnly((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.isReadOnly)) != ApprovalConstants.NO_COLUMN ? Boolean.parseBoolean(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "false") : ApprovalConstants.DEFAULT_FLAG);
            // fieldSecSort is read three times, here and for width and sort, so all three get the
            // same number; fldFormId fills size.
            fieldData.setFieldSecSort((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSort)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            fieldData.setSize((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldFormId)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            // The type and the validation message land in action and url respectively.
            fieldData.setAction((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldType)) != ApprovalConstants.NO_COLUMN ? (cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "(N.A.)") : ApprovalConstants.NOT_APPLICABLE);
            fieldData.setUrl((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fldValidationMsg)) != ApprovalConstants.NO_COLUMN ? (cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "(N.A.)") : ApprovalConstants.NOT_APPLICABLE);
            fieldData.setMapId((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.id8)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            fieldData.setFieldSecFieldId((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecFieldId)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            fieldData.setWidth((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSort)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            fieldData.setSort((ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSort)) != ApprovalConstants.NO_COLUMN ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex) != null ? cursor.getString(ApprovalConstants.columnIndex) : "-1") : ApprovalConstants.DEFAULT_INT);
            // Debug output under the TEST tag shows the label, which is stored in path, and the id
            // of every row.
            Log.d("TEST", "Field Name: " + fieldData.getPath() + " Field Id: " + fieldData.getId() + "\n");
            dataList.add(fieldData);
        }
        // Closing here means callers must not touch the cursor after this returns.
        cursor.close();

        return dataList;
    }
}
