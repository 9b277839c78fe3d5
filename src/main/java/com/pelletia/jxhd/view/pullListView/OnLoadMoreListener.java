/*
 * Callback that PullListView calls when a pull-up on the footer is released.
 */
package com.pelletia.jxhd.view.pullListView;

public interface OnLoadMoreListener {
	/**
	 * 加载更多
	 */
	public void onLoadMore();
}
