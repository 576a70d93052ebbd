/*
 * Plain holder for one scored entry: an integer index and rank, a label, and a maximum and an
 * average score kept as doubles. Numbers start at zero and the label at null until set.
 */
package com.jalrato.breakin.inspection.drawing;

public class Measurement {
	
	private int index;
	private double maxScore;
	private double averageScore;
	private int rank;
	private String label;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getIndex() {
		return index;
	}
	public double getMaxScore() {
		return maxScore;
	}
	public double getAverageScore() {
		return averageScore;
	}
	public int getRank() {
		return rank;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setMaxScore(double maxScore) {
		this.maxScore = maxScore;
	}
	public void setAverageScore(double averageScore) {
		this.averageScore = averageScore;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	

}
