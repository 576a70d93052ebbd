/*
 * Builds a list of ActionFieldData items from a kSOAP2 response element and exposes it to kSOAP2
 * through KvmSerializable. The SoapObject constructor wraps each nested SoapObject child in an
 * ActionFieldData. Index-based getProperty and getPropertyCount let kSOAP2 walk the list as
 * repeated child elements.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import java.util.Hashtable;
import java.util.Vector;

public class CascadingFieldValueList extends Vector<ActionFieldData> implements
		KvmSerializable {
	
	public CascadingFieldValueList()
	{
		
	}
	
	/**
	 * Only children that are exactly SoapObject are kept; null or primitive children are dropped.
	 * For example, 4 children with one null gives 3 items, in the element's order.
	 */
	public CascadingFieldValueList(SoapObject soapObject)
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
	        			this.add(new ActionFieldData(j));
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
	 * Empty body, so writes from kSOAP2 are discarded and the list keeps whatever the constructor
	 * built.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
		
		
	}

	/**
	 * The index is ignored: every element is described with the same name and ActionFieldData
	 * type.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "CascadingFieldValueClass";	
	    arg2.type = ActionFieldData.class;
	}
}
