// Stands in for ksoap2's org.ksoap2.serialization.SoapObject (not served): a request to write,
// or an element of a reply with its child elements as ordered, named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    final String namespace, name;
    final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() { return name; }

    public String getNamespace() { return namespace; }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        return addProperty(info);
    }

    public int getPropertyCount() { return properties.size(); }

    PropertyInfo getPropertyInfo(int index) { return properties.get(index); }

    public Object getProperty(int index) { return properties.get(index).value; }

    public boolean hasProperty(String name) {
        for (PropertyInfo p : properties) if (name.equals(p.name)) return true;
        return false;
    }

    /** the first property of that name; a missing one throws, as callers test hasProperty first */
    public Object getProperty(String name) {
        for (PropertyInfo p : properties) if (name.equals(p.name)) return p.value;
        throw new RuntimeException("illegal property: " + name);
    }

    /** type name and properties, e.g. "anyType{Status=OK; }"; an empty element gives "anyType{}" */
    public String toString() {
        StringBuilder s = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) s.append(p.name).append('=').append(p.value).append("; ");
        return s.append('}').toString();
    }
}
