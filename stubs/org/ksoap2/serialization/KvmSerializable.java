// Stands in for ksoap2's org.ksoap2.serialization.KvmSerializable (not served): an object that
// SoapSerializationEnvelope writes as one element per indexed property.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** fills info with the element name, namespace and type of the property at index */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
