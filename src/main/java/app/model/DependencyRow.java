/*
 * Carries the dependency of one field on another, along with the trigger value and the section of
 * the field. This lets a caller group dependencies by section. It exposes the same four readable
 * values as FieldDependency: field, section, value and dependent field.
 */
package app.model;

/**
 * A tableFieldDependency row joined with the (header) field/section map row of its field.
 */
public class DependencyRow {
    private int fieldDependencyId;
    private int fieldId;
    private int dependentFieldId;
    /**
     * The trigger value is an int, so it reads as 0 when unset.
     */
    private int value;
    /**
     * The joined map row's id, field id and sort are stored apart from fieldId and
     * fieldDependencyId.
     */
    private int id;
    private int fieldSecFieldId;
    private int sectionId;
    private int fieldSort;

    public void setFieldDependencyId(int fieldDependencyId) { this.fieldDependencyId = fieldDependencyId; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public int getDependentFieldId() { return dependentFieldId; }
    public void setDependentFieldId(int dependentFieldId) { this.dependentFieldId = dependentFieldId; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public void setId(int id) { this.id = id; }
    public void setFieldSecFieldId(int fieldSecFieldId) { this.fieldSecFieldId = fieldSecFieldId; }
    public int getSectionId() { return sectionId; }
    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setFieldSort(int fieldSort) { this.fieldSort = fieldSort; }
}
