/*
 * Maps each cursor row to a ChoiceRecord from eight columns. Four are parsed as int, three are
 * kept as text and one is read as a boolean flag. A column absent from the cursor falls back to
 * -9999, (N.A.) or false, while a present column is parsed without a null check. The cursor is
 * closed once the list is built.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.ChoiceRecord;

import java.util.ArrayList;
import java.util.List;

public class DiscountCursorMapper {
    public static List<ChoiceRecord> fromCursor(Cursor data) {
        List<ChoiceRecord> choices = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            ChoiceRecord choice = new ChoiceRecord();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secId);
            choice.setPosition(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secDecl);
            choice.setHint(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secIsSub);
            // secIsSub goes into setIndex as an int, so it must hold digits such as "0" or "1"; a
            // value like "true" makes parseInt throw.
            choice.setIndex(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secHead);
            choice.setLabel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secSort);
            choice.setCount(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secFormId);
            // secFormId is stored through setMaxLength; setter names differ from column names
            // throughout this mapper, so the column constant, not the setter, identifies each
            // value.
            choice.setMaxLength(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.secType);
            choice.setValue(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.isHeader2);
            // parseBoolean yields true only for "true" in any letter case; "1", a null cell or any
            // other text gives false, the same as DEFAULT_FLAG gives for a missing column.
            choice.setSelected(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Boolean.parseBoolean(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_FLAG);
            choices.add(choice);
        }
        data.close();
        return choices;
    }
}
