/*
 * Keeps one shared lookup outcome: four flags that start false, a message that starts as "Not
 * Found" and a count that starts at 0. getInstance creates it on the first call, and nothing in
 * this class resets it. Values set by one caller therefore remain for every later caller until
 * changed.
 */
package com.jalrato.breakin.inspection.drawing;

public class LookupStatus {
	
	private boolean matched = false;
	private boolean verified = false;
	private boolean registered = false;
	private boolean blocked = false;
	/**
	 * This default text stays until setMessage replaces it, even after a flag is set true.
	 */
	private String message = "Not Found";
	private int count = 0;
	private static LookupStatus instance;  
    private LookupStatus()
     {}
    public static LookupStatus getInstance()
    {
         if(instance == null)
         {
       	  instance = new LookupStatus();
         }
         return instance;
    }
	
	
	public  int getCount() {
		return count;
	}
	public String getMessage() {
		return message;
	}
	public boolean isBlocked() {
		return blocked;
	}
	public boolean isRegistered() {
		return registered;
	}
	public boolean isVerified() {
		return verified;
	}
	public boolean isMatched() {
		return matched;
	}
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	public void setMatched(boolean matched) {
		this.matched = matched;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	

}
