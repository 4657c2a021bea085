/*
 * Runs one API request per execution on a background thread and hands the outcome back to the
 * screen or widget that asked for it. A caller fills a Payload with a task code and a data array,
 * then executes the task. doInBackground picks the URL from that array and posts form fields,
 * mostly the screen size read from SBDTabActivity.appdata. It then parses the XML reply with the
 * PullHandler that matches the task and stores the object or the IOException back in the same
 * Payload. onPostExecute then runs on the UI thread, casts data[0] to the receiver that task
 * expects and calls its success or error callback.
 */
package com.renvelio.sbd.async;

import android.os.AsyncTask;
import android.util.Log;

import com.renvelio.model.CommentList;
import com.renvelio.model.HomeList;
import com.renvelio.model.NewsDetail;
import com.renvelio.model.NewsList2;
import com.renvelio.model.UserAuth;
import com.renvelio.ogr.xml.AppUpdateHandler;
import com.renvelio.ogr.xml.AuthHandler;
import com.renvelio.ogr.xml.HomeHandler;
import com.renvelio.ogr.xml.NewsCommentHandler;
import com.renvelio.ogr.xml.NewsDetailHandler;
import com.renvelio.ogr.xml.NewsHandler;
import com.renvelio.ogr.xml.PullHandler;
import com.renvelio.sbd.CommentActivity;
import com.renvelio.sbd.CommentEntryActivity;
import com.renvelio.sbd.LoginActivity;
import com.renvelio.sbd.MyRemoteViewsFactory;
import com.renvelio.sbd.NewsDetailActivity;
import com.renvelio.sbd.SBDTabActivity;
import com.renvelio.sbd.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The task's input and its result are the same Payload object: doInBackground fills in the one it
 * was given and returns it, so onPostExecute still has the caller's data array beside the result.
 */
public class APIAsyncFetcher extends AsyncTask<APIAsyncFetcher.Payload, Object, APIAsyncFetcher.Payload> 
{
	/**
	 * These codes are used as case labels in both switches, so they must stay distinct. Each code
	 * selects both the parser used in the background and the callback used on the UI thread.
	 */
	public static final int FETCH_HOME = 1000;
	public static final int FETCH_NEWS = 1001;
	public static final int FETCH_REVIEW = 1002;
	public static final int FETCH_ANDROID = 1003;
	public static final int FETCH_APPLE = 1004;
	public static final int FETCH_BLACKBERRY = 1005;
	public static final int FETCH_DETAIL = 1006;
	public static final int FETCH_UPDATE = 1007;
	public static final int FETCH_SEARCH = 1010;
	public static final int FETCH_REVIEW_DETAIL = 1012;
	public static final int DOWNLOAD_IMAGE = 1111;
	public static final int FETCH_NEWS_COMMENT = 1110;
	public static final int USER_AUTH = 1200;
	public static final int SEND_NECM = 1301;
	public static final int SEND_RECM = 1302;
	public static final int FETCH_DETAIL_FROM_ND = 10060;
	public static final int FETCH_NEWS_FOR_WIDGET = 10010;
	
	public static final String TAG = "APIAsyncFetcher";
	
	/**
	 * Carries a request into the task and its outcome back out; the task writes result and
	 * exception on this same instance.
	 */
	public static class Payload 
	{
		//parameter
		public int taskType;
		/**
		 * Positions read here: [0] is the callback receiver, [2] is the URL, [3] and [4] are the
		 * username and password for USER_AUTH, and [3] to [6] are the news id, comment text, page
		 * and item count for comment sends.
		 */
		public Object[] data;
		
		//return
		public Object result;
		/**
		 * Set only when doInBackground catches an IOException; result can also be null with no
		 * exception if the handler produced nothing.
		 */
		public Exception exception;
		
		public Payload(int taskType, Object[] data)
		{
			this.taskType = taskType;
			this.data = data;
		}
	}
	
	@Override
	protected void onPreExecute() 
	{
		//UI Treads, can show a spinner
	}
	
	@Override
	public void onProgressUpdate(Object... value)
	{
		//UI Treads, can show a progress bar
	}

