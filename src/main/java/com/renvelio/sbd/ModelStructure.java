/*
 * Groups string keys by the data they name: home, news, detail, comment, auth, search, review and
 * update records, shared banner keys, and Bundle extra keys. Constants in different groups often
 * share a value, as ID does with "id", so the group chosen never changes which string is looked
 * up.
 */
package com.renvelio.sbd;

public class ModelStructure {
	
	public static final class Home {
		public static final String TUP_HOME = "tup_home";
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String IMG = "img";
		public static final String PUBLISHED = "published";
		public static final String VIEW = "view";
		public static final String COMMENT = "comment";
		public static final String NEWS_COUNT = "news_count";
		public static final String REVIEW_COUNT = "review_count";
		public static final String SECTION = "section";
	}
	
	/**
	 * These keys belong to no single record, and BANNER has the same text as Config.BANNER_URL,
	 * "banner".
	 */
	public static final class Common {
		public static final String BANNER = "banner";
		public static final String BANNER_HREF = "banner_href";
	}
	
	/**
	 * SECTION here is the upper-case "SECTION", unlike the lower-case field keys, and it equals
	 * NewsDataBundle.SECTION. LoginActivity uses these keys as Intent extra names, so extras put
	 * under either SECTION constant overwrite each other.
	 */
	public static final class NewsDetail {
		public static final String TUP_NEWS_DETAIL = "tup_news_detail";
		public static final String TUP_REVIEW_DETAIL = "tup_review_detail";
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String IMG = "img";
		public static final String PAGE_COUNT = "page_count";
		public static final String PUBLISHED = "published";
		public static final String VIEW = "view";
		public static final String COMMENT = "comment";
		public static final String CONTENT = "content";
		public static final String NAME = "name";
		public static final String TW_URL = "tw_url";
		public static final String FB_URL = "fb_url";
		public static final String SECTION = "SECTION";
	}
	
	/**
	 * TUP_NEWS_COMMENT and TUP_REVIEW_COMMENT name two comment record sets, and both share the
	 * member and comment field keys below.
	 */
	public static final class Comments {
		public static final String TUP_NEWS_COMMENT = "tup_news_comment";
		public static final String TUP_REVIEW_COMMENT = "tup_review_comment";
		public static final String ID = "id";
		public static final String MEMBER_ID = "member_id";
		public static final String MEMBER_NAME = "member_name";
		public static final String MEMBER_IMG = "member_img";
		public static final String PUBLISHED = "published";
		public static final String COMMENT = "comment";
	}

	public static final class Auth {
		public static final String TUP_AUTH = "tup_auth";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String IMG = "img";
		public static final String STATUS = "status";
		public static final String MESSAGE = "message";
	}
	
	/**
	 * CHANNEL maps to "tag1", so code that asks for News.CHANNEL reads the key tag1; ARCHIEVES
	 * keeps that spelling in its value as well.
	 */
	public static final class News {
		public static final String TUP_NEWS = "tup_news";
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String IMG = "img";
		public static final String PAGE_COUNT = "page_count";
		public static final String PUBLISHED = "published";
		public static final String COMMENT = "comment";
		public static final String VIEW = "view";
		public static final String CHANNEL = "tag1";
		public static final String SECTION = "section";
		public static final String PAGE = "page";
		public static final String ARCHIEVES = "archieves";
	}
	
	public static final class Review {
		public static final String TUP_REVIEW = "tup_review";
	}
	
	public static final class Search {
		public static final String TUP_SEARCH = "tup_search";
	}
	
	public static final class AppUpdates {
		public static final String TUP_UPDATES = "tup_updates";
		public static final String VERSION = "version";
		public static final String DOWNLOADURL = "downloadurl";
		public static final String NEWS = "news";
		public static final String REVIEW = "review";
		public static final String THREAD = "thread";
		public static final String TEKNOLADY = "teknolady";
	}
	
	/**
	 * Every Bundle key is upper-case, so none matches a lower-case field key even where the words
	 * overlap, as TITLE does with "title".
	 */
	public static final class NewsDataBundle {
		public static final String SECTION = "SECTION";
		public static final String LINK = "LINK";
		public static final String PUB = "PUB";
		public static final String TITLE = "TITLE";
		public static final String COMMENT = "COMMENT";
		public static final String NID = "NID";
		public static final String VIEW = "VIEW";
		public static final String LIST = "LIST";
	}
}
