/*
 * Drives the tabbed main activity under Robolectric against the portal server that PortalTest
 * starts before each test. It checks what each list shows, how load-more and refresh page it, what
 * search finds and which screens taps open. The start helper builds the activity, waits for the
 * home list to fill, optionally taps a tab, then waits until the wanted list is both filled and
 * visible; every wait goes through PortalTest.until, which idles the main looper. clickRow taps a
 * row of a list returned by start and reads the intent that tap launched, so it depends on the
 * main field that start sets.
 */
package com.renvelio.sbd;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.renvelio.model.NewsObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends PortalTest {

	/**
	 * Set by start and read by clickRow, so each test calls start before clicking rows.
	 */
	private SBDTabActivity main;

	private ListView start(int tab, int listId) throws Exception {
		main = Robolectric.setupActivity(SBDTabActivity.class);
		ListView home = (ListView) main.findViewById(R.id.homeList);
		until(() -> rows(home) > 0);
		// A tab of 0 keeps the home list; any other value is the id of a tab button, tapped on the
		// decor view.
		if (tab != 0)
			click(main.getWindow().getDecorView(), tab);
		ListView list = (ListView) main.findViewById(listId);
		// Checking visibility as well as rows keeps the wait going until the tab switch has shown
		// this list.
		until(() -> rows(list) > 0 && list.getVisibility() == View.VISIBLE);
		return list;
	}

	private Intent clickRow(ListView list, int position) {
		// The first child is passed as the clicked view whatever the position, so the check rests
		// on the position and id the click listener gets; getNextStartedActivity yields null when
		// nothing was started.
		list.performItemClick(list.getChildAt(0), position, list.getItemIdAtPosition(position));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeFeedShowsNewsAndReviewsUnderLabelsAndOpensRows() throws Exception {
		ListView home = start(0, R.id.homeList);
		// a label, ten news, a label, the six reviews
		assertEquals(18, rows(home));
		assertEquals(Config.LABEL_SECTION, home.getItemAtPosition(0));
		// Row 0 is the news label, rows 1 to 10 are the news, and row 11 is the reviews label.
		assertEquals(Config.LABEL_SECTION, home.getItemAtPosition(11));
		assertNull(clickRow(home, 0));
		assertEquals("124", clickRow(home, 1).getStringExtra(NewsDetailActivity.EXTRA_NEWSID));
		// Row 12, the first review, carries the review extra rather than the news one.
		assertEquals("206", clickRow(home, 12).getStringExtra(NewsDetailActivity.EXTRA_REVIEWID));
	}

	@Test
	public void newsTabListsAPageAndLoadMoreAppendsTheNext() throws Exception {
		ListView news = start(R.id.btn_news, R.id.voucherList);
		assertEquals(View.GONE, main.findViewById(R.id.homeList).getVisibility());
		assertEquals(10, rows(news));
		// Position 10, one past the ten counted rows, is the load-more row; performClick returns
		// true only when that row has a click listener.
		assertTrue(news.getAdapter().getView(10, null, news).performClick());
		until(() -> rows(news) == 20);
		assertEquals(105L, news.getItemIdAtPosition(19));
	}

	@Test
	public void homeLoadMoreAppendsThroughHomeAdapter() throws Exception {
		ListView home = start(0, R.id.homeList);
		assertTrue(home.getAdapter().getView(18, null, home).performClick());
		// 18 rows plus a second page of ten gives 28, and row 18 is the first appended item.
		until(() -> rows(home) == 28);
		assertEquals(114L, home.getItemIdAtPosition(18));
	}

	@Test
	public void channelTabListsOnlyThatChannel() throws Exception {
		ListView bb = start(R.id.btn_bb, R.id.BBList);
		assertEquals(5, rows(bb));
		for (int i = 0; i < rows(bb); i++)
			assertEquals(Config.X_BLACKBERRY_CHANNEL, ((NewsObj) bb.getItemAtPosition(i)).channel);
		assertEquals("121", clickRow(bb, 0).getStringExtra(NewsDetailActivity.EXTRA_NEWSID));
	}

	@Test
	public void searchFindsInTheChosenSectionAndOpensItAsThatSection() throws Exception {
		start(0, R.id.homeList);
		click(main.getWindow().getDecorView(), R.id.btn_search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llSearch).getVisibility());
		((EditText) main.findViewById(R.id.edSearch)).setText("flagship phone");
		((Spinner) main.findViewById(R.id.spSection)).setSelection(1);
		click(main.getWindow().getDecorView(), R.id.btn_search_submit);
		ListView found = (ListView) main.findViewById(R.id.searchList);
		until(() -> rows(found) > 0);
		assertEquals(1, rows(found));
		assertEquals("206", clickRow(found, 0).getStringExtra(NewsDetailActivity.EXTRA_REVIEWID));
	}

	@Test
	public void loginAndSettingsButtonsOpenTheirScreens() throws Exception {
		start(0, R.id.homeList);
		click(main.getWindow().getDecorView(), R.id.btn_login);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Config.HOME_REF, login.getStringExtra(Config.REFERER));
		click(main.getWindow().getDecorView(), R.id.btn_setting);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshFromTheMenuReloadsTheTabFromPageOne() throws Exception {
		ListView news = start(R.id.btn_news, R.id.voucherList);
		news.getAdapter().getView(10, null, news).performClick();
		until(() -> rows(news) == 20);
		shadowOf(main).clickMenuItem(R.id.mn_refresh);
		// Going back to ten rows shows that refresh replaces the two loaded pages with page one
		// instead of appending.
		until(() -> rows(news) == 10);
	}

	@Test
	public void withThePortalDownTheHomeTabShowsTheNoConnectionMessage() throws Exception {
		PortalServer.stop();
		try {
			Robolectric.setupActivity(SBDTabActivity.class);
			until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(Config.ERR_NO_CONNECTION, ShadowToast.getTextOfLatestToast());
		} finally {
			PortalServer.start();
		}
	}
}
