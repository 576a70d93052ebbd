/*
 * An outgoing survey answer that kSOAP2 serializes field by field. Each numeric id travels with a
 * boolean Specified companion. Text fields carry the answer, remarks and comment, and two nested
 * lists carry image comments and image details. getProperty and getPropertyInfo share a fixed
 * index order of 20 entries, which differs from the order the fields are declared in. The object
 * is filled by public fields and a few setters, since setProperty does nothing.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import java.util.Hashtable;

public class SurveyResponse implements KvmSerializable {
	public String comment;
    /**
     * Each double id below is paired with a boolean Specified flag. The flag starts false and is
     * sent as its own element, so callers set it alongside the value.
     */
    public double fieldId;
    public boolean fieldIdSpecified;
    public String fieldName;
    public double id;
    public boolean idSpecified;
    /**
     * Both lists are null unless assigned, and they are then returned as null for indices 18 and
     * 19.
     */
    public ImageCommentsList imageComments;
    public ImageDetailsList images;
    public double listId;
    public boolean listIdSpecified;
    public String response;
    public String sectionName;
    public double surveyId;
    public boolean surveyIdSpecified;
    public String identificationDetails;
	public double identificationId;
    public boolean identificationIdSpecified;
    public String remarks;
    public double positionValue;
    public boolean positionValueSpecified;
 
	public SurveyResponse()
	{
		
	}

	/**
	 * Indices follow the element order in getPropertyInfo, not the field order above. For example,
	 * index 5 is identificationDetails and 17 is comment. Adding a field means adding a matching
	 * case here and there, and raising getPropertyCount.
	 */
	public Object getProperty(int arg0) {
		switch (arg0) 
		{
			case 0:
				return fieldId;
			case 1:
				return fieldIdSpecified;
			case 2:
				return fieldName;
			case 3:
				return id;
			case 4:
				return idSpecified;
			case 5:
				return identificationDetails;
			case 6:
				return identificationId;
			case 7:
				return identificationIdSpecified;
			case 8:
				return listId;
			case 9:
				return listIdSpecified;
			case 10:
				return positionValue;
			case 11:
				return positionValueSpecified;					
			case 12:
				return remarks;
			case 13:
				return response;
			case 14:
				return sectionName;
			case 15:
				return surveyId;
			case 16:
				return surveyIdSpecified;
			case 17:
				return comment;
			case 18:
				return imageComments;
			case 19:
				return images;				
     }
     // Indices outside 0–19 fall through the switch and return null.
     return null;
	}

	/**
	 * Must equal the number of cases in getProperty and getPropertyInfo. A larger value would make
	 * kSOAP2 request indices that return null.
	 */
	public int getPropertyCount() {
		  return 20;
	 }

	/**
	 * Numeric ids are declared as Double.class, and flags use BOOLEAN_CLASS. Indices 18 and 19
	 * name the two nested list types, which kSOAP2 serializes through their own KvmSerializable
	 * methods.
	 */
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0) 
		{
	         case 0:
	        	 arg2.type = Double.class;
	             arg2.name = "FieldID";
	        	 arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	             break;
	         case 1:
	            arg2.type = PropertyInfo.BOOLEAN_CLASS;
	            arg2.name = "FieldIDSpecified";
	            arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	             break;
	         case 2:
	            arg2.type = PropertyInfo.STRING_CLASS;
	            arg2.name = "FieldName";
	            arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	             break;
	         case 3:
	        	 arg2.type = Double.class;
	             arg2.name = "ID";
				 arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	             break;
	         case 4:
	            arg2.type = PropertyInfo.BOOLEAN_CLASS;
	            arg2.name = "IDSpecified";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	            break;
		 	case 5:
			    arg2.type = PropertyInfo.STRING_CLASS;
			    arg2.name = "IdentificationDetails";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 6:
			    arg2.type = Double.class;
			    arg2.name = "IdentificationID";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 7:
			    arg2.type = PropertyInfo.BOOLEAN_CLASS;
			    arg2.name = "IdentificationIDSpecified";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 8:
				arg2.type = Double.class;
				arg2.name = "ListID";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 9:
				arg2.type = PropertyInfo.BOOLEAN_CLASS;
				arg2.name = "ListIDSpecified";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 10:
				arg2.type = Double.class;
				arg2.name = "PositionValue";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 11:
				arg2.type = PropertyInfo.BOOLEAN_CLASS;
				arg2.name = "PositionValueSpecified";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 12:
				arg2.type = PropertyInfo.STRING_CLASS;
				arg2.name = "Remarks";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
			    break;
	         case 13:
		        arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "Response";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 14:
		        arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "SectionName";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 15:
		        arg2.type = Double.class;
		        arg2.name = "SurveyID";		
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 16:
		        arg2.type = PropertyInfo.BOOLEAN_CLASS;
		        arg2.name = "SurveyIDSpecified";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 17:
		        arg2.type = PropertyInfo.STRING_CLASS;
		        arg2.name = "comment";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         case 18:
		        arg2.type = ImageCommentsList.class;
		        arg2.name = "lstImageComments";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;				
	         case 19:
		        arg2.type = ImageDetailsList.class;
		        arg2.name = "lstImages";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
		        break;
	         default:
		        break;
		}

	}

	/**
	 * Empty body, so values from kSOAP2 are ignored; populate through fields or the setters below.
	 */
	public void setProperty(int arg0, Object arg1) {
		
	}
	
	/**
	 * These setters change only the value. They leave the matching Specified flag as it was, so
	 * setSurveyId(7) still sends SurveyIDSpecified false unless the flag is set too.
	 */
	public void setResponse(String result)
	{
		response = result;
	}
	
	public void setSurveyId(double sid)
	{
		surveyId = sid;
	}
	public void setFieldId(double fid)
	{
		fieldId = fid;
	}
	public void setFieldName(String fname)
	{
		fieldName = fname;
	}	

}
