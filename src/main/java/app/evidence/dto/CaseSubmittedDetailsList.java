/*
 * Builds a list of CaseDetails items from a kSOAP2 response element, wrapping each nested
 * SoapObject child. It exposes the list to kSOAP2 as repeated DomCaseSubmittedDetails elements.
 * setProperty appends, so kSOAP2 parsing into an existing instance also adds items in arrival
 * order.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import java.util.Hashtable;
import java.util.Vector;

public class CaseSubmittedDetailsList extends Vector<CaseDetails> implements
		KvmSerializable {
	
	/**
	 * Only this constructor exists, so an instance always starts from a SoapObject (or null, which
	 * leaves the list empty). Non-SoapObject children are skipped.
	 */
	public CaseSubmittedDetailsList(SoapObject soapObject)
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
	        			this.add(new CaseDetails(j));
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
	 * The index argument is ignored; the value is cast to CaseDetails and appended to the end.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
		this.add((CaseDetails)arg1);
		
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "DomCaseSubmittedDetails";	
	    arg2.type = CaseDetails.class;
	    arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	}

}
