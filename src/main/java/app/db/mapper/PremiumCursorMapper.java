/*
 * Maps each cursor row to a FormField from ten columns: four parsed as int, two as double, one as
 * long and three kept as text. A column missing from the cursor yields -9999, -9999.9999 or
 * (N.A.). A null cell yields 0, 0.0 or an empty string. The cursor is closed once all rows are
 * mapped.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FormField;

import java.util.ArrayList;
import java.util.List;

public class PremiumCursorMapper {
    public static List<FormField> fromCursor(Cursor data) {
        List<FormField> fields = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            FormField formField = new FormField();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.id3);
            // Column and setter names do not line up: id3 feeds maxLength, fieldId feeds sortOrder
            // and formId feeds fieldId, so the column constant, not the setter name, identifies
            // each value.
            formField.setMaxLength(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                        Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    :ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.fieldId);
            formField.setSortOrder(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.formId);
            formField.setFieldId(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.listId);
            formField.setFlags(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.proposerId);
            // proposerId is read as text rather than parsed, so a value like "0042" keeps its
            // leading zeros in the label.
            formField.setLabel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.remarks);
            formField.setValidationMessage(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.response);
            formField.setHint(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.latitude);
            // latitude goes to weight as a double: "12.97" gives 12.97, a null cell gives 0.0 and
            // a missing column gives DEFAULT_DOUBLE, -9999.9999; text that is not a number makes
            // parseDouble throw.
            formField.setWeight(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Double.parseDouble(data.getString(ApprovalConstants.columnIndex)) : 0.0)
                    : ApprovalConstants.DEFAULT_DOUBLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.longitude);
            // longitude feeds ratio under the same three cases as latitude above.
            formField.setRatio(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                            (data.getString(ApprovalConstants.columnIndex) != null ?
                            Double.parseDouble(data.getString(ApprovalConstants.columnIndex)) : 0.0)
                    : ApprovalConstants.DEFAULT_DOUBLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secLastUpdatedOn);
            // The inner branches are long and int, so 0 and DEFAULT_INT both widen to long; a
            // missing secLastUpdatedOn column stores -9999.
            formField.setLastUpdated(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Long.parseLong(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            // Fields are kept in cursor order; nothing here sorts by sortOrder, so any ordering
            // comes from the query.
            fields.add(formField);
        }
        data.close();
        return fields;
    }
}
