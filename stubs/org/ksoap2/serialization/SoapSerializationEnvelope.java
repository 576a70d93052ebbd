// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served): writes
// the request SoapObject and its KvmSerializable properties as a SOAP 1.1 envelope, and reads a
// reply body into SoapObject/SoapPrimitive trees (or a SoapFault).
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: unqualified properties take their parent's namespace */
    public boolean dotNet;
    /** no xsi:type attribute on the values written */
    public boolean implicitTypes;
    /** each entry: namespace, type name, class, marshal (or null) */
    private final ArrayList<Object[]> mappings = new ArrayList<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz) {
        addMapping(namespace, name, clazz, null);
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.add(new Object[]{namespace, name, clazz, marshal});
    }

    /** the first child of the reply element (the operation's result), null for an empty body; a Fault is thrown */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) return null;
        return ((SoapObject) bodyIn).getProperty(0);
    }

    private Object[] mapping(Class clazz) {
        for (Object[] m : mappings) if (m[2] == clazz) return m;
        return null;
    }

    public void write(XmlSerializer w) throws IOException {
        w.setPrefix("i", XSI);
        w.setPrefix("d", xsd);
        w.setPrefix("v", ENV);
        w.startTag(ENV, "Envelope");
        w.startTag(ENV, "Header").endTag(ENV, "Header");
        w.startTag(ENV, "Body");
        SoapObject request = (SoapObject) bodyOut;
        w.startTag(request.namespace, request.name);
        writeProperties(w, request, request.namespace);
        w.endTag(request.namespace, request.name);
        w.endTag(ENV, "Body");
        w.endTag(ENV, "Envelope");
        w.endDocument();
    }

    private void writeProperties(XmlSerializer w, Object obj, String parentNs) throws IOException {
        int count = obj instanceof SoapObject ? ((SoapObject) obj).getPropertyCount() : ((KvmSerializable) obj).getPropertyCount();
        for (int i = 0; i < count; i++) {
            PropertyInfo info;
            Object value;
            if (obj instanceof SoapObject) {
                info = ((SoapObject) obj).getPropertyInfo(i);
                value = info.value;
            } else {
                info = new PropertyInfo();
                ((KvmSerializable) obj).getPropertyInfo(i, null, info);
                value = ((KvmSerializable) obj).getProperty(i);
            }
            if (info.name == null) continue; // an index the object does not describe is not written
            String ns = info.namespace != null ? info.namespace : dotNet ? parentNs : "";
            w.startTag(ns, info.name);
            if (value == null) w.attribute(XSI, "nil", "true");
            else if (value instanceof SoapObject || value instanceof KvmSerializable) writeProperties(w, value, ns);
            else {
                Object[] m = mapping(value.getClass());
                if (!implicitTypes) {
                    String type = m != null ? (String) m[1] : value instanceof Integer ? "int" : value.getClass().getSimpleName().toLowerCase();
                    w.attribute(XSI, "type", w.getPrefix(m != null ? (String) m[0] : xsd, true) + ":" + type);
                }
                if (m != null && m[3] != null) ((Marshal) m[3]).writeInstance(w, value);
                else w.text(value.toString());
            }
            w.endTag(ns, info.name);
        }
    }

    /** reads Envelope/Body: bodyIn becomes the reply element, a SoapFault, or null for an empty body */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        p.nextTag();
        if ("Header".equals(p.getName())) {
            read(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        if (p.nextTag() != XmlPullParser.START_TAG) return;
        boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
        bodyIn = read(p);
        if (fault) {
            SoapObject f = (SoapObject) bodyIn;
            bodyIn = new SoapFault(text(f, "faultcode"), text(f, "faultstring"), f.hasProperty("detail") ? f.getProperty("detail") : null);
        }
    }

    private static String text(SoapObject o, String name) {
        return o.hasProperty(name) ? String.valueOf(o.getProperty(name)) : null;
    }

    /** one element, from its start tag to its end tag: nil gives null, a mapped xsi:type its marshal's value,
     * child elements a SoapObject, text alone a SoapPrimitive, and an empty element an empty "anyType" SoapObject */
    private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace(), name = p.getName(), type = p.getAttributeValue(XSI, "type");
        if ("true".equals(p.getAttributeValue(XSI, "nil"))) {
            while (p.next() != XmlPullParser.END_TAG) if (p.getEventType() == XmlPullParser.START_TAG) read(p);
            return null;
        }
        String typeName = "anyType";
        if (type != null) {
            int colon = type.indexOf(':');
            String typeNs = colon < 0 ? ns : p.getNamespace(type.substring(0, colon));
            typeName = type.substring(colon + 1);
            for (Object[] m : mappings)
                if (m[3] != null && m[1].equals(typeName) && m[0].equals(typeNs)) {
                    PropertyInfo expected = new PropertyInfo();
                    expected.type = m[2];
                    return ((Marshal) m[3]).readInstance(p, ns, name, expected);
                }
        }
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.TEXT) text.append(p.getText());
            else if (p.getEventType() == XmlPullParser.START_TAG) {
                if (obj == null) obj = new SoapObject(ns, typeName);
                PropertyInfo child = new PropertyInfo();
                child.namespace = p.getNamespace();
                child.name = p.getName();
                child.value = read(p);
                obj.addProperty(child);
            }
        }
        if (obj == null && text.length() > 0) return new SoapPrimitive(ns, name, text.toString());
        return obj != null ? obj : new SoapObject(ns, typeName);
    }
}
