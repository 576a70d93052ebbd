/*
 * Holds one answer of a table field, placed by form, proposer, field, row and column, together
 * with its remarks and status. Row and column locate the cell within the grid of the field.
 * tableFieldAttributeId ties the answer to a Cell header row but has no getter.
 */
package app.model;

/**
 * One tableresponsemaster row: the answer given in one cell of a table field.
 */
public class Event {
    private int id;
    private int formId;
    private String proposerId;
    private int fieldId;
    private String response;
    private String remarks;
    /**
     * An int status, which reads as 0 when it was never set.
     */
    private int status;
    private int tableFieldAttributeId;
    /**
     * Together with fieldId, the row and column pick out the cell that the response belongs to.
     */
    private int rowIndex;
    private int columnIndex;

    public void setId(int id) { this.id = id; }
    public int getFormId() { return formId; }
    public void setFormId(int formId) { this.formId = formId; }
    public String getProposerId() { return proposerId; }
    public void setProposerId(String proposerId) { this.proposerId = proposerId; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public void setTableFieldAttributeId(int id) { this.tableFieldAttributeId = id; }
    public int getRowIndex() { return rowIndex; }
    public void setRowIndex(int rowIndex) { this.rowIndex = rowIndex; }
    public int getColumnIndex() { return columnIndex; }
    public void setColumnIndex(int columnIndex) { this.columnIndex = columnIndex; }
}
