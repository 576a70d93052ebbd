/*
 * Holds sync counters, a device id and a note; the note starts as an empty string rather than
 * null, and handleMessage and handleCode do nothing.
 */
package com.jalrato.breakin.inspection.drawing;

public class SyncResult {
	
	private int pageCount;
	private int totalCount;
	private int retryCount;
	private String deviceId;
	/**
	 * With this empty default, getNote can be used without a null check before setNote runs.
	 */
	private String note = "";
	public int getTotalCount() {
		return totalCount;
	}
	public String getNote() {
		return note;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void handleMessage(String message)
	{
		
	}
	public void handleCode(int code)
	{
		
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
