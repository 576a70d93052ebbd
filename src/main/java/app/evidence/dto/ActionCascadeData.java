/*
 * Carries five numeric identifiers between the app and a SOAP service through ksoap2's
 * KvmSerializable contract. The SoapObject constructor fills the fields from a response by element
 * name. getPropertyCount, getProperty and getPropertyInfo let the ksoap2 serializer write the same
 * fields back out by index. Indices 0 to 4 must line up across getProperty and getPropertyInfo, so
 * that each value is written under the matching element name and type.
 */
package app.evidence.dto;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Every identifier is held as a double, so a whole-number ID from the service arrives as a value
 * such as 17.0 and is written back as a Double.
 */
public class ActionCascadeData implements KvmSerializable {
    public double actionTakenId;
    public double cascadingFieldDataId;
    public double cascadingFieldId;
    public double cascadingId;
    public double fieldId;

    /**
     * The no-argument form leaves every field at 0.0, for building an instance locally and
     * assigning fields directly.
     */
    public ActionCascadeData() {
    }

    public ActionCascadeData(SoapObject soapObject) {
        // A null response leaves all fields at 0.0 instead of throwing, and each absent element
        // leaves its field at 0.0 in the same way.
        if (soapObject != null) {
            if (soapObject.hasProperty("ActionTakenID")) {
                Object value = soapObject.getProperty("ActionTakenID");
                // This is an exact class check. A SoapPrimitive carries the element text, which is
                // parsed, so "17" becomes 17.0. Text that is not a number makes Double.parseDouble
                // throw NumberFormatException out of the constructor.
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.actionTakenId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    // Any other non-null Number is cast to Double before unboxing. A null value
                    // skips both branches and keeps 0.0.
                    this.actionTakenId = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("CascadingFieldDataID")) {
                Object value = soapObject.getProperty("CascadingFieldDataID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.cascadingFieldDataId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.cascadingFieldDataId = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("CascadingFieldID")) {
                Object value = soapObject.getProperty("CascadingFieldID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.cascadingFieldId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.cascadingFieldId = ((Double) value).doubleValue();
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
            if (soapObject.hasProperty("FieldID")) {
                Object value = soapObject.getProperty("FieldID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.fieldId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.fieldId = ((Double) value).doubleValue();
                }
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // Index order here is the wire order. For example, index 3 boxes cascadingId, which
        // getPropertyInfo names CascadingID. Any index outside 0 to 4 yields null.
        switch (i) {
            case 0:
                return Double.valueOf(this.actionTakenId);
            case 1:
                return Double.valueOf(this.cascadingFieldDataId);
            case 2:
                return Double.valueOf(this.cascadingFieldId);
            case 3:
                return Double.valueOf(this.cascadingId);
            case 4:
                return Double.valueOf(this.fieldId);
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Tells the serializer to visit indices 0 through 4. Raising it without adding matching
        // cases would produce null values with unnamed properties.
        return 5;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Fills the caller-supplied PropertyInfo with the name and type for one index. The
        // hashtable argument is not read.
        switch (i) {
            case 0:
                propertyInfo.type = Double.class;
                propertyInfo.name = "ActionTakenID";
                break;
            case 1:
                propertyInfo.type = Double.class;
                propertyInfo.name = "CascadingFieldDataID";
                break;
            case 2:
                propertyInfo.type = Double.class;
                propertyInfo.name = "CascadingFieldID";
                break;
            case 3:
                propertyInfo.type = Double.class;
                propertyInfo.name = "CascadingID";
                break;
            case 4:
                propertyInfo.type = Double.class;
                propertyInfo.name = "FieldID";
                break;
            default:
                // An out-of-range index returns early, leaving propertyInfo untouched and without
                // a namespace.
                return;
        }
        // Every valid index shares the same data-contract namespace. It is set once after the
        // switch, so each case only needs a name and a type.
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public void setProperty(int i, Object obj) {
    }
}
