// Stands in for ksoap2's org.ksoap2.serialization.MarshalFloat (not served): Float values as
// xsd:float element text.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalFloat implements Marshal {
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        return Float.valueOf(parser.nextText().trim());
    }

    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(instance.toString());
    }

    public void register(SoapSerializationEnvelope envelope) {
        // Only xsd:float is registered here; ksoap2's MarshalFloat also maps xsd:double and
        // xsd:decimal.
        envelope.addMapping(envelope.xsd, "float", Float.class, this);
    }
}
