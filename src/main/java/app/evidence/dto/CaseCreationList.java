/*
 * Holds SurveyFieldValue items that kSOAP2 writes as repeated DomCaseCreation elements in the
 * data-contract namespace. getProperty and getPropertyCount expose the elements by index.
 * setProperty appends regardless of the index passed, so items land in call order.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import java.util.Hashtable;
import java.util.Vector;

public class CaseCreationList extends Vector<SurveyFieldValue> implements
		KvmSerializable {

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@Override
	public Object getProperty(int arg0) {
		return this.get(arg0);
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		this.add((SurveyFieldValue)arg1);
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "DomCaseCreation";
	    arg2.type = SurveyFieldValue.class;
	    arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	}

}
