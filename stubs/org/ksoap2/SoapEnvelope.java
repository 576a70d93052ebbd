// Stands in for ksoap2's org.ksoap2.SoapEnvelope (not served): the SOAP 1.1 version constant,
// the namespaces of an envelope, and the body going out and the body read back.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public final int version;
    /** namespace of the built-in types, used when marshals register themselves */
    public String xsd = XSD;
    /** the request object written, and what the reply body held (a SoapObject, or a SoapFault) */
    public Object bodyOut, bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
