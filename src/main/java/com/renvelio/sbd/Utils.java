/*
 * Static helpers used across the app: a form POST that returns the raw response, an MD5 hex
 * digest, a long toast, two dialogs built on one private builder, loading a bitmap from the app's
 * private files, and unboxing a Long array. Each helper logs its failure and returns null or an
 * empty result instead of throwing.
 */
package com.renvelio.sbd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Helpers shared by the screens, the fetcher and the widget.
 */
public class Utils {
	
	private static final String TAG = "Utils";
	
	/**
	 * Posts the pairs as a form to url; returns the response, or null when the request fails.
	 */
	public static HttpResponse postData(String url, List<NameValuePair> nameValuePairs) {
		// A new client is made on every call, so no connection state is kept between posts.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// The caller reads the response entity; an IOException from the encoding or the
			// request is logged and gives null.
			return httpclient.execute(httppost);
		} catch (IOException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * The md5 of s as lower case hex, as the portal stores passwords.
	 */
	public static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			// Each byte becomes two hex digits: byte -1 masks to 255 and prints "ff", byte 10
			// prints "0a", so the result is 32 characters long; both caught failures throw before
			// anything is appended, so they return "".
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return sb.toString();
	}
	
	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showCustomDialog(Activity context, Activity activity) {
		// The layout and strings come from activity, while the dialog itself is built on context.
		View view = activity.getLayoutInflater().inflate(R.layout.custom_dialog, null);
		((TextView) view.findViewById(R.id.text_advertise_wus)).setText(
				activity.getString(R.string.desc_advertising) + "\n" + activity.getString(R.string.link_advertise));
		showDialog(context, R.string.advertising_with_us, view);
	}
	
	public static void showAboutDialog(Activity context, Activity activity) {
		showDialog(context, R.string.tools_tentang, 
				activity.getLayoutInflater().inflate(R.layout.custom_dialog_about, null));
	}
	
	private static void showDialog(Activity context, int title, View view) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.str_ok, null)
				.show();
	}
	
	/**
	 * The bitmap saved in the app's files under name, or null when none is.
	 */
	public static Bitmap getBitmap(Context context, String name) {
		try {
			// A missing file throws FileNotFoundException and gives null; decodeStream also
			// returns null for data it cannot decode.
			FileInputStream fis = context.openFileInput(name);
			Bitmap bmp = BitmapFactory.decodeStream(fis);
			fis.close();
			return bmp;
		} catch (IOException e) {
			Log.d(TAG, "No bitmap saved as " + name);
		}
		return null;
	}
	
	public static long[] toPrimitive(Long[] array) {
		long[] result = new long[array.length];
		for (int i = 0; i < array.length; i++)
			result[i] = array[i];
		return result;
	}
}
