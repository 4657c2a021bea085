/*
 * Central constants for the app: the API base address, function paths, section and reference tags,
 * preference and table names, channel codes and build flags. Request URLs are built by plain
 * concatenation of X_API_URL, X_API_NAME and an X_FUNC_ path. Every member is a static final
 * compile-time constant, so javac copies its value into each class that uses it, and changing one
 * means recompiling those classes.
 */
package com.renvelio.sbd;

public class Config {
	
	/**
	 * Ends with a slash while X_API_NAME has none and every X_FUNC_ path starts with one, so base
	 * + X_API_NAME + X_FUNC_AUTH gives exactly one slash on each side of the API name.
	 */
	public static final String X_API_URL = "http://www.newsportal.example/";
	
	public static final String X_API_VERSION = "1";
	
	public static final String X_API_NAME = "tup_api";
	
	public static final String X_FUNC_HOME = "/home";
	public static final String X_FUNC_NEWS = "/news";
	public static final String X_FUNC_REVI = "/review";
	public static final String X_FUNC_SEAR = "/search";
	public static final String X_FUNC_NEDT = "/news_detail";
	public static final String X_FUNC_REDT = "/review_detail";
	public static final String X_FUNC_NECM = "/news_comment";
	public static final String X_FUNC_RECM = "/review_comment";
	public static final String X_FUNC_AUTH = "/auth";
	public static final String X_FUNC_UPDT = "/updates/android";
	public static final String X_FUNC_NESC = "/news_send_comment";
	public static final String X_FUNC_RESC = "/review_send_comment";
	public static final String X_FUNC_REG_AC2DM = "/reg_ac2dm";
	
	public static final String NEWS_SECTION = "news";
	public static final String REVIEW_SECTION = "review";
	public static final String HOME_REF = "HOME_REF";
	public static final String COMMENT_REF = "COMMENT_REF";
	public static final String REFERER ="REFERER";
	
	public static final String SUCCESS = "success";
	
	public static final String BUNDLE_DETAIL = "BundleNewsDetail";
	public static final String ERR_NO_CONNECTION = "An Internet connection needed by NewsPortal is unavailable";
	
	public static final String NEWS_TABLE = "NEWS";
	public static final String REVIEW_TABLE = "REVIEW";
	
	public static final String COMMENT_SECTION = "CS";
	public static final String NEWS_DETAIL = "NewsDetail";
	public static final String LABEL_SECTION = "label";
	public static final String NO_SECTION = "NO";
	
	public static final String ANDROID_CLIENT = "4";
	public static final String X_APLIKASI_CHANNEL = "7";
	public static final String X_ANDROID_CHANNEL = "1";
	public static final String X_APPLE_CHANNEL = "2";
	public static final String X_WPHONE_CHANNEL = "3";
	public static final String X_BLACKBERRY_CHANNEL = "4";
	public static final String X_SYMBIAN_CHANNEL = "5";
	public static final String X_BADA_CHANNEL = "6";
	
	/**
	 * Template whose #keyword#, #section#, #channel#, #page# and #paging# tokens are literal text;
	 * it starts with & so it extends an existing query string instead of starting one.
	 */
	public static final String X_SEARCH_PARAMETER = "&keyword=#keyword#&section=#section#&channel=#channel#&page=#page#&paging=#paging#";
	
	public static final String SPACE = " ";
	/**
	 * Three characters: a space, a vertical bar and a space.
	 */
	public static final String DELIMITER = SPACE+"|"+SPACE;
	public static final String BANNER_URL = "banner";
	
	public static final boolean DEVELOPER_MODE = false;
	
	public static final boolean EMULATOR = true; 
}
