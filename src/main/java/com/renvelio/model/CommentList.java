/*
 * Holds a comment page's banner and parallel lists; NewsCommentHandler appends one entry per
 * matching tag, so an index lines up across lists only if each comment has every tag.
 */
package com.renvelio.model;

import java.util.ArrayList;

public class CommentList {
	
	// BANNER URL
	public String banner = new String();
	public String bannerHref = new String();
	
	// COMMENT
	public ArrayList<Long> commentId = new ArrayList<Long>();
	public ArrayList<String> commentText = new ArrayList<String>();
	public ArrayList<String> publishedDate = new ArrayList<String>();
	public ArrayList<Long> memberId = new ArrayList<Long>();
	public ArrayList<String> memberName = new ArrayList<String>();
	public ArrayList<String> memberImage = new ArrayList<String>();

}
