/*
 * Maps each cursor row to a SurveyRecord from sixteen columns: seven parsed as int, one as long
 * and eight kept as text. Each field tells three cases apart. A column the cursor lacks gives
 * -9999 or (N.A.), a null cell gives 0 or an empty string, and any other value is parsed or
 * copied. Every lookup rewrites the shared ApprovalConstants.columnIndex before the value is read.
 * The cursor is closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.SurveyRecord;

import java.util.ArrayList;
import java.util.List;

public class PolicyCursorMapper {
    public static List<SurveyRecord> fromCursor(Cursor data) {
        List<SurveyRecord> surveys = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            SurveyRecord survey = new SurveyRecord();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.id9);
            // For id9, text "7" sets priority 7, a null cell sets 0 and a cursor without the
            // column sets -9999; getString is called twice, once for the null test and once to
            // parse.
            survey.setPriority(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                    Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.caseId);
            // caseId becomes the survey id; a non-null cell that is not an integer, such as an
            // empty string, still makes parseInt throw.
            survey.setSurveyId(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    :ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.fldId2);
            survey.setSequence(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.fldValue2);
            // Text fields store a null cell as "" and a missing column as (N.A.), so the two cases
            // stay distinguishable afterwards.
            survey.setName(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.investigatedDate);
            // investigatedDate is kept as raw text; no date parsing happens here, so any format
            // the table holds passes through unchanged.
            survey.setDescription(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.investigatedPlace);
            survey.setNotes(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedBy2);
            survey.setAddress(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.lastUpdatedOn2);
            // The inner choice mixes a long with the int 0, so both widen to long; a missing
            // column likewise stores -9999 as a long, and a value like "1.7E12" makes parseLong
            // throw.
            survey.setCreatedAt(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Long.parseLong(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.tabReference);
            survey.setCode(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.webReference2);
            survey.setEmail(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.status);
            // status, tatStatus, isRejected and isMediaDownloadedForRejected are all read as ints
            // into depth, width, limit and count; a cell holding "true" rather than a digit makes
            // parseInt throw.
            survey.setDepth(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.tatStatus);
            survey.setWidth(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.isRejected);
            survey.setLimit(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.isMediaDownloadedForRejected);
            survey.setCount(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ?
                            Integer.parseInt(data.getString(ApprovalConstants.columnIndex)) : 0)
                    : ApprovalConstants.DEFAULT_INT);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.rejectedVersionNo);
            // rejectedVersionNo is kept as text in title, so a value such as "3" is stored as the
            // string, not the number.
            survey.setTitle(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.rejectionComment);
            survey.setLabel(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    (data.getString(ApprovalConstants.columnIndex) != null ? data.getString(ApprovalConstants.columnIndex) : "")
                    : ApprovalConstants.NOT_APPLICABLE);
            // Each record is appended in cursor order; an empty cursor skips the loop and yields
            // an empty list after close.
            surveys.add(survey);
        }
        data.close();
        return surveys;
    }
}
