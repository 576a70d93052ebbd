/*
 * Adds the value-map row's ids and codes to the option id, group and label that it inherits from
 * FieldData. This lets matches and getLabel work on the joined option's text.
 */
package app.model;

/**
 * A cascaded option: a cascadingfield_valuemap row joined with the fielddatamaster option it
 * points at.
 */
public class CascadeFieldValue extends FieldData {
    private int cascadingFieldValueMapId;
    private int cascadedFieldMapId;
    private int cascadedFieldValueId;
    /**
     * An int code, so it reads as 0 when the column was not set.
     */
    private int fielddataCodes;

    public void setCascadingFieldValueMapId(int id) { this.cascadingFieldValueMapId = id; }
    public void setCascadedFieldMapId(int id) { this.cascadedFieldMapId = id; }
    public void setCascadedFieldValueId(int id) { this.cascadedFieldValueId = id; }
    public void setFielddataCodes(int codes) { this.fielddataCodes = codes; }
}
