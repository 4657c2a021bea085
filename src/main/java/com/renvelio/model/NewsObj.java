/*
 * One list item from NewsHandler; its date and counter strings already carry display suffixes such
 * as " Views | ".
 */
package com.renvelio.model;

public class NewsObj {
	public Long newsId = new Long(0);
	public String title = new String();
	public String publishedDate = new String();
	public String imageUrl = new String();
	public String viewCount = new String();
	public String commentCount = new String();
	public String channel = new String();
	public String section = new String();
}
