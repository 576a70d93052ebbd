/*
 * Turns every cursor row into an ImageData with the same three-way rule as ItemMapper. An absent
 * column gives a default from ApprovalConstants, NULL gives an empty value ("", 0, 0.0f or 0L),
 * and anything else is copied or parsed. It parses ints, floats and a long, returns an ArrayList
 * rather than a List, and closes the cursor when done.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.ImageData;

import java.util.ArrayList;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class RecordMapper {

    public static ArrayList<ImageData> readRecords(Cursor cursor) {

        ArrayList<ImageData> imagesInfo = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            ImageData imageInfo = new ImageData();

            cursor.moveToNext();

            // image count
            columnIndex = cursor.getColumnIndex(ColumnNames.imageCount);
            // "4" stores 4 and NULL stores 0, but non-numeric text still throws
            // NumberFormatException.
            imageInfo.setImageCount(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0) : DEFAULT_INT);

            // row id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldImgId);
            imageInfo.setRecordId(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0) : DEFAULT_INT);

            // field id
            columnIndex = cursor.getColumnIndex(ColumnNames.fieldId2);
            imageInfo.setFieldId(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0) : DEFAULT_INT);

            // image path
            columnIndex = cursor.getColumnIndex(ColumnNames.imagePath);
            imageInfo.setImagePath(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // marked image path
            columnIndex = cursor.getColumnIndex(ColumnNames.markedImagePath);
            imageInfo.setMarkedImagePath(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // latitude
            columnIndex = cursor.getColumnIndex(ColumnNames.latitude2);
            // Float.parseFloat turns "12.5" into 12.5f. The absent-column fallback DEFAULT_INT is
            // converted by Java's numeric promotion to the type of this conditional.
            imageInfo.setLatitude(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Float.parseFloat(cursor.getString(columnIndex)) : 0.0f) : DEFAULT_INT);

            // longitude
            columnIndex = cursor.getColumnIndex(ColumnNames.longitude2);
            imageInfo.setLongitude(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Float.parseFloat(cursor.getString(columnIndex)) : 0.0f) : DEFAULT_INT);

            // temp marked image path
            columnIndex = cursor.getColumnIndex(ColumnNames.tempMarkedImagePath);
            imageInfo.setTempMarkedImagePath(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            // sec last updated on
            columnIndex = cursor.getColumnIndex(ColumnNames.secLastUpdatedOn2);
            // Long.parseLong keeps values beyond the int range, and a decimal string such as "1.5"
            // throws NumberFormatException.
            imageInfo.setSecLastUpdatedOn(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? Long.parseLong(cursor.getString(columnIndex)) : 0L) : DEFAULT_INT);

            // remote file path
            columnIndex = cursor.getColumnIndex(ColumnNames.remoteFilePath);
            imageInfo.setRemoteFilePath(columnIndex != NO_COLUMN ? (cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "") : NOT_APPLICABLE);

            imagesInfo.add(imageInfo);
        }

        // Closed only after every row parses, and the caller must not reuse the cursor afterwards.
        cursor.close();

        return imagesInfo;
    }
}
