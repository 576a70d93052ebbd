package com.jalrato.breakin.inspection.remote;

import j.b.e.f_2;
import j.b.e.h_2;
import j.b.e.k;

import java.io.IOException;
import java.math.BigInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps BigInteger to and from element text as a plain decimal string.
 */
public class BigIntegerMarshaller implements f_2 {
	
	@Override
	public Object a(XmlPullParser parser,String namespace,String name,h_2 e) throws IOException, XmlPullParserException {

	// Parsing goes through long, so values beyond the long range, or blank text, throw
	// NumberFormatException. "12345" gives 12345.
	return BigInteger.valueOf(Long.parseLong(parser.nextText()));
	}
	 
	@Override
	public void b(k cm) {
	// Registers this marshaller under the type name "BigInteger" for BigInteger.class.
	cm.j(cm.i,"BigInteger",BigInteger.class,this);
	}
	 
	@Override
	public void c(XmlSerializer writer,Object obj) throws IOException {
	writer.text(obj.toString());
	}
	 


}
