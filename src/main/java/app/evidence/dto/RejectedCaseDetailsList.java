/*
 * Builds a list of CaseDetails2 items from a kSOAP2 response element by wrapping each nested
 * SoapObject child. The list is exposed to kSOAP2 as repeated DomRejectedCaseDetails elements.
 * Reading happens through the SoapObject constructor, while kSOAP2 can also append through
 * setProperty.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import java.util.Hashtable;
import java.util.Vector;

public class RejectedCaseDetailsList extends Vector<CaseDetails2> implements KvmSerializable {

    /**
     * A null element leaves the list empty. Otherwise each child that is exactly SoapObject
     * becomes one CaseDetails2, in element order. Null and primitive children are skipped, so 5
     * children with 2 primitives give 3 items.
     */
    public RejectedCaseDetailsList(SoapObject soapObject)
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
                        this.add(new CaseDetails2(j));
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
     * The index is ignored; the value must be a CaseDetails2, and it is added at the end.
     */
    @Override
    public void setProperty(int arg0, Object arg1) {
        this.add((CaseDetails2)arg1);
    }

    /**
     * One name and type serve every index because all items share a type.
     */
    @Override
    public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
        arg2.name = "DomRejectedCaseDetails";
        arg2.type = CaseDetails2.class;
        arg2.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }
}
