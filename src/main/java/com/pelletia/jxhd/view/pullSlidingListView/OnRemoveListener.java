package com.pelletia.jxhd.view.pullSlidingListView;

/**
 * 侧滑删除侦听器
 */
public interface OnRemoveListener {
	/**
	 * 删除
	 * 
	 * @param item
	 *            被滑动的列表项
	 * @param position
	 *            被滑动项在listview中的位置（含头部，第一条数据为1）
	 */
	void removeItem(SlidingItem item, int position);
}
