/*
 * Shows the comment list for one news article or review, taking the article's details from the
 * launching Intent extras and paging its comments from a web API. populateDetails fills the fields
 * and starts a load: indicateActiveData shows a spinner, and an APIAsyncFetcher task is started
 * with this activity as its first parameter. loadCommentsCallback takes a CommentList, stores its
 * banner, posts to loadBannerHandler and rebuilds the list through CommentAdapter with a one-time
 * header and a paging footer. errorCallBack hides the spinner on failure. The itemPage field is
 * shared by the refresh menu item and the footer buttons, and every load reads it.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvelio.model.CommentList;
import com.renvelio.sbd.async.APIAsyncFetcher;

import java.net.URL;
import java.util.Arrays;

public class CommentActivity extends Activity{
	private static final String TAG = "CommentActivity";
	
	String title;
	String author;
	String views;
	String comments;
	/**
	 * Boxed so it can be passed to startLoadComments(Long); it is unboxed again for the
	 * per-section loaders, and holds 0 when the Intent has no "id" extra.
	 */
	Long newsId;
	String imageFile;
	String section;
	String bannerUrl;
	String bannerHref;
	private static final String SPACE = " ";
	
	/**
	 * One-based page number put into each request URL; refresh resets it to 1, the footer's next
	 * button raises it with no upper limit, and the previous button lowers it but not below 1.
	 */
	int itemPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must precede setContentView, as the platform requires for window features; the layout
	    // must then exist before populateDetails, because starting a load looks up the
	    // in_active_data view.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.comment_detail);
	    populateDetails();
	    initButton();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		// The shared menu is reused here without its search entry.
		menu.removeItem(R.id.mn_search);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        
        switch (item.getItemId()) {
         case R.id.mn_settings:
        	 Intent settingsIntent = new Intent(this, SettingsActivity.class);
        	 startActivity(settingsIntent);
        	 break;
         case R.id.mn_advertising_wus:
     		Utils.showCustomDialog(this, this);
        	 break;
         case R.id.mn_refresh:
        	 // A refresh always reloads from the first page, not the page currently shown.
        	 itemPage = 1;
        	 startLoadComments(newsId);
        	 break;
         case R.id.mn_about:
        	 Utils.showAboutDialog(this, this);
        	 break;
         	 
         default:
             retVal = super.onOptionsItemSelected(item);
             break;
        }
        return retVal;
    }
	
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs on the UI thread
	 * where the banner view can be changed; the message carries no data, and the banner fields set
	 * by loadCommentsCallback are read instead.
	 */
	private Handler loadBannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView bannerView = (ImageView) findViewById(R.id.btn_banner);
			 try {
				 // new URL only checks the address; the image loads off the UI thread
				 UrlImageViewHelper.setUrlDrawable(bannerView, new URL(bannerUrl).toString());
			        bannerView.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                    	   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerHref));
                    	   startActivity(intent);
                       }
                    });
			 } catch (Exception e) {
		    	
		    	// A missing or malformed banner address ends here, so this call attaches no click
		    	// listener; the "" + turns a null message into the text "null".
		    	Log.e(TAG, "" + e.getMessage());
		    }
		  }
		};
        /**
         * Holds the open spinner dialog, or null once cancelProgressBar has run; the null check in
         * showProgressBar keeps overlapping loads from opening a second dialog.
         */
        private ProgressDialog pbarDialog = null;
	
	
	public void populateDetails() {
		title = this.getIntent().getStringExtra("title");
		author = this.getIntent().getStringExtra("name");
		views = this.getIntent().getStringExtra("view");
		comments = this.getIntent().getStringExtra("comment");
		// getLongExtra falls back to 0 when there is no "id" extra, so a request is still made,
		// with 0 as the id.
		newsId = this.getIntent().getLongExtra("id", 0);
		imageFile = this.getIntent().getStringExtra("img");
		section = this.getIntent().getStringExtra("SECTION");
		
		// Nothing from the extras is shown yet; the header with these values is built in
		// populateList once the load finishes.
		startLoadComments(newsId);
		
	}
	
	public void startLoadComments(Long newsId) {
		// Only the exact strings "news" and "review" start a load; any other section leaves the
		// screen empty and shows no spinner.
		if (section.equals("news")){
			startLoadNewsComments(newsId);
		}else if (section.equals("review")){
			startLoadReviewComments(newsId);
		}
	}
	
	public void initButton() {
		Button btnBack = (Button) this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
              finish();
            }
        });
		
		ImageButton btnLoginAddComment = (ImageButton) this.findViewById(R.id.btn_logintoadd_comment);
		ImageButton btnAddComment = (ImageButton) this.findViewById(R.id.btn_submit_comment);
		// Login state is read once here, so a change made elsewhere does not swap these buttons
		// until this activity is created again.
		if (!SBDTabActivity.appdata.loginState) {
			btnLoginAddComment.setVisibility(View.VISIBLE);
			btnAddComment.setVisibility(View.GONE);
		}else {
			btnLoginAddComment.setVisibility(View.GONE);
			btnAddComment.setVisibility(View.VISIBLE);
		}
	
		btnLoginAddComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	  Intent loginIntent = new Intent(CommentActivity.this, LoginActivity.class);
		    	  // These extras repeat the ones populateDetails reads, plus a REFERER marker
		    	  // naming this screen, so the article context travels with the login request.
		    	  loginIntent.putExtra("REFERER", "COMMENT_REF");
		    	  loginIntent.putExtra("id", newsId);
		    	  loginIntent.putExtra("title", title);
		    	  loginIntent.putExtra("name", author);
		    	  loginIntent.putExtra("view", views);
		    	  loginIntent.putExtra("comment", comments);
		    	  loginIntent.putExtra("img", imageFile);
		    	  loginIntent.putExtra("SECTION", section);
		    	  startActivity(loginIntent);
            }
        });
		
		btnAddComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	 Intent commentEntryIntent = new Intent(CommentActivity.this, CommentEntryActivity.class);
            	 commentEntryIntent.putExtra("id", newsId);
            	 commentEntryIntent.putExtra("title", title);
              	 commentEntryIntent.putExtra("name", author);
              	 commentEntryIntent.putExtra("view", views);
             	 commentEntryIntent.putExtra("comment", comments);
             	 commentEntryIntent.putExtra("img", imageFile);
             	 commentEntryIntent.putExtra("SECTION", section);
             	 // Unlike the login path, the banner address and link are forwarded, because
             	 // CommentEntryActivity shows the banner from its extras instead of loading it.
             	 commentEntryIntent.putExtra("banner", bannerUrl);
             	 commentEntryIntent.putExtra("banner_href", bannerHref);
            	 startActivity(commentEntryIntent);
            	 // This screen is closed; after a comment is sent, CommentEntryActivity starts a
            	 // new CommentActivity with the same article extras.
            	 finish();            	
            }
        });
	}
	
	public void startLoadNewsComments(long nId) {
		indicateActiveData();
		APIAsyncFetcher fetcher = new APIAsyncFetcher();
		// For example id 42 on page 2 with a pageIncrement of 10 gives .../news_comment/42/2/10;
		// the page size comes from the shared app data, not from this class.
		String url = "http://www.newsportal.example/tup_api/news_comment/"+nId+"/"+itemPage+"/"+SBDTabActivity.appdata.pageIncrement;
		Object[] params = new Object[]{
				   this,
				   1,
				   url
				};
		// The parameter array is positional: this activity, the constant 1, then the URL.
		APIAsyncFetcher.Payload taskPayload = new APIAsyncFetcher.Payload(APIAsyncFetcher.FETCH_NEWS_COMMENT, params);
		fetcher.execute(taskPayload); 
	}
	
	public void startLoadReviewComments(long nId) {
		indicateActiveData();
		APIAsyncFetcher fetcher = new APIAsyncFetcher();
		String url = "http://www.newsportal.example/tup_api/review_comment/"+nId+"/"+itemPage+"/"+SBDTabActivity.appdata.pageIncrement;
		Object[] params = new Object[]{
				   this,
				   1,
				   url
				};
		// Only the URL path differs from startLoadNewsComments; the payload uses the same
		// FETCH_NEWS_COMMENT task code.
		APIAsyncFetcher.Payload taskPayload = new APIAsyncFetcher.Payload(APIAsyncFetcher.FETCH_NEWS_COMMENT, params);
		fetcher.execute(taskPayload); 
	}	
	
	public void populateList(CommentList commentList){
		ListView list = (ListView) this.findViewById(R.id.commentListView);
		// Every array is sized by the comment id count, so the adapter's row count (the
		// memberImage length) equals the number of ids; toArray fills a passed array in place when
		// it is large enough.
		String[] memberImage = new String[commentList.commentId.size()]; 
		commentList.memberImage.toArray(memberImage);
		
		String[] commentText = new String[commentList.commentId.size()]; 
		commentList.commentText.toArray(commentText);
		
		String[] publishedDate = new String[commentList.commentId.size()]; 
		commentList.publishedDate.toArray(publishedDate);
		
		String[] memberName = new String[commentList.commentId.size()]; 
		commentList.memberName.toArray(memberName);
		
		String[] commentCount = new String[commentList.commentId.size()];
		// The adapter appends this value to each date, so every row reads as the date plus a
		// trailing space rather than a count.
		Arrays.fill(commentCount, SPACE); 
		
		Long[] commentId = new Long[commentList.commentId.size()]; 
		commentList.commentId.toArray(commentId);
		long[] nId = Utils.toPrimitive(commentId);
		
		String[] rowSection = new String[commentList.commentId.size()];
		// Each row reports "CS" as its section through the adapter's getItem.
		Arrays.fill(rowSection, "CS"); 
		
	    CommentAdapter adapter =new CommentAdapter(this, memberImage, commentText, publishedDate, memberName, commentCount, nId, R.layout.comment_listview, rowSection);
	    // Header and footer are added before setAdapter, which older Android versions require;
	    // both helpers check the current count, so reloads do not stack duplicates.
	    initHeader(list);
	    // An empty page gets no paging footer, but a footer added by an earlier non-empty page
	    // stays in place.
	    if (memberImage.length > 0){
	       initFooter(list);
	    }
		// A new adapter is built on every load, so the previous page's rows are replaced, not
		// appended to.
		list.setAdapter(adapter);  
	}
	
	public void loadCommentsCallback(CommentList result) {
		indicateInactiveData();
		bannerUrl = result.banner;
		bannerHref = result.bannerHref;
		// The banner fields are set before the message is sent because handleMessage reads them
		// when it runs.
		loadBannerHandler.sendEmptyMessage(0);
		populateList(result);
	}
	
	public void initHeader(ListView list) {
		// Add header view to the ListView 
		if (list.getHeaderViewsCount()< 1){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View headerView = inflater.inflate(R.layout.list_comment_header_view, null, false);
			TextView txView = (TextView) headerView.findViewById(R.id.newsTitle);
			txView.setText(title);
			TextView txView1 = (TextView) headerView.findViewById(R.id.newsAuthor);
			txView1.setText(author);
			TextView txView2 = (TextView) headerView.findViewById(R.id.viewCount);
			// For example a views value of "120" gives "120 " followed by the localized views
			// label.
			txView2.setText(views+SPACE+getString(R.string.views));
			TextView txView3 = (TextView) headerView.findViewById(R.id.commentCount);
			txView3.setText(comments+SPACE+getString(R.string.comments));
			list.addHeaderView(headerView);
		}
	}
	 
	public void initFooter(ListView list) {
		// Add footer view to the ListView
		if (list.getFooterViewsCount() < 1){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View footerView = inflater.inflate(R.layout.list_footer_view, null, false);
			list.addFooterView(footerView);
			ImageButton ibtn = (ImageButton) list.findViewById(R.id.footerViewNext);
			ibtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // Past the last page the request still goes out, and an empty result leaves
	                // only the header and footer.
	                itemPage++;
	                startLoadComments(newsId);
	                Log.d(TAG, "itemPage:"+itemPage);
	            }});
	        ImageButton ibtn1 = (ImageButton) list.findViewById(R.id.footerViewPrev);
		     ibtn1.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// On page 1 the previous button leaves the page unchanged but still
		            	// reloads it.
		            	if (itemPage>1)
		            		itemPage--;
		            	startLoadComments(newsId);
		            	Log.d(TAG, "itemPage:"+itemPage);
		            }});	
		}
	}
	
	
	/**
	 * Ends a failed load by hiding the indicator and spinner and showing the message as a long
	 * toast; itemPage keeps any change a footer button already made.
	 */
	public void errorCallBack(String msg) {
		indicateInactiveData();
		Utils.showLongToast(this, msg);
	}
	
	private void showProgressBar() {
		// A second load started before the first finishes reuses the open dialog instead of
		// showing another.
		if (pbarDialog == null) {
			pbarDialog = new ProgressDialog(this);
			pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pbarDialog.setCancelable(true);
			pbarDialog.setMessage("Loading...");
			pbarDialog.show();
		}
	}

	private void cancelProgressBar() {
		if (pbarDialog != null) {
			// Clearing the reference lets the next showProgressBar create and show a fresh dialog.
			pbarDialog.cancel();
			pbarDialog = null;
		}
	}

	/**
	 * Each load starts here, and both callbacks end in indicateInactiveData, so the indicator view
	 * and the spinner dialog appear and disappear together.
	 */
	private void indicateActiveData() {
		this.findViewById(R.id.in_active_data).setVisibility(View.VISIBLE);
		showProgressBar();
	}

	private void indicateInactiveData() {
		this.findViewById(R.id.in_active_data).setVisibility(View.GONE);
		cancelProgressBar();
	}

	
}
