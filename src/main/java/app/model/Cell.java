/*
 * Describes one header cell of a table field by its field, row and column. getAttribute returns
 * the row id, while getAttributeId returns attributeId, which is set separately. The two values
 * can therefore differ.
 */
package app.model;

/**
 * One tableFieldAttribute row: a header cell of a table field, with the field it holds and its
 * row and column. Callers read the row's id as the cell's attribute (cell index), the header name
 * as its title and the field type as its response type.
 */
public class Cell {
    /**
     * The row id, which getAttribute returns because the class has no getId.
     */
    private int id;
    private int formId;
    private String title;
    private int fieldId;
    private String responseType;
    private int rowIndex;
    private int columnIndex;
    /**
     * Set on its own through setAttributeId, and nothing here ties it to id.
     */
    private int attributeId;

    public int getAttribute() { return id; }
    public void setId(int id) { this.id = id; }
    public void setFormId(int formId) { this.formId = formId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public String getResponseType() { return responseType; }
    public void setResponseType(String responseType) { this.responseType = responseType; }
    public void setRowIndex(int rowIndex) { this.rowIndex = rowIndex; }
    public void setColumnIndex(int columnIndex) { this.columnIndex = columnIndex; }
    public int getAttributeId() { return attributeId; }
    public void setAttributeId(int attributeId) { this.attributeId = attributeId; }
}
