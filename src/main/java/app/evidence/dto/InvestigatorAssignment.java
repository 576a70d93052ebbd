/*
 * Builds an investigator's assignment window from a SOAP response and exposes five of its values
 * to ksoap2 serialization by index. The constructor reads text, numeric and two timestamp
 * properties by name, each accepted as a SoapPrimitive or as an already typed value. A null
 * response leaves every field at its default. No parse failure is caught, so bad number or date
 * text ends construction with an exception. getPropertyInfo and getProperty share the index order
 * 0 to 4.
 */
package app.evidence.dto;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class InvestigatorAssignment implements KvmSerializable {
    /**
     * investigatorName and investigatorContact are filled by the constructor but are not among the
     * five indexed properties, so getProperty never returns them.
     */
    public String turnAroundTime, investigatorName, investigatorCode;
    public long investigatorContact;
    public int casesAssignable;
    public Date fromTime, toTime;

    public InvestigatorAssignment(SoapObject so) throws ParseException {
        // A null SoapObject gives an object with every field at its default rather than a
        // NullPointerException.
        if (so == null) return;
        Object obj;
        // obj, instance and date are reused by every block, and each block assigns them before
        // reading.
        int instance;
        Date date;
        if (so.hasProperty("TurnAroundTime")) {
            obj = so.getProperty("TurnAroundTime");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                turnAroundTime = j.toString();
            } else if (obj != null && obj instanceof String) {
                String j = (String) obj;
                turnAroundTime = j;
            }

        }
        if (so.hasProperty("InvestigatorName")) {
            obj = so.getProperty("InvestigatorName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                investigatorName = j.toString();
            } else if (obj != null && obj instanceof String) {
                String j = (String) obj;
                investigatorName = j;
            }

        }
        if (so.hasProperty("InvestigatorContact")) {
            obj = so.getProperty("InvestigatorContact");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Long.parseLong reads the contact into the full long range. A digit string
                // beyond that range or an empty value throws NumberFormatException out of the
                // constructor.
                investigatorContact = Long.parseLong(j.toString());
            } else if (obj != null && obj instanceof String) {
                instance = (Integer) obj;
                investigatorContact = instance;
            }

        }
        if (so.hasProperty("NoOfCasesAssignable")) {
            obj = so.getProperty("NoOfCasesAssignable");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // The count is parsed with Integer.parseInt, so text 2.0 or a value beyond the int
                // range throws NumberFormatException.
                casesAssignable = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                instance = (Integer) obj;
                casesAssignable = instance;
            }

        }
        // Investigatorcode, with a lower-case c, is the same spelling that getPropertyInfo
        // publishes at index 4.
        if (so.hasProperty("Investigatorcode")) {
            obj = so.getProperty("Investigatorcode");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                investigatorCode = j.toString();
            } else if (obj != null && obj instanceof String) {
                String j = (String) obj;
                investigatorCode = j;
            }
        }
        if (so.hasProperty("FromTime")) {
            obj = so.getProperty("FromTime");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // The parse is unguarded: text that does not begin in the yyyy-MM-dd'T'HH:mm:ss
                // layout throws ParseException out of the constructor. Trailing text after the
                // seconds is ignored, and the text is read in the device's default time zone.
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(j.toString());
                fromTime = date;
            } else if (obj != null && obj instanceof Calendar) {
                Calendar c = Calendar.getInstance();
                c.setTime(((Calendar) obj).getTime());
                date = c.getTime();
                fromTime = date;
            }
        }
        if (so.hasProperty("ToTime")) {
            obj = so.getProperty("ToTime");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(j.toString());
            } else if (obj != null && obj instanceof Calendar) {
                Calendar c = Calendar.getInstance();
                c.setTime(((Calendar) obj).getTime());
                date = c.getTime();
            } else {
                // Any other value type returns from the constructor and leaves toTime null.
                // Because this is the last block, no other property is skipped.
                return;
            }
            // toTime is assigned once, after whichever branch produced date.
            toTime = date;
        }
    }

    @Override
    public int getPropertyCount() {
        // Indices 0 to 4 are exposed, and this count must stay in step with both switches below.
        return 5;
    }

    @Override
    public void setProperty(int i, Object o) {

    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // FromTime and ToTime sit at indices 1 and 2 here, which differs from the order in which
        // the constructor reads them. Only getProperty must follow this order.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "TurnAroundTime";
                break;
            case 1:
                propertyInfo.type = Long.class;
                propertyInfo.name = "FromTime";
                break;
            case 2:
                propertyInfo.type = Long.class;
                propertyInfo.name = "ToTime";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "NoOfCasesAssignable";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Investigatorcode";
                break;
            default:
                return;
        }
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public Object getProperty(int i) {
       // casesAssignable is autoboxed to Integer, and the two dates are returned as the stored
       // Date objects. An index outside 0 to 4 returns null.
       switch (i) {
            case 0:
                return turnAroundTime;
            case 1:
                return fromTime;
            case 2:
                return toTime;
            case 3:
                return casesAssignable;
            case 4:
                return investigatorCode;
            default:
                return null;
        }
    }
}
