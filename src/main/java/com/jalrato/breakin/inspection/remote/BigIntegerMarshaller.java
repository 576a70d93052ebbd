/*
 * Lets ksoap2 read and write xsd "BigInteger" elements as java.math.BigInteger once register is
 * called on an envelope.
 */
package com.jalrato.breakin.inspection.remote;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.math.BigInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BigIntegerMarshaller implements Marshal {
	
	@Override
	public Object readInstance(XmlPullParser parser,String namespace,String name,PropertyInfo e) throws IOException, XmlPullParserException {

	// The text is parsed as a long first, so "12345" becomes 12345 but anything beyond
	// Long.MAX_VALUE throws NumberFormatException.
	return BigInteger.valueOf(Long.parseLong(parser.nextText()));
	}
	 
	@Override
	public void register(SoapSerializationEnvelope cm) {
	cm.addMapping(cm.xsd,"BigInteger",BigInteger.class,this);
	}
	 
	@Override
	public void writeInstance(XmlSerializer writer,Object obj) throws IOException {
	// Writes the decimal form that toString gives.
	writer.text(obj.toString());
	}
	 


}
