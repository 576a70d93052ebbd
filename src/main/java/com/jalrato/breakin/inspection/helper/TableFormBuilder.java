/*
 * Builds a grid of question widgets inside a TableLayout for a table-type field, using layout
 * records from InspectionDao, and later writes saved answers back into those widgets.
 * createTableStructure is the entry point. It loads the field's SectionRecord and picks one of
 * three layouts from its visible and expanded flags. It also refills questionsByColumn, which
 * createTableBody and createTableBodyWithLabel read, so it must fill the map before they run. Each
 * cell's widget comes from QuestionWidgetHelper. fillTableResponse later finds those widgets again
 * by tags built from the field sequence, row and column. Errors are reported and logged rather
 * than thrown, so a failure can leave a partly built table.
 */
package com.jalrato.breakin.inspection.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.DataSpinnerAdapter;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Cell;
import app.model.Event;
import app.model.FieldData;
import app.model.ImageInfo;
import app.model.SectionRecord;

import java.util.HashMap;
import java.util.List;

public class TableFormBuilder {

	Context context;
	/**
	 * In the header layouts the keys are column indices; in the label-only layout they are row
	 * indices.
	 */
	HashMap<Integer, ImageInfo> questionsByColumn;
	/**
	 * Holds the most recently built cell. It is overwritten for every cell, so it does not refer
	 * to any particular cell afterwards.
	 */
	QuestionWidgetHelper cellView;
	View currentView;
	/**
	 * Only passed on to the label-cell widgets.
	 */
	private int mode = 0;

	public TableFormBuilder(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		// A failure to read the unique identifier preference is only reported and logged;
		// construction still completes.
		try {
			String uniqueIdentifier = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
		} catch (Exception e) {
			ErrorLogger.reportException(e, TableFormBuilder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableFormBuilder.class.getSimpleName() + ": Constructor", null, "Error");
		}
	}

