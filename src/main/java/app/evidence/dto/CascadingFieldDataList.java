/*
 * Builds a list of ActionCascadeData items from a kSOAP2 response element and exposes it to kSOAP2
 * through KvmSerializable. The SoapObject constructor turns each nested SoapObject child into one
 * item. The KvmSerializable methods then report the list's own elements by index, so kSOAP2 sees
 * them as repeated child elements.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import java.util.Hashtable;
import java.util.Vector;

public class CascadingFieldDataList extends Vector<ActionCascadeData> implements
		KvmSerializable {

	public CascadingFieldDataList()
	{		
	}
	
	/**
	 * Children that are null or not exactly SoapObject, such as SoapPrimitive text values, are
	 * skipped. The list can therefore be shorter than the element's property count: 3 children
	 * with one primitive yields 2 items.
	 */
	public CascadingFieldDataList(SoapObject soapObject)
	{
		if(soapObject==null)
			return;
		if(soapObject!=null)
		{
	        int cnt = soapObject.getPropertyCount();
	        for (int ii = 0; ii < cnt; ii++) {
	        	Object obj = soapObject.getProperty(ii);
	        	if(obj != null)
	        		if(obj.getClass().equals(SoapObject.class))
	        		{
	        			SoapObject j =(SoapObject) soapObject.getProperty(ii);
	        			this.add(new ActionCascadeData(j));
	        		}
	        }
	    }
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public Object getProperty(int arg0) {
		return this.get(arg0);
	}

	/**
	 * Empty body, so kSOAP2 cannot fill this list through setProperty; only the SoapObject
	 * constructor adds items.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

	/**
	 * The same element name and item type are reported for every index, since all entries share
	 * one type.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "CascadingFieldDataClass";	
	    arg2.type = ActionCascadeData.class;
	}
}
