package com.renvelio.sbd;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

public class MyWidgetProvider extends AppWidgetProvider{
	
	private static final String TAG = "MyWidgetProvider";

	@Override
    public void onUpdate(Context context, AppWidgetManager awm,int[] appWidgetIds) {
    	
    	Log.d(TAG, "MyWidgetProvider onUpdate called");
    	int widgetCount = appWidgetIds.length;
    	Log.d(TAG, "AppwidgetIds len " + widgetCount);
    	for(int i = 0; i < widgetCount; i++) {
    		
    		// Set up the intent that starts the MyWidgetService, which will
    		// provide the views for this collection.
    		Log.d(TAG, "setting intent");
    		Intent intent = new Intent(context, MyWidgetService.class);
    		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
    		// Setting the data to the intent's own URI form makes intents for different widget IDs
    		// distinct, since intent equality ignores extras.
    		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    		// Instantiate the RemoteViews object for the app widget layout.
    		Log.d(TAG, "setting rv");
    		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
    		
    		// Set up the RemoteViews object to use a RemoteViews adapter. 
    		// This adapter connects
    		// to a RemoteViewsService  through the specified intent.
    		// This is how you populate the data.
    		Log.d(TAG, "setting remote adapter");
    		// The adapter is bound per widget ID, so each widget asks the service for its own
    		// collection.
    		rv.setRemoteAdapter(appWidgetIds[i], R.id.stack_view, intent);

    		// The empty view is displayed when the collection has no items. 
    		// It should be in the same layout used to instantiate the RemoteViews
    		// object above.
    		Log.d(TAG, "setting empty view");
    		rv.setEmptyView(R.id.stack_view, R.id.empty_view);
    		
    		// Here we setup the a pending intent template. Individuals
    		// items of a collection cannot setup their
    		// own pending intents, instead, the collection as a whole
    		// can setup a pending  intent template, and the individual 
    		// items can set a fillInIntent to make it unique on an item to item basis.
    		Intent detailIntent = new Intent(context, NewsDetailActivity.class);
    		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		detailIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
    		detailIntent.setData(Uri.parse(detailIntent.toUri(Intent.URI_INTENT_SCHEME)));
    		// The data makes each widget's template distinct, so with request code 0 and
    		// FLAG_UPDATE_CURRENT each widget still keeps its own PendingIntent.
    		PendingIntent  pendingIntent = PendingIntent.getActivity(context, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    		// List items supply only fill-in intents, which are merged into this template when
    		// tapped.
    		rv.setPendingIntentTemplate(R.id.stack_view,pendingIntent);
    		
    		// Instruct the widget manager to update the widget
    		Log.d(TAG, "updating app widget");
    		awm.updateAppWidget(appWidgetIds[i], rv);
    	}
    	// The superclass call comes after all widgets are updated.
    	super.onUpdate(context, awm, appWidgetIds);
    }
   
}
