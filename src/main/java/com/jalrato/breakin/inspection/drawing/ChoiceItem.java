/*
 * Holds one choice's label and sort order; onSelect has an empty body, so selecting does nothing
 * unless a subclass overrides it.
 */
package com.jalrato.breakin.inspection.drawing;

public class ChoiceItem {
	
	private String label;
	private int sortOrder;
	
	public String getLabel() {
		return label;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void onSelect(int position)
	{}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

}
