/*
 * Exercises NewsDetailActivity against the portal's replies. A news id is cut into flip pages that
 * swipes turn, while a review id is shown in a WebView inside newsDetailWeb. Other tests cover the
 * share buttons and spinner, the comment and back buttons, an id the portal lacks, taps made
 * before the detail loads, pages without their lead image, and the detail menu. Most tests open
 * the screen through open and then wait for the content to appear before asserting.
 */
package com.renvelio.sbd;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends PortalTest {

	private static final String BODY = "We spent a week with the new flagship phone";

	private NewsDetailActivity open(String extra, String id) {
		// setup runs the activity through create, start and resume; the id is passed as a string
		// extra.
		return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra(extra, id))
				.setup().get();
	}

	/** The flip view, once the article's first page holds its title, image and text. */
	private FlipViewController pages(NewsDetailActivity a) throws Exception {
		// The flip view is looked for as the first child of newsDetailWeb's parent; the page is
		// ready once it holds title, image and text.
		ViewGroup box = (ViewGroup) a.findViewById(R.id.newsDetailWeb).getParent();
		until(() -> box.getChildAt(0) instanceof FlipViewController
				&& ((FlipViewController) box.getChildAt(0)).getChildCount() == 1
				&& ((ViewGroup) ((FlipViewController) box.getChildAt(0)).getChildAt(0)).getChildCount() == 3);
		return (FlipViewController) box.getChildAt(0);
	}

	private static String text(ViewGroup page, int index) {
		return ((TextView) page.getChildAt(index)).getText().toString();
	}

	/**
	 * A down, move and up at y 100; from 250 to 50 drags left with a midpoint of 150 and turns
	 * forward, while 50 to 250 turns back.
	 */
	private static void swipe(View v, float from, float to) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void newsArticleIsCutIntoPagesThatASwipeTurns() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.EXTRA_NEWSID, "124");
		FlipViewController fvc = pages(a);
		ViewGroup first = (ViewGroup) fvc.getChildAt(0);
		assertEquals("Hands on with the new flagship Android phone", text(first, 0));
		assertTrue(first.getChildAt(1) instanceof android.widget.ImageView);
		// The body is cut to fit the page, so the first page's text ends up under 600 characters.
		until(() -> text(first, 2).length() < 600);
		String page1 = text(first, 2);
		assertTrue(page1.startsWith(BODY));

		swipe(fvc, 250, 50);
		until(() -> fvc.getChildAt(0) != first);
		// After the first page, text sits at index 0, with no title or image above it, and it
		// continues where page one stopped.
		String page2 = text((ViewGroup) fvc.getChildAt(0), 0);
		assertFalse(page2.startsWith(BODY));
		swipe(fvc, 50, 250);
		// Turning back shows the same view object, not a rebuilt page.
		assertSame(first, fvc.getChildAt(0));
	}

	@Test
	public void reviewArticleOpensInTheWebView() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.EXTRA_REVIEWID, "206");
		ViewGroup web = (ViewGroup) a.findViewById(R.id.newsDetailWeb);
		until(() -> web.getChildCount() == 1);
		// The review's HTML is read from what was last loaded into the WebView.
		String html = shadowOf((WebView) web.getChildAt(0)).getLastLoadData().data;
		assertTrue(html.contains("<h2>Review: the flagship Android phone after a month</h2>"));
		assertTrue(html.contains("After a month the flagship phone still impresses."));
	}

	@Test
	public void shareButtonsAndSpinnerStartIntentsWithTheArticlesLinks() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.EXTRA_NEWSID, "124");
		pages(a);
		View root = a.getWindow().getDecorView();
		click(root, R.id.btn_detail_fb);
		assertEquals("https://www.facebook.com/sharer.php?u=http://www.newsportal.example/news/124",
				shadowOf(a).getNextStartedActivity().getDataString());
		click(root, R.id.btn_detail_tw);
		assertEquals("https://twitter.com/share?url=http://www.newsportal.example/news/124",
				shadowOf(a).getNextStartedActivity().getDataString());
		click(root, R.id.btn_detail_email);
		// The email button starts a chooser; the actual send intent is carried as its
		// EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Hands on with the new flagship Android phone", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(BODY));

		// the spinner listens from half a second after the screen opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Spinner share = (Spinner) a.findViewById(R.id.share_spinner);
		// Item 1 shares to Twitter and item 2 opens a chooser.
		share.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://twitter.com/share?url=http://www.newsportal.example/news/124",
				shadowOf(a).getNextStartedActivity().getDataString());
		share.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void addCommentOnAReviewOpensTheReviewsComments() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.EXTRA_REVIEWID, "206");
		ViewGroup web = (ViewGroup) a.findViewById(R.id.newsDetailWeb);
		until(() -> web.getChildCount() == 1);
		// The comment screen gets the review section, its numeric id and its title.
		click(a.getWindow().getDecorView(), R.id.btn_add_comment);
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), c.getComponent().getClassName());
		assertEquals(Config.REVIEW_SECTION, c.getStringExtra("SECTION"));
		assertEquals(206L, c.getLongExtra("id", 0));
		assertEquals("Review: the flagship Android phone after a month", c.getStringExtra("title"));
		click(a.getWindow().getDecorView(), R.id.btn_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void anArticleThePortalLacksGoesBackWithoutPages() throws Exception {
		// Both kinds of article are checked: the screen finishes, newsDetailWeb stays empty and
		// stays first, so no flip view was inserted.
		for (String extra : new String[] { NewsDetailActivity.EXTRA_NEWSID, NewsDetailActivity.EXTRA_REVIEWID }) {
			NewsDetailActivity a = open(extra, "999");
			ViewGroup web = (ViewGroup) a.findViewById(R.id.newsDetailWeb);
			until(() -> a.isFinishing());
			assertEquals(0, web.getChildCount());
			assertSame(web, ((ViewGroup) web.getParent()).getChildAt(0));
		}
	}

	@Test
	public void tapsBeforeTheDetailHasLoadedStartNothing() throws Exception {
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra(NewsDetailActivity.EXTRA_NEWSID, "124")).create().get();
		ShadowDialog.getLatestDialog().cancel();
		View root = a.getWindow().getDecorView();
		for (int id : new int[] { R.id.btn_detail_email, R.id.btn_detail_fb, R.id.btn_detail_tw, R.id.btn_add_comment })
			assertTrue(root.findViewById(id).performClick());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Waits for the load to finish so that it does not outlive the test.
		until(() -> a.content != null);
	}

	@Test
	public void withoutItsLeadImageTheTextStartsUnderTheTitle() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.EXTRA_NEWSID, "124");
		String body = "<div id=\"content\"><p>" + BODY + "</p></div>";
		// PageAdapter is an inner class, so it is built on this activity with HTML given directly.
		NewsDetailActivity.PageAdapter none = a.new PageAdapter(a, "<h2>T</h2>" + body);
		NewsDetailActivity.PageAdapter broken = a.new PageAdapter(a, "<h2>T</h2><div class=\"news_detail_image\">"
				+ "<img src=\"" + Config.X_API_URL + "missing.png\" /></div>" + body);
		until(() -> none.getCount() == 1 && broken.getCount() == 1);
		assertTrue(text((ViewGroup) none.getItem(0), 1).startsWith(BODY));
		ViewGroup page = (ViewGroup) broken.getItem(0);
		// A lead image that fails to load stays in the page but is GONE, so the text stays at
		// index 2; with no image div at all the text is at index 1.
		assertEquals(View.GONE, page.getChildAt(1).getVisibility());
		assertTrue(text(page, 2).startsWith(BODY));
	}

	@Test
	public void detailMenuKeepsSettingsAdvertisingAndAbout() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.EXTRA_NEWSID, "124");
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// The detail menu leaves out search and refresh but keeps settings and about.
		assertNull(menu.findItem(R.id.mn_search));
		assertNull(menu.findItem(R.id.mn_refresh));
		assertNotNull(menu.findItem(R.id.mn_settings));
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.mn_about)));
	}
}
