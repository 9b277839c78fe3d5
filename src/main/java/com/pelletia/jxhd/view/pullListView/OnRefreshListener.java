/*
 * Callback that PullListView calls when a released pull-down starts a refresh.
 */
package com.pelletia.jxhd.view.pullListView;

public interface OnRefreshListener {
	/**
	 * 刷新
	 */
	public void onRefresh();
}
