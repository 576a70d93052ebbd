/*
 * Turns one record of a SOAP response into public fields, and hands those fields back to ksoap2
 * serialization by index. The SoapObject constructor reads each named property on its own. Numbers
 * become doubles, text becomes strings and two timestamps become Date values, each accepted either
 * as a SoapPrimitive or as an already typed value. getPropertyInfo and getProperty share one index
 * order, so index n both names a property and returns the field that holds it. A change to one
 * switch must be mirrored in the other. Date parse failures are reported and logged rather than
 * thrown, and the affected date stays null.
 */
package app.evidence.dto;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Every field is public and mutable, and nothing in the class checks or normalises a value after
 * the constructor has set it.
 */
public class CaseDetails2 implements KvmSerializable {
    /**
     * Identifiers and the version number are doubles, so wire text 42 is stored as 42.0 and
     * getProperty returns it boxed as a Double. A property absent from the response leaves the
     * field at 0.0, which cannot be told apart from a zero that was actually sent.
     */
    public double caseId, fieldDataId, fieldId, fieldTypeId, versionNo;
    public String grade;
    public String fieldName, fieldType;
    public String  fieldValue;
    /**
     * These share the double parsing path, so latitude and longitude keep their fractions: text
     * 51.25 is stored as 51.25.
     */
    public double id, identificationId, latitude, longitude, retailJobId;
    /**
     * isFtpCloud is kept as the raw text received, not as a boolean, so callers compare it as a
     * string.
     */
    public String isFtpCloud,approvalType;
    public String imagePath, comments, lastUpdatedBy;
    public String webReferenceNumber, tabReferenceNumber,remarks,rejectionComment,rejectionRemarks,name;
    /**
     * statusId is held as text. It is read from the property spelled statusid, the only property
     * name in this class written all in lower case.
     */
    public String statusId;
    /**
     * Both dates stay null unless the response carries a value that parses, or a Calendar.
     */
    public Date lastUpdatedDate, inspectionDate;
    public String response, signaturePath, videoPath;
    /**
     * Holds the formatted message of the latest date parse failure. It is written only in the
     * catch blocks of the SoapObject constructor.
     */
    private String lastError = "";
    /**
     * Leaves every field at its default: 0.0 for the numbers and null for text and dates. Values
     * are then set through the public fields.
     */
    public CaseDetails2() {
        super();
    }

