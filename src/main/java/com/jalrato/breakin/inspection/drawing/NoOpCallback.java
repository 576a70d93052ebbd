/*
 * Message and status-code callbacks whose empty bodies make every call do nothing.
 */
package com.jalrato.breakin.inspection.drawing;

public class NoOpCallback {
	
	public void onMessage(String message)
	{}
	
	public void onCode(int status)
	{}

}
