/*
 * Builds the main screen: six tab buttons and a search bar over seven stacked ListViews, with
 * exactly one list visible at a time. Each tab press, search submit, load-more footer and refresh
 * goes through loadTab. loadTab shows the tab's list, records currentTab and itemPage, builds the
 * feed URL and hands it to APIAsyncFetcher together with this activity. The load...CallBack
 * methods then fill the matching list, replacing its rows on page 1 or appending them on a later
 * page. Row taps go through openDetail, which starts NewsDetailActivity only for news and review
 * sections.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.renvelio.db.AppData;
import com.renvelio.model.HomeList;
import com.renvelio.model.NewsDetail;
import com.renvelio.model.NewsList2;
import com.renvelio.model.NewsObj;
import com.renvelio.sbd.async.APIAsyncFetcher;

import java.util.List;

/**
 * The main screen and the app's start: a tab of buttons over one list per feed.
 */
public class SBDTabActivity extends Activity {
	
	private static final String TAG = "SBDTabActivity";
	
	/**
	 * Static, so every screen and test shares one instance and may read it or replace it; loadTab
	 * reads pageIncrement from it on each fetch.
	 */
	public static AppData appdata = new AppData();
	
	private static final String API = Config.X_API_URL + Config.X_API_NAME;
	
	/**
	 * showList makes exactly one of these visible by matching against this array, and initButton
	 * gives each of them the same row-click handler.
	 */
	private static final int[] LISTS = { R.id.homeList, R.id.voucherList, R.id.reviewList,
			R.id.androidList, R.id.appleList, R.id.BBList, R.id.searchList };
	
	/**
	 * The tab and page of the latest request; the callbacks read itemPage when a reply arrives to
	 * choose between replacing and appending, so they see the value set by the most recent
	 * loadTab.
	 */
	private int currentTab = APIAsyncFetcher.FETCH_HOME;
	private int itemPage = 1;
	/**
	 * Set from the spinner when a search is submitted, then stamped onto every search result so a
	 * tap opens the right kind of article.
	 */
	private String searchSection = Config.NEWS_SECTION;
	/**
	 * Kept so that a later home page updates this adapter in place instead of replacing it.
	 */
	private HomeAdapter homeAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the title bar stays here: its overflow is where the options menu opens
		setContentView(R.layout.main);
		
