package com.renvelio.sbd;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app: the portal stand-in, then SBDTabActivity in Robolectric; prints each row of
 * the home list once the home feed has loaded. Run with: mvn test -Dtest=AppLauncher
 */
public class AppLauncher extends PortalTest {

	@Test
	public void launch() throws Exception {
		SBDTabActivity main = Robolectric.setupActivity(SBDTabActivity.class);
		ListView home = (ListView) main.findViewById(R.id.homeList);
		// The home adapter is set only by loadHomeCallBack, so this waits for the first home page.
		until(() -> home.getAdapter() != null);
		ListAdapter rows = home.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Negative view types are the list's header and footer rows, which lack vchr_name and
			// qty_expired.
			if (rows.getItemViewType(i) < 0)
				continue;
			android.view.View row = rows.getView(i, null, home);
			System.out.println(((TextView) row.findViewById(R.id.vchr_name)).getText() + "\n    "
					+ ((TextView) row.findViewById(R.id.qty_expired)).getText());
		}
	}
}
