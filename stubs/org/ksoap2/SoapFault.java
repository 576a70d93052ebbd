// Stands in for ksoap2's org.ksoap2.SoapFault (not served): a SOAP Fault read from a reply body,
// thrown by SoapSerializationEnvelope.getResponse().
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public final String faultcode, faultstring;
    public final Object detail;

    public SoapFault(String faultcode, String faultstring, Object detail) {
        // ksoap2's getMessage gives the faultstring alone, without the code.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.detail = detail;
    }
}
