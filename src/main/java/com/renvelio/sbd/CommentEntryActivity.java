/*
 * Lets a logged-in user write a comment on a news article or review and send it to the web API,
 * showing the article's details and banner from the launching Intent extras. populateDetails fills
 * the fields and header views, initButton wires the back and submit buttons, and the submit path
 * picks a send task by section. sendNewsCommentCallback then opens a fresh CommentActivity with
 * the same article extras and closes this screen, and errorCallBack hides the spinner and shows
 * the error. The spinner helpers match those in CommentActivity and keep one dialog open per send.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvelio.model.CommentList;
import com.renvelio.sbd.async.APIAsyncFetcher;

import java.net.URL;

public class CommentEntryActivity extends Activity{
	private static final String TAG = "CommentEntryActivity";
	
	String title;
	String author;
	String views;
	String comments;
	Long newsId;
	String imageFile;
	String section;
	String bannerUrl;
	String bannerHref;
	
	private static final String SPACE = " ";
	
	/**
	 * Page size and page number sent with each comment; nothing in this class changes them from 10
	 * and 1.
	 */
	int itemCount = 10;
	int itemPage = 1;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must come before setContentView, and the layout must exist before populateDetails looks
	    // up its views.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.comment_entry);
	    populateDetails();
	    initButton();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		menu.removeItem(R.id.mn_search);
		// Both search and refresh are dropped here; the switch below has no refresh case either.
		menu.removeItem(R.id.mn_refresh);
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
	 * Runs on the UI thread that created the activity and reads bannerUrl and bannerHref as
	 * populateDetails set them.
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
			 } catch (Exception ex) {
	  			// A missing or malformed banner address ends here, so this call attaches no click
	  			// listener.
	  			ex.printStackTrace();
	  		}
		  }
		};
        private ProgressDialog pbarDialog = null;
	
	
	public void populateDetails() {
		title = this.getIntent().getStringExtra("title");
		author = this.getIntent().getStringExtra("name");
		views = this.getIntent().getStringExtra("view");
		comments = this.getIntent().getStringExtra("comment");
		// Defaults to 0 when the "id" extra is absent; the send requests then carry 0 as the id.
		newsId = this.getIntent().getLongExtra("id", 0);
		imageFile = this.getIntent().getStringExtra("img");
		section = this.getIntent().getStringExtra("SECTION");
		bannerUrl = this.getIntent().getStringExtra("banner");
        bannerHref = this.getIntent().getStringExtra("banner_href");
        // The message is queued, so the banner is applied after onCreate returns; the banner
        // fields are already set above.
        loadBannerHandler.sendEmptyMessage(0);
		
		ImageView newsImage = (ImageView) this.findViewById(R.id.newsImage);
		// When no bitmap comes back, the image view keeps whatever its layout sets.
		Bitmap bmp = Utils.getBitmap(this, imageFile);
	    if (bmp != null)
	    	newsImage.setImageBitmap(bmp);
	    
	    
	    TextView txView = (TextView) this.findViewById(R.id.newsTitle);
		txView.setText(title);
		TextView txView1 = (TextView) this.findViewById(R.id.newsAuthor);
		txView1.setText(author);
		TextView txView2 = (TextView) this.findViewById(R.id.viewCount);
		// Same format as the CommentActivity header: the value, a space, then the localized label.
		txView2.setText(views+SPACE+getString(R.string.views));
		TextView txView3 = (TextView) this.findViewById(R.id.commentCount);
		txView3.setText(comments+SPACE+getString(R.string.comments));
		 
		
	}
	
	
	public void initButton() {
		ImageButton btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
              finish();
            }
        });
		
		ImageButton btnAddComment = (ImageButton) this.findViewById(R.id.btn_submit_comment);
		EditText edComment = (EditText) this.findViewById(R.id.comment_box);
		
		// Logged-out users see neither the box nor the submit button, only back and the article
		// details; the state is read once at creation.
		if (!SBDTabActivity.appdata.loginState) {
			btnAddComment.setVisibility(View.GONE);
			edComment.setVisibility(View.GONE);
		}else {
			btnAddComment.setVisibility(View.VISIBLE);
			edComment.setVisibility(View.VISIBLE);
			
		}
	
		btnAddComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	// Looked up again at click time; an empty box still sends an empty string.
            	EditText edComment = (EditText) CommentEntryActivity.this.findViewById(R.id.comment_box);
            	String comment = edComment.getText().toString();
            	// Only "news" and "review" send anything; for any other section a tap does nothing
            	// and no spinner appears.
            	if (section.equals("news")){
            		startSendNewsComment(comment);
            	}else if (section.equals("review")){
            		startSendReviewComment(comment);
            	}
           
 
            }
        });
	}
	
	public void startSendNewsComment(String comment) {
		indicateActiveData();
		APIAsyncFetcher fetcher = new APIAsyncFetcher();
		String url = "http://www.newsportal.example/tup_api/news_send_comment";
		// Positional parameters: this activity, the constant 1, the endpoint, the article id, the
		// comment text, then the page number and page size.
		Object[] params = new Object[]{
				   this,
				   1,
				   url,
				   newsId,
				   comment,
				   itemPage,
				   itemCount
				};
		// Apart from the endpoint path, the task code is the only thing that differs from the
		// review sender, which uses SEND_RECM.
		APIAsyncFetcher.Payload taskPayload = new APIAsyncFetcher.Payload(APIAsyncFetcher.SEND_NECM, params);
		fetcher.execute(taskPayload); 
	}
	
	public void startSendReviewComment(String comment) {
		indicateActiveData();
		APIAsyncFetcher fetcher = new APIAsyncFetcher();
		String url = "http://www.newsportal.example/tup_api/review_send_comment";
		Object[] params = new Object[]{
				   this,
				   1,
				   url,
				   newsId,
				   comment,
				   itemPage,
				   itemCount
				};
		APIAsyncFetcher.Payload taskPayload = new APIAsyncFetcher.Payload(APIAsyncFetcher.SEND_RECM, params);
		fetcher.execute(taskPayload); 
	}
	
	/**
	 * Starts a new CommentActivity with the article extras, which loads its list from page 1;
	 * finishing here means going back from that list does not return to this entry screen.
	 */
	public void sendNewsCommentCallback(CommentList result) {
		indicateInactiveData();
		 Intent commentEntryIntent = new Intent(CommentEntryActivity.this, CommentActivity.class);
    	 commentEntryIntent.putExtra("id", newsId);
    	 commentEntryIntent.putExtra("title", title);
      	 commentEntryIntent.putExtra("name", author);
      	 commentEntryIntent.putExtra("view", views);
     	 commentEntryIntent.putExtra("comment", comments);
     	 commentEntryIntent.putExtra("img", imageFile);
     	 commentEntryIntent.putExtra("SECTION", section);
    	 startActivity(commentEntryIntent);
    	 finish();
	}
	
	private void showProgressBar() {
		// Only one dialog is shown per send, even if submit is tapped again while a send is in
		// progress.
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
			pbarDialog.cancel();
			// Reset so the next send shows a new dialog.
			pbarDialog = null;
		}
	}

	
	private void indicateActiveData() {
		this.findViewById(R.id.in_active_data).setVisibility(View.VISIBLE);
		showProgressBar();
	}

	private void indicateInactiveData() {
		this.findViewById(R.id.in_active_data).setVisibility(View.GONE);
		cancelProgressBar();
	}
	
	
	/**
	 * Hides the spinner and shows the message as a long toast; the typed comment stays in the box
	 * for another attempt.
	 */
	public void errorCallBack(String msg) {
		indicateInactiveData();
		Utils.showLongToast(this, msg);
	}
	

	
}
