package com.jalrato.breakin.inspection.drawing;

/**
 * The fields are public, so title, dates and description, which have setters but no getters, are
 * read directly. Dates stay unparsed strings.
 */
public class SurveyRecord {
	
	public String surveyId;
	public String title;
	public String startDate;
	public String endDate;
	public String description;
	public long timestamp;
	public int questionCount;
	
	
	public String getSurveyId() {
		return surveyId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public int getQuestionCount() {
		return questionCount;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
