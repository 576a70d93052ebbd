/*
 * An outgoing record of one image comment, with the image name, its marking paths, a path number
 * and a drawing mode. kSOAP2 reads the five fields through getProperty and names them through
 * getPropertyInfo, using the same 0–4 index order in both. setProperty is empty, so the object is
 * filled by assigning its public fields directly before sending.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import java.util.Hashtable;

public class ImageComments implements KvmSerializable {

	public String comments;
	public String imageName;
	public String imageMarkingPaths;
	public int pathNumber;
	public int drawingMode;

	public ImageComments()
	{
		
	}
	
	/**
	 * The index order here must match getPropertyInfo: 0 comments, 1 imageName, 2
	 * imageMarkingPaths, 3 pathNumber, 4 drawingMode. The two int fields come back autoboxed as
	 * Integer, and indices outside 0–4 return null.
	 */
	public Object getProperty(int arg0) {
		
		 switch (arg0) 
	     {
		         case 0:
		            return comments;
		         case 1:
			        return imageName;
		         case 2:
			        return imageMarkingPaths;
		         case 3:
			        return pathNumber;					
		         case 4:
			        return drawingMode;
		         default:
		        	 break;
		}
		return null;
	}

	/**
	 * This count bounds the indices kSOAP2 asks for, so it must equal the number of cases handled
	 * in getProperty and getPropertyInfo.
	 */
	public int getPropertyCount() {
		return 5;
	}

	/**
	 * Each case gives the wire element name and sets the namespace for that field. Unknown indices
	 * leave the PropertyInfo unchanged.
	 */
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0) 
        {
	         case 0:
	        	arg2.type = PropertyInfo.STRING_CLASS;
	            arg2.name = "Comments";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	            break;
	         case 1:
	        	arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "ImageName";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 2:
	        	arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "ImageMarkingPaths";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 3:
	        	arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "PathNumber";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;					
	         case 4:
	        	arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "DrawingMode";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         default:
		        break;
		}
	}

	public void setProperty(int arg0, Object arg1) {

	}

}
