/*
 * Maps each cursor row to a MeasureValue, keeping dateOfInspection, placeOfInspection and
 * webReference as text and parsing identificationId and surveyId as doubles. Columns the cursor
 * lacks give (N.A.) or -9999.9999. The cursor is closed after the last row.
 */
package app.db.mapper;

import android.database.Cursor;

import app.columns.ColumnNames;
import app.model.MeasureValue;

import java.util.ArrayList;
import java.util.List;

public class RateCursorMapper {
    public static List<MeasureValue> fromCursor(Cursor data) {
        List<MeasureValue> parameters = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            MeasureValue parameter = new MeasureValue();
            data.moveToNext();
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.dateOfInspection);
            // A present column with a null cell passes null straight into setSymbol; only a
            // missing column is replaced by (N.A.).
            parameter.setSymbol(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.identificationId);
            // identificationId is parsed with parseDouble, so "17" becomes 17.0; a null cell
            // throws NullPointerException and non-numeric text throws NumberFormatException,
            // either way leaving the method before close.
            parameter.setAmount(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Double.parseDouble(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_DOUBLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.placeOfInspection);
            parameter.setNote(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.surveyId);
            // surveyId feeds total as a double; a missing column stores DEFAULT_DOUBLE,
            // -9999.9999, not DEFAULT_INT.
            parameter.setTotal(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    Double.parseDouble(data.getString(ApprovalConstants.columnIndex))
                    : ApprovalConstants.DEFAULT_DOUBLE);
            ApprovalConstants.columnIndex = data.getColumnIndex(ColumnNames.webReference);
            parameter.setTitle(ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN ?
                    data.getString(ApprovalConstants.columnIndex)
                    : ApprovalConstants.NOT_APPLICABLE);
            parameters.add(parameter);
        }
        data.close();
        return parameters;
    }
}
