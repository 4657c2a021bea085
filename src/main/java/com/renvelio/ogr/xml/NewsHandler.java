/*
 * Parses a news, review or search listing into a NewsList2 stored in a static field shared by all
 * instances. parse builds a fresh list before reading any event, sets a section default from the
 * root tag, opens a NewsObj at each archieves or result start tag and appends it at the matching
 * end tag. Text between is routed by the most recent tag name, start or end, into either the
 * current item or page-level fields.
 */
package com.renvelio.ogr.xml;

import android.util.Base64;
import android.util.Log;

import com.renvelio.model.NewsList2;
import com.renvelio.model.NewsObj;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsHandler implements PullHandler {
	
	public static NewsList2 newsList = null;
	private String currentValue = null;

	private static final String TAG = "NewsHandler";

	@Override
	public NewsList2 getParseResult() {
		return newsList;
	}

	/**
	 * Declares NewsList2 instead of Object through a covariant override, as getParseResult above
	 * does.
	 */
	@Override
	public NewsList2 parse(XmlPullParser xpp) throws IOException {
		
		try {
			
			NewsObj nobj = null;	
			String sflag = "";
			String sectionDefault = "";
			int eventType = xpp.getEventType();	    
			
			// A fresh NewsList2 is made on every call, not on START_DOCUMENT, so the parser need
			// not be at the document start.
			newsList = new NewsList2();
			newsList.list = new ArrayList<NewsObj>();
			
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType) {
		    	
				case XmlPullParser.START_TAG:
					sflag = xpp.getName();
					
					// Root names set which section each later item is tagged with: tup_news and
					// tup_search give "news", tup_review gives "review"; other roots leave it
					// empty.
					if(sflag.equalsIgnoreCase("tup_news")){
						sectionDefault = "news";
						
					} else if(sflag.equalsIgnoreCase("tup_search")){
						sectionDefault = "news";
						
					} else if(sflag.equalsIgnoreCase("tup_review")){
						sectionDefault = "review";
						
					} else if(sflag.equalsIgnoreCase("archieves") || sflag.equalsIgnoreCase("result")){
						nobj = new NewsObj();
					}
					
					break;
					
					
				case XmlPullParser.END_TAG:	
					// End tags also overwrite sflag, so text after a closing tag is routed by that
					// closed tag's name.
					sflag = xpp.getName();
					
					if(sflag.equalsIgnoreCase("archieves") || sflag.equalsIgnoreCase("result")){
						newsList.list.add(nobj);
					}
					
					break;
					
					
				case XmlPullParser.TEXT:
					// whitespace between tags is no field's value
					if(xpp.isWhitespace()) break;
					currentValue = xpp.getText();
					
					if(sflag.equalsIgnoreCase("page")){
						newsList.page = currentValue;
						
					} else if(sflag.equalsIgnoreCase("page_count")){
						newsList.pageCount = currentValue;
						
					} else if(sflag.equalsIgnoreCase("id")){
						// The section is stamped when the item's id text arrives, using the latest
						// root seen.
						nobj.section = sectionDefault;
						Long nId = new Long(0);
						try {
							nId = Long.valueOf(currentValue);
						} catch (NumberFormatException e) {
							Log.e(TAG, e.getMessage());							
						}
						nobj.newsId = nId;
						
					} else if(sflag.equalsIgnoreCase("title")){
						String decTitle;
						try {
							decTitle = new String(Base64.decode(currentValue, Base64.DEFAULT));
						} catch (IllegalArgumentException e) {
							Log.e(TAG, e.getMessage());
							decTitle = "";
						}
						nobj.title = decTitle;
						
					} else if(sflag.equalsIgnoreCase("published")){
						currentValue = currentValue+" | ";
						nobj.publishedDate = currentValue;
						
					} else if(sflag.equalsIgnoreCase("img")){
						nobj.imageUrl = currentValue;
						
					} else if(sflag.equalsIgnoreCase("view")){
						// "15" becomes "15 Views | "; the trailing space differs from
						// HomeHandler's " Views |".
						currentValue = currentValue+" Views | ";
						nobj.viewCount = currentValue;
						
					} else if(sflag.equalsIgnoreCase("comment")){
						currentValue = currentValue+" Comments";
						nobj.commentCount = currentValue;
						
					} else if(sflag.equalsIgnoreCase("tag1")){
						nobj.channel = currentValue;
						
					} else if(sflag.equalsIgnoreCase("banner")){
						newsList.banner = currentValue;									
						
					} else if(sflag.equalsIgnoreCase("banner_href")){
						newsList.bannerHref = currentValue;							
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
		
		return newsList;
	}

}
