/*
 * Holds one article as NewsDetailHandler fills it: strings default to empty, id and pageCount to
 * 0, and content grows by concatenation across every content text.
 */
package com.renvelio.model;

public class NewsDetail {
	
	public String bannerHref = new String();
	public Long id = new Long(0);
	public String title = new String();
	public String published = new String();
	public String author = new String();
	public String viewCount = new String();
	public String commentCount = new String();
	public String imageUrl = new String();	
	public String content = new String();
	public String banner = new String();
	public String fbUrl = new String();
	public String twUrl = new String();
	public int pageCount = 0; 

}
