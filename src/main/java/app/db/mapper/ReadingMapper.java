package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.BodyTypeItem;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

/**
 * Maps each cursor row to one BodyTypeItem from the id7 and fuel type columns.
 */
public class ReadingMapper {

    /**
     * The cursor must sit before its first row, and it is closed before return.
     */
    public static List<BodyTypeItem> readReadings(Cursor cursor) {

        List<BodyTypeItem> readings = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            BodyTypeItem reading = new BodyTypeItem();

            cursor.moveToNext();

            // id
            columnIndex = cursor.getColumnIndex(ColumnNames.id7);
            reading.setId(columnIndex != NO_COLUMN ? Integer.parseInt(cursor.getString(columnIndex)) : DEFAULT_INT);

            // fuel type
            columnIndex = cursor.getColumnIndex(ColumnNames.fuelType);
            // NULL fuel type text passes on as null; only a missing column gives NOT_APPLICABLE.
            reading.setLabel(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) : NOT_APPLICABLE);

            readings.add(reading);
        }

        cursor.close();

        return readings;
    }
}
