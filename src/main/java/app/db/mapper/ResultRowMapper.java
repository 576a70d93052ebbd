/*
 * Produces one DependencyRow per cursor row. Four field-dependency columns are always read. The
 * id, field-section field id, section id and sort then come from either the field-section or the
 * header-field-section columns, depending on the ImageInfo passed in. A NULL value is replaced by
 * the string "-1" before parsing, so it maps to -1, while a missing column maps to DEFAULT_INT.
 * The cursor is closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.DependencyRow;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

/**
 * Maps dependency rows to DependencyRow. The section columns come from one of two column sets,
 * chosen by the image info flag.
 */
public class ResultRowMapper {

    /**
     * imageInfo must be non-null, since isMarked() is called on every row. The flag is re-read for
     * each row rather than once before the loop.
     */
    public static List<DependencyRow> fromCursor(Cursor cursor, ImageInfo imageInfo) {
        List<DependencyRow> mappedList = new ArrayList<>();
        for (int row = 0; row < cursor.getCount(); row++) {
            DependencyRow fieldDependency = new DependencyRow();
            // The cursor must start before its first row, because moveToNext()'s result is not
            // checked.
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldDependencyId);
            // Substituting "-1" before Integer.parseInt turns NULL into -1. A stored "12" yields
            // 12, NULL yields -1 and a missing column yields DEFAULT_INT. Non-numeric text still
            // throws NumberFormatException.
            fieldDependency.setFieldDependencyId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldDependencyFieldId);
            fieldDependency.setFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldDependencyDependentFieldId);
            fieldDependency.setDependentFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fieldDependencyValuesId);
            fieldDependency.setValue(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

            // When not marked, the id8 and fieldSec* columns are used, the same ones
            // ExtendedRowMapper reads.
            if (!imageInfo.isMarked()) {
                columnIndex = cursor.getColumnIndex(ColumnNames.id8);
                fieldDependency.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

                columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecFieldId);
                fieldDependency.setFieldSecFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

                columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSecId);
                fieldDependency.setSectionId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

                columnIndex = cursor.getColumnIndex(ColumnNames.fieldSecSort);
                // The condition is written the other way round here, but it follows the same rule
                // as the other fields: DEFAULT_INT for a missing column, otherwise the parsed
                // value or -1.
                fieldDependency.setFieldSort(columnIndex == NO_COLUMN ? DEFAULT_INT : Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1"));
            } else {
                // When marked, the id2 and headerFieldSec* columns are used, the same set
                // CountRowMapper and FlagRowMapper read.
                columnIndex = cursor.getColumnIndex(ColumnNames.id2);
                fieldDependency.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

                columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecFieldId);
                fieldDependency.setFieldSecFieldId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

                columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecSecId);
                fieldDependency.setSectionId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1") : DEFAULT_INT);

                columnIndex = cursor.getColumnIndex(ColumnNames.headerFieldSecSort);
                fieldDependency.setFieldSort(columnIndex == NO_COLUMN ? DEFAULT_INT : Integer.parseInt(cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "-1"));
            }
            mappedList.add(fieldDependency);
        }
        // Closed only when every row has parsed.
        cursor.close();

        return mappedList;
    }

}
