/*
 * A plain holder filled by setters. Only the field and section can be read back, while the value
 * and the dependent field are set and carried along.
 */
package app.model;

/**
 * A field to show or hide: its id and section, the value that triggers it and the field it
 * depends on.
 */
public class FieldDependency {
    private int fieldId;
    private int sectionId;
    /**
     * The trigger value is an int, which reads as 0 when unset.
     */
    private int value;
    private int dependentFieldId;

    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public int getSectionId() { return sectionId; }
    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setValue(int value) { this.value = value; }
    public void setDependentFieldId(int dependentFieldId) { this.dependentFieldId = dependentFieldId; }
}
