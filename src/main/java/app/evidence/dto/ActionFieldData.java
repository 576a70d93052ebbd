/*
 * Maps three numeric identifiers between a SOAP response and ksoap2 serialization. The constructor
 * reads ActionTakenID, CascadingID and FieldDataID from a SoapObject by name. The three
 * index-based methods expose the same fields, in the same order, for writing a request.
 */
package app.evidence.dto;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ActionFieldData implements KvmSerializable {
    public double actionTakenId;
    public double cascadingId;
    public double fieldDataId;

    /**
     * Fields stay at 0.0 until they are assigned directly.
     */
    public ActionFieldData() {
    }

    public ActionFieldData(SoapObject soapObject) {
        // Null input, or a missing element, leaves the affected field at 0.0.
        if (soapObject != null) {
            if (soapObject.hasProperty("ActionTakenID")) {
                Object value = soapObject.getProperty("ActionTakenID");
                // Element text such as "205" is parsed to 205.0. Non-numeric text throws
                // NumberFormatException from the constructor.
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.actionTakenId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    // A non-primitive number is cast to Double, so this branch expects the value
                    // already boxed as a Double.
                    this.actionTakenId = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("CascadingID")) {
                Object value = soapObject.getProperty("CascadingID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.cascadingId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.cascadingId = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("FieldDataID")) {
                Object value = soapObject.getProperty("FieldDataID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.fieldDataId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.fieldDataId = ((Double) value).doubleValue();
                }
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // Index 0 is actionTakenId, 1 is cascadingId and 2 is fieldDataId, matching the names set
        // in getPropertyInfo. Anything else returns null.
        switch (i) {
            case 0:
                return Double.valueOf(this.actionTakenId);
            case 1:
                return Double.valueOf(this.cascadingId);
            case 2:
                return Double.valueOf(this.fieldDataId);
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled in both getProperty and getPropertyInfo, or the
        // serializer would read a null value or an unnamed property.
        return 3;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = Double.class;
                propertyInfo.name = "ActionTakenID";
                break;
            case 1:
                propertyInfo.type = Double.class;
                propertyInfo.name = "CascadingID";
                break;
            case 2:
                propertyInfo.type = Double.class;
                propertyInfo.name = "FieldDataID";
                break;
            default:
                // An unknown index leaves propertyInfo unchanged and gives it no namespace.
                return;
        }
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public void setProperty(int i, Object obj) {
    }
}
