package com.jalrato.breakin.inspection.drawing;

import java.text.ParseException;
import java.util.Hashtable;

import j.b.e.e_2;
import j.b.e.h_2;
import j.b.e.i_2;
import j.b.e.j_2;

/**
 * Exposes five fields to the j.b.e library by index: 0 userId, 1 password, 2 imeiNumber, 3 status,
 * 4 errorMessage. The index order must stay the same in d and c.
 */
public class LoginResult implements e_2 {
	
	public String userId;
	public String password;
	public String imeiNumber;
	public String status;
	public String errorMessage;
	
	/**
	 * The count of 5 must match the indices that d and c handle. Index 5 or above falls outside
	 * both switches.
	 */
	@Override
	public int  a() {
		return 5;
		}
	
	@Override
	public Object d(int  propertyIndex)  {
        switch(propertyIndex) {
        
            case 0:
                return userId;
            case 1:
                return password;
            case 2:
                return imeiNumber;
            case 3:
                return status;
            case 4:
                return errorMessage;
            
        }
        return null;
	    }
	    
	/**
	 * Empty body, so values passed in by index are ignored and the fields keep what the
	 * constructor set.
	 */
	@Override
	public void b(int  index,  Object value){}
	@Override
	public  void c(int index, Hashtable properties, h_2 info)  {
        switch(index) {
            case 0:
                info.e = h_2.n;
                info.a = "UserID";
                break;
            case 1:
                info.e = h_2.n;
                info.a = "Password";
                break;
            case 2:
                info.e = h_2.n;
                info.a = "IMEINumber";
                break;
            case 3:
                info.e = h_2.n;
                info.a = "Status";
                break;
            case 4:
                info.e = h_2.n;
                info.a = "ErrorMessage";
                break;
            // Returns before the namespace is set, so an unknown index leaves info untouched.
            default:return;
        }
        info.f("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	    }

	/**
	 * A null argument leaves every field null. A key for which u is false also leaves its field
	 * null.
	 */
	public LoginResult(i_2 loginResult) throws ParseException
	 
	{
		
		if(loginResult == null)
			return;
		else
		{
						
			 if (loginResult.u("UserID"))
             {
			 Object property = loginResult.s("UserID");
             // The exact-class test turns away subclasses of j_2. Any value that is neither j_2
             // nor a String leaves the field null.
             if (property instanceof j_2 && property != null&& property.getClass().equals(j_2.class)) {
            	 j_2 j =(j_2)property;
            	 userId = j.toString();
                 }
             else if (property instanceof String && property != null)
             	{
            	 userId=(String)property;
            	 }
             }
			
			if (loginResult.u("Password"))
            {
               Object property = loginResult.s("Password");
               if (property instanceof j_2 && property != null&& property.getClass().equals(j_2.class)) {
       		
                   j_2 j =(j_2)property;
                   password = j.toString();
                }
            else if (property instanceof String && property != null){
            	
            	password=(String)property;
            }
                
            }
            
            if (loginResult.u("IMEINumber"))
            {
            	 Object property = loginResult.s("IMEINumber");
                 if (property instanceof j_2 && property != null&& property.getClass().equals(j_2.class)) {
                	 j_2 j =(j_2)property;
                	 imeiNumber = j.toString();
                     }
                 else if (property instanceof String && property != null)
                 	{
                	 imeiNumber=(String)property;
                	 }
            }
	    	
             if (loginResult.u("Status"))
	         {
            	 Object property = loginResult.s("Status");
                 if (property instanceof j_2 && property != null&& property.getClass().equals(j_2.class)) {
                	 j_2 j =(j_2)property;
                	 status = j.toString();
                     }
                 else if (property instanceof String && property != null)
                 	{
                	 status=(String)property;
                	 }
	          }
	        
             if (loginResult.u("ErrorMessage"))
	         {
	            Object property = loginResult.s("ErrorMessage");
                if (property instanceof j_2 && property != null&& property.getClass().equals(j_2.class)) {
               	 j_2 j =(j_2)property;
               	 errorMessage = j.toString();
                    }
                else if (property instanceof String && property != null)
                	{
               	 errorMessage=(String)property;
               	 }
             }
          
		}
	}

}
