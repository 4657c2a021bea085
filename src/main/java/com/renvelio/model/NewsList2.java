/*
 * One page of NewsObj items; banner, list, page and pageCount start null.
 */
package com.renvelio.model;

import java.util.List;

public class NewsList2 {
	
	public String banner;
	public String bannerHref = new String();
	public List<NewsObj> list;
	public String page;
	public String pageCount;

}
