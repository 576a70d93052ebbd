/*
 * Holds one shared set of session values: login details, contact and location text, counts, paging
 * and status numbers. getInstance builds the object on the first call. The setters and getters
 * store and return fields with no checks. clearInstance drops the shared object, so the next
 * getInstance starts with every field empty; the three notify methods have empty bodies.
 */
package com.jalrato.breakin.inspection.drawing;

import java.io.Serializable;

public class SessionData implements Serializable {
	
	private String userName;
	private String password;
	private String phone;
	private String serialNumber;
	/**
	 * Int fields start at 0, so a count or page read before its setter runs returns 0, not an
	 * error.
	 */
	private int surveyCount;
	private int pageNumber;
	private int totalCount;
	private String location;
	private String remarks;
	private String county;
	private String district;
	private String city;
	private String address;
	private String email;
	private String sessionToken;
	private int status;
	private String comments;
	private String title;
	private String region;
	private String caption;
	private int priority;
	private int stepIndex;
	
	
	/**
	 * Static, so it is not part of the serialized form; a deserialized copy is a separate object
	 * that getInstance does not return.
	 */
	private static SessionData instance; 	
    /**
     * Private, so the only ways to get an object are getInstance or deserialization.
     */
    private SessionData()
     {   	        	 
    }
	
    public void notifyMessage(String message)
	{}
	
	public void notifyCode(int statusCode)
	{}
	
	public void notifyText(String message)
	{}
    
     /**
      * Builds the object only when none exists; later calls return that same object until
      * clearInstance runs.
      */
     public static SessionData getInstance()
     {
          if(instance == null)
          {
        	  instance = new SessionData();
          }
          return instance;
     }
     /**
      * Not static, so it is called on an existing object, as in getInstance().clearInstance();
      * references already held keep their old values after the shared one is dropped.
      */
     public void clearInstance()
     {
          if(instance != null)
          {
        	  instance = null;
          }
     }
      
	public String getUserName() {
		return userName;
	}
	public String getPassword() {
		return password;
	}
	public String getPhone() {
		return phone;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public int  getSurveyCount() {
		return surveyCount;
	}
	public String getLocation() {
		return location;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getCounty() {
		return county;
	}
	public String getDistrict() {
		return district;
	}
	public String getEmail() {
		return email;
	}
	public String getSessionToken() {
		return sessionToken;
	}
	public int getStatus() {
		return status;
	}
	public String getComments() {
		return comments;
	}
	public int getStepIndex() {
		return stepIndex;
	}
	public String getTitle() {
		return title;
	}
	public int getPriority() {
		return priority;
	}
	public String getAddress() {
		return address;
	}
	public String getCity() {
		return city;
	}
	public String getRegion() {
		return region;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public String getCaption() {
		return caption;
	}
	/**
	 * Setters store whatever they get, including null or negative numbers, and call none of the
	 * notify methods.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setSurveyCount(int surveyCount) {
		this.surveyCount = surveyCount;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public void setStepIndex(int stepIndex) {
		this.stepIndex = stepIndex;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}

}
