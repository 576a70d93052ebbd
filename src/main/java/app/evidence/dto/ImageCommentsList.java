/*
 * Holds ImageComments records that kSOAP2 writes as repeated ListImageComments elements.
 * getProperty and getPropertyCount expose the elements by index. setProperty ignores its index and
 * appends after casting to ImageComments.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import java.util.Hashtable;
import java.util.Vector;

public class ImageCommentsList extends Vector<ImageComments> implements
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
		this.add((ImageComments)arg1);
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		arg2.name = "ListImageComments";	
	  	arg2.type = ImageComments.class;
	  	arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
	}

}