    /**
     * Each property is looked up by name in its own block. A missing property, a null value or a
     * value of an unhandled type leaves that field at its default, so a partial response still
     * produces an object. Only the two date parses are guarded: a numeric SoapPrimitive whose text
     * is not a valid number, such as 12a, throws NumberFormatException out of the constructor.
     */
    public CaseDetails2(SoapObject so) {
        // obj1, instance and date are scratch variables shared by every block below. Each block
        // assigns them before reading them, so no value carries over from one property to the
        // next.
        Object obj1;
        double instance;
        Date date;
        if (so.hasProperty("CaseID")) {
            obj1 = so.getProperty("CaseID");
            // The test needs the exact class SoapPrimitive. Its text is then parsed, so CaseID
            // text 1024 becomes 1024.0. A subclass of SoapPrimitive fails this test and falls
            // through to the next branch.
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                caseId = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                caseId = instance;
            }

        }
        if (so.hasProperty("Comments")) {
            obj1 = so.getProperty("Comments");
            // Text properties take the primitive's string form unchanged. No trimming is applied,
            // so whitespace around the value in the response is kept.
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                comments = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                comments = j;
            }

        }
        // FieldDataID and FieldID below are parsed the same way as CaseID, and each is stored only
        // in its own field.
        if (so.hasProperty("FieldDataID")) {
            obj1 = so.getProperty("FieldDataID");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                fieldDataId = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                fieldDataId = instance;
            }

        }
        if (so.hasProperty("FieldID")) {
            obj1 = so.getProperty("FieldID");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                fieldId = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                fieldId = instance;
            }

        }
        if (so.hasProperty("FieldName")) {
            obj1 = so.getProperty("FieldName");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                fieldName = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                fieldName = j;
            }

        }
        // FieldType text and FieldTypeID below are read from separate properties, and nothing
        // checks that the two agree.
        if (so.hasProperty("FieldType")) {
            obj1 = so.getProperty("FieldType");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                fieldType = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                fieldType = j;
            }

        }
        if (so.hasProperty("FieldTypeID")) {
            obj1 = so.getProperty("FieldTypeID");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                fieldTypeId = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                fieldTypeId = instance;
            }

        }
        // FieldValue is kept as text whatever FieldType says, so numeric or date content has to be
        // converted by whoever reads it.
        if (so.hasProperty("FieldValue")) {
            obj1 = so.getProperty("FieldValue");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                fieldValue = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                fieldValue = j;
            }

        }
        if (so.hasProperty("Grade")) {
            obj1 = so.getProperty("Grade");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                grade = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                grade = j;
            }

        }
        // ID and IdentificationId are distinct properties that fill distinct fields, id and
        // identificationId.
        if (so.hasProperty("ID")) {
            obj1 = so.getProperty("ID");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                id = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                id = instance;
            }

        }
        if (so.hasProperty("IdentificationId")) {
            obj1 = so.getProperty("IdentificationId");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                identificationId = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                identificationId = instance;
            }

        }
        if (so.hasProperty("ImagePath")) {
            obj1 = so.getProperty("ImagePath");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                imagePath = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                imagePath = j;
            }

        }
        // The pattern has no time-zone field, so the text is read in the device's default time
        // zone. DateFormat.parse may stop before the end of the text, so trailing fractional
        // seconds or an offset after the seconds are ignored rather than rejected. Text that does
        // not begin in this layout throws ParseException.
        if (so.hasProperty("InspectionDate")) {
            obj1 = so.getProperty("InspectionDate");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                // A new formatter is created for each parse, because SimpleDateFormat keeps
                // internal state while parsing and must not be shared across threads.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {
                    inspectionDate = simpledateformat.parse(j.toString());
                } catch (ParseException parseexception) {
                    // On failure the exception is reported, then formatted into lastError, then
                    // written to the application log at Error level. inspectionDate stays null and
                    // construction goes on with the next property.
                    ErrorLogger.reportException(parseexception, CaseDetails2.class.getSimpleName());
                    this.lastError = ExceptionFormatter.format(parseexception);
                    EvidensApplication.appConfig.log(lastError, "DomCaseDetails : DomCaseDetails", null, "Error");
                }
            } else if (obj1 != null && obj1 instanceof Calendar) {
                // The incoming Calendar's instant is copied through a new Calendar and read back
                // as a Date, so the stored Date is the same instant and the incoming Calendar
                // itself is not kept.
                Calendar c = Calendar.getInstance();
                c.setTime(((Calendar) obj1).getTime());
                date = c.getTime();
                inspectionDate = date;
            }
        }
        if (so.hasProperty("LastUpdatedBy")) {
            obj1 = so.getProperty("LastUpdatedBy");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                lastUpdatedBy = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                lastUpdatedBy = j;
            }

        }
        // Parsed like InspectionDate. Because this block runs later, a failure here overwrites any
        // message the InspectionDate block left in lastError.
        if (so.hasProperty("LastUpdatedDate")) {
            obj1 = so.getProperty("LastUpdatedDate");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                SimpleDateFormat simpledateformat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {
                    lastUpdatedDate = simpledateformat1.parse(j.toString());
                } catch (ParseException parseexception) {
                    ErrorLogger.reportException(parseexception, CaseDetails2.class.getSimpleName());
                    this.lastError = ExceptionFormatter.format(parseexception);
                    EvidensApplication.appConfig.log(lastError, "DomCaseDetails : DomCaseDetails", null, "Error");
                }
            } else if (obj1 != null && obj1 instanceof Calendar) {
                Calendar c = Calendar.getInstance();
                c.setTime(((Calendar) obj1).getTime());
                date = c.getTime();
                lastUpdatedDate = date;
            }
        }
        // A missing coordinate reads as 0.0, which is also a valid coordinate value, so absence
        // cannot be detected from the field alone.
        if (so.hasProperty("Latitude")) {
            obj1 = so.getProperty("Latitude");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                latitude = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                latitude = instance;
            }

        }
        if (so.hasProperty("Longitude")) {
            obj1 = so.getProperty("Longitude");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                longitude = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                longitude = instance;
            }

        }
        if (so.hasProperty("Name")) {
            obj1 = so.getProperty("Name");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                name = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                name = j;
            }

        }
        // RejectionComment, RejectionRemarks and Remarks below are three separate properties, each
        // copied only into its own field.
        if (so.hasProperty("RejectionComment")) {
            obj1 = so.getProperty("RejectionComment");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                rejectionComment = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                rejectionComment = j;
            }

        }
        if (so.hasProperty("RejectionRemarks")) {
            obj1 = so.getProperty("RejectionRemarks");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                rejectionRemarks = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                rejectionRemarks = j;
            }

        }
        if (so.hasProperty("Remarks")) {
            obj1 = so.getProperty("Remarks");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                remarks = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                remarks = j;
            }

        }
        if (so.hasProperty("Response")) {
            obj1 = so.getProperty("Response");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                response = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                response = j;
            }

        }
        // RetailJobId follows the same double path, so text 88 becomes 88.0.
        if (so.hasProperty("RetailJobId")) {
            obj1 = so.getProperty("RetailJobId");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                retailJobId = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                retailJobId = instance;
            }

        }
        if (so.hasProperty("SignaturePath")) {
            obj1 = so.getProperty("SignaturePath");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                signaturePath = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                signaturePath = j;
            }

        }
        if (so.hasProperty("TabReferenceNumber")) {
            obj1 = so.getProperty("TabReferenceNumber");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                tabReferenceNumber = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                tabReferenceNumber = j;
            }

        }
        // VersionNo is parsed as a double like the identifiers, so text 3 becomes 3.0.
        if (so.hasProperty("VersionNo")) {
            obj1 = so.getProperty("VersionNo");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                versionNo = Double.parseDouble(j.toString());
            } else if (obj1 != null && obj1 instanceof Number) {
                instance = ((Number) obj1).doubleValue();
                versionNo = instance;
            }

        }
        if (so.hasProperty("VideoPath")) {
            obj1 = so.getProperty("VideoPath");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                videoPath = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                videoPath = j;
            }

        }
        // WebReferenceNumber and TabReferenceNumber are separate text properties. Both are stored
        // unchanged, without trimming.
        if (so.hasProperty("WebReferenceNumber")) {
            obj1 = so.getProperty("WebReferenceNumber");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                webReferenceNumber = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                webReferenceNumber = j;
            }
        }
        // The lookup name isFTPCloud starts in lower case and is the same spelling that
        // getPropertyInfo publishes at index 29.
        if (so.hasProperty("isFTPCloud")) {
            obj1 = so.getProperty("isFTPCloud");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                isFtpCloud = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                isFtpCloud = j;
            }
        }
        // ApprovalType is read like the other text properties and is published at index 30.
        if (so.hasProperty("ApprovalType")) {
            obj1 = so.getProperty("ApprovalType");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                approvalType = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                approvalType = j;
            }

        }
        // The lookup spelling statusid matches the name that getPropertyInfo gives index 28.
        if (so.hasProperty("statusid")) {
            obj1 = so.getProperty("statusid");
            if (obj1 != null && obj1.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj1;
                statusId = j.toString();
            } else if (obj1 != null && obj1 instanceof String) {
                String j = (String) obj1;
                statusId = j;
            }

        }
    }

    @Override
    public int getPropertyCount() {
        return 29;
    }

    @Override
    public void setProperty(int i, Object o) {

    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            // This index order is the contract with getProperty: index n must name the same field
            // that getProperty(n) returns.
            case 0:
                propertyInfo.type = Double.class;
                propertyInfo.name = "CaseID";
                break;
            case 1:
                // PropertyInfo.STRING_CLASS is the String class itself, so cases using it and
                // cases using String.class declare the same type.
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Comments";
                break;
            case 2:
                propertyInfo.type = Double.class;
                propertyInfo.name = "FieldDataID";
                break;
            case 3:
                propertyInfo.type = Double.class;
                propertyInfo.name = "FieldID";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "FieldName";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "FieldType";
                break;
            case 6:
                propertyInfo.type = Double.class;
                propertyInfo.name = "FieldTypeID";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "FieldValue";
                break;
            case 8:
                propertyInfo.type = String.class;
                propertyInfo.name = "Grade";
                break;
            case 9:
                propertyInfo.type = Double.class;
                propertyInfo.name = "ID";
                break;
            case 10:
                propertyInfo.type = Double.class;
                propertyInfo.name = "IdentificationId";
                break;
            case 11:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "ImagePath";
                break;
            case 12:
                propertyInfo.type = Long.class;
                propertyInfo.name = "InspectionDate";
                break;
            case 13:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "LastUpdatedBy";
                break;
            case 14:
                propertyInfo.type = Long.class;
                propertyInfo.name = "LastUpdatedDate";
                break;
            case 15:
                propertyInfo.type = Double.class;
                propertyInfo.name = "Latitude";
                break;
            case 16:
                propertyInfo.type = Double.class;
                propertyInfo.name = "Longitude";
                break;
            case 17:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Name";
                break;
            case 18:
                propertyInfo.type = String.class;
                propertyInfo.name = "RejectionComment";
                break;
            case 19:
                propertyInfo.type = String.class;
                propertyInfo.name = "RejectionRemarks";
                break;
            case 20:
                propertyInfo.type = String.class;
                propertyInfo.name = "Remarks";
                break;
            case 21:
                propertyInfo.type = String.class;
                propertyInfo.name = "Response";
                break;
            case 22:
                propertyInfo.type = Double.class;
                propertyInfo.name = "RetailJobId";
                break;
            case 23:
                propertyInfo.type = String.class;
                propertyInfo.name = "SignaturePath";
                break;
            case 24:
                propertyInfo.type = String.class;
                propertyInfo.name = "TabReferenceNumber";
                break;
            case 25:
                propertyInfo.type = Double.class;
                propertyInfo.name = "VersionNo";
                break;
            case 26:
                propertyInfo.type = String.class;
                propertyInfo.name = "VideoPath";
                break;
            case 27:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "WebReferenceNumber";
                break;
            case 28:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                // Index 28 pairs with statusId in getProperty, under the same lower-case name used
                // by the constructor.
                propertyInfo.name = "statusid";
                break;
            case 29:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "isFTPCloud";
                break;
            case 30:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "ApprovalType";
                break;
            default:
                return;
        }
        // This call is reached only through a break, so every named property carries the same
        // data-contract namespace.
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return caseId;
            case 1:
                return comments;
            case 2:
                return fieldDataId;
            case 3:
                return fieldId;
            case 4:
                return fieldName;
            case 5:
                return fieldType;
            case 6:
                return fieldTypeId;
            case 7:
                return fieldValue;
            case 8:
                return grade;
            case 9:
                return id;
            case 10:
                return identificationId;
            case 11:
                return imagePath;
            case 12:
                // The stored Date object itself is returned, so a caller that mutates it changes
                // this object's inspectionDate.
                return inspectionDate;
            case 13:
                return lastUpdatedBy;
            case 14:
                return lastUpdatedDate;
            case 15:
                return latitude;
            case 16:
                return longitude;
            case 17:
                return name;
            case 18:
                return rejectionComment;
            case 19:
                return rejectionRemarks;
            case 20:
                return remarks;
            case 21:
                return response;
            case 22:
                return retailJobId;
            case 23:
                return signaturePath;
            case 24:
                return tabReferenceNumber;
            case 25:
                return versionNo;
            case 26:
                return videoPath;
            case 27:
                return webReferenceNumber;
            case 28:
                return statusId;
            case 29:
                // Indices 29 and 30 return isFtpCloud and approvalType, matching the names
                // getPropertyInfo gives those indices.
                return isFtpCloud;
            case 30:
                return approvalType;
            default:
                return null;
        }
    }

}
