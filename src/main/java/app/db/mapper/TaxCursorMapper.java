/*
 * Maps each cursor row to a FieldDetail from ten rule columns, five parsed as int and five kept as
 * text. A missing column gives -9999 or (N.A.), and a null cell gives 0 or an empty string. The
 * cursor is closed when every row has been mapped.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.FieldDetail;

import java.util.ArrayList;
import java.util.List;

public class TaxCursorMapper {
    public static List<FieldDetail> fromCursor(Cursor data) {
        List<FieldDetail> calculationRules = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            FieldDetail calculationRule = new FieldDetail();
            // Each pass first advances the cursor, so every getColumnIndex and getString below
            // reads the row just reached.
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleCode);
            // ruleCode is copied as text: "R1" stays "R1", a null cell becomes "" and a cursor
            // without the column stores (N.A.).
            calculationRule.setCode(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleName);
            calculationRule.setName(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleSize);
            // ruleSize and the other numeric rule columns share one pattern: "5" gives 5, null
            // gives 0 and a missing column gives -9999; text such as "5.0" makes parseInt throw.
            calculationRule.setSize(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.rulePosition);
            calculationRule.setPosition(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleCount);
            calculationRule.setCount(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleOrder);
            // ruleOrder is stored as read; the list itself is not sorted by it, so rows stay in
            // the order the cursor returns them.
            calculationRule.setOrder(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleType);
            calculationRule.setType(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleHint);
            calculationRule.setHint(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleLevel);
            calculationRule.setLevel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.ruleDescription);
            // ruleDescription is the one text column whose missing-column fallback is null rather
            // than (N.A.), so a description can be "" for a null cell or null for an absent
            // column.
            calculationRule.setDescription(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : null);
            // An empty cursor skips the loop, and the method returns an empty list after closing
            // the cursor.
            calculationRules.add(calculationRule);
        }
        data.close();
        return calculationRules;
    }
}
