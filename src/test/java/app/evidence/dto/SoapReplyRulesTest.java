package app.evidence.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** The reading rules RetailServiceClient rests on: a Fault throws, an empty body answers null, a missing property throws. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapReplyRulesTest {
    private static SoapSerializationEnvelope reply(String body) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<s:Envelope xmlns:s=\"" + SoapEnvelope.ENV + "\"><s:Body>" + body + "</s:Body></s:Envelope>"));
        envelope.parse(parser);
        return envelope;
    }

    @Test
    public void faultEmptyBodyAndMissingProperty() throws Exception {
        try {
            reply("<s:Fault><faultcode>s:Client</faultcode><faultstring>Unknown operation X</faultstring></s:Fault>").getResponse();
            fail("a Fault must be thrown");
        } catch (SoapFault fault) {
            assertEquals("Unknown operation X", fault.faultstring);
        }
        assertNull(reply("").getResponse());
        SoapObject result = (SoapObject) reply("<R xmlns=\"urn:x\"><RResult><Status>Latest</Status><IMDCode/></RResult></R>").getResponse();
        assertEquals("Latest", result.getProperty("Status").toString());
        assertEquals("anyType{}", result.getProperty("IMDCode").toString());
        assertFalse(result.hasProperty("path"));
        try {
            result.getProperty("path");
            fail("a missing property must throw");
        } catch (RuntimeException expected) {
        }
    }
}
