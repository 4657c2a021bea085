/*
 * Feeds XML strings to each PullHandler and checks its rules: malformed XML gives null, parallel
 * lists stay the same length, bad ids fall back, strings that are not Base64 become "", and
 * whitespace between tags is ignored. HELLO is a valid encoded title and BAD an invalid one.
 */
package com.renvelio.sbd;

import com.renvelio.model.AppUpdate;
import com.renvelio.model.CommentList;
import com.renvelio.model.HomeList;
import com.renvelio.model.NewsDetail;
import com.renvelio.model.NewsList2;
import com.renvelio.model.UserAuth;
import com.renvelio.ogr.xml.AppUpdateHandler;
import com.renvelio.ogr.xml.AuthHandler;
import com.renvelio.ogr.xml.HomeHandler;
import com.renvelio.ogr.xml.NewsCommentHandler;
import com.renvelio.ogr.xml.NewsDetailHandler;
import com.renvelio.ogr.xml.NewsHandler;
import com.renvelio.ogr.xml.PullHandler;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import static org.junit.Assert.*;

/** The handlers' rules on XML strings, parsed as the fetcher parses the portal's replies. */
public class HandlersTest extends PortalTest {

	private static final String HELLO = "SGVsbG8="; // "Hello"
	private static final String BAD = "=SGVs"; // not Base64: padding first

