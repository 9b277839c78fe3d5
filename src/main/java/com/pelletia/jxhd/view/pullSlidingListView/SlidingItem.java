/*
 * Holds the swiped row view and its slide direction, both fixed at construction. It is built only
 * inside this package by PullSlidingListView and handed to OnRemoveListener.
 */
package com.pelletia.jxhd.view.pullSlidingListView;

import android.view.View;

import com.pelletia.jxhd.view.pullListView.SlideDirection;

/**
 * 被侧滑的列表项：行视图与滑动方向
 */
public class SlidingItem {

	private final View view;
	private final SlideDirection direction;

	SlidingItem(View view, SlideDirection direction) {
		this.view = view;
		this.direction = direction;
	}

	public View getView() {
		return view;
	}

	public SlideDirection getDirection() {
		return direction;
	}
}
