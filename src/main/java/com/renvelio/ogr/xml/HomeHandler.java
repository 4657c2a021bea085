/*
 * Parses the home feed document into a HomeList held in a static field shared by all instances.
 * parse opens a new HomeList at START_DOCUMENT, records each opened tag's name, and for each
 * non-whitespace text either sets a single field (counts, banner) or appends one entry to the
 * per-item list that tag names. Several values are reformatted for display, and label sections are
 * padded so the parallel lists keep one slot per row.
 */
package com.renvelio.ogr.xml;

import android.util.Base64;
import android.util.Log;

import com.renvelio.model.HomeList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomeHandler implements PullHandler {
	
	public static HomeList homeList = null;
	private boolean currentElement = false;
	private String currentValue = null;
	
	private static final String TAG = "HomeHandler";

	@Override
	public Object getParseResult() {
		return homeList;
	}

	@Override
	public Object parse(XmlPullParser xpp) throws IOException {
		
		try {
			
			String sflag = "";
			int eventType = xpp.getEventType();	    
		    
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType) {
		    	
		    	
				case XmlPullParser.START_DOCUMENT:
					homeList = new HomeList();
					break;
					
					
				case XmlPullParser.START_TAG:
					sflag = xpp.getName();
					currentElement = true;
					break;
					
					
				case XmlPullParser.END_TAG:	
					currentElement = false;
					break;
					
					
				case XmlPullParser.TEXT:
					if(!xpp.isWhitespace()){
						currentValue = xpp.getText();
						
						// Text directly under the tup_home root is ignored; the root name is
						// compared case-sensitively.
						if(!sflag.equals("tup_home")){
							
							if(sflag.equalsIgnoreCase("news_count")){
								homeList.newsCount = currentValue;
								
							} else if(sflag.equalsIgnoreCase("review_count")){
								homeList.reviewCount = currentValue;
								
							} else if(sflag.equalsIgnoreCase("id")){
								// A non-numeric id is logged and the default built from this
								// handler's hashCode is stored instead, so idHome still gains an
								// entry for the row.
								Long nId = new Long(hashCode());
								try {
									nId = Long.valueOf(currentValue);
								} catch (NumberFormatException e) {
									Log.e(TAG, e.getMessage());
								}
								homeList.idHome.add(nId);
								
							} else if(sflag.equalsIgnoreCase("title")){
								String decTitle;
								try {
									// Titles arrive Base64-encoded and are decoded with the
									// platform default charset; invalid Base64 is logged and adds
									// an empty title, keeping the list length.
									decTitle = new String(Base64.decode(currentValue, Base64.DEFAULT));
								} catch (IllegalArgumentException e) {
									Log.e(TAG, e.getMessage());
									decTitle = "";
								}		
								homeList.title.add(decTitle);
								
							} else if(sflag.equalsIgnoreCase("published")){
								currentValue = currentValue+" | ";
								homeList.published.add(currentValue);
								
							} else if(sflag.equalsIgnoreCase("img")){
								homeList.homeImg.add(currentValue);
								
							} else if(sflag.equalsIgnoreCase("view")){
								// For example "15" becomes "15 Views |" and a comment count "3"
								// becomes "3 Comments", ready to show in one line after the
								// published text with its " | " suffix.
								currentValue = currentValue+" Views |";
								homeList.viewCount.add(currentValue);
								
							} else if(sflag.equalsIgnoreCase("comment")){
								currentValue = currentValue+" Comments";
								homeList.commentCount.add(currentValue);
								
							} else if(sflag.equalsIgnoreCase("section")){
								homeList.section.add(currentValue);
								
								// label rows carry no date or counters; pad to keep the lists aligned
								if(currentValue.equals("label")){
									homeList.published.add("");
									homeList.commentCount.add("");
									homeList.viewCount.add("");
								}
								
							} else if(sflag.equalsIgnoreCase("banner")){
								homeList.banner = currentValue;									
								
							} else if(sflag.equalsIgnoreCase("banner_href")){
								homeList.bannerHref = currentValue;								
							}
						}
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
		
		return homeList;
	}
}
