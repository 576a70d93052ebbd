/*
 * Outbound-only record of one survey field value. It has no SoapObject constructor, so the caller
 * assigns its public fields before ksoap2 serializes them. getPropertyCount reports seven
 * properties, and getProperty and getPropertyInfo pair each index from 0 to 6 with a value and an
 * element name.
 */
package app.evidence.dto;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SurveyFieldValue implements KvmSerializable {
    public double fieldId;
    public String fieldValue;
    public double id;
    /**
     * The coordinates are floats, so they are boxed as Float and declared with Float.class, unlike
     * the double coordinates in CaseDetails.
     */
    public float latitude;
    public float longitude;
    public double surveyId;
    public String tabReferenceNumber;

    @Override
    public Object getProperty(int i) {
        // String fields left unassigned are returned as null, and numeric fields as zero.
        switch (i) {
            case 0:
                return Double.valueOf(this.fieldId);
            case 1:
                return this.fieldValue;
            case 2:
                return Double.valueOf(this.id);
            case 3:
                return Float.valueOf(this.latitude);
            case 4:
                return Float.valueOf(this.longitude);
            case 5:
                return Double.valueOf(this.surveyId);
            case 6:
                return this.tabReferenceNumber;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = Double.class;
                // The element name is FieldId with a lower-case d, while SurveyID at index 5 is
                // upper case.
                propertyInfo.name = "FieldId";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "FieldValue";
                break;
            case 2:
                propertyInfo.type = Double.class;
                propertyInfo.name = "ID";
                break;
            case 3:
                propertyInfo.type = Float.class;
                propertyInfo.name = "Latitude";
                break;
            case 4:
                propertyInfo.type = Float.class;
                propertyInfo.name = "Longitude";
                break;
            case 5:
                propertyInfo.type = Double.class;
                propertyInfo.name = "SurveyID";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "TabReferenceNumber";
                break;
            default:
                // An unknown index leaves propertyInfo untouched and skips the namespace.
                return;
        }
        propertyInfo.setNamespace("http://schemas.datacontract.org/2004/07/EvidensServiceOracle");
    }

    @Override
    public void setProperty(int i, Object obj) {
    }
}
