/*
 * Represents one case record, or one field value within a case, as exchanged with a SOAP service
 * through ksoap2. The SoapObject constructor reads sixteen elements by name. It converts numeric
 * text with parseDouble or parseInt, copies strings, and takes LastUpdatedDate either by parsing
 * text or from a Calendar. The index-based getters write the fields back out in a different order,
 * with index 16 defined but left out of the count. A failed date parse is reported through
 * ErrorLogger and the application log, and construction carries on.
 */
package app.evidence.dto;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CaseDetails implements KvmSerializable {
    public double caseId;
    public String grade;
    public Date lastUpdatedDate;
    public String mediaPath;
    public double statusId;
    public String tabReferenceNumber;
    /**
     * uuid is never set by the SoapObject constructor. It is serialized at index 5 under the name
     * LastUpdatedBy.
     */
    public UUID uuid;
    public String versionNumber;
    public String webReferenceNumber;
    public double id;
    public double fieldId;
    public String fieldValue;
    public String fieldType;
    public double latitude;
    public double longitude;
    public int mediaCount;
    /**
     * Receives the formatted ParseException text when LastUpdatedDate cannot be parsed. Otherwise
     * it keeps its empty initial value.
     */
    private String errorMessage = "";
    public String rejectionComment;

    public CaseDetails() {
    }

    public CaseDetails(SoapObject soapObject) {
        // A null response leaves the numbers at 0 and the strings, the date and uuid at null.
        if (soapObject != null) {
            if (soapObject.hasProperty("CaseID")) {
                Object value = soapObject.getProperty("CaseID");
                // Numeric text such as "1024" becomes 1024.0. Non-numeric text throws
                // NumberFormatException, which ends construction.
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.caseId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    // A non-primitive number is cast to Double, so it must already be boxed as a
                    // Double.
                    this.caseId = ((Double) value).doubleValue();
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
            if (soapObject.hasProperty("FieldValue")) {
                Object value = soapObject.getProperty("FieldValue");
                // The test for strings is inverted. A SoapPrimitive is copied through toString.
                // Any other value is kept only if it is already a String, so null or another type
                // leaves fieldValue null.
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.fieldValue = (String) value;
                    }
                } else {
                    this.fieldValue = ((SoapPrimitive) value).toString();
                }
            }
            if (soapObject.hasProperty("Grade")) {
                Object value = soapObject.getProperty("Grade");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.grade = (String) value;
                    }
                } else {
                    this.grade = ((SoapPrimitive) value).toString();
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
            if (soapObject.hasProperty("LastUpdatedDate")) {
                Object value = soapObject.getProperty("LastUpdatedDate");
                // A non-primitive date must be a Calendar. Its instant is moved through a fresh
                // Calendar instance into a Date.
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value != null && (value instanceof Calendar)) {
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(((Calendar) value).getTime());
                        this.lastUpdatedDate = instance.getTime();
                    }
                } else {
                    SoapPrimitive datePrimitive = (SoapPrimitive) value;
                    // The pattern has no zone or fraction part, so the text is read in the default
                    // time zone. SimpleDateFormat.parse may stop before the end of the text, so
                    // trailing fractional seconds or an offset after the seconds are ignored
                    // rather than rejected.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        this.lastUpdatedDate = simpleDateFormat.parse(datePrimitive.toString());
                    } catch (ParseException e) {
                        // When parsing fails, lastUpdatedDate stays null and the remaining
                        // elements are still read. The exception is reported, formatted into
                        // errorMessage, and logged at Error level.
                        ErrorLogger.reportException(e, CaseDetails.class.getSimpleName());
                        this.errorMessage = ExceptionFormatter.format(e);
                        EvidensApplication.appConfig.log(this.errorMessage, "DomCaseDetails : DomCaseDetails", null, "Error");
                    }
                }
            }
            if (soapObject.hasProperty("TabReferenceNumber")) {
                Object value = soapObject.getProperty("TabReferenceNumber");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.tabReferenceNumber = (String) value;
                    }
                } else {
                    this.tabReferenceNumber = ((SoapPrimitive) value).toString();
                }
            }
            if (soapObject.hasProperty("WebReferenceNumber")) {
                Object value = soapObject.getProperty("WebReferenceNumber");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.webReferenceNumber = (String) value;
                    }
                } else {
                    this.webReferenceNumber = ((SoapPrimitive) value).toString();
                }
            }
            if (soapObject.hasProperty("MediaPath")) {
                Object value = soapObject.getProperty("MediaPath");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.mediaPath = (String) value;
                    }
                } else {
                    this.mediaPath = ((SoapPrimitive) value).toString();
                }
            }
            if (soapObject.hasProperty("FieldType")) {
                Object value = soapObject.getProperty("FieldType");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.fieldType = (String) value;
                    }
                } else {
                    this.fieldType = ((SoapPrimitive) value).toString();
                }
            }
            if (soapObject.hasProperty("Latitude")) {
                Object value = soapObject.getProperty("Latitude");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.latitude = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.latitude = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("Longitude")) {
                Object value = soapObject.getProperty("Longitude");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.longitude = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.longitude = ((Double) value).doubleValue();
                }
            }
            if (soapObject.hasProperty("MediaCount")) {
                Object value = soapObject.getProperty("MediaCount");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    // MediaCount is parsed as an int, so text such as "3.0" makes Integer.parseInt
                    // throw NumberFormatException.
                    this.mediaCount = Integer.parseInt(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    // A non-primitive number here is cast to Integer, not Double.
                    this.mediaCount = ((Integer) value).intValue();
                }
            }
            if (soapObject.hasProperty("VersionNumber")) {
                Object value = soapObject.getProperty("VersionNumber");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.versionNumber = (String) value;
                    }
                } else {
                    this.versionNumber = ((SoapPrimitive) value).toString();
                }
            }
            if (soapObject.hasProperty("RejectionComment")) {
                Object value = soapObject.getProperty("RejectionComment");
                if (value == null || !value.getClass().equals(SoapPrimitive.class)) {
                    if (value instanceof String) {
                        this.rejectionComment = (String) value;
                    }
                } else {
                    this.rejectionComment = ((SoapPrimitive) value).toString();
                }
            }
            // Unlike every other element, statusid is matched in lower case.
            if (soapObject.hasProperty("statusid")) {
                Object value = soapObject.getProperty("statusid");
                if (value != null && value.getClass().equals(SoapPrimitive.class)) {
                    this.statusId = Double.parseDouble(((SoapPrimitive) value).toString());
                } else if (value != null && (value instanceof Number)) {
                    this.statusId = ((Double) value).doubleValue();
                }
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // The write order differs from the read order: ID comes first, then CaseID, FieldID and
        // FieldValue, and statusId sits last at index 16.
        switch (i) {
            case 0:
                return Double.valueOf(this.id);
            case 1:
                return Double.valueOf(this.caseId);
            case 2:
                return Double.valueOf(this.fieldId);
            case 3:
                return this.fieldValue;
            case 4:
                return this.lastUpdatedDate;
            case 5:
                return this.uuid;
            case 6:
                return this.webReferenceNumber;
            case 7:
                // mediaPath is read from the MediaPath element but paired with the name MediaName
                // in getPropertyInfo.
                return this.mediaPath;
            case 8:
                return this.fieldType;
            case 9:
                return Double.valueOf(this.latitude);
            case 10:
                return Double.valueOf(this.longitude);
            case 11:
                // mediaCount is boxed as an Integer, matching the Integer.class declared for index
                // 11.
                return Integer.valueOf(this.mediaCount);
            case 12:
                return this.versionNumber;
            case 13:
                return this.rejectionComment;
            case 14:
                return this.grade;
            case 15:
                return this.tabReferenceNumber;
            case 16:
                return Double.valueOf(this.statusId);
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Index 16 (statusid) is not counted, so it is not serialized.
        return 16;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // The case numbers here must match getProperty. For example, index 5 pairs the uuid value
        // with the name LastUpdatedBy and the OBJECT_CLASS type.
        switch (i) {
            case 0:
                propertyInfo.type = Double.class;
                propertyInfo.name = "ID";
                break;
            case 1:
                propertyInfo.type = Double.class;
                propertyInfo.name = "CaseID";
                break;
            case 2:
                propertyInfo.type = Double.class;
                propertyInfo.name = "FieldID";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "FieldValue";
                break;
            case 4:
                propertyInfo.type = Long.class;
                propertyInfo.name = "LastUpdatedDate";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.OBJECT_CLASS;
                propertyInfo.name = "LastUpdatedBy";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "WebReferenceNumber";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "MediaName";
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "FieldType";
                break;
            case 9:
                propertyInfo.type = Double.class;
                propertyInfo.name = "Latitude";
                break;
            case 10:
                propertyInfo.type = Double.class;
                propertyInfo.name = "Longitude";
                break;
            case 11:
                propertyInfo.type = Integer.class;
                propertyInfo.name = "MediaCount";
                break;
            case 12:
                propertyInfo.type = String.class;
                propertyInfo.name = "VersionNumber";
                break;
            case 13:
                propertyInfo.type = String.class;
                propertyInfo.name = "RejectionComment";
                break;
            case 14:
                propertyInfo.type = String.class;
                propertyInfo.name = "Grade";
                break;
            case 15:
                propertyInfo.type = String.class;
                propertyInfo.name = "TabReferenceNumber";
                break;
            case 16:
                propertyInfo.type = Double.class;
                propertyInfo.name = "statusid";
                break;
            default:
                // An index past 16 leaves propertyInfo untouched and without a namespace.
                return;
        }
        // The shared data-contract namespace is applied after any valid case, including index 16.
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public void setProperty(int i, Object obj) {
    }
}
