package com.renvelio.sbd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvelio.model.NewsDetail;
import com.renvelio.sbd.async.APIAsyncFetcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the detail of a news item (paged in a flip view) or of a review
 * (shown in a WebView).
 */
public class NewsDetailActivity extends Activity {

	private static final String TAG = "NewsDetailActivity";
	public final static String EXTRA_NEWSID = "com.renvelio.sbd.extra_newsid";
	public final static String EXTRA_REVIEWID = "com.renvelio.sbd.extra_reviewid";

	private String extraNewsId, extraReviewId;

	private ProgressDialog pbarDialog = null;
	int itemCount = 5; // set 5 latest news
	int itemPage = 1; // set 1st page
	
	
	String title;
	String author;
	String views;
	String comments;
	String content; // base-64
	String banner;
	String bannerHref;
	String fbUrl;
	String twUrl;
	String imageFile;
	String section;
	Long newsId;
	private FlipViewController fvc;
	private Intent gotIntent = null;
	private ViewGroup root = null;

	private Context ctxt = null;
	
	/**
	 * <b>AsyncTask callback</b><br />
	 * Called by APIAsyncFetcher when the news detail has been loaded
	 * 
	 * @param nd
	 *            the NewsDetail object which contains news detail data
	 */
	public void loadNewsDetailCallBack(NewsDetail nd) {
		title = nd.title;
		author = nd.author;
		views = nd.viewCount;
		comments = nd.commentCount;
		content = nd.content;
		newsId = nd.id;
		imageFile = "news" + nd.id;
		section = extraReviewId != null ? Config.REVIEW_SECTION : Config.NEWS_SECTION;

		banner = nd.banner;
		bannerHref = nd.bannerHref;
		fbUrl = nd.fbUrl;
		twUrl = nd.twUrl;

		populateDetails();

	}

	/**
	 * <b>AsyncTask callback</b><br />
	 * Called by APIAsyncFetcher when loading failed
	 * 
	 * @param s
	 *            the error string
	 */
	public void errorCallBack(String s) {
		Log.w(TAG, s);
		if (pbarDialog != null && pbarDialog.isShowing()) {
			pbarDialog.dismiss();
		}
		Utils.showLongToast(this, s);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// must requestwindowfeature first, before setcontentview
		requestWindowFeature(Window.FEATURE_NO_TITLE); // disable title
														// (icon-app+name)

		root = (ViewGroup) LayoutInflater.from(NewsDetailActivity.this)
				.inflate(R.layout.news_detail, null);

		setContentView(root);

		ctxt = NewsDetailActivity.this;

		gotIntent = getIntent();

		Bundle bun = gotIntent.getExtras();
		extraNewsId = bun.getString(EXTRA_NEWSID);
		extraReviewId = bun.getString(EXTRA_REVIEWID);

		APIAsyncFetcher fetcher = new APIAsyncFetcher();
		String url = null;
		
		if (extraNewsId != null) {
			url = Config.X_API_URL + Config.X_API_NAME + Config.X_FUNC_NEDT + "/"
					+ extraNewsId
					+ "?width=" + SBDTabActivity.appdata.screenWidth + "&heigth="
					+ SBDTabActivity.appdata.screenHeight;
		} else if (extraReviewId != null) {
			url = Config.X_API_URL + Config.X_API_NAME + Config.X_FUNC_REDT + "/"
					+ extraReviewId
					+ "?width=" + SBDTabActivity.appdata.screenWidth + "&heigth="
					+ SBDTabActivity.appdata.screenHeight;
		}
		
		APIAsyncFetcher.Payload taskPayload = new APIAsyncFetcher.Payload(APIAsyncFetcher.FETCH_DETAIL_FROM_ND,
				new Object[] { this, 1, url });

		pbarDialog = new ProgressDialog(this);
		pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pbarDialog.setCancelable(true);
		pbarDialog.setTitle("Loading...");
		pbarDialog.setMessage("Sedang memuat berita...");
		pbarDialog.show();
		
		fetcher.execute(taskPayload);
		initButton();
	}

