/*
 * Adds the header map's default value to the fields of MappingLink, and the inherited getters read
 * the same way.
 */
package app.model;

/**
 * A cascadingfieldmap row joined with the header field/section map instead of the field/section
 * map.
 */
public class HeaderFieldSection extends MappingLink {
    /**
     * An int, which is 0 when the column was not set.
     */
    private int defaultValue;

    public void setDefaultValue(int defaultValue) { this.defaultValue = defaultValue; }
}
