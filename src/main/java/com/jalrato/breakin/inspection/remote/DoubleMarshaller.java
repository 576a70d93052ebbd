package com.jalrato.breakin.inspection.remote;

import j.b.e.f_2;
import j.b.e.h_2;
import j.b.e.k;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps Double to and from element text.
 */
public class DoubleMarshaller implements f_2 {
	
	 @Override
	 public Object a(XmlPullParser parser,String namespace,String name,h_2 e) throws IOException, XmlPullParserException {

		 // parseDouble trims whitespace and accepts "NaN" and "Infinity". Blank or non-numeric
		 // text throws NumberFormatException.
		 return Double.parseDouble(parser.nextText());
		 
	    }
	 
	@Override
	public void b(k cm)
	{
	 cm.j(cm.i,"double",Double.class,this);
	}
	 
	 @Override
	 public void c(XmlSerializer writer,Object obj) throws IOException {
		 // Double.toString can use exponent form, for example 1.0E10 for ten billion. The reader
		 // above reads that back.
		 writer.text(obj.toString());
	}
	 
}
