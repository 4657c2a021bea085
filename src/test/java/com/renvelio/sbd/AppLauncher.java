package com.renvelio.sbd;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the portal stand-in, then SBDTabActivity in Robolectric; prints each row of
 * the home list once the home feed has loaded. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		PortalServer.start();
		SBDTabActivity main = Robolectric.setupActivity(SBDTabActivity.class);
		ListView home = (ListView) main.findViewById(R.id.homeList);
		for (int i = 0; i < 400 && home.getAdapter() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListAdapter rows = home.getAdapter();
		if (rows == null)
			throw new AssertionError("the home feed did not load");
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItemViewType(i) < 0)
				continue;
			android.view.View row = rows.getView(i, null, home);
			System.out.println(((TextView) row.findViewById(R.id.vchr_name)).getText() + "\n    "
					+ ((TextView) row.findViewById(R.id.qty_expired)).getText());
		}
	}
}
