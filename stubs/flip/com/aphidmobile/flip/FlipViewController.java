/*
 * Stand-in for the FlipView library's FlipViewController, which no package registry serves.
 * It shows the adapter's current page as its only child, follows the adapter's data changes,
 * and a horizontal swipe turns to the next or previous page; there is no flip animation.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	private Adapter adapter;
	private int current = 0;
	private float downX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(current);
		}
	};

	public FlipViewController(Context context) {
		super(context);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		showPage(0);
	}

	/** Shows the page at index again, when it is the one on screen. */
	public void refreshPage(int index) {
		if (index == current)
			showPage(current);
	}

	private void showPage(int index) {
		if (adapter == null || index < 0 || index >= adapter.getCount()) {
			if (adapter != null && adapter.getCount() == 0)
				removeAllViews();
			return;
		}
		current = index;
		View page = adapter.getView(index, getChildCount() > 0 ? getChildAt(0) : null, this);
		if (getChildCount() == 1 && getChildAt(0) == page)
			return;
		removeAllViews();
		if (page.getParent() != null)
			((ViewGroup) page.getParent()).removeView(page);
		addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (dx < -20)
				showPage(current + 1);
			else if (dx > 20)
				showPage(current - 1);
			return true;
		}
		return true;
	}
}
