/*
 * Checks the settings screen: a page size picked there is stored in the static
 * SBDTabActivity.appdata and used by the next main activity's news list, and the options menu
 * opens and closes the advertising and about dialogs. The @Before in PortalTest gives each test a
 * fresh AppData, so the picked size does not leak into other tests.
 */
package com.renvelio.sbd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends PortalTest {

	@Test
	public void twentyPickedInSettingsReachesTheNextListRequest() throws Exception {
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		Spinner pages = (Spinner) s.findViewById(R.id.select_page);
		assertEquals("10", pages.getSelectedItem());
		// Index 1 of the page spinner is "20"; idling the looper lets the selection listener run
		// before the value is read.
		pages.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("20", SBDTabActivity.appdata.pageIncrement);

		SBDTabActivity main = Robolectric.setupActivity(SBDTabActivity.class);
		click(main.getWindow().getDecorView(), R.id.btn_news);
		ListView news = (ListView) main.findViewById(R.id.voucherList);
		until(() -> rows(news) > 0);
		// A page of 20 rows instead of the default 10 shows that the setting reached the list
		// request.
		assertEquals(20, rows(news));
	}

	@Test
	public void advertisingAndAboutDialogsOpenAndCloseWithOk() throws Exception {
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		RoboMenu menu = new RoboMenu(s);
		s.onCreateOptionsMenu(menu);
		// The settings screen's menu leaves out its own settings item but keeps about.
		assertNull(menu.findItem(R.id.mn_settings));
		assertNotNull(menu.findItem(R.id.mn_about));

		shadowOf(s).clickMenuItem(R.id.mn_advertising_wus);
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertTrue(((TextView) ad.findViewById(R.id.text_advertise_wus)).getText().toString()
				.contains(s.getString(R.string.link_advertise)));
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ad.isShowing());

		shadowOf(s).clickMenuItem(R.id.mn_about);
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(s.getString(R.string.about),
				((TextView) about.findViewById(R.id.text_about)).getText().toString());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
	}
}