		// Screen size goes into the shared appdata before the first fetch starts.
		appdata.screenWidth = getResources().getDisplayMetrics().widthPixels;
		appdata.screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		initButton();
		loadTab(APIAsyncFetcher.FETCH_HOME, 1);
	}
	
	public void initButton() {
		bindTab(R.id.btn_home, APIAsyncFetcher.FETCH_HOME);
		bindTab(R.id.btn_news, APIAsyncFetcher.FETCH_NEWS);
		bindTab(R.id.btn_review, APIAsyncFetcher.FETCH_REVIEW);
		bindTab(R.id.btn_android, APIAsyncFetcher.FETCH_ANDROID);
		bindTab(R.id.btn_iphone, APIAsyncFetcher.FETCH_APPLE);
		bindTab(R.id.btn_bb, APIAsyncFetcher.FETCH_BLACKBERRY);
		
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSearch();
			}
		});
		findViewById(R.id.btn_search_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner is read at submit time, so the section in the URL and the one
				// stamped on the results match.
				searchSection = ((Spinner) findViewById(R.id.spSection)).getSelectedItem().toString();
				loadTab(APIAsyncFetcher.FETCH_SEARCH, 1);
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SBDTabActivity.this, LoginActivity.class);
				i.putExtra(Config.REFERER, Config.HOME_REF);
				startActivity(i);
			}
		});
		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SBDTabActivity.this, SettingsActivity.class));
			}
		});
		
		AdapterView.OnItemClickListener rowClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// home rows give their section, the other lists their NewsObj
				String section = item instanceof NewsObj ? ((NewsObj) item).section : (String) item;
				// id is the row id the adapter reports; openDetail passes it on as the article id.
				openDetail(section, id);
			}
		};
		for (int id : LISTS)
			((ListView) findViewById(id)).setOnItemClickListener(rowClick);
		
		// Only these three lists get a load-more footer; a ListView with a footer wraps its
		// adapter in HeaderViewListAdapter, which showRows unwraps before notifying.
		addLoadMore(R.id.homeList, R.string.load_more_news);
		addLoadMore(R.id.voucherList, R.string.load_more_news);
		addLoadMore(R.id.reviewList, R.string.load_more_reviews);
	}
	
	private void bindTab(int buttonId, final int type) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadTab(type, 1);
			}
		});
	}
	
	private void addLoadMore(int listId, int text) {
		Button more = new Button(this);
		more.setText(text);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads currentTab and itemPage at click time: if page 2 is showing, the click
				// asks for page 3 of the same tab.
				loadTab(currentTab, itemPage + 1);
			}
		});
		((ListView) findViewById(listId)).addFooterView(more, null, false);
	}
	
	private void showSearch() {
		// Sets currentTab without fetching, so a refresh or load-more after this targets the
		// search list.
		currentTab = APIAsyncFetcher.FETCH_SEARCH;
		showList(R.id.searchList);
		findViewById(R.id.llSearch).setVisibility(View.VISIBLE);
	}
	
	private void showList(int listId) {
		for (int id : LISTS)
			findViewById(id).setVisibility(id == listId ? View.VISIBLE : View.GONE);
		// Hides the search bar on every tab switch; showSearch shows it again after calling this.
		findViewById(R.id.llSearch).setVisibility(View.GONE);
	}
	
	/**
	 * Shows the tab's list and fetches the given page of its feed.
	 */
	public void loadTab(int type, int page) {
		// State is recorded before the fetch so the callback can tell a first page from a later
		// one.
		currentTab = type;
		itemPage = page;
		// With page 2 and pageIncrement "4" this gives "/2/4".
		String paging = "/" + page + "/" + appdata.pageIncrement;
		String url = null;
		
		switch (type) {
		case APIAsyncFetcher.FETCH_HOME:
			showList(R.id.homeList);
			url = API + Config.X_FUNC_HOME + paging;
			break;
		case APIAsyncFetcher.FETCH_NEWS:
			showList(R.id.voucherList);
			url = API + Config.X_FUNC_NEWS + paging;
			break;
		case APIAsyncFetcher.FETCH_REVIEW:
			showList(R.id.reviewList);
			url = API + Config.X_FUNC_REVI + paging;
			break;
		case APIAsyncFetcher.FETCH_ANDROID:
			showList(R.id.androidList);
			// The platform tabs reuse the search call with an empty keyword, the news section and
			// their own channel.
			url = searchUrl("", Config.NEWS_SECTION, Config.X_ANDROID_CHANNEL, page);
			break;
		case APIAsyncFetcher.FETCH_APPLE:
			showList(R.id.appleList);
			url = searchUrl("", Config.NEWS_SECTION, Config.X_APPLE_CHANNEL, page);
			break;
		case APIAsyncFetcher.FETCH_BLACKBERRY:
			showList(R.id.BBList);
			url = searchUrl("", Config.NEWS_SECTION, Config.X_BLACKBERRY_CHANNEL, page);
			break;
		case APIAsyncFetcher.FETCH_SEARCH:
			showSearch();
			String keyword = ((EditText) findViewById(R.id.edSearch)).getText().toString();
			url = searchUrl(keyword, searchSection, "", page);
			break;
		}
		
		Log.d(TAG, "Loading " + url);
		// The fetch runs asynchronously; the activity itself travels in the payload for the reply.
		new APIAsyncFetcher().execute(new APIAsyncFetcher.Payload(type, new Object[] { this, 1, url }));
	}
	
	private String searchUrl(String keyword, String section, String channel, int page) {
		// Placeholders are replaced one by one; only the keyword is URL-encoded, so a keyword such
		// as "new phone" becomes "new%20phone", while section, channel and paging go in as they
		// are.
		return API + Config.X_FUNC_SEAR + "?"
				+ Config.X_SEARCH_PARAMETER.replace("#keyword#", Uri.encode(keyword))
						.replace("#section#", section)
						.replace("#channel#", channel)
						.replace("#page#", "" + page)
						.replace("#paging#", appdata.pageIncrement);
	}
	
	/**
	 * Opens the article of a row by its section; label rows open nothing.
	 */
	public void openDetail(String section, long id) {
		Intent i = new Intent(this, NewsDetailActivity.class);
		// Only the news and review sections open a screen; any other section, such as a home label
		// row, returns before startActivity.
		if (Config.NEWS_SECTION.equals(section))
			i.putExtra(NewsDetailActivity.EXTRA_NEWSID, "" + id);
		else if (Config.REVIEW_SECTION.equals(section))
			i.putExtra(NewsDetailActivity.EXTRA_REVIEWID, "" + id);
		else
			return;
		startActivity(i);
	}
	
	/**
	 * Shows a page of rows in list, or appends it to the rows shown when it is a later page.
	 */
	@SuppressWarnings("unchecked")
	private void showRows(int listId, NewsList2 result) {
		ListView list = (ListView) findViewById(listId);
		// The tag holds the row list set on page 1; later pages are added to that same list
		// object.
		List<NewsObj> rows = (List<NewsObj>) list.getTag();
		// Only lists with a footer reach a later page, because the footer is the only caller of
		// loadTab with a page above 1, so the HeaderViewListAdapter cast holds here; page 1, or a
		// list without a tag, gets a fresh LazyAdapter.
		if (itemPage > 1 && rows != null) {
			rows.addAll(result.list);
			((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
					.notifyDataSetChanged();
		} else {
			list.setTag(result.list);
			list.setAdapter(new LazyAdapter(this, result.list));
		}
	}
	
	public void loadHomeCallBack(HomeList result) {
		// Same page rule as showRows: a later page updates the existing adapter, while page 1 or a
		// first load builds a new one.
		if (itemPage > 1 && homeAdapter != null) {
			homeAdapter.updateAdapter(result, R.layout.voucher_listview);
			homeAdapter.notifyDataSetChanged();
		} else {
			homeAdapter = new HomeAdapter(this, result, R.layout.voucher_listview);
			((ListView) findViewById(R.id.homeList)).setAdapter(homeAdapter);
		}
	}
	
	public void loadNewsCallBack(NewsList2 result) {
		showRows(R.id.voucherList, result);
	}
	
	public void loadReviewCallBack(NewsList2 result) {
		showRows(R.id.reviewList, result);
	}
	
	public void loadAndroidCallBack(NewsList2 result) {
		showRows(R.id.androidList, result);
	}
	
	public void loadAppleCallBack(NewsList2 result) {
		showRows(R.id.appleList, result);
	}
	
	public void loadBBCallBack(NewsList2 result) {
		showRows(R.id.BBList, result);
	}
	
	public void loadSearchCallback(NewsList2 result) {
		// Rows get the section chosen in the spinner, so openDetail sends review results to the
		// review screen.
		for (NewsObj obj : result.list)
			obj.section = searchSection;
		showRows(R.id.searchList, result);
	}
	
	public void loadNewsDetailCallBack(NewsDetail nd) {
		// A fetched detail opens the detail screen by its id, just as a row tap does.
		openDetail(Config.NEWS_SECTION, nd.id);
	}
	
	public void loadReviewDetailCallBack(NewsDetail nd) {
		openDetail(Config.REVIEW_SECTION, nd.id);
	}
	
	public void errorCallBack(String msg) {
		Utils.showLongToast(this, msg);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mn_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.mn_advertising_wus:
			Utils.showCustomDialog(this, this);
			return true;
		case R.id.mn_refresh:
			// Refresh always reloads page 1 of the current tab, so the rows are replaced rather
			// than appended.
			loadTab(currentTab, 1);
			return true;
		case R.id.mn_about:
			Utils.showAboutDialog(this, this);
			return true;
		case R.id.mn_search:
			showSearch();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
