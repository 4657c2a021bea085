/*
 * Hands the widget host a MyRemoteViewsFactory built from the application context and the intent
 * it receives.
 */
package com.renvelio.sbd;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new MyRemoteViewsFactory(this.getApplicationContext(), intent);
	}
}
