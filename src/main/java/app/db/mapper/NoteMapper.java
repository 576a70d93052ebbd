/*
 * Reads each cursor row into a Note holding an integer id from id7 and a label from modelVariant,
 * the same columns NoteTagMapper reads into FieldData. It then closes the cursor and returns the
 * notes in row order.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.Note;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class NoteMapper {

    public static List<Note> readNotes(Cursor cursor) {

        List<Note> notes = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            Note note = new Note();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id7);
            // "5" stores 5, while a NULL or non-numeric id throws NumberFormatException and the
            // cursor is left open.
            note.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // model variant
            columnIndex = cursor.getColumnIndex(ColumnNames.modelVariant);
            note.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            notes.add(note);
        }

        cursor.close();

        return notes;
    }
}
