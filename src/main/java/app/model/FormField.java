/*
 * Display data for one form field: an id, a sort order, an integer flags value, and label, hint
 * and validation message texts, all read back unchanged through getters.
 */
package app.model;

public class FormField {
    private int fieldId;
    private int sortOrder;
    private int flags;
    private String label;
    private String hint;
    private String validationMessage;

    public int getSortOrder() {
        return sortOrder;
    }

    public int getFieldId() {
        return fieldId;
    }

    /**
     * flags is stored and returned as a single int, and this class gives its bits no meaning of
     * its own.
     */
    public int getFlags() {
        return flags;
    }

    public String getLabel() {
        return label;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public String getHint() {
        return hint;
    }

    /**
     * sortOrder starts at 0, so fields that are never given one all share order 0 and their
     * relative order depends on whatever sorts them.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setMaxLength(int maxLength) {

    }

    public void setLastUpdated(long lastUpdated) {

    }

    public void setWeight(double weight) {

    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setRatio(double ratio) {

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDecimals(int decimals) {

    }
}
