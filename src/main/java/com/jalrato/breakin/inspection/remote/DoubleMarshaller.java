/*
 * Lets ksoap2 read and write xsd "double" elements as Double once register is called on an
 * envelope.
 */
package com.jalrato.breakin.inspection.remote;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DoubleMarshaller implements Marshal {
	
	 @Override
	 public Object readInstance(XmlPullParser parser,String namespace,String name,PropertyInfo e) throws IOException, XmlPullParserException {

		 // parseDouble allows surrounding whitespace, but empty or non-numeric text throws
		 // NumberFormatException out of the read.
		 return Double.parseDouble(parser.nextText());
		 
	    }
	 
	@Override
	public void register(SoapSerializationEnvelope cm)
	{
	 cm.addMapping(cm.xsd,"double",Double.class,this);
	}
	 
	 @Override
	 public void writeInstance(XmlSerializer writer,Object obj) throws IOException {
		 // Uses Double.toString, so 1e10 is written as "1.0E10".
		 writer.text(obj.toString());
	}
	 
}