	@Override
	public Payload doInBackground(Payload... params) 
	{
		// Only the first Payload is used; any further ones passed to execute are ignored.
		Payload payload = params[0];
		
		String url = null;
		
		// Default POST body for the fetch tasks, built before the switch. With screenWidth 720 and
		// screenHeight 1280 it posts width=720 and height=1280.
		List<NameValuePair> screenSizeValuePairs = new ArrayList<NameValuePair>(2);
		screenSizeValuePairs.add(new BasicNameValuePair("width", 
				"" + SBDTabActivity.appdata.screenWidth));
		screenSizeValuePairs.add(new BasicNameValuePair("height", 
				"" + SBDTabActivity.appdata.screenHeight));
		
		// A task code with no case leaves the payload untouched and returns it as it came in.
		switch(payload.taskType)
		{
			case APIAsyncFetcher.FETCH_NEWS:
			// The widget fetch parses exactly like FETCH_NEWS; only the callback chosen in
			// onPostExecute differs.
			case APIAsyncFetcher.FETCH_NEWS_FOR_WIDGET:
			{
				url = payload.data[2].toString();
				
				try 
				{
					payload.result = processHttpPost(url, 
							new NewsHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					// A null result is what sends onPostExecute down the error branch.
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_REVIEW:
			{
				url = payload.data[2].toString();				
				
				try 
				{
					payload.result = processHttpPost(url,
							new NewsHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}				
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_ANDROID:
			{
				url = payload.data[2].toString();
				
				Log.d(TAG, url);
				
				try 
				{
					payload.result = processHttpPost(url,
							new NewsHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}			
			
			case APIAsyncFetcher.FETCH_BLACKBERRY:
			{
				url = payload.data[2].toString();				
				
				try 
				{
					payload.result = processHttpPost(url,
							new NewsHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_APPLE:
			{
				url = payload.data[2].toString();
					
				try 
				{
					payload.result = processHttpPost(url, 
							new NewsHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			// All three detail tasks share NewsDetailHandler, so each yields a NewsDetail; they
			// differ only in which activity receives it.
			case APIAsyncFetcher.FETCH_DETAIL:
			case APIAsyncFetcher.FETCH_REVIEW_DETAIL:
			case APIAsyncFetcher.FETCH_DETAIL_FROM_ND:
			{
				url = payload.data[2].toString();
				
				try 
				{
					payload.result = processHttpPost(url, 
							new NewsDetailHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_UPDATE:
			{
				url = payload.data[2].toString();
				
				try 
				{
					payload.result = processHttpPost(url,
							new AppUpdateHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				break;
			}
			
			case APIAsyncFetcher.FETCH_HOME:
			{
				url = payload.data[2].toString();
					
				try 
				{
					payload.result = processHttpPost(url, 
							new HomeHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}			
			
			case APIAsyncFetcher.FETCH_SEARCH:
			{
				url = payload.data[2].toString();
				
				try 
				{
					payload.result = processHttpPost(url,
							new NewsHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_NEWS_COMMENT:
			{
				url = payload.data[2].toString();
				
				try 
				{
					payload.result = processHttpPost(url,
							new NewsCommentHandler(),
							screenSizeValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			case APIAsyncFetcher.USER_AUTH:
			{
				// These reads sit outside the try, so only IOException from the request itself is
				// turned into payload.exception.
				url = payload.data[2].toString();
				String username = payload.data[3].toString();
				String pwd = payload.data[4].toString();
				
				try 
				{
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("username", username));
					nameValuePairs.add(new BasicNameValuePair("pwd", pwd));
					// The POST body carries the credentials here, so the screen size moves to the
					// query string. With 720 by 1280 this appends "?width=720&height=1280", which
					// assumes the URL in data[2] has no query of its own.
					String res = "?width=" + SBDTabActivity.appdata.screenWidth + 
							"&height=" + SBDTabActivity.appdata.screenHeight;
					payload.result = processHttpPost(url + res,
							new AuthHandler(),
							nameValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
			
			// News comments and review comments post the same fields and parse the reply into a
			// CommentList.
			case APIAsyncFetcher.SEND_NECM:
			case SEND_RECM:
			{
				url = payload.data[2].toString();
				String newsId = payload.data[3].toString();
				String comment = payload.data[4].toString();
				String page = payload.data[5].toString();
				String itemCount = payload.data[6].toString();
				
				try
				{
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("id", newsId));
					nameValuePairs.add(new BasicNameValuePair("comment", comment));
					// The member id and hashed-looking password come from the shared
					// SBDTabActivity.appdata, not from the data array, so they reflect whatever
					// that shared state holds when the task runs.
					nameValuePairs.add(new BasicNameValuePair("member_id", 
							"" + SBDTabActivity.appdata.uid));
					nameValuePairs.add(new BasicNameValuePair("pwd", 
							SBDTabActivity.appdata.mdPass));
					nameValuePairs.add(new BasicNameValuePair("notify", "1"));
					nameValuePairs.add(new BasicNameValuePair("flag", "4"));
					// page and paging ask the server which slice of the comment list to return
					// along with the post.
					nameValuePairs.add(new BasicNameValuePair("page", page));
					nameValuePairs.add(new BasicNameValuePair("paging", itemCount));
					
					Log.d(TAG, "Begin post data debug");
					
					// the password value is masked so it never reaches the log
					for(NameValuePair nvp : nameValuePairs)
						Log.d(TAG, nvp.getName() + " : " 
								+ ("pwd".equals(nvp.getName()) ? "***" : nvp.getValue()));
					
					Log.d(TAG, "End post data debug");
					
					// As with USER_AUTH, the body holds the comment fields, so the screen size
					// goes in the query string.
					String res = "?width=" + SBDTabActivity.appdata.screenWidth + 
							"&height=" + SBDTabActivity.appdata.screenHeight;					
					
					payload.result = processHttpPost(url + res, 
							new NewsCommentHandler(),
							nameValuePairs);
				}
				catch(IOException ie)
				{
					Log.e(TAG, ie.getMessage());
					payload.result = null;
					payload.exception = ie;
				}
				
				break;
			}
		}
		
		// Returning the same object gives onPostExecute both the result and the original data[0]
		// receiver.
		return payload;
	}

	//UI Threads
	@Override
	public void onPostExecute(Payload payload) 
	{
		// Runs on the UI thread. Each case casts data[0] to the class that requested that task, so
		// a caller must put the matching object there or the cast throws ClassCastException.
		switch(payload.taskType)
		{		
			case APIAsyncFetcher.FETCH_NEWS:
			{
				SBDTabActivity app = ((SBDTabActivity)payload.data[0]);
				
				// On failure the error callback receives the exception message, or an empty string
				// when no exception was recorded.
				if(payload.result != null)
					app.loadNewsCallBack((NewsList2)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_REVIEW:
			{
				SBDTabActivity app = (SBDTabActivity)payload.data[0];
				
				if(payload.result != null)
					app.loadReviewCallBack((NewsList2)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_ANDROID:
			{
				SBDTabActivity app = (SBDTabActivity)payload.data[0];
				
				if(payload.result != null)
					app.loadAndroidCallBack((NewsList2)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
								
				break;
			}			
			
			case APIAsyncFetcher.FETCH_BLACKBERRY:
			{
				SBDTabActivity app = (SBDTabActivity)payload.data[0];
				
				if(payload.result != null)
					app.loadBBCallBack((NewsList2)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_APPLE:
			{
				SBDTabActivity app = (SBDTabActivity)payload.data[0];
				
				if(payload.result != null)
					app.loadAppleCallBack((NewsList2)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_DETAIL:
			{
				SBDTabActivity app = (SBDTabActivity)payload.data[0];
				
				if(payload.result != null)
					app.loadNewsDetailCallBack((NewsDetail)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
				
				break;
			}
			
			// Same parsed type as FETCH_DETAIL, but delivered to NewsDetailActivity instead of the
			// tab activity.
			case APIAsyncFetcher.FETCH_DETAIL_FROM_ND:
			{
				NewsDetailActivity nda = (NewsDetailActivity)payload.data[0];
				
				if(payload.result != null)
					nda.loadNewsDetailCallBack((NewsDetail)payload.result);
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					nda.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_UPDATE:
			{
				break;
			}
			
			case APIAsyncFetcher.FETCH_HOME:
			{
				SBDTabActivity app = ((SBDTabActivity)payload.data[0]);
				
				if(payload.result != null)
				{
					app.loadHomeCallBack((HomeList)payload.result);
				}
				else
				{						
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
										
				break;
			}
			
			case APIAsyncFetcher.FETCH_SEARCH:
			{
				SBDTabActivity app = ((SBDTabActivity)payload.data[0]);
				
				if(payload.result != null)
				{
					app.loadSearchCallback((NewsList2)payload.result);
				}
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_NEWS_COMMENT:
			{
				CommentActivity commentApp = (CommentActivity)payload.data[0];
				
				if(payload.result != null)
				{
					commentApp.loadCommentsCallback((CommentList)payload.result);
				}
				else
				{					
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					commentApp.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.USER_AUTH:
			{
				LoginActivity loginApp = (LoginActivity)payload.data[0];
				
				if(payload.result != null)
				{
					loginApp.loadLoginCallback((UserAuth)payload.result);
				}
				else
				{					
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					loginApp.errorCallBack(msg);
				}
				
				break;
			}
			
			// Both comment kinds report back to CommentEntryActivity with the refreshed
			// CommentList.
			case APIAsyncFetcher.SEND_NECM:
			case SEND_RECM:
			{
				CommentEntryActivity commentEntryApp = 
						(CommentEntryActivity)payload.data[0];
				
				if(payload.result != null)
				{
					commentEntryApp.sendNewsCommentCallback(
							(CommentList)payload.result);
				}
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					commentEntryApp.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_NEWS_FOR_WIDGET:
			{
				// The home-screen widget's factory receives the list here, rather than an
				// activity.
				MyRemoteViewsFactory mws = (MyRemoteViewsFactory)payload.data[0];
				
				if(payload.result != null)
				{
					mws.loadNewsCallBack((NewsList2)payload.result);
				}
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					mws.errorCallBack(msg);
				}
				
				break;
			}
			
			case APIAsyncFetcher.FETCH_REVIEW_DETAIL:
			{
				SBDTabActivity app = (SBDTabActivity)payload.data[0];
					
				if(payload.result != null)
				{
					app.loadReviewDetailCallBack((NewsDetail)payload.result);
				}
				else
				{
					String msg = "";
					if(payload.exception != null)
						msg = payload.exception.getMessage();
					app.errorCallBack(msg);
				}					
				
				break;
			}
		}
	}
	
	//Non-Asynchronous API Call
	public HttpResponse getData(String url)
	{
		// Stays null if the request throws, so callers get null rather than an exception.
		HttpResponse response = null;
		
		// A new client is created for each call; the GET runs on the calling thread and blocks it.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		try
		{
			response = httpclient.execute(httpGet);
		}
		catch(ClientProtocolException cpe)
		{
			Log.e(TAG, cpe.getMessage());
		}
		catch(IOException ie)
		{
			Log.e(TAG, ie.getMessage());			
		}
		
		return response;
	}
	
	/**
	 * GET counterpart of processHttpPost: fetches with getData, parses the body with the given
	 * handler and returns handler.getParseResult().
	 */
	public Object processAPICall(String url, PullHandler handler)
			throws IOException
	{
		Object result = null;
		
		try
		{
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			// Namespace awareness is switched on before the parser is created, since the factory
			// setting applies only to parsers made afterwards.
			pullParserFactory.setNamespaceAware(true);
			
			XmlPullParser xpp = pullParserFactory.newPullParser();
			
			HttpResponse response = getData(url);
			
			// Turns getData's null into an IOException, so callers handle an offline device the
			// same way as any other I/O failure.
			if(response == null)
				throw new IOException("An Internet connection needed by NewsPortal is unavailable");
			
			// A null encoding lets the parser take the charset from the XML declaration or its own
			// default.
			xpp.setInput(response.getEntity().getContent(), null);
			
			handler.parse(xpp);
			
			result = handler.getParseResult();		
			// Consuming the rest of the entity after parsing releases the underlying connection.
			response.getEntity().consumeContent();
		}
		catch(XmlPullParserException xppe)
		{
			Log.e(TAG, xppe.getMessage());
			// Rewrapping the parse error as IOException lets doInBackground cover network and XML
			// failures with its single catch.
			throw new IOException(xppe.getMessage());
		}
		return result;
	}

	/**
	 * Used by every task in doInBackground: posts the given fields through Utils.postData, parses
	 * the XML reply with the handler and returns its parse result, whose type depends on the
	 * handler passed in.
	 */
	protected Object processHttpPost(String url, PullHandler handler,
			List<NameValuePair> nameValuePairs)
			throws IOException
	{
		Object result = null;

		try
		{
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			
			XmlPullParser xpp = pullParserFactory.newPullParser();
			
			HttpResponse response = Utils.postData(url, nameValuePairs);
			
			if (response == null)
			{
				Log.d(TAG, "response is null");
				throw new IOException(
						"An Internet connection needed by NewsPortal is unavailable");
			}

			// The status is only logged; whatever body comes back is handed to the parser
			// regardless of the code.
			Log.d(TAG,
					"Url: " + url + "; "
							+ response.getStatusLine().getStatusCode()
							+ " : "
							+ response.getStatusLine().getReasonPhrase());

			xpp.setInput(response.getEntity().getContent(), null);

			handler.parse(xpp);

			result = handler.getParseResult();
			// Reached only after a successful parse, as in processAPICall.
			response.getEntity().consumeContent();
		} catch (XmlPullParserException xppe)
		{
			Log.e(TAG, xppe.getMessage());
			throw new IOException(xppe.getMessage());
		}
		
		return result;
	}

	/**
	 * Posts deviceid and registrationid as a form on the calling thread and writes each line of
	 * the reply to the log; request failures propagate as IOException.
	 */
	public void sendRegistrationIdToServer(String deviceId,
			String registrationId) throws IOException {
		Log.d("C2DM", "Sending registration ID to my application server");

		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.newsportal.example/tup_api" + "/"
				+ "reg_ac2dm");

		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("deviceid", deviceId));
		nameValuePairs.add(new BasicNameValuePair("registrationid",
				registrationId));

		// The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, an
		// IOException, which the throws clause covers.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		// Execute HTTP Post Request
		HttpResponse response = httpclient.execute(httppost);

		BufferedReader rd = new BufferedReader(new InputStreamReader(response
				.getEntity().getContent()));
		String line = "";
		try {
			while ((line = rd.readLine()) != null) {
				Log.e("HttpResponse", line);
			}
		} finally {
			// Closing in finally releases the response stream even if reading a line fails.
			rd.close();
		}
	}
}
