/*
 * Groups three lists parsed from one kSOAP2 response element: cascading field data, cascading
 * field values, and plain field data. The constructor hands each named nested SoapObject to the
 * matching list's SoapObject constructor. The KvmSerializable methods map indices 0–2 to those
 * same three lists and element names, so the parse and serialize sides agree on names.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import java.util.Hashtable;

public class FieldDataSet implements KvmSerializable {
	
	public CascadingFieldDataList cascadingFieldData;
	public CascadingFieldValueList cascadingFieldValue;
	public FieldDataList fieldData;
	
	/**
	 * Each list is built only if its property is present and is exactly a SoapObject; otherwise
	 * the field stays null. Callers must therefore null-check each field, not just check whether
	 * it is empty.
	 */
	public FieldDataSet(SoapObject soapObject)
	{
		if(soapObject==null)
			return;
		if(soapObject.hasProperty("objCascadingFieldData"))
		{
			Object obj = soapObject.getProperty("objCascadingFieldData");
			if(obj != null)
				if(obj.getClass().equals(SoapObject.class)){
				 SoapObject j =(SoapObject) obj;
				 cascadingFieldData = new CascadingFieldDataList(j);
			}
		}
		if(soapObject.hasProperty("objCascadingFieldValue"))
		{
			Object obj = soapObject.getProperty("objCascadingFieldValue");
			if(obj != null)
				if(obj.getClass().equals(SoapObject.class)){
				 SoapObject j =(SoapObject) obj;
				 cascadingFieldValue = new CascadingFieldValueList(j);
			}
		}
		if(soapObject.hasProperty("objFieldData"))
		{
			Object obj = soapObject.getProperty("objFieldData");
			if(obj != null)
				if(obj.getClass().equals(SoapObject.class)){
				 SoapObject j =(SoapObject) obj;
				 fieldData = new FieldDataList(j);
			}
		}
	}
		
	/**
	 * The index order 0, 1, 2 must match getPropertyInfo's cases, so the value and its element
	 * name stay paired. Indices outside that range return null.
	 */
	public Object getProperty(int arg0) {
		
    	switch (arg0) 
    	{
	         case 0:
	             return cascadingFieldData;
	         case 1:
				 return cascadingFieldValue;
	         case 2:
				return fieldData;
	         default:
			return null;
		}
    }

    public int getPropertyCount() {
        return 3;
    }

    /**
     * Unknown indices leave the PropertyInfo untouched. getPropertyCount returning 3 keeps kSOAP2
     * from asking for them.
     */
    public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
        switch (arg0) 
		{
			case 0:
				arg2.type = CascadingFieldDataList.class;
				arg2.name = "objCascadingFieldData";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 1:
				arg2.type = CascadingFieldValueList.class;
				arg2.name = "objCascadingFieldValue";
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			case 2:
				arg2.type = FieldDataList.class;
				arg2.name = "objFieldData";						
				arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
				break;
			default:
				break;
		}
    }

    /**
     * Incoming values are dropped, so the object is populated only through the SoapObject
     * constructor.
     */
    public void setProperty(int arg0, Object arg1) {
        //nothing to do
    }

}
