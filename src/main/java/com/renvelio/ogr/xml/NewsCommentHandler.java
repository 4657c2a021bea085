/*
 * Builds a CommentList from a news or review comment document, keeping it in a static field shared
 * by all instances. parse starts a fresh list at START_DOCUMENT, remembers the last opened tag,
 * and appends each non-whitespace text to the list that tag names, decoding Base64 for comment
 * text and member names. Unlike the other handlers, any exception, IOException and invalid Base64
 * included, is logged and turns the whole parse into null.
 */
package com.renvelio.ogr.xml;

import android.util.Base64;
import android.util.Log;

import com.renvelio.model.CommentList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsCommentHandler implements PullHandler {
	
	public static CommentList commentList = null;
	private String currentValue = null;
	
	private static final String TAG = "NewsCommentHandler";

	@Override
	public Object getParseResult() {
		return commentList;
	}

	@Override
	public Object parse(XmlPullParser xpp) throws IOException {
		
		try {
			
			String sflag = "";
			int eventType = xpp.getEventType();	    
		    
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	switch (eventType) {
		    	
		    	
				case XmlPullParser.START_DOCUMENT:
					commentList = new CommentList();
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
					
					// Text directly under either root tag is skipped; both checks are
					// case-sensitive.
					if(!sflag.equals("tup_news_comment") && !sflag.equals("tup_review_comment")){
						
						if(sflag.equalsIgnoreCase("id")){
							// A non-numeric id is logged and stored as 0, so commentId still gains
							// an entry.
							Long nId = new Long(0);
							try {
								nId = Long.valueOf(currentValue);
							} catch (NumberFormatException e) {
								Log.e(TAG, e.getMessage());
							}
							commentList.commentId.add(nId);
							
						} else if(sflag.equalsIgnoreCase("comment")){
							// Base64.decode throws IllegalArgumentException on bad input, which
							// the outer catch turns into a null result rather than a skipped
							// comment.
							String dec = new String(Base64.decode(currentValue, Base64.DEFAULT));
							commentList.commentText.add(dec);
							
						} else if(sflag.equalsIgnoreCase("member_id")){
							Long nId = new Long(0);
							try {
								nId = Long.valueOf(currentValue);
							} catch (NumberFormatException e) {
								Log.e(TAG, e.getMessage());
							}
							commentList.memberId.add(nId);
							
						} else if(sflag.equalsIgnoreCase("member_img")){
							// Image URLs are stored as received, without decoding.
							commentList.memberImage.add(currentValue);
							
						} else if(sflag.equalsIgnoreCase("member_name")){
							String dec = new String(Base64.decode(currentValue, Base64.DEFAULT));
							commentList.memberName.add(dec);
							
						} else if(sflag.equalsIgnoreCase("published")){
							commentList.publishedDate.add(currentValue);
							
						} else if(sflag.equalsIgnoreCase("banner")){
							commentList.banner = currentValue;									
							
						} else if(sflag.equalsIgnoreCase("banner_href")){
							commentList.bannerHref = currentValue;								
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
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		
		return commentList;
	}

}
