/*
 * Holds one header field placement row as plain getters and setters, and callers test
 * getDependencyId against zero to tell a missing row from a found one.
 */
package app.model;

/**
 * One headerfieldsectionmap row: a header field placed in a section. A row that exists has a
 * non-zero id, which callers read as its dependency id.
 */
public class Answer {
    /**
     * Stays zero, the int default, when no row was read into this object.
     */
    private int dependencyId;
    private int fieldId;
    private int sectionId;
    private int sortOrder;

    public int getDependencyId() { return dependencyId; }
    public void setDependencyId(int dependencyId) { this.dependencyId = dependencyId; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public int getSectionId() { return sectionId; }
    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
}