	/**
	 * This function creates the header of the table
	 */
	private void createTableHeader(TableRow tableRow, Cell field) {

		try {
			// Every header cell gets the same fixed width from an integer resource. The 2 px right
			// margin leaves a gap between cells so the row background shows as a divider.
			TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(context.getResources().getInteger(R.integer.tablerowwidth), TableRow.LayoutParams.MATCH_PARENT);
			textViewLayoutParams.setMargins(0, 0, 2, 0);
			TextView textViewResponse = new TextView(context);
			textViewResponse.setBackgroundResource(R.drawable.tableheaderbackground);
			textViewResponse.setLayoutParams(textViewLayoutParams);
			textViewResponse.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.loginforgottextSize));
			textViewResponse.setPadding(7, 7, 7, 7);
			textViewResponse.setGravity(Gravity.CENTER);
			textViewResponse.setGravity(Gravity.CENTER);
			textViewResponse.setTextColor(Color.WHITE);
			textViewResponse.setText(field.getTitle());
			tableRow.addView(textViewResponse);
		} catch (Exception e) {
			ErrorLogger.reportException(e, TableFormBuilder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableFormBuilder.class.getSimpleName() + ": createTableHeader", null, "Error");
		}
	}

	/**
	 * This function creates each row of data of the table
	 */
	private void createTableBody(TableLayout tableLayout, SectionRecord tblInfo, int startRow) {

		try {
			TableRow tableRow = new TableRow(context);
			tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			// Column indices run from 0 to getEndColumn() - 1. A column with no Cell record is
			// skipped, so the cells after it shift left in this row.
			for (int j = 0; j < tblInfo.getEndColumn(); j++) {

				TableRow.LayoutParams tableWidgetLayoutParam = new TableRow.LayoutParams(context.getResources().getInteger(R.integer.tablerowwidth), TableRow.LayoutParams.MATCH_PARENT);
				tableWidgetLayoutParam.setMargins(0, 0, 2, 0);
				List<Cell> field = InspectionDao
						.getInstance().getColumnIndexFromTableFieldAttribute(tblInfo.getStartRow(), j);

				if (field != null && field.size() > 0) {
					Cell tblAtr = field.get(0);

					String responseType = tblAtr.getResponseType();
					// The column's question was stored by createTableStructure; it is null if that
					// column's header lookup found no field.
					ImageInfo fieldData = questionsByColumn.get(j);
					// A "Label" cell fetches its own text by row, column and attribute id, and it
					// is the only body cell that receives mode.
					if (responseType.contentEquals("Label")) {
						String label = InspectionDao.getInstance().getRowHeaderFromAttribute(startRow, j, tblAtr.getAttributeId());
						cellView = new QuestionWidgetHelper(context, fieldData, startRow, j, label, mode);
					} else {
						cellView = new QuestionWidgetHelper(context, fieldData, startRow, j, 0);
					}
					currentView = cellView.createView();
					currentView.setLayoutParams(tableWidgetLayoutParam);
					currentView.setPadding(7, 7, 7, 7);
					tableRow.addView(currentView);
				}
			}
			tableLayout.addView(tableRow);
		} catch (Exception e) {
			ErrorLogger.reportException(e, TableFormBuilder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableFormBuilder.class.getSimpleName() + ": CreateTableBody", null, "Error");
		}
	}

	/**
	 * This function creates a row of the table whose first column is a label
	 */
	private void createTableBodyWithLabel(TableLayout tableLayout, SectionRecord tblInfo,
			int myRow, int endColumn) {

		try {
			TableRow tableRow = new TableRow(context);
			tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			// The bound is inclusive, so endColumn = 3 gives 4 cells: column 0 is the row label
			// and columns 1 to 3 are input widgets.
			for (int j = 0; j <= endColumn; j++) {
				TableRow.LayoutParams tableWidgetLayoutParam = new TableRow.LayoutParams(context.getResources().getInteger(R.integer.tablerowwidth), TableRow.LayoutParams.MATCH_PARENT);
				tableWidgetLayoutParam.setMargins(0, 0, 2, 0);
				// In this layout the map is keyed by row, so every cell in the row shares one
				// question.
				ImageInfo field = questionsByColumn.get(myRow);
				List<Cell> tblAttrs = InspectionDao
						.getInstance().getRowIndexFromTableFieldAttribute(tblInfo.getStartRow(), myRow);
				if (tblAttrs != null && tblAttrs.size() > 0) {
					Cell tblAtr = tblAttrs.get(0);
					// When endColumn is 0 no cells are added, but the empty row is still appended
					// below.
					if (endColumn != 0) {
						if (j == 0) {
							String label = InspectionDao.getInstance().getRowHeaderFromAttribute(myRow, j, tblAtr.getAttributeId());
							cellView = new QuestionWidgetHelper(context, field, myRow, j, label, "Label", mode);
						} else {
							cellView = new QuestionWidgetHelper(context, field, myRow, j, 0);
						}
						currentView = cellView.createView();
						currentView.setLayoutParams(tableWidgetLayoutParam);
						currentView.setPadding(7, 7, 7, 7);
						tableRow.addView(currentView);
					}
				}
			}
			tableLayout.addView(tableRow);
		} catch (Exception e) {
			ErrorLogger.reportException(e, TableFormBuilder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableFormBuilder.class.getSimpleName() + ": createTableBody", null, "Error");
		}
	}

	/**
	 * This function is used to create a table structure
	 */
	@SuppressLint("UseSparseArrays")
	public void createTableStructure(View view, int fieldId) {
		// The given view must contain a TableLayout with id table_layout.
		TableLayout tableLayout = (TableLayout) view.findViewById(R.id.table_layout);
		try {
			List<SectionRecord> tblInfos = InspectionDao
					.getInstance().getFieldFromFieldMasterUsingFieldId(fieldId);
			SectionRecord tblInfo = null;
			if (tblInfos != null && tblInfos.size() > 0) {
				// Only the first record returned for the field id is used.
				tblInfo = tblInfos.get(0);
			}

			// A new map is made on each call, so questions from an earlier table never leak into
			// this one.
			questionsByColumn = new HashMap<Integer, ImageInfo>();
			// Visible and expanded means one header row followed by body rows 1 to
			// getStartColumn(). For example, endColumn 3 and startColumn 2 give up to 3 titles,
			// then rows 1 and 2 with up to 3 cells each.
			if (tblInfo.isVisible() && tblInfo.isExpanded()) {
				TableRow tableRow = new TableRow(context);
				tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

				int endColumn = tblInfo.getEndColumn();
				int endRow = tblInfo.getStartColumn();

				for (int j = 0; j < endColumn; j++) {
					List<Cell> cells = InspectionDao
							.getInstance().getColumnIndexFromTableFieldAttribute(tblInfo.getStartRow(), j);
					if (cells != null && cells.size() > 0) {
						Cell tbl = cells.get(0);
						int fldId = tbl.getFieldId();
						List<ImageInfo> fldInfos = InspectionDao
								.getInstance().getFieldById(fldId);
						if (fldInfos != null && fldInfos.size() > 0) {
							ImageInfo fldInfo = fldInfos.get(0);
							// A column gets a header title only if both its Cell and its field
							// record are found, which keeps headers and map entries in step.
							questionsByColumn.put(j, fldInfo);
							createTableHeader(tableRow, tbl);
						}
					}
				}
				tableLayout.addView(tableRow);
				// Body rows start at 1, after the header row.
				for (int i = 1; i <= endRow; i++) {
					createTableBody(tableLayout, tblInfo, i);
				}
			} else if (tblInfo.isExpanded()) {

				TableRow tableRow = new TableRow(context);
				tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
				int endColumn = tblInfo.getEndColumn();
				int myRow = tblInfo.getIndex();

				for (int j = 0; j < endColumn; j++) {
					List<Cell> cells = InspectionDao
							.getInstance().getColumnIndexFromTableFieldAttribute(tblInfo.getStartRow(), j);
					if (cells != null && cells.size() > 0) {
						Cell tbl = cells.get(0);
						int fldId = tbl.getFieldId();
						List<ImageInfo> fldInfos = InspectionDao
								.getInstance().getFieldById(fldId);
						if (fldInfos != null && fldInfos.size() > 0) {
							ImageInfo fldInfo = fldInfos.get(0);
							questionsByColumn.put(j, fldInfo);
							createTableHeader(tableRow, tbl);
						}
					}
				}
				tableLayout.addView(tableRow);
				for (int i = 1; i <= myRow; i++) {
					createTableBody(tableLayout, tblInfo, i);
				}
			} else if (tblInfo.isVisible()) {

				int endColumn = tblInfo.getCount();
				int myRow = tblInfo.getStartColumn();

				for (int j = 1; j <= myRow; j++) {
					List<Cell> cells = InspectionDao
							.getInstance().getRowIndexFromTableFieldAttribute(tblInfo.getStartRow(), j);
					if (cells != null && cells.size() > 0) {
						Cell tbl = cells.get(0);
						int fldId = tbl.getFieldId();
						List<ImageInfo> fldInfos = InspectionDao
								.getInstance().getFieldById(fldId);
						if (fldInfos != null && fldInfos.size() > 0) {
							ImageInfo fldInfo = fldInfos.get(0);
							questionsByColumn.put(j, fldInfo);
							// The row's question is put in the map before the row is built,
							// because createTableBodyWithLabel looks it up by row.
							createTableBodyWithLabel(tableLayout, tblInfo, j, endColumn);
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.reportException(e, TableFormBuilder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableFormBuilder.class.getSimpleName() + ": createTableStructure", null, "Error");
		}
	}

	/**
	 * This function puts a saved response into the matching widget of a table cell
	 */
	public void fillTableResponse(final ImageInfo fieldData, View view, Event currEvent) {
        try {
            // The thumbnail is mapped to a type code. Codes 0 and 33 share the text handling, and
            // codes not listed here leave the view unchanged.
            int fieldType = FieldTypes.indexOfType(fieldData.getThumbnail());
            switch (fieldType) {
                case 0: {
                    // Tags follow prefix_sequence_row_column, so sequence 5, row 2, column 1 gives
                    // "TableET_5_2_1". This must match the tag set when the widget was built.
                    LinearLayout llEditText = (LinearLayout) view.findViewWithTag("TableET_" + fieldData.getSequence() + "_" + currEvent.getRowIndex() + "_" + currEvent.getColumnIndex());
                    EditText editText = (EditText) llEditText.findViewById(R.id.table_editresponse);
                    if (currEvent != null) {
                        editText.setText(currEvent.getResponse());
                    }
                }
				break;

				case 33: {
					LinearLayout llEditText = (LinearLayout) view.findViewWithTag("TableET_" + fieldData.getSequence() + "_" + currEvent.getRowIndex() + "_" + currEvent.getColumnIndex());
					EditText editText = (EditText) llEditText.findViewById(R.id.table_editresponse);
					if (currEvent != null) {
						editText.setText(currEvent.getResponse());
					}
				}
				break;
				case 2: {
					LinearLayout llSpinner = (LinearLayout) view.findViewWithTag("TableSP_" + fieldData.getSequence() + "_" + currEvent.getRowIndex() + "_" + currEvent.getColumnIndex());
					final Spinner spinner = (Spinner) llSpinner.findViewById(R.id.table_spinnerresponse);
					int selected = 0;
					try {
						if (currEvent != null) {
							List<FieldData> dfValues = InspectionDao
									.getInstance().getActiveFieldsForSection(fieldData.getSequence());
							// The selection is the position of the active value whose id equals
							// the saved response, so this list must be in the same order as the
							// spinner adapter. If nothing matches, selected ends at the list size;
							// if the first parse fails, it stays 0.
							for (FieldData df : dfValues) {
								if (df.getId() == Integer.parseInt(currEvent.getResponse().trim())) {
									break;
								}
								selected++;
							}
						}
					} catch (Exception e) {
						ErrorLogger.reportException(e, getClass().getSimpleName());
						EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": spinner", null, "Error");
					}
					// A separate try lets the selection still be applied after the lookup above
					// fails, and each failure is logged under its own label.
					try {
						spinner.setSelection(selected);
						spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								ChoiceItem dataValue = ((DataSpinnerAdapter) spinner.getAdapter())
										.getItem(position);
								dataValue.getSortOrder();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
					} catch (Exception e) {
						ErrorLogger.reportException(e, getClass().getSimpleName());
						EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": spinner", null, "Error");
					}
				}
				break;

				case 11: {
					LinearLayout checkboxLayout = (LinearLayout) view.findViewWithTag("TableCBG_" + fieldData.getSequence() + "_" + currEvent.getRowIndex() + "_" + currEvent.getColumnIndex());
					LinearLayout checkboxgroup = (LinearLayout) checkboxLayout.findViewById(R.id.table_checkbox_response);
					if (currEvent != null) {
						try {
							// Checkboxes are tagged with the Integer value id, so only the box for
							// the saved value is checked; the other boxes are left unchanged.
							CheckBox checkBox = (CheckBox) checkboxgroup.findViewWithTag(Integer.parseInt(currEvent.getResponse().trim()));
							checkBox.setChecked(true);
						} catch (Exception e) {
							ErrorLogger.reportException(e, getClass().getSimpleName());
							EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": checkbox", null, "Error");
						}
					}
				}
				break;

				case 1: {
					LinearLayout llRadio = (LinearLayout) view.findViewWithTag("TableRG_" + fieldData.getSequence() + "_" + currEvent.getRowIndex() + "_" + currEvent.getColumnIndex());
					RadioGroup radioGroup = (RadioGroup) llRadio.findViewById(R.id.table_radiogroup_response);
					if (currEvent != null) {
						try {
							// Radio buttons are tagged "TableRGB_" followed by the value id, row
							// and column, so the saved answer selects the button in this cell
							// only.
							RadioButton radioButton = (RadioButton) radioGroup.findViewWithTag("TableRGB_" + Integer.parseInt(currEvent.getResponse().trim()) + "_" + currEvent.getRowIndex() + "_" + currEvent.getColumnIndex());
							radioButton.setChecked(true);
						} catch (Exception e) {
							ErrorLogger.reportException(e, getClass().getSimpleName());
							EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": RadioButton", null, "Error");
						}
					}
				}
				break;
            }
		} catch (Exception e) {
			ErrorLogger.reportException(e, TableFormBuilder.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableFormBuilder.class.getSimpleName() + ": fillTableResponse", null, "Error");
		}
	}
}
