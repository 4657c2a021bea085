/*
 * Reads an update-check XML document with a pull parser into an AppUpdate kept in a static field
 * shared by all instances. parse creates the object on START_DOCUMENT, remembers the name of the
 * last opened tag, and routes each non-whitespace text to the matching field by that name,
 * ignoring case. getParseResult returns the static field, so it reflects the latest parse by any
 * instance.
 */
package com.renvelio.ogr.xml;

import android.util.Log;

import com.renvelio.model.AppUpdate;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppUpdateHandler implements PullHandler {
	
	/**
	 * Shared across instances; null until a parse sees START_DOCUMENT.
	 */
	public static AppUpdate appUpdate = null;
	private String currentValue = null;
	private long nId;
	
	private static final String TAG = "AppUpdateHandler";

	@Override
	public Object getParseResult() {
		return appUpdate;
	}

	/**
	 * The parser must sit at START_DOCUMENT when called, since only that event creates a new
	 * AppUpdate; an XML syntax error is logged and yields null, while IOException propagates.
	 */
	@Override
	public Object parse(XmlPullParser xpp) throws IOException {
		
		try {
			
			String sflag = "";
			int eventType = xpp.getEventType();	    
		    
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType) {
		    	
		    	
				case XmlPullParser.START_DOCUMENT:
					appUpdate = new AppUpdate();
					break;
					
					
				case XmlPullParser.START_TAG:
					sflag = xpp.getName();
					break;
					
					
				case XmlPullParser.END_TAG:	
					break;
					
					
				case XmlPullParser.TEXT:
					// Text is routed by the last opened tag; whitespace between tags is no field's
					// value.
					if(xpp.isWhitespace()) break;
					currentValue = xpp.getText();
					
					if(sflag.equalsIgnoreCase("news")){
						try {
							nId = Long.valueOf(currentValue);
						} catch (NumberFormatException e) {
							Log.e(TAG, e.getMessage());
						}
						appUpdate.news = nId;
					} else if(sflag.equalsIgnoreCase("review")){
						try {
							nId = Long.valueOf(currentValue);
						} catch (NumberFormatException e) {
							Log.e(TAG, e.getMessage());
						}
						appUpdate.review = nId;
					} else if(sflag.equalsIgnoreCase("teknolady")){
						try {
							nId = Long.valueOf(currentValue);
						} catch (NumberFormatException e) {
							Log.e(TAG, e.getMessage());
						}
						appUpdate.teknolady = nId;
					} else if(sflag.equalsIgnoreCase("thread")){
						try {
							nId = Long.valueOf(currentValue);
						} catch (NumberFormatException e) {
							Log.e(TAG, e.getMessage());
						}
						appUpdate.thread = nId;
					} else if(sflag.equalsIgnoreCase("version")){
						appUpdate.version = currentValue;
					} else if(sflag.equalsIgnoreCase("downloadurl")){
						appUpdate.downloadUrl = currentValue;
					}
					
					break;
					
					
				default:
					break;
		    	}
		    	
		    	eventType = xpp.next();
		    }
		    
		} catch (XmlPullParserException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		
		return appUpdate;
	}
}
