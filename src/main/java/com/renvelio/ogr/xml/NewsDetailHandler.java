/*
 * Fills a single NewsDetail from an article or review detail document, kept in a static field that
 * all instances share. parse replaces the object at START_DOCUMENT, remembers the last opened tag,
 * and maps each non-whitespace text to a field by that name; titles and share URLs are
 * Base64-decoded, numbers parsed with fallbacks to 0. getParseResult returns the static object,
 * which starts as an empty NewsDetail, so it is non-null even before any parse.
 */
package com.renvelio.ogr.xml;

import android.util.Base64;
import android.util.Log;

import com.renvelio.model.NewsDetail;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsDetailHandler implements PullHandler {

	/**
	 * Initialised eagerly, unlike the other handlers' results, which start as null.
	 */
	public static NewsDetail newsDetail = new NewsDetail();
	private String currentValue = null;
	
	private static final String TAG = "NewsDetailHandler";

	@Override
	public Object getParseResult() {		
		return newsDetail;
	}

	@Override
	public Object parse(XmlPullParser xpp) throws IOException {
		
		try {
			
			String sflag = "";
			int eventType = xpp.getEventType();	    
		    
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType) {
		    	
		    	
				case XmlPullParser.START_DOCUMENT:
					newsDetail = new NewsDetail();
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
					
					// Text directly under either root is skipped; these two names compare
					// case-sensitively.
					if(!sflag.equals("tup_news_detail") && !sflag.equals("tup_review_detail")){
						
						if(sflag.equalsIgnoreCase("title")){
							String decTitle;
							try {
								decTitle = new String(Base64.decode(currentValue, Base64.DEFAULT));
							} catch (IllegalArgumentException e) {
								Log.e(TAG, e.getMessage());
								decTitle = "";
							}
							newsDetail.title = decTitle;
							
						} else if(sflag.equalsIgnoreCase("published")){
							newsDetail.published = currentValue;
							
						} else if(sflag.equalsIgnoreCase("id")){
							// A non-numeric id is logged and stored as 0.
							Long nId = new Long(0);
							try {								
								nId = Long.valueOf(currentValue);
							} catch (NumberFormatException e1) {
								Log.e(TAG, e1.getMessage());								
							}
							newsDetail.id = nId;
							
						} else if(sflag.equalsIgnoreCase("name")){
							newsDetail.author = currentValue;
							
						} else if(sflag.equalsIgnoreCase("view")){
							newsDetail.viewCount = currentValue;
							
						} else if(sflag.equalsIgnoreCase("comment")){
							newsDetail.commentCount = currentValue;
							
						} else if(sflag.equalsIgnoreCase("img")){
							newsDetail.imageUrl = currentValue;
							
						} else if(sflag.equalsIgnoreCase("page_count")){
							// a non-numeric page_count leaves 0
							int nInt = 0;
							try {
								nInt = Integer.parseInt(currentValue);
							} catch (NumberFormatException e) {
								Log.e(TAG, e.getMessage());
							}
							newsDetail.pageCount = nInt;
							
						} else if(sflag.contains("content")){
							newsDetail.content = newsDetail.content.concat(currentValue);
							
						} else if(sflag.equalsIgnoreCase("banner")){
							newsDetail.banner = currentValue;
							
						} else if(sflag.equalsIgnoreCase("banner_href")){
							newsDetail.bannerHref = currentValue;
							
						} else if(sflag.equalsIgnoreCase("fb_url")){
							String decUrl;
							try {
								// Share URLs arrive Base64-encoded; invalid input is logged and
								// leaves an empty URL.
								decUrl = new String(Base64.decode(currentValue, Base64.DEFAULT));
							} catch (IllegalArgumentException e) {
								Log.e(TAG, e.getMessage());
								decUrl = "";
							}
							newsDetail.fbUrl = decUrl;
							
						} else if(sflag.equalsIgnoreCase("tw_url")){
							String decUrl;
							try {
								decUrl = new String(Base64.decode(currentValue, Base64.DEFAULT));
							} catch (IllegalArgumentException e) {
								Log.e(TAG, e.getMessage());
								decUrl = "";
							}
							newsDetail.twUrl = decUrl;
							
						}
					}
					
					break;
					
					
				default:
					break;
		    	}
		    	
		    	eventType = xpp.next();
		    }
		    
		} catch (XmlPullParserException e) {
			// XML errors log and return null while newsDetail keeps the partly filled object.
			Log.e(TAG, e.getMessage());
			return null;
		}
		
		return newsDetail;
	}
}
