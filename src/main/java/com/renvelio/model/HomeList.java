/*
 * Holds the home feed: a banner, two count strings and parallel per-item lists that HomeHandler
 * appends to in tag order, with label rows padded so indexes stay aligned.
 */
package com.renvelio.model;

import java.util.ArrayList;

public class HomeList {	
	
	// BANNER URL
	public String banner = new String();
	public String bannerHref = new String();
	
	// NEWS
	public String newsCount = new String();
	public String reviewCount = new String();
	public ArrayList<String> section = new ArrayList<String>();
	public ArrayList<Long> idHome = new ArrayList<Long>();
	public ArrayList<String> title = new ArrayList<String>();
	public ArrayList<String> published = new ArrayList<String>();
	public ArrayList<String> homeImg = new ArrayList<String>();
	public ArrayList<String> viewCount = new ArrayList<String>();
	public ArrayList<String> commentCount = new ArrayList<String>();
	
	/**
	 * Appends every per-item list of the other page to this one; banner, bannerHref, newsCount and
	 * reviewCount keep this object's values.
	 */
	public void appendNewsList(HomeList newsList) {
		idHome.addAll(newsList.idHome);
		title.addAll(newsList.title);
		published.addAll(newsList.published);
		homeImg.addAll(newsList.homeImg);
		viewCount.addAll(newsList.viewCount);
		commentCount.addAll(newsList.commentCount);
		section.addAll(newsList.section);
	}
}
