/*
 * Creates a home-screen widget through Robolectric's AppWidgetManager shadow, then checks that the
 * stack view's click template opens NewsDetailActivity and that the factory from MyWidgetService
 * loads ten news rows whose first row carries id 124 in its fill-in intent.
 */
package com.renvelio.sbd;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends PortalTest {

	@Test
	public void updateBindsTheServiceWhoseFactoryLoadsTheLatestNews() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(MyWidgetProvider.class, R.layout.widget);
		View widget = shadowOf(awm).getViewFor(id);
		View stack = widget.findViewById(R.id.stack_view);
		assertEquals(NewsDetailActivity.class.getName(), shadowOf((PendingIntent) stack.getTag())
				.getSavedIntent().getComponent().getClassName());

		RemoteViewsService service = Robolectric.setupService(MyWidgetService.class);
		RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(
				new Intent(app, MyWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		factory.onCreate();
		factory.onDataSetChanged();
		// A second reload still leaves 10 rows, so reloading replaces the data rather than
		// appending to it.
		factory.onDataSetChanged();
		assertEquals(10, factory.getCount());

		RemoteViews item = factory.getViewAt(0);
		// applied as the collection's host applies it
		item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		View v = item.apply(app, new FrameLayout(app));
		assertEquals("Hands on with the new flagship Android phone",
				((TextView) v.findViewById(R.id.widget_tv)).getText().toString());
		// fillInIntent is an internal framework id, looked up by name; the container's tag under
		// it holds the RemoteResponse set for the row's click.
		int fillIn = app.getResources().getIdentifier("fillInIntent", "id", "android");
		View container = v.findViewById(R.id.widget_container);
		Intent extra = ((RemoteViews.RemoteResponse) container.getTag(fillIn)).getLaunchOptions(container).first;
		assertEquals("124", extra.getStringExtra(NewsDetailActivity.EXTRA_NEWSID));
	}
}
