// Stands in for ksoap2's org.ksoap2.transport.HttpTransportSE (not served): POSTs an envelope
// with its SOAPAction header over HttpURLConnection and reads the reply into the envelope.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /** keeps requestDump and responseDump after each call */
    public boolean debug;
    public String requestDump, responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        requestDump = responseDump = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer writer = Xml.newSerializer();
        writer.setOutput(out, "UTF-8");
        envelope.write(writer);
        byte[] request = out.toByteArray();
        if (debug) requestDump = new String(request, StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // This stub always wraps the action in quotes, so a null action goes out as "null" in
            // quotes. ksoap2 sends the action as given and replaces only a null one with an empty
            // quoted string.
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream o = c.getOutputStream()) {
                o.write(request);
            }
            int status = c.getResponseCode();
            // a Fault comes back with status 500 and is read like any reply
            InputStream in = status == 200 ? c.getInputStream() : status == 500 ? c.getErrorStream() : null;
            if (in == null) throw new IOException("HTTP request failed, HTTP status: " + status);
            byte[] reply;
            try (InputStream i = in) {
                reply = i.readAllBytes();
            }
            if (debug) responseDump = new String(reply, StandardCharsets.UTF_8);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(reply), null);
            envelope.parse(parser);
        } finally {
            c.disconnect();
        }
    }
}
