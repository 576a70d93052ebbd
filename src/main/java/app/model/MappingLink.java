/*
 * Holds one cascading link as mutable properties, and HeaderFieldSection extends it for the header
 * map. getSequence returns the cascaded field and getSmallSequence returns the map id. The map
 * row's own id, field id and sort are kept in separate fields that have no getters.
 */
package app.model;

/**
 * A cascadingfieldmap row joined with the field/section map row of one of its fields: the map id
 * (small sequence), the cascaded field (sequence), the parent field and value, and the section of
 * the joined field (read as section or group id).
 */
public class MappingLink {
    private int smallSequence;
    private int sequence;
    private int fieldId;
    private int parentFieldValueId;
    private int cascadingFieldSort;
    private int id;
    private int fieldSecFieldId;
    /**
     * The section of the joined field, which is the only placement value with a getter.
     */
    private int sectionId;
    private int fieldSecSort;

    public int getSmallSequence() { return smallSequence; }
    public void setSmallSequence(int smallSequence) { this.smallSequence = smallSequence; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public void setParentFieldValueId(int parentFieldValueId) { this.parentFieldValueId = parentFieldValueId; }
    public void setCascadingFieldSort(int cascadingFieldSort) { this.cascadingFieldSort = cascadingFieldSort; }
    public void setId(int id) { this.id = id; }
    public void setFieldSecFieldId(int fieldSecFieldId) { this.fieldSecFieldId = fieldSecFieldId; }
    public int getSectionId() { return sectionId; }
    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setFieldSecSort(int fieldSecSort) { this.fieldSecSort = fieldSecSort; }
}
