/*
 * Turns a login reply document into a UserAuth stored in a static field that every instance
 * shares. parse creates the object at START_DOCUMENT, tracks the last opened tag name, and copies
 * each non-whitespace text into the field named by that tag; getParseResult returns the same
 * static object.
 */
package com.renvelio.ogr.xml;

import android.util.Log;

import com.renvelio.model.UserAuth;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthHandler implements ParseResult, PullHandler {

	public static UserAuth userAuth = null;
	private String currentValue = null;
	
	private static final String TAG = "AuthHandler";

	@Override
	public Object getParseResult() {
		return userAuth;
	}

	@Override
	public Object parse(XmlPullParser xpp) throws IOException {
		
		try {
			
			String sflag = "";
			int eventType = xpp.getEventType();	    
		    
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType) {
		    	
		    	
				case XmlPullParser.START_DOCUMENT:
					userAuth = new UserAuth();
					break;
					
					
				case XmlPullParser.START_TAG:
					sflag = xpp.getName();
					break;
					
					
				case XmlPullParser.END_TAG:	
					break;
					
					
				case XmlPullParser.TEXT:
					// whitespace between tags is no field's value
					if(xpp.isWhitespace()) break;
					currentValue = xpp.getText();
					
					// Text directly under the tup_auth root belongs to no field; this check is
					// case-sensitive, unlike the field matches below.
					if(!sflag.equals("tup_auth")){
						
						if(sflag.equalsIgnoreCase("status")){
							userAuth.status = currentValue;
						} else if(sflag.equalsIgnoreCase("message")){
							userAuth.message = currentValue;
						} else if(sflag.equalsIgnoreCase("id")){
							// A non-numeric id is logged and leaves uid at 0, unboxed into the
							// primitive field.
							Long nId = new Long(0);
							try {
								 nId = Long.valueOf(currentValue);
							} catch (NumberFormatException e) {
								Log.e(TAG, e.getMessage());								
							}
							userAuth.uid = nId;
						} else if(sflag.equalsIgnoreCase("name")){
							userAuth.name = currentValue;
						} else if(sflag.equalsIgnoreCase("img")){
							userAuth.urlImage = currentValue;
						}
					}
					
					break;
					
					
				default:
					break;
		    	}
		    	
		    	eventType = xpp.next();
		    }
		    
		} catch (XmlPullParserException e) {
			// Malformed XML is logged and returns null; IOException from next() propagates to the
			// caller.
			Log.e(TAG, e.getMessage());
			return null;
		}
		
		return userAuth;
	}

}
