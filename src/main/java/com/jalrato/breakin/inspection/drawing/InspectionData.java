package com.jalrato.breakin.inspection.drawing;

import java.util.List;

/**
 * The getters hand out the stored lists, not copies. Each list is null until its setter runs.
 */
public class InspectionData {
	
	List<Measurement> measurements;
	List<InspectionEntry> entries;
	List<InspectionGroup> groups;
	
	public List<InspectionEntry> getEntries() {
		return entries;
	}
	public List<InspectionGroup> getGroups() {
		return groups;
	}
	public List<Measurement> getMeasurements() {
		return measurements;
	}
	public void setEntries(List<InspectionEntry> entries) {
		this.entries = entries;
	}
	public void setGroups(List<InspectionGroup> groups) {
		this.groups = groups;
	}
	public void setMeasurements(List<Measurement> measurements) {
		this.measurements = measurements;
	}

}
