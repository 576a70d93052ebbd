/*
 * The base of the option types, which either add nothing or add extra ids. Every one of them keeps
 * the option's id, field and text here.
 */
package app.model;

/**
 * One option row of a field (fielddatamaster, or a make/model column of tablemakemodeldata): its
 * id, the field it belongs to and its text. The option's id is also what callers read as its code,
 * sort order and flag, and its text what they read as its name and value.
 */
public class FieldData {
    private int id;
    private int groupId;
    private String label;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    /**
     * Writes the same id field as setId, so whichever call comes last wins. For example, setId(5)
     * followed by setPosition(2) leaves getId at 2.
     */
    public void setPosition(int position) { this.id = position; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /**
     * True when the option's text equals value, ignoring case.
     */
    public boolean matches(String value) { return label != null && label.equalsIgnoreCase(value); }
}
