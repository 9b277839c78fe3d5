package com.pelletia.jxhd.view.pullListView;

/**
 * 侧滑删除侦听器
 */
public interface OnRemoveListener {
	/**
	 * 删除
	 * 
	 * @param direction
	 *            滑动方向，向左或向右
	 * @param position
	 *            被触摸项在listview中的位置
	 */
	void onRemove(SlideDirection direction, int position);
}
