/*
 * Builds a list of FieldOption items from a kSOAP2 response element and serializes them as
 * repeated DomFieldData elements. Each nested SoapObject child becomes one FieldOption.
 * Index-based accessors let kSOAP2 read the items back in list order.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import java.util.Hashtable;
import java.util.Vector;

public class FieldDataList extends Vector<FieldOption> implements
		KvmSerializable {
	
	public FieldDataList()
	{
		
	}
	
	/**
	 * Children that are null or not exactly SoapObject are skipped. The resulting list keeps the
	 * order of the SoapObject children only.
	 */
	public FieldDataList(SoapObject soapObject)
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
	        			this.add(new FieldOption(j));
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
	 * Empty body, so kSOAP2 cannot add items here; only the SoapObject constructor fills the list.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "DomFieldData";
	    arg2.type = FieldOption.class;
	}

}