	/**
	 * The parser is namespace-aware and reads from a string instead of a network stream.
	 */
	private static Object parse(PullHandler handler, String xml) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));
		return handler.parse(xpp);
	}

	@Test
	public void malformedXmlYieldsNullFromEveryHandler() throws Exception {
		PullHandler[] handlers = { new HomeHandler(), new NewsHandler(), new NewsDetailHandler(),
				new NewsCommentHandler(), new AuthHandler(), new AppUpdateHandler() };
		for (PullHandler h : handlers)
			assertNull(h.getClass().getSimpleName(), parse(h, "<root><banner>b</banner><page>1</root>"));
	}

	@Test
	public void homeFeedKeepsLabelRowsAlignedAndFallsBackOnBadIdsAndTitles() throws Exception {
		HomeHandler h = new HomeHandler();
		HomeList home = (HomeList) parse(h, "<tup_home><news_count>2</news_count>"
				+ "<label><id>0</id><title>" + HELLO + "</title><img>l.png</img><section>label</section></label>"
				+ "<news><id>x1</id><title>" + BAD + "</title><published>2026-11-01</published><img>a.png</img>"
				+ "<view>5</view><comment>2</comment><section>news</section></news></tup_home>");
		assertEquals("2", home.newsCount);
		// Each per-row list has one entry per row, label included, so index 1 is always the news
		// row.
		assertEquals(2, home.idHome.size());
		assertEquals(2, home.published.size());
		assertEquals(2, home.viewCount.size());
		assertEquals(2, home.commentCount.size());
		assertEquals("Hello", home.title.get(0));
		// A label row has no published element, so it gets "" to keep the lists aligned.
		assertEquals("", home.published.get(0));
		// A news id that is not a number, "x1", falls back to the handler's hash code.
		assertEquals(Long.valueOf(h.hashCode()), home.idHome.get(1));
		assertEquals("", home.title.get(1));
		// The news row's published, view and comment strings joined this way read as one line.
		assertEquals("2026-11-01 | 5 Views | 2 Comments",
				home.published.get(1) + home.viewCount.get(1) + " " + home.commentCount.get(1));
	}

	@Test
	public void listRowsTakeTheSectionOfTheirRootAndZeroForABadId() throws Exception {
		NewsList2 reviews = (NewsList2) parse(new NewsHandler(), "<tup_review><page>1</page>"
				+ "<archieves><id>abc</id><title>" + HELLO + "</title><tag1>2</tag1></archieves>"
				+ "<archieves><id>7</id><title>" + BAD + "</title></archieves></tup_review>");
		assertEquals("1", reviews.page);
		assertEquals(2, reviews.list.size());
		// The section comes from the root element: tup_review gives "review" and tup_search gives
		// "news".
		assertEquals("review", reviews.list.get(0).section);
		// A non-numeric id, "abc", becomes 0.
		assertEquals(0L, (long) reviews.list.get(0).newsId);
		assertEquals("Hello", reviews.list.get(0).title);
		// tag1 is read into channel.
		assertEquals("2", reviews.list.get(0).channel);
		assertEquals("", reviews.list.get(1).title);
		NewsList2 found = (NewsList2) parse(new NewsHandler(), "<tup_search><result><id>3</id></result></tup_search>");
		assertEquals("news", found.list.get(0).section);
	}

	@Test
	public void detailDecodesTitleAndLinksAndJoinsContent() throws Exception {
		NewsDetail nd = (NewsDetail) parse(new NewsDetailHandler(), "<tup_news_detail><id>12</id>"
				+ "<title>" + BAD + "</title><page_count>2</page_count><content>" + HELLO + "</content>"
				+ "<fb_url>" + HELLO + "</fb_url><tw_url>" + BAD + "</tw_url></tup_news_detail>");
		assertEquals(12L, (long) nd.id);
		assertEquals("", nd.title);
		assertEquals(2, nd.pageCount);
		// Content is kept in its encoded form, while the title and links are decoded, and a BAD
		// value becomes "".
		assertEquals(HELLO, nd.content);
		assertEquals("Hello", nd.fbUrl);
		assertEquals("", nd.twUrl);
	}

	@Test
	public void commentRowsStayAlignedAndABadCommentFailsTheParse() throws Exception {
		String row = "<comments><id>%s</id><comment>%s</comment><member_id>7</member_id><member_name>"
				+ HELLO + "</member_name><member_img>m.png</member_img><published>p</published></comments>";
		CommentList list = (CommentList) parse(new NewsCommentHandler(), "<tup_review_comment>"
				+ String.format(row, "1", HELLO) + String.format(row, "x", HELLO) + "</tup_review_comment>");
		assertEquals(2, list.commentId.size());
		assertEquals(2, list.commentText.size());
		assertEquals(2, list.memberName.size());
		assertEquals(2, list.memberImage.size());
		// Row 2's id "x" becomes 0, yet its other fields stay aligned with row 1.
		assertEquals(0L, (long) list.commentId.get(1));
		assertEquals("Hello", list.memberName.get(1));
		// A comment body that is not Base64 makes the whole parse return null.
		assertNull(parse(new NewsCommentHandler(), "<tup_news_comment>" + String.format(row, "1", BAD)
				+ "</tup_news_comment>"));
	}

	@Test
	public void authKeepsUidZeroForABadIdAndUpdateReusesTheLastGoodId() throws Exception {
		UserAuth auth = (UserAuth) parse(new AuthHandler(),
				"<tup_auth><status>success</status><message>hi</message><id>n/a</id></tup_auth>");
		assertEquals("success", auth.status);
		// A bad auth id leaves uid at 0.
		assertEquals(0, auth.uid);
		AppUpdate up = (AppUpdate) parse(new AppUpdateHandler(),
				"<tup_updates><version>2.0</version><news>40</news><review>none</review></tup_updates>");
		assertEquals("2.0", up.version);
		assertEquals(40L, (long) up.news);
		// review "none" is not a number, so it takes the last good id parsed, 40 from news.
		assertEquals(40L, (long) up.review);
	}

	@Test
	public void indentedRepliesKeepTheirValuesAndABadPageCountLeavesZero() throws Exception {
		UserAuth auth = (UserAuth) parse(new AuthHandler(),
				"<tup_auth>\n <status>success</status>\n <id>7</id>\n <name>Andi</name>\n</tup_auth>");
		assertEquals(7, auth.uid);
		assertEquals("Andi", auth.name);
		AppUpdate up = (AppUpdate) parse(new AppUpdateHandler(),
				"<tup_updates>\n <version>2.0</version>\n <downloadurl>u</downloadurl>\n</tup_updates>");
		assertEquals("2.0", up.version);
		assertEquals("u", up.downloadUrl);
		NewsDetail nd = (NewsDetail) parse(new NewsDetailHandler(), "<tup_news_detail>\n <id>12</id>\n <title>"
				+ HELLO + "</title>\n <page_count>two</page_count>\n</tup_news_detail>");
		assertEquals(12L, (long) nd.id);
		assertEquals("Hello", nd.title);
		// page_count "two" cannot be parsed, so it stays 0.
		assertEquals(0, nd.pageCount);
		NewsList2 news = (NewsList2) parse(new NewsHandler(), "<tup_news>\n <archieves>\n  <id>3</id>\n  <title>"
				+ HELLO + "</title>\n </archieves>\n</tup_news>");
		assertEquals(3L, (long) news.list.get(0).newsId);
		assertEquals("Hello", news.list.get(0).title);
		CommentList list = (CommentList) parse(new NewsCommentHandler(), "<tup_news_comment>\n <comments>\n"
				+ "  <id>1</id>\n  <comment>" + HELLO + "</comment>\n  <member_id>7</member_id>\n </comments>\n</tup_news_comment>");
		assertEquals(1, list.commentId.size());
		assertEquals(1, list.commentText.size());
		assertEquals(1, list.memberId.size());
	}
}
