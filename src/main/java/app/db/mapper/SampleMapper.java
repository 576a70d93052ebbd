/*
 * Reads four integer columns per row with Integer.parseInt, substituting DEFAULT_INT for any
 * column absent from the result, and closes the cursor before returning. There is no NULL check,
 * so a NULL in any of these columns throws NumberFormatException and leaves the cursor open.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.SectionMapping;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

/**
 * Maps each cursor row to one SectionMapping linking a field to a section with a sort order.
 */
public class SampleMapper {

    public static List<SectionMapping> readSamples(Cursor cursor) {

        List<SectionMapping> fieldSections = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            SectionMapping fieldSection = new SectionMapping();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id8);
            fieldSection.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // field id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecFieldId);
            fieldSection.setFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // section id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSecId);
            fieldSection.setSectionId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // sort order
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSort);
            // The sort order is stored as read. This method does not sort, so the list stays in
            // cursor order.
            fieldSection.setSortOrder(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            fieldSections.add(fieldSection);
        }

        cursor.close();

        return fieldSections;
    }
}
