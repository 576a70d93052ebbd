// Stands in for ksoap2's org.ksoap2.serialization.PropertyInfo (not served): name, namespace,
// type and value of one property of a SoapObject or KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {
    /**
     * ksoap2 also defines LONG_CLASS and VECTOR_CLASS, which this stub lacks.
     */
    public static final Class OBJECT_CLASS = Object.class, STRING_CLASS = String.class,
            INTEGER_CLASS = Integer.class, BOOLEAN_CLASS = Boolean.class;
    public String name, namespace;
    public Object type = OBJECT_CLASS, value;

    public void setName(String name) { this.name = name; }

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public void setType(Object type) { this.type = type; }

    public void setValue(Object value) { this.value = value; }

    public String getName() { return name; }

    public Object getValue() { return value; }
}
