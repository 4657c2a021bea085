package com.renvelio.sbd;

import android.content.Context;
import android.widget.ImageView;

/**
 * One news item of the widget; dummy is an off-screen view that the item's image is loaded into.
 */
public class WidgetItem {
	
	public String title;
	public String newsId;
	public ImageView dummy;
	
	public WidgetItem(Context context, String title, String imageUrl, String newsId) {
		this.title = title;
		this.newsId = newsId;
		// Each item has its own ImageView, built on the given context.
		dummy = new ImageView(context);
	}
}
