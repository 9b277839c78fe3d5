/*
 * Adds swipe-to-remove detection to PullListView by watching touch events before the list handles
 * them. ACTION_DOWN records the start point and the row under it. ACTION_UP measures the drag and,
 * for a clear sideways swipe on a data row, calls the OnRemoveListener with a SlidingItem and the
 * row's position. The swiped flag then swallows the item click the same gesture produces. Every
 * event is still passed on to PullListView, so pulling to refresh keeps working.
 */
package com.pelletia.jxhd.view.pullSlidingListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelletia.jxhd.view.pullListView.PullListView;
import com.pelletia.jxhd.view.pullListView.SlideDirection;

/**
 * 下拉刷新 + 侧滑删除的列表。刷新来自 PullListView；侧滑在这里判断，因为 PullListView 的
 * 删除回调只在它的 scroller 滚动结束时发出，而那个 scroller 从未被启动。
 */
public class PullSlidingListView extends PullListView {

	private OnRemoveListener removeListener;
	private int downX;
	private int downY;
	private int downPosition;
	// 本次手势已按侧滑删除处理，随后的点击不再打开该项
	private boolean swiped;

	public PullSlidingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRemoveListener(OnRemoveListener listener) {
		removeListener = listener;
	}

	/**
	 * A data row dragged sideways by more than a third of the list width, and more sideways than
	 * up or down, is reported on release with its list position (the header is position 0).
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swiped = false;
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// pointToPosition returns -1 outside any row, which fails the header check below.
			downPosition = pointToPosition(downX, downY);
			break;
		case MotionEvent.ACTION_UP:
			int dx = (int) ev.getX() - downX;
			int dy = (int) ev.getY() - downY;
			// 只处理数据行，不含头部和底部
			if (removeListener != null
					&& downPosition >= getHeaderViewsCount()
					&& downPosition < getCount() - getFooterViewsCount()
					&& Math.abs(dx) > getWidth() / 3
					&& Math.abs(dx) > 2 * Math.abs(dy)) {
				swiped = true;
				// getChildAt takes an index among the visible children, so the list position is
				// shifted by the first visible position.
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				removeListener.removeItem(new SlidingItem(row,
						dx > 0 ? SlideDirection.RIGHT : SlideDirection.LEFT),
						downPosition);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The item click is performed after ACTION_UP has been dispatched, so swiped is already
		// set here. The flag is reset so the next tap opens the item normally.
		if (swiped) {
			swiped = false;
			return true;
		}
		return super.performItemClick(view, position, id);
	}
}
