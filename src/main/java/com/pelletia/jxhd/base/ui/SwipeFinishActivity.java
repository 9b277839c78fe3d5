/*
 * Base activity that closes itself when the user flings rightward across the screen. Each touch
 * event dispatched to the activity goes to a GestureDetector before normal dispatch. onFling
 * finishes the activity on a rightward fling that is long enough; the other gesture callbacks do
 * nothing.
 */
package com.pelletia.jxhd.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 支持手指滑动屏幕，然后回到之前状态的类
 */
public class SwipeFinishActivity extends NavigationActivity implements GestureDetector.OnGestureListener,View.OnTouchListener{
	GestureDetector mGestureDetector;
	/**
	 * Minimum horizontal travel in pixels. A fling from x=100 to x=350 covers 250, passes the
	 * check and finishes the activity.
	 */
	private int horizontalMinDistance = 200;
	/**
	 * At zero, any nonzero horizontal velocity passes the velocity check.
	 */
	private int minVelocity         = 0;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector before super lets it see events even when child views consume them.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dispatchTouchEvent depends on this detector, so it is created right after the base
		// setup.
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Leftward flings past the threshold are matched here but deliberately ignored.
		if (e1.getX()-e2.getX()>horizontalMinDistance&&Math.abs(velocityX)>minVelocity) {
			// 快速的左划不处理
        } else if (e2.getX()-e1.getX()>horizontalMinDistance&&Math.abs(velocityX)>minVelocity) {//快速的右划
        	finish();
        }
		// Returns false whether or not the activity was finished.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Lets any view use this activity as its touch listener and reports whether the detector
		// consumed the event.
		return mGestureDetector.onTouchEvent(event);
	}
}
