package com.jalrato.breakin.inspection.listener;

/**
 * Callbacks for actions on the items of a section.
 */
public interface SectionActionListener {

    void onItemNamed(int fieldId, String name);

    /**
     * childFieldIndex is a position under parentId, not a field id.
     */
    void onItemChanged(int parentId, int childFieldIndex);

    void onSectionSelected(int sectionIndex);
}
