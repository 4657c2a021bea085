/*
 * Supplies the rows of a collection app widget that shows the latest news. onDataSetChanged posts
 * to the news path with the screen size from SBDTabActivity.appdata, parses the XML reply with
 * NewsHandler and rebuilds mItems from up to ten entries, starting an image load for each.
 * getViewAt turns one item into a RemoteViews row holding its title, its image if already loaded,
 * and a click fill-in intent that carries the news id.
 */
package com.renvelio.sbd;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvelio.model.NewsList2;
import com.renvelio.model.NewsObj;
import com.renvelio.ogr.xml.NewsHandler;
import com.renvelio.ogr.xml.PullHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	
	private static final String TAG = "MyRemoteViewsFactory";
	/**
	 * Only loadNewsCallBack changes this list; getCount and getViewAt read it.
	 */
	private List<WidgetItem> mItems = new ArrayList<WidgetItem>();
	private Context mContext = null;
	private int mAppWidgetId = 0;
	
	public MyRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
          AppWidgetManager.INVALID_APPWIDGET_ID);
    }

	@Override
	public void onCreate() {
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews result=null;
        WidgetItem item = null;
        // With no items, null is returned. A position past the end of a non-empty list throws, so
        // positions must stay below getCount.
        if (mItems.size() <= 0) {
            return result;
        }
        item = mItems.get(position);
        result = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
        result.setTextViewText(R.id.widget_tv, item.title);
        
        // The drawable is filled in asynchronously by the image load started in loadNewsCallBack,
        // so a row built before it arrives has text only.
        Drawable d = item.dummy.getDrawable();
        if (d!=null && d instanceof BitmapDrawable){
        	result.setImageViewBitmap(R.id.widget_iv, ((BitmapDrawable)d).getBitmap());
        }
        
        Bundle extras = new Bundle();
        extras.putString("com.renvelio.sbd.extra_newsid", item.newsId);
        
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // A fill-in intent only adds extras, which are merged into the widget's pending-intent
        // template; it launches nothing by itself.
        result.setOnClickFillInIntent(R.id.widget_container, fillInIntent);
        
        return(result);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public long getItemId(int position) {
		return(position);
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return(1);
	}

	@Override
	public boolean hasStableIds() {
		return(false);
	}

	@Override
	public void onDataSetChanged() {
		Log.d(TAG, "onDataSetChanged");
		// Screen size goes both into the query, spelled width and heigth, and into the POST fields
		// width and height: 480 by 800 gives ?width=480&heigth=800 plus the fields width=480 and
		// height=800.
		String newsUrl = Config.X_API_URL+Config.X_API_NAME+Config.X_FUNC_NEWS+"/1/10?width="+
									SBDTabActivity.appdata.screenWidth+
									"&heigth="+SBDTabActivity.appdata.screenHeight;
		Log.d(TAG, "Executing "+newsUrl);
		List<NameValuePair> screenSizeValuePairs = new ArrayList<NameValuePair>(2);
		screenSizeValuePairs.add(new BasicNameValuePair("width", ""+SBDTabActivity.appdata.screenWidth));
		screenSizeValuePairs.add(new BasicNameValuePair("height", ""+SBDTabActivity.appdata.screenHeight));
		// An IOException is only logged by errorCallBack, so the widget keeps the items from the
		// last successful load.
		try {
			loadNewsCallBack((NewsList2)processHttpPost(newsUrl, new NewsHandler(), screenSizeValuePairs));
	 	} catch (IOException e){
	 		errorCallBack(e.toString());
	 	}
	}
	
	/**
	* Generic method for posting to the passed in URL and parsing the XML response
	*/
	protected Object processHttpPost(String url, PullHandler aHandler, List<NameValuePair> postData) throws IOException {
		// Parse errors are rethrown as IOException, so callers handle a single exception type, and
		// a null response from Utils.postData becomes the no-connection IOException.
		Object result = null;
		try {
			// Prepare the XML parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			HttpResponse response = Utils.postData(url, postData);
			if (null==response) {
				throw new IOException(Config.ERR_NO_CONNECTION);
			}
			// A null encoding lets the parser detect the encoding from the XML itself.
			xpp.setInput( response.getEntity().getContent(), null );
			aHandler.parse(xpp);
			result = aHandler.getParseResult();
			response.getEntity().consumeContent();
		} catch (XmlPullParserException e) {
			Log.e(TAG, e.getMessage());
			throw new IOException(e.getMessage());
		}
		return result;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}
	
	public void loadNewsCallBack(NewsList2 result) {
		// show at most 10 news items, in place of those of the last load
		mItems.clear();
		// Example: 25 parsed entries give 10 items and 4 give 4, while none leaves mItems empty,
		// so getViewAt returns null.
		int count = Math.min(10, result.list.size());
		for (int j = 0; j < count; j++) {
			NewsObj nobj = result.list.get(j);
			String imgUrl = nobj.imageUrl;
			WidgetItem wi = new WidgetItem(mContext, nobj.title, imgUrl, nobj.newsId.toString());
			UrlImageViewHelper.setUrlDrawable(wi.dummy, imgUrl);
			mItems.add(wi);
		}
	}
	
	public void errorCallBack(String msg) {
		Log.w(TAG, msg);
	}

}
