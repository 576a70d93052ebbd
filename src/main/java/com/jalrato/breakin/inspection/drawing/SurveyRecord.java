/*
 * Holds one survey's id, title, dates, description, timestamp and question count, plus one
 * downloaded case response with its media name and index, comments, remote paths and a list id.
 */
package com.jalrato.breakin.inspection.drawing;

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

	// One downloaded response of a rejected case (CaseDownloadTask): the value, which for a media
	// field is its file name with the media index after the last '_' (3 in "12_markedImage_3.jpg"),
	// and the case's remote image, video and signature paths.
	public String response, mediaName, comments, remoteImagePath, remoteVideoPath, remoteSignaturePath;
	public int mediaIndex, listId;
	public void setName(String name) {
		response = mediaName = name;
		// A null name is matched as an empty string, which gives index 0 while response and
		// mediaName stay null.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)\\.\\w+$").matcher(name == null ? "" : name);
		// Only digits just before a final single extension count: "x_1_2.png" gives 2, while
		// "a_3.tar.gz" and "photo.jpg" give 0. A digit run too large for an int makes parseInt
		// throw NumberFormatException.
		mediaIndex = m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
	public String getResponse() { return response; }
	public void setComments(String comments) { this.comments = comments; }
	public void setType(String path) { remoteImagePath = path; }
	public void setCategory(String path) { remoteVideoPath = path; }
	public void setReference(String path) { remoteSignaturePath = path; }
	/**
	 * Writes listId, not a status field; getListId reads it back.
	 */
	public void setStatus(int listId) { this.listId = listId; }
	public int getListId() { return listId; }
	/**
	 * Returns the same timestamp field as getTimestamp.
	 */
	public long getLastUpdatedOn() { return timestamp; }
}
