/*
 * Subclasses PullListView so that registering a load-more listener also switches load-more on. It
 * adds finishRefresh and finishLoadMore, which only forward to onRefreshComplete and
 * onLoadMoreComplete.
 */
package com.pelletia.jxhd.view.cuslistview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

/**
 * 下拉刷新、上拉加载更多的列表。功能都在 PullListView 中，这里只换了收尾方法的名字。
 */
public class CusListView extends PullListView {

	public CusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registering a load-more listener turns load-more on, as setonRefreshListener does for
	 * refresh. The caller turns it off with setLoadMoreEnabled(false) once nothing is left.
	 */
	@Override
	public void setonLoadMoreListener(OnLoadMoreListener listener) {
		super.setonLoadMoreListener(listener);
		setLoadMoreEnabled(Boolean.TRUE);
	}

	/**
	 * 刷新完毕，收起头部
	 */
	public void finishRefresh() {
		// Call once a refresh's data has arrived; this only forwards to PullListView.
		onRefreshComplete();
	}

	/**
	 * 加载更多完毕，底部回到空闲状态
	 */
	public void finishLoadMore() {
		onLoadMoreComplete();
	}
}
