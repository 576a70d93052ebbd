/*
 * Describes one selectable option for a field, read from and written to a SOAP service through
 * ksoap2. The constructor pulls three double IDs, an int sort order and a string of values from a
 * SoapObject by element name. getProperty and getPropertyInfo then expose the same five fields at
 * indices 0 to 4 for serialization, and getPropertyCount bounds them at five.
 */
package app.evidence.dto;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FieldOption implements KvmSerializable {
    public double actionTakenId;
    public double fieldId;
    public double id;
    /**
     * sortOrder is the only integer field. A missing or null SortOrder element leaves it at 0.
     */
    public int sortOrder;
    public String values;

    /**
     * Leaves the IDs at 0.0, sortOrder at 0 and values at null, for filling by direct assignment.
     */
    public FieldOption() {
    }

    public FieldOption(SoapObject soapObject) {
        // A null response leaves every field at its default rather than throwing.
        if (soapObject != null) {
            if (soapObject.hasProperty("ActionTakenID")) {
                Object value = soapObject.getProperty("ActionTakenID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    // Numeric text such as "12" becomes 12.0. Non-numeric text throws
                    // NumberFormatException out of the constructor.
                    this.actionTakenId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.actionTakenId = ((Double) value).doubleValue();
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
            if (soapObject.hasProperty("ID")) {
                Object value = soapObject.getProperty("ID");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.id = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.id = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("SortOrder")) {
                Object value = soapObject.getProperty("SortOrder");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    // SortOrder text must be an integer literal: "2" gives 2, while "2.0" makes
                    // Integer.parseInt throw.
                    this.sortOrder = Integer.parseInt(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    // A non-primitive number is cast to Integer here, unlike the ID fields, which
                    // expect Double.
                    this.sortOrder = ((Integer) value).intValue();
                }
            }
            if (soapObject.hasProperty("Values")) {
                Object value = soapObject.getProperty("Values");
                // Values is copied as text from a primitive, or taken directly when it is already
                // a String. Null or any other type leaves values null.
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.values = ((SoapPrimitive) value).toString();
                } else if (value != null && (value instanceof String)) {
                    this.values = (String) value;
                }
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // Index 3 boxes sortOrder as an Integer to match the Integer.class declared for it, and
        // index 4 returns the string as-is, possibly null.
        switch (i) {
            case 0:
                return Double.valueOf(this.actionTakenId);
            case 1:
                return Double.valueOf(this.fieldId);
            case 2:
                return Double.valueOf(this.id);
            case 3:
                return Integer.valueOf(this.sortOrder);
            case 4:
                return this.values;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must stay equal to the five cases in getProperty and getPropertyInfo.
        return 5;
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
                propertyInfo.name = "FieldID";
                break;
            case 2:
                propertyInfo.type = Double.class;
                propertyInfo.name = "ID";
                break;
            case 3:
                propertyInfo.type = Integer.class;
                propertyInfo.name = "SortOrder";
                break;
            case 4:
                propertyInfo.type = String.class;
                propertyInfo.name = "Values";
                break;
            default:
                // An unknown index leaves propertyInfo untouched and gives it no namespace.
                return;
        }
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public void setProperty(int i, Object obj) {
    }
}
