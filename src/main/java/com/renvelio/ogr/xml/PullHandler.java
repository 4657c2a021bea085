/*
 * Handler contract: parse drives an XmlPullParser to the document end and returns what it built.
 */
package com.renvelio.ogr.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public interface PullHandler {
	public Object parse(XmlPullParser xpp) throws IOException;	
	public Object getParseResult();	
}
