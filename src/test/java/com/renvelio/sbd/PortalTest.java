package com.renvelio.sbd;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renvelio.db.AppData;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: starts the API stand-in, resets the session, waits for the callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

	@Before
	public void startPortal() throws Exception {
		PortalServer.start();
		// A fresh AppData keeps settings, such as the page size chosen in SettingsTest, from
		// reaching later tests.
		SBDTabActivity.appdata = new AppData();
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	static void until(BooleanSupplier done) throws Exception {
		// 400 rounds of 25 ms give ten seconds. The sleep lets request threads answer, and idle
		// runs the callbacks they posted.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of a list, headers and footers left out. */
	static int rows(ListView list) {
		// -1 before an adapter is set, so a "> 0" wait keeps waiting.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
