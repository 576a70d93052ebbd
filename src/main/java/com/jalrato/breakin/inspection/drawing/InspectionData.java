/*
 * Bundles three lists, of measurements, bounding boxes and offsets, that each stay null until set;
 * the getters return the stored list without copying it.
 */
package com.jalrato.breakin.inspection.drawing;

import java.util.List;

public class InspectionData {
	
	/**
	 * Package-private, so classes in this package can also read the lists directly.
	 */
	List<Measurement> measurements;
	List<BoundingBox> entries;
	List<Offset> groups;
	
	public List<BoundingBox> getEntries() {
		return entries;
	}
	public List<Offset> getGroups() {
		return groups;
	}
	public List<Measurement> getMeasurements() {
		return measurements;
	}
	public void setEntries(List<BoundingBox> entries) {
		this.entries = entries;
	}
	public void setGroups(List<Offset> groups) {
		this.groups = groups;
	}
	public void setMeasurements(List<Measurement> measurements) {
		this.measurements = measurements;
	}

}
