/*
 * Parses one image's details from a kSOAP2 response element into public fields, and describes
 * those fields back to kSOAP2 for serialization. The constructor looks up each property by element
 * name and converts SoapPrimitive text into the field's type. getProperty and getPropertyInfo
 * share one 0–5 index order (ImageName, IsMarked, LastUpdatedDate, Latitude, Longitude,
 * MediaCount), with getPropertyCount fixing the count at 6.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import java.util.Hashtable;

public class ImageDetails implements KvmSerializable {
	
	public String imageName;
	/**
	 * Defaults to true, so a response without an IsMarked element yields a marked image.
	 */
	public Boolean isMarked = true;
	public String lastUpdatedDate;
	public float latitude;
	public float longitude;
	public int mediaCount;

	/**
	 * Each field is set only when its property exists and is non-null. Anything absent keeps its
	 * default: null strings, isMarked true, and 0 for the numbers.
	 */
	public ImageDetails(SoapObject soapObject){		
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ImageName"))
		{
			Object obj = soapObject.getProperty("ImageName");			
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				imageName = j.toString();
	    	}else if (obj!= null && obj instanceof String) {
	    		imageName = (String)obj;
			}  
    	}
		// Primitive text goes through Boolean.parseBoolean, which is case-insensitive but accepts
		// only "true". For example, "True" gives true, while "1" or "false" gives false.
		if (soapObject.hasProperty("IsMarked"))
		{
			Object obj = soapObject.getProperty("IsMarked");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
	    		isMarked = Boolean.parseBoolean(((SoapPrimitive) obj).toString());
	    	else if (obj!= null && obj instanceof Number) {
	    		isMarked = (Boolean)obj;
			} 
    	}
		// The date is kept as the raw response text; no date parsing happens here.
		if (soapObject.hasProperty("LastUpdatedDate"))
		{
			Object obj = soapObject.getProperty("LastUpdatedDate");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
	    		lastUpdatedDate = j.toString();
	    	}else if (obj!= null && obj instanceof String) {
	    		lastUpdatedDate = (String)obj;
			} 
    	}
		// Float.parseFloat turns text such as "12.75" into 12.75f. Text that is not a number
		// throws NumberFormatException out of the constructor, so no partly built object is
		// returned.
		if (soapObject.hasProperty("Latitude"))
		{
			Object obj = soapObject.getProperty("Latitude");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				latitude = Float.parseFloat(j.toString());
	    	}else if (obj!= null && obj instanceof Number) {
	    		latitude = (Float)obj;
			} 
    	}
		if (soapObject.hasProperty("Longitude"))
		{
			Object obj = soapObject.getProperty("Longitude");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				longitude = Float.parseFloat(j.toString());
	    	}else if (obj!= null && obj instanceof Number) {
	    		longitude = (Float)obj;
			}  
    	}
		// Integer.parseInt accepts only whole-number text: "3" gives 3, while "3.0" or an empty
		// string throws NumberFormatException.
		if (soapObject.hasProperty("MediaCount"))
		{
			Object obj = soapObject.getProperty("MediaCount");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				mediaCount = Integer.parseInt(j.toString());
	    	}else if (obj!= null && obj instanceof Number) {
	    		mediaCount = (Integer)obj;
			} 
    	}
	}
	
	
	@Override
	public int getPropertyCount() {
		return 6;
	}

	/**
	 * latitude, longitude and mediaCount are returned autoboxed as Float, Float and Integer.
	 * Indices outside 0–5 return null.
	 */
	@Override
	public Object getProperty(int arg0) {
		switch (arg0) 
	     {
	         case 0:
	             return imageName;
	         case 1:
	            return isMarked;
	         case 2:
		        return lastUpdatedDate;
	         case 3:
		        return latitude;
	         case 4:
		        return longitude;						
	         case 5:
		        return mediaCount;
	         default:
		        break;
		}
	     return null;
	}

	/**
	 * Empty body, so kSOAP2 cannot set fields through this path; only the constructor fills them.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
		
		
	}

	/**
	 * LastUpdatedDate, Latitude and Longitude are described as OBJECT_CLASS. ImageName, IsMarked
	 * and MediaCount use the string, boolean and integer types.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0) 
        {
	         case 0:
	        	arg2.type = PropertyInfo.STRING_CLASS;
	            arg2.name = "ImageName";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	            break;
	         case 1:
	        	arg2.type = PropertyInfo.BOOLEAN_CLASS;
		        arg2.name = "IsMarked";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 2:
	        	arg2.type = PropertyInfo.OBJECT_CLASS;
		        arg2.name = "LastUpdatedDate";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 3:
		        arg2.type = PropertyInfo.OBJECT_CLASS;
		        arg2.name = "Latitude";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;	
	         case 4:
		        arg2.type = PropertyInfo.OBJECT_CLASS;
		        arg2.name = "Longitude";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;	
	         case 5:
		        arg2.type = PropertyInfo.INTEGER_CLASS;
		        arg2.name = "MediaCount";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;	
	         default:
		        break;
		}
	}

}
