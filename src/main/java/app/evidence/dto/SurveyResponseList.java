/*
 * Holds SurveyResponse records that kSOAP2 writes as repeated DomResponse elements. getProperty
 * and getPropertyCount expose them by index in list order. setProperty casts to SurveyResponse and
 * appends, ignoring the index it is given.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import java.util.Hashtable;
import java.util.Vector;

public class SurveyResponseList extends Vector<SurveyResponse> implements KvmSerializable {

	public SurveyResponseList(){
		
	}
	@Override
	public Object getProperty(int arg0) {
		return this.get(arg0);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		this.add((SurveyResponse) arg1);
		
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "DomResponse";	
	    arg2.type = SurveyResponse.class;
	    arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	}


}
