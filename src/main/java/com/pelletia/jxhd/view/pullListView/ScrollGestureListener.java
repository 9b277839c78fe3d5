/*
 * Gesture callback fed by PullListView.onInterceptTouchEvent. It reports a scroll step as handled
 * when the step is at least as vertical as it is horizontal, which makes the list intercept that
 * gesture from its rows.
 */
package com.pelletia.jxhd.view.pullListView;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	final PullListView listView;

	ScrollGestureListener(PullListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Equal distances count as vertical, so a diagonal step is intercepted.
		if (Math.abs(distanceY) >= Math.abs(distanceX)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
}
