/*
 * One selectable option with a position, a label, a value and a selected flag; a new instance is
 * unselected, with null label and value and position 0.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape; adding
 * or removing members changes it, and older serialized copies then fail to read back.
 */
public class ChoiceRecord implements Serializable {
    private int position;
    private String label;
    private String value;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setHint(String hint) {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndex(int index) {

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {

    }

    public void setMaxLength(int maxLength) {

    }

    public void setValue(String value) {
        this.value = value;
    }
}
