// Stands in for ksoap2's org.ksoap2.serialization.SoapPrimitive (not served): an element of a
// reply that held only text; toString() gives that text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public String toString() { return value; }
}
