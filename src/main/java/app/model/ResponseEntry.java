/*
 * Collects one checked option's field, tab reference, list id, value, proposer and marked flag.
 * Only the field id and the value are read back here.
 */
package app.model;

/**
 * One checked option of a checkbox group, gathered before it is saved as a response row.
 */
public class ResponseEntry {
    private int fieldId;
    private int tabRef;
    private int listId;
    private String value;
    private String proposerId;
    /**
     * An int flag, which is 0 when unset.
     */
    private int marked;

    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public void setTabRef(int tabRef) { this.tabRef = tabRef; }
    public void setListId(int listId) { this.listId = listId; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public void setProposerId(String proposerId) { this.proposerId = proposerId; }
    public void setMarked(int marked) { this.marked = marked; }
}
