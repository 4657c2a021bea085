/*
 * Calls APIAsyncFetcher methods directly on the test thread and checks what they return or store:
 * the update payload, a parsed review page and a stored registration id.
 */
package com.renvelio.sbd;

import com.renvelio.model.AppUpdate;
import com.renvelio.model.NewsList2;
import com.renvelio.ogr.xml.NewsHandler;
import com.renvelio.sbd.async.APIAsyncFetcher;

import org.junit.Test;

import portal.PortalServer;

import static org.junit.Assert.*;

/** The fetcher's calls that no screen starts, against the stand-in. */
public class FetcherTest extends PortalTest {

	/**
	 * Built the same way as SBDTabActivity's API base.
	 */
	private static final String API = Config.X_API_URL + Config.X_API_NAME;

	@Test
	public void updateFetchReturnsTheNewestIdsAndVersion() {
		// doInBackground is called directly, so the request runs synchronously and the result is
		// in the returned payload.
		APIAsyncFetcher.Payload p = new APIAsyncFetcher().doInBackground(new APIAsyncFetcher.Payload(
				APIAsyncFetcher.FETCH_UPDATE, new Object[] { new AppUpdate(), 1, API + Config.X_FUNC_UPDT }));
		AppUpdate up = (AppUpdate) p.result;
		assertEquals(124L, (long) up.news);
		assertEquals(206L, (long) up.review);
		assertEquals("1.0", up.version);
	}

	@Test
	public void processApiCallGetsAndParsesAFeed() throws Exception {
		// Page 2 with 4 per page: the reply has two rows, the first with id 202.
		NewsList2 page = (NewsList2) new APIAsyncFetcher().processAPICall(
				API + Config.X_FUNC_REVI + "/2/4", new NewsHandler());
		assertEquals("2", page.page);
		assertEquals(2, page.list.size());
		assertEquals(202L, (long) page.list.get(0).newsId);
	}

	@Test
	public void registrationIdIsStoredAtThePortal() throws Exception {
		new APIAsyncFetcher().sendRegistrationIdToServer("device-1", "reg-42");
		// The server records registrations by device id.
		assertEquals("reg-42", PortalServer.registrations.get("device-1"));
	}
}
