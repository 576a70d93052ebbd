/*
 * Carries a login reply's five strings both ways through ksoap2: the constructor reads them by
 * element name from a SoapObject, and the KvmSerializable methods hand them out by index when the
 * object is written into a request. Reading and writing use the same five element names, so a
 * rename must change both places.
 */
package com.jalrato.breakin.inspection.drawing;

import java.text.ParseException;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Exposes five fields to ksoap2 by index: 0 userId, 1 password, 2 imeiNumber, 3 status,
 * 4 errorMessage. The index order must stay the same in getProperty and getPropertyInfo.
 */
public class LoginResult implements KvmSerializable {
	
	/**
	 * Public and null by default; the constructor fills only those whose element is present with a
	 * string or SoapPrimitive value.
	 */
	public String userId;
	public String password;
	public String imeiNumber;
	public String status;
	public String errorMessage;
	
	/**
	 * The count of 5 must match the indices that getProperty and getPropertyInfo handle. Index 5 or above falls outside
	 * both switches.
	 */
	@Override
	public int  getPropertyCount() {
		return 5;
		}
	
	@Override
	public Object getProperty(int  propertyIndex)  {
        // Index 2, for example, returns imeiNumber; a negative index falls through to the null
        // return.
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
	    
	@Override
	public void setProperty(int  index,  Object value){}
	@Override
	public  void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)  {
        // Each case names the element and marks it as a string; these names are the same keys the
        // constructor looks up.
        switch(index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UserID";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Password";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "IMEINumber";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Status";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ErrorMessage";
                break;
            // Returning here skips the namespace line, so an unknown index leaves info exactly as
            // passed in.
            default:return;
        }
        // Reached only after a matching case, so all five properties share this data-contract
        // namespace.
        info.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	    }

	/**
	 * A null argument leaves every field null. A key for which hasProperty is false also leaves its field
	 * null.
	 */
	public LoginResult(SoapObject loginResult) throws ParseException
	 
	{
		
		if(loginResult == null)
			return;
		else
		{
						
			 // Each of the five blocks repeats one pattern: check the key, fetch the value, then
			 // take either the primitive's text or the string itself. A reply holding only UserID
			 // and Status sets those two and leaves the other three null.
			 if (loginResult.hasProperty("UserID"))
             {
			 Object property = loginResult.getProperty("UserID");
             // The exact-class test turns away subclasses of SoapPrimitive. Any value that is neither SoapPrimitive
             // nor a String leaves the field null.
             if (property instanceof SoapPrimitive && property != null&& property.getClass().equals(SoapPrimitive.class)) {
            	 // toString on a SoapPrimitive gives the element's text content, not an object
            	 // description.
            	 SoapPrimitive j =(SoapPrimitive)property;
            	 userId = j.toString();
                 }
             else if (property instanceof String && property != null)
             	{
            	 // A plain String value is stored as is.
            	 userId=(String)property;
            	 }
             }
			
			if (loginResult.hasProperty("Password"))
            {
               // Same pattern as UserID; a value of any other type leaves password null.
               Object property = loginResult.getProperty("Password");
               if (property instanceof SoapPrimitive && property != null&& property.getClass().equals(SoapPrimitive.class)) {
       		
                   SoapPrimitive j =(SoapPrimitive)property;
                   password = j.toString();
                }
            else if (property instanceof String && property != null){
            	
            	password=(String)property;
            }
                
            }
            
            if (loginResult.hasProperty("IMEINumber"))
            {
            	 // Same check-then-convert pattern for the IMEINumber element.
            	 Object property = loginResult.getProperty("IMEINumber");
                 if (property instanceof SoapPrimitive && property != null&& property.getClass().equals(SoapPrimitive.class)) {
                	 SoapPrimitive j =(SoapPrimitive)property;
                	 imeiNumber = j.toString();
                     }
                 else if (property instanceof String && property != null)
                 	{
                	 imeiNumber=(String)property;
                	 }
            }
	    	
             if (loginResult.hasProperty("Status"))
	         {
            	 // Same pattern for Status; it is kept as text, not turned into a number or flag.
            	 Object property = loginResult.getProperty("Status");
                 if (property instanceof SoapPrimitive && property != null&& property.getClass().equals(SoapPrimitive.class)) {
                	 SoapPrimitive j =(SoapPrimitive)property;
                	 status = j.toString();
                     }
                 else if (property instanceof String && property != null)
                 	{
                	 status=(String)property;
                	 }
	          }
	        
             if (loginResult.hasProperty("ErrorMessage"))
	         {
	            // Same pattern for ErrorMessage; nothing here ties it to Status, so both may be
	            // set or both null.
	            Object property = loginResult.getProperty("ErrorMessage");
                if (property instanceof SoapPrimitive && property != null&& property.getClass().equals(SoapPrimitive.class)) {
               	 SoapPrimitive j =(SoapPrimitive)property;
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
