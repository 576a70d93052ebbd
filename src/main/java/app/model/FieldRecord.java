/*
 * A value and a label at an integer position; position starts at 0, and value and label start at
 * null.
 */
package app.model;

public class FieldRecord {
    private int position;
    private String value;
    private String label;

    public int getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Kept as given, with no trimming or null check, so getValue returns exactly what was stored.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setHint(String hint) {

    }

    public void setNote(String note) {

    }

    public void setUnit(String unit) {

    }

    public void setTimestamp(long timestamp) {

    }

    public void setLabel(String label) {
        this.label = label;
    }
}
