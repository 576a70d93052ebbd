/*
 * Holds ImageDetails records that kSOAP2 writes as repeated ListImages elements. Indexed access
 * exposes them in list order. setProperty casts to ImageDetails and appends, ignoring the index.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import java.util.Hashtable;
import java.util.Vector;

public class ImageDetailsList extends Vector<ImageDetails> implements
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
		this.add((ImageDetails)arg1);
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "ListImages";	
	  	arg2.type = ImageDetails.class;
	  	arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	}

}
