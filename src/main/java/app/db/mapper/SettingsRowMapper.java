/*
 * Builds one CaseItem per cursor row from the case columns: reference numbers, cloud flag, survey,
 * status and priority codes, rejection details, a field id and value, investigation date and
 * place, and last-update data. Every field is null-guarded. A missing column gives NOT_APPLICABLE
 * for text or DEFAULT_INT for numbers, a NULL gives an empty string or 0, and other values are
 * kept or parsed. Only the last-updated time is parsed as long; the other numbers are int. The
 * cursor is closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.CaseItem;

import java.util.ArrayList;
import java.util.List;

import static app.db.mapper.ApprovalConstants.DEFAULT_INT;
import static app.db.mapper.ApprovalConstants.NOT_APPLICABLE;
import static app.db.mapper.ApprovalConstants.NO_COLUMN;
import static app.db.mapper.ApprovalConstants.columnIndex;

public class SettingsRowMapper {

    public static List<CaseItem> fromCursor(Cursor cursor) {
        List<CaseItem> mappedList = new ArrayList<>();
        // The loop ignores moveToNext()'s result, so the cursor must start before its first row.
        for (int row = 0; row < cursor.getCount(); row++) {
            CaseItem caseItem = new CaseItem();
            cursor.moveToNext();

            columnIndex = cursor.getColumnIndex(ColumnNames.tabReferenceNo);
            // The tab reference number is stored as the case id. A NULL value becomes an empty
            // string and a missing column becomes NOT_APPLICABLE.
            caseItem.setCaseId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.webReferenceNo);
            caseItem.setWebReferenceNo(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.isFtpCloud);
            // The cloud flag is kept as text rather than parsed, so its stored form reaches
            // CaseItem unchanged.
            caseItem.setIsFtpCloud(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.surveyId2);
            // A stored "5" gives survey code 5 and NULL gives 0. Non-numeric text still throws
            // NumberFormatException.
            caseItem.setSurveyCode(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.status2);
            caseItem.setStatus(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.tatStatus2);
            // The tatStatus2 column is parsed and stored as the priority.
            caseItem.setPriority(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.isRejected2);
            caseItem.setIsRejected(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.rejectedVersion);
            caseItem.setRejectedVersion(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.rejectedComment);
            caseItem.setRejectionComment(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.isMediaDownloadedForRejected2);
            // The media-downloaded flag for rejected cases is stored as the download state. NULL
            // maps to 0, the same as a stored "0".
            caseItem.setDownloadState(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fldId);
            caseItem.setFldId(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Integer.parseInt(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.fldValue);
            caseItem.setFldValue(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.investigatedDate2);
            // The investigation date is kept as text, unlike the last-updated time further down,
            // which is parsed.
            caseItem.setInvestigatedDate(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.investigatedPlace2);
            caseItem.setInvestigatedPlace(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.lastUpdatedBy3);
            caseItem.setLastUpdatedBy(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            columnIndex = cursor.getColumnIndex(ColumnNames.lastUpdatedOn3);
            // Long.parseLong accepts values beyond 2147483647, such as a 13-digit count. The 0 and
            // DEFAULT_INT fallbacks become long values in this conditional.
            caseItem.setLastUpdatedOn(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? Long.parseLong(cursor.getString(columnIndex)) : 0 : DEFAULT_INT);

            columnIndex = cursor.getColumnIndex(ColumnNames.caseType);
            caseItem.setType(columnIndex != NO_COLUMN ? cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : "" : NOT_APPLICABLE);

            mappedList.add(caseItem);
        }
        // Reached only if no parse throws.
        cursor.close();

        return mappedList;
    }

}
