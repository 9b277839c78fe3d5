/*
 * Full-size image pager that changes only how a failure in touch interception is handled.
 */
package com.pelletia.jxhd.application.classcircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 查看大图用的 ViewPager
 * 多点触摸缩放时 ViewPager 可能抛出 IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉该异常，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the event with the child view, so a pinch on the image keeps
			// working instead of the pager taking it over.
			return false;
		}
	}
}