	/**
	 * Initializes all the buttons: Executed once from onCreate
	 */
	public void initButton() {

		final Spinner spin = (Spinner) findViewById(R.id.share_spinner);
		ShareAdapter sa = new ShareAdapter();
		spin.setAdapter(sa);
		spin.postDelayed(new Runnable() {

			@Override
			public void run() {
				spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					private static final int facebook = 0;
					private static final int twitter = 1;
					private boolean pertamax = true;
					private static final int email = 2;

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Uri uri;
						if (content == null) return; // the detail has not loaded yet
						switch (arg2) {
						case facebook:
							uri = Uri.parse(fbUrl);
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
							break;
						case twitter:
							uri = Uri.parse(twUrl);
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
							break;
						case email:

							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("plain/text");
							i.putExtra(android.content.Intent.EXTRA_SUBJECT,
									title);
							try {
								i.putExtra(android.content.Intent.EXTRA_TEXT,
										new String(Base64.decode(content, Base64.DEFAULT)));
							} catch (IllegalArgumentException e) {
								i.putExtra(android.content.Intent.EXTRA_TEXT,
										title);
							}
							startActivity(Intent.createChooser(i,
									"Send mail..."));
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						// nothing
					}
				});

			}
		}, 500);

		final Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NewsDetailActivity.this.finish();
			}
		});

		Button btnSendEmail = (Button) findViewById(R.id.btn_detail_email);
		btnSendEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (content == null) return; // the detail has not loaded yet
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
				try {
					i.putExtra(android.content.Intent.EXTRA_TEXT,
							new String(Base64.decode(content, Base64.DEFAULT)));
				} catch (IllegalArgumentException e) {
					i.putExtra(android.content.Intent.EXTRA_TEXT, title);
				}
				startActivity(Intent.createChooser(i, "Send mail..."));
			}
		});

		Button btnAddComment = (Button) findViewById(R.id.btn_add_comment);
		btnAddComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (content == null) return; // the detail has not loaded yet
				Intent i = new Intent(NewsDetailActivity.this,
						CommentActivity.class);
				i.putExtra("id", newsId);
				i.putExtra("title", title);
				i.putExtra("name", author);
				i.putExtra("view", views);
				i.putExtra("comment", comments);
				i.putExtra("img", imageFile);
				i.putExtra("SECTION", section);
				startActivity(i);
			}
		});

		Button btnFb = (Button) findViewById(R.id.btn_detail_fb);
		btnFb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (content == null) return; // the detail has not loaded yet
				Uri uri = Uri.parse(fbUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		Button btnTw = (Button) findViewById(R.id.btn_detail_tw);
		btnTw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (content == null) return; // the detail has not loaded yet
				Uri uri = Uri.parse(twUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

	}
	
	class ShareAdapter extends BaseAdapter {
		private List<ShareItem> list;
		private LayoutInflater inflater;
		private ImageView shareIcon;
		
		public ShareAdapter() {
			list = new ArrayList<ShareItem>();
			inflater = LayoutInflater.from(ctxt);
			ShareItem facebook = new ShareItem();
			facebook.text = "Facebook";
			facebook.icon = ctxt.getResources().getDrawable(R.drawable.ic_fb_logo);
			list.add(facebook);
			ShareItem twitter = new ShareItem();
			twitter.text = "Twitter";
			twitter.icon = ctxt.getResources().getDrawable(R.drawable.ic_tw_logo);
			list.add(twitter);
			ShareItem email = new ShareItem();
			email.text = "Email";
			email.icon = ctxt.getResources().getDrawable(R.drawable.ic_action_email);
			list.add(email);
			
			shareIcon = new ImageView(ctxt);
			shareIcon.setImageResource(R.drawable.ic_action_share);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ShareItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View old, ViewGroup parent) {
			return shareIcon;
		}
		
		@Override
		public View getDropDownView(int position, View old, ViewGroup parent) {
			if (old == null) {
				old = inflater.inflate(R.layout.hulahop, parent, false);
				ViewHolder vh = new ViewHolder();
				vh.icon = (ImageView) ((ViewGroup) old).getChildAt(0);
				vh.text = (TextView) ((ViewGroup) old).getChildAt(1);
				old.setTag(vh);
			}
			
			ViewHolder holder = (ViewHolder) old.getTag();
			ShareItem item = getItem(position);
			holder.icon.setImageDrawable(item.icon);
			holder.text.setText(item.text);
			return old;
		}
		
		private class ViewHolder {
			ImageView icon;
			TextView text;
		}
		
		private class ShareItem {
			Drawable icon;
			String text;
		}
	}

	
	public void populateDetails() {

		final byte[] decode = Base64.decode(content, Base64.DEFAULT);

		ByteArrayInputStream bais = new ByteArrayInputStream(decode);
		InputStreamReader isr = new InputStreamReader(bais);
		char[] buf = new char[content.length()];
		
		int readen, absen = 0;
		try {
			while ((readen = isr.read(buf)) != -1 && absen < 5) {
				Log.d(TAG, "Read "+readen+" chars");
				if (readen == 0) absen++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String f = String.copyValueOf(buf);
		
		String contentString = null;
		try {
			contentString = f.substring(0, f.indexOf('\u0000'));
		} catch (IndexOutOfBoundsException e) {
		}
		final String pageHtml = contentString;
		if (contentString == null) {
			Log.w(TAG, "Substring failed");
			Toast.makeText(ctxt, R.string.substring_error, Toast.LENGTH_SHORT).show();
			onBackPressed();
			return;
		}
		try {
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (extraReviewId != null) {
			// just show it in WebView
			WebView wv = new WebView(ctxt);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadData(contentString, "text/html", "UTF-8");
			LinearLayout ll = (LinearLayout)findViewById(R.id.newsDetailWeb);
			ll.addView(wv);
			if (pbarDialog != null && pbarDialog.isShowing()) {
				pbarDialog.dismiss();
			}
		} else {
			fvc = new FlipViewController(NewsDetailActivity.this);
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1f;
			fvc.setLayoutParams(lp);
	
			// built on the UI thread: the adapter makes views and starts the image loads
			fvc.setAdapter(new PageAdapter(ctxt, pageHtml));
			((ViewGroup) root.getChildAt(2)).addView(fvc, 0);
	
			Message msg = new Message();
			msg.getData().putString("banner", banner);
			loadBannerHandler.sendMessage(msg);
		}
	}

	class PageAdapter extends BaseAdapter {

		private List<View> list = null; // viewgroups
		private String content = null;
		private int startOfPage = 0;
		private Context ctxt = null;

		private List<ArticleTextView> listOfAtvs;
		private static final String IMG_REGEX = "<img(\\s+?)src(\\s*?)=(\\s*?)['\"](.+?)['\"](.*?)>";
		private static final String WSSATULEBIH = "(\\s+?)";
		private static final String WSNOLLEBIH = "(\\s*?)";
		private static final String DIVIDCONTENT = "<div id=\"content\">";
		private static final int GROUP_TO_MATCH = 4;
		private static final String urlimage = ".jpg";
		private Pattern pImgregex = Pattern.compile(IMG_REGEX,
				Pattern.CASE_INSENSITIVE);
		private  HashMap<String, BitmapDrawable> mapping = new HashMap<String, BitmapDrawable>();
		private HashMap<String, Boolean> mapProcessed = new HashMap<String, Boolean>();
		private BitmapDrawable dummy = null;
		private Resources res = null;
		private int _8DP = 0;
		private static final int REGULAR_TEXT_SIZE_SP = 16;

		private UrlImageViewCallback callback = new UrlImageViewCallback() {
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
					boolean loadedFromCache) {
				if (!mapProcessed.containsKey(url)) {
					mapProcessed.put(url, false);
					Log.d(TAG, "Putting image from " + url);
					Log.d(TAG, "Refreshing sfh...");
					sfh = Html.fromHtml(content, iGetter, null);
				} else {
					Log.d(TAG, "Why is " + url + " loaded again?");
				}
				Log.d(TAG, "Mapping length is " + mapProcessed.size());
			}
		};
		
		private FutureCallback<File> imageFileCallback = new FutureCallback<File>() {
			private static final String TAG = "FutureCallback<File>";

			@Override
			public void onCompleted(Exception e, File result) {
				if (result == null) e.printStackTrace();
				else {
					mapurlpathcounter ++;
					if (mapurlpathcounter >= mapurlpath.size()) {				
						String path = result.getAbsolutePath();
						Log.d(TAG, "Putting file (gambar) from "+path);
						Log.d(TAG, "Refreshing sfh.");
						sfh = Html.fromHtml(content, iGetter, null);
					}
				}
			}
		};

		private Spanned sfh = null;
		private int flipAreaHeight = 0;
		private static final int canvasColor = 0xffffffff;
		private Map<String, String> mapurlpath = new HashMap<String, String>();
		private int mapurlpathcounter = 1;
		
		private Html.ImageGetter iGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				BitmapDrawable ret = mapping.get(source);
				if (ret == null) {
					try {
						String path = urlToAbsolutePath(source);
						File f = new File(path);
						if (f.exists() && f.canRead()) {
							Log.d(TAG, "Constructing BitmapDrawable from "+path);
							BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
							ret = new BitmapDrawable(res, bis);
							bis.close();
						} else {
							Log.v(TAG, "Drawable "+source+" has not been cached yet");
						}
					} catch (Exception e) {
						Log.w(TAG, "Image "+source+" not found in cache!");
						e.printStackTrace();
					} catch (Error e) {
						Log.e(TAG, "Runtime error!");
						return dummy;
					}
					boolean retIsDummy = false;
					if (ret == null) {
						ret = dummy;
						retIsDummy = true;
					}
					
					int oriW = ret.getIntrinsicWidth();
					int oriH = ret.getIntrinsicHeight();
					float oriAr = 1f; // pengali ar-awal
					if (oriH != 0) oriAr = (float)oriW / oriH;
					
					int canvasW = res.getDisplayMetrics().widthPixels - _8DP * 2;
					int canvasH = (int)(canvasW / oriAr);

					// If the image height is between half and three quarters of the flip area, clip it to half;
					// if it is taller than the flip area, clip it to the flip area
					
					if (extraReviewId == null) {
						if (canvasH > flipAreaHeight * 0.5 && canvasH < flipAreaHeight * 0.75) {
							canvasH = flipAreaHeight / 2;
							float mult = (float)canvasW / oriW;
							int bigBitmapH = (int)(oriH * mult);
							int clipBeginY = (bigBitmapH - canvasH) / 2; // crop around the vertical center
							
							Bitmap retbmp = ret.getBitmap();
							if (retbmp != null) {
								WeakReference<Bitmap> wrb = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(retbmp, canvasW, bigBitmapH, true));
								WeakReference<Bitmap> wrb2 = new WeakReference<Bitmap>(Bitmap.createBitmap(wrb.get(), 0, clipBeginY, canvasW, canvasH));
								ret = new BitmapDrawable(res, wrb2.get());
							} else Log.d(TAG, "bitmap for img "+source+" is null, skipping scaling.");
						} else if (canvasH > flipAreaHeight) {
							canvasH = flipAreaHeight;
							float mult = (float)canvasW / oriW;
							int bigBitmapH = (int)(oriH * mult);
							int clipBeginY = (bigBitmapH - canvasH) / 2; // crop around the vertical center
							
							Bitmap retbmp = ret.getBitmap();
							if (retbmp != null) {
								WeakReference<Bitmap> wrb = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(retbmp, canvasW, bigBitmapH, true));
								WeakReference<Bitmap> wrb2 = new WeakReference<Bitmap>(Bitmap.createBitmap(wrb.get(), 0, clipBeginY, canvasW, canvasH));
								ret = new BitmapDrawable(res, wrb2.get());
							} else Log.d(TAG, "bitmap for img "+source+" is null, skipping scaling.");
						}
					}
					
					Rect rect = new Rect(0, 0, canvasW, canvasH);
					ret.setBounds(rect);
					if (!retIsDummy) mapping.put(source, ret);
				}
				return ret;
			}
		};
		private final String ngarepan;
		
		class PageBreakListener implements ViewTreeObserver.OnGlobalLayoutListener {

			private ArticleTextView tv = null;
			private int id;

			public PageBreakListener(ArticleTextView t, int id) {
				this.id = id;
				tv = t;
			}

			@Override
			public void onGlobalLayout() {
				Log.d(TAG, "Id " + id + " onGlobalLayout");
				int height = tv.getHeight();
				int lineCount = tv.getLineCount();

				int line = -1;
				Layout lay = tv.getLayout();
				int i = 0;

				// find the first line that does not fit into the view
				for (; i < lineCount && line < 0; i++) {
					Rect bounds = new Rect(0, 0, 0, 0);
					tv.getLineBounds(i, bounds);
					int z = lay.getLineStart(i);
					int x = lay.getLineEnd(i);
					CharSequence subSequence = tv.getText().subSequence(z, x);
					Log.d(TAG,
							String.format("Line [%2d]: bottom: %4d, %4d - %4d %s",
									i, bounds.bottom, z, x, subSequence));
					if (bounds.bottom > height) {
						line = i;
					}
				}

				if (line == -1)
					line = lineCount;
				Log.d(TAG, "Cutoff at line " + line + ", height " + height);

				int nextpg = lay.getLineStart(line);
				if (line == 0)
					nextpg = lay.getLineEnd(line);
				int sfhLen = sfh.length();
				int endofpg = Math.min(startOfPage + nextpg, sfhLen);
				Log.d(TAG,
						"substringing from " + startOfPage + " - " + endofpg);

				tv.setText(sfh.subSequence(startOfPage, endofpg));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.refreshDrawableState();

				fvc.refreshPage(id);

				startOfPage = endofpg;

				tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				if (pbarDialog != null && pbarDialog.isShowing()) {
					pbarDialog.dismiss();
					pbarDialog = null;
				}

				if (endofpg < sfhLen) {
					try {
						createNewAtv(null);
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					Log.d(TAG, "End of pg >= content length, addition canceled");
			}
		}

		private int calcTextHeight(Context c, String text, int textSize,
				int deviceWidth, boolean bold) {
			TextView tv = new TextView(c);
			tv.setText(text);
			if (bold)
				tv.setTypeface(Typeface.SERIF, Typeface.BOLD);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

			int wms = View.MeasureSpec.makeMeasureSpec(deviceWidth,
					View.MeasureSpec.AT_MOST);
			int hms = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			tv.measure(wms, hms);

			return tv.getMeasuredHeight();
		}
		
		private String urlToAbsolutePath(String url) {
			StringBuilder sb = new StringBuilder(ngarepan);
			sb.append(url.hashCode()).append(urlimage);
			return sb.toString();
		}
		
		public PageAdapter(Context c, String s) {
			ctxt = c;
			res = ctxt.getResources();
			ngarepan = ctxt.getCacheDir().getAbsolutePath().concat(File.separator);
			final float den = res.getDisplayMetrics().density;
			_8DP = (int) (8.0f * den); // convert dp (8Dp) to pixel for readable
										// spacing
			float aDP = 60f; // back bar
			float bDP = 25f; // statusbar
			float cDP = 40f; // tup logo in title
			flipAreaHeight = (int) ((res.getDisplayMetrics().heightPixels - (aDP + bDP + cDP) * den)
					+ _8DP + _8DP);

			dummy = (BitmapDrawable)res.getDrawable(R.drawable.dummy);

			list = new ArrayList<View>();
			content = s.substring(s.indexOf(DIVIDCONTENT)
					+ DIVIDCONTENT.length(),
					s.lastIndexOf("</div>", s.length() - 6));

			Pattern pKosong = Pattern.compile("<p>" + WSNOLLEBIH + "(\\.*?)"
					+ WSNOLLEBIH + "</p>", Pattern.CASE_INSENSITIVE);
			Matcher mpkosong = pKosong.matcher(content);
			content = mpkosong.replaceAll("");
			pKosong = Pattern.compile("<br>", Pattern.CASE_INSENSITIVE);
			mpkosong = pKosong.matcher(content);
			content = mpkosong.replaceAll("");

			final Pattern yutup = Pattern.compile("<iframe (.+?) src"
					+ WSNOLLEBIH + "=" + WSNOLLEBIH
					+ "['|\"](.*?)['|\"](.*?)>", Pattern.CASE_INSENSITIVE);
			final Matcher matcheryutup = yutup.matcher(content);
			final Pattern videoIdPattern = Pattern.compile("/embed/(.+?)\\?",
					Pattern.CASE_INSENSITIVE);
			final StringBuffer buffer = new StringBuffer();

			// replace embedded youtube videos with a linked thumbnail
			while (matcheryutup.find()) {
				String videourl = matcheryutup.group(GROUP_TO_MATCH);
				Log.d(TAG, "Found youtube video: " + videourl);
				Matcher findId = videoIdPattern.matcher(videourl);
				if (findId.find()) {
					String videoId = findId.group(1);
					Log.d(TAG, "Youtube video id is " + videoId);
					String thumbnailurl = "http://img.youtube.com/vi/"
							+ videoId + "/0.jpg";
					String replacement = "<a href=\"http:" + videourl + "\">"
							+ "<img src=\"" + thumbnailurl + "\" />" + "</a>";
					matcheryutup.appendReplacement(buffer, replacement);
				}
			}

			matcheryutup.appendTail(buffer);
			content = buffer.toString();

			final Matcher matcher = pImgregex.matcher(content);

			while (matcher.find()) {
				Log.v(TAG, "Matcher found an image!");
				String url = matcher.group(GROUP_TO_MATCH); // nomor 4 berarti:
															// group ke-4 dari
															// regex yg ditemu
				String filepath = urlToAbsolutePath(url);
				mapurlpath.put(url, filepath);
				Future<File> masadepan = Ion.with(ctxt,url).write(new File(filepath));
				masadepan.setCallback(imageFileCallback);
			}
			
			Log.d(TAG, "Found "+mapurlpath.size()+" images in mapurlpath");

			sfh = Html.fromHtml(content, iGetter, null);

			/* title */
			String title = s.substring(s.indexOf("<h2>") + 4,
					s.lastIndexOf("</h2>"));
			boolean hasTitle = false;

			LinearLayout layar = new LinearLayout(c);
			layar.setOrientation(LinearLayout.VERTICAL);
			layar.setBackgroundColor(canvasColor);
			layar.setPadding(_8DP, _8DP, _8DP, _8DP);
			listOfAtvs = new ArrayList<ArticleTextView>();

			if (!hasTitle) {
				TextView tvTitle = new TextView(c);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tvTitle.setLayoutParams(titleParams);
				tvTitle.setTextColor(Color.BLACK);
				tvTitle.setTypeface(Typeface.SERIF, Typeface.BOLD);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				tvTitle.setText(title);
				layar.addView(tvTitle);
				
				Pattern imgd = Pattern.compile("<div class=\"news_detail_image\"><img src=\"(.+?)\"", Pattern.CASE_INSENSITIVE);
				Matcher matcher2 = imgd.matcher(s);
				if (matcher2.find()) {
					String src = matcher2.group(1);
					final ImageView iv = new ImageView(ctxt);
					LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					imageParams.bottomMargin = _8DP;
					imageParams.topMargin = _8DP;
					imageParams.gravity = Gravity.CENTER_HORIZONTAL;
					iv.setLayoutParams(imageParams);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					layar.addView(iv);
					UrlImageViewCallback callback = new UrlImageViewCallback() {
						
						@Override
						public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							Log.d(TAG, "onLoaded!");
							if (loadedBitmap != null) {
								int h = loadedBitmap.getHeight();
								int w = loadedBitmap.getWidth();
								float ar = 1f;
								if (h != 0) ar = (float)w/h;
								final int nw = (res.getDisplayMetrics().widthPixels - _8DP - _8DP);
								int nh = (int)(nw/ar);
								Log.d(TAG, "Main image ar is "+ar);
								Log.d(TAG, "Nh="+nh);
								int dp16 = _8DP+_8DP;
								int tvheight = calcTextHeight(ctxt, tvTitle.getText().toString(), 20, nw, true);
								Log.d(TAG, "TVTGH="+tvheight);
								int pengurangan = dp16+tvheight;
								int sum = nh+pengurangan;
								Log.d(TAG, "SUM="+sum);
								Log.d(TAG, "Flipareaheight="+flipAreaHeight);
								LinearLayout layar2 = layar;
								int onelineheight = calcTextHeight(ctxt, "asdf", REGULAR_TEXT_SIZE_SP, nw, false);
								if (sum > flipAreaHeight*0.5 && sum < flipAreaHeight*0.75) {
									Log.d(TAG, "Clipping to half");
									nh = (flipAreaHeight/2) - pengurangan;
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								} else if (sum > (flipAreaHeight-onelineheight) && sum < flipAreaHeight) {
									layar2 = null;
									list.add(layar);
								} else if (sum > flipAreaHeight) {
									Log.d(TAG, "Clipping to full");
									nh = flipAreaHeight - pengurangan;
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									layar2 = null;
									list.add(layar);
								}

								
								LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(nw, nh);
								imageParams.bottomMargin = _8DP;
								imageParams.topMargin = _8DP;
								imageView.setLayoutParams(imageParams);
								createNewAtv(layar2);
								notifyDataSetChanged();
							} else {
								// the image failed: the text starts under the title
								imageView.setVisibility(View.GONE);
								createNewAtv(layar);
								notifyDataSetChanged();
							}
						}
					};
					UrlImageViewHelper.setUrlDrawable(iv, src, R.drawable.sp, callback);
				} else {
					// no lead image: the text starts under the title
					createNewAtv(layar);
				}
				
			} /* end of if (!hasTitle) */

		}

		/**
		 * 
		 * @param layar
		 *            age layar null maka bakal dibikin baru kalo abis itu
		 *            ternyata dah masuh tp isi masih sisa
		 * @return the newly created text view
		 */
		private ArticleTextView createNewAtv(LinearLayout layar) {
			int id = listOfAtvs.size();
			ArticleTextView atv = new ArticleTextView(ctxt, String.valueOf(id));

			listOfAtvs.add(atv);

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			textParams.weight = 1f;
			atv.setLayoutParams(textParams);
			atv.setTextColor(Color.BLACK);
			atv.setTypeface(Typeface.SERIF);
			atv.setTextSize(TypedValue.COMPLEX_UNIT_SP, REGULAR_TEXT_SIZE_SP);

			atv.setText(sfh.subSequence(startOfPage, sfh.length()));
			// setelah ini semuanya bisa dibehavior manual dari dalam PageBreakListener
			// karena atv mau di-behavior sesuai dengan variable dalam luar fvc

			ViewTreeObserver vto = atv.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new PageBreakListener(atv, id));

			if (layar == null) {
				layar = new LinearLayout(ctxt);
				layar.setOrientation(LinearLayout.VERTICAL);
				layar.setBackgroundColor(canvasColor);
				layar.setPadding(_8DP, _8DP, _8DP, _8DP);
			}
			
			layar.addView(atv);

			list.add(layar);
			return atv;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return list.get(position);
		}
	}
	
	private final Handler loadBannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String bannerUrl = msg.getData().getString("banner");

			ImageView bannerView = (ImageView) findViewById(R.id.btn_banner);
			try {
				// new URL only checks the address; the image loads off the UI thread
				UrlImageViewHelper.setUrlDrawable(bannerView, new URL(bannerUrl).toString());
				bannerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(bannerHref));
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());

			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.common_menu, menu);
		// this activity is detail, so there is no need for search / refresh
		menu.removeItem(R.id.mn_search);
		menu.removeItem(R.id.mn_refresh);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mn_settings:
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			return true;
		case R.id.mn_advertising_wus:
			Utils.showCustomDialog(this, this);
			return true;
		case R.id.mn_about:
			Utils.showAboutDialog(this, this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
