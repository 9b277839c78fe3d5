package com.pelletia.jxhd.application.schoolnotice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.schoolnotice.action.NoticeQueryAction;
import com.pelletia.jxhd.application.schoolnotice.adapter.NoticeQueryListViewAdapter;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticeListPojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticePojo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullSlidingListView.OnRemoveListener;
import com.pelletia.jxhd.view.pullSlidingListView.PullSlidingListView;
import com.pelletia.jxhd.view.pullSlidingListView.SlidingItem;

import java.util.LinkedList;

import cz.msebera.android.httpclient.Header;

/**
 * Notice list with pull-to-refresh, a "load more" footer and swipe-to-delete. Every request goes
 * through action, and results come back in onSuccessResponse keyed by requestType.
 */
public class NoticeQueryActivity extends NavigationActivity implements
		ResponseCallback {

	NoticeQueryAction action;
	PullSlidingListView listView;
	NoticeQueryListViewAdapter adapter;
	Button moreBtn;
	private final int FIRSTREQUEST = 0;
	// 顶部刷新
	private final int REFRESH = 1;
	// 底部加载更多
	private final int LOADMORE = 2;
	// 删除列表项
	private final int DELETE = 4;

	/**
	 * num is passed as the last argument of every list request.
	 */
	String num = "3";
	int delIndex = 0;
	/**
	 * This is the adapter's backing list. Row positions run one ahead of it, so row 1 is
	 * list.get(0).
	 */
	LinkedList list = new LinkedList<>();

	// 初始化控件
	private void widgetInit() {
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_notice), null, -1);
		action = (NoticeQueryAction) getAction();
		listView = (PullSlidingListView) findViewById(R.id.pullListView);
		View footView = View.inflate(this, R.layout.loadmore, null);
		moreBtn = (Button) footView.findViewById(R.id.loadMoreBtn);

		moreBtn.setText("加载更多");
		listView.addFooterView(footView);
		adapter = new NoticeQueryListViewAdapter(this, R.layout.notice_query_item, list);
		listView.setAdapter(adapter);
		// 第一次请求，没有刷新与加载更多的标记
		action.getjson(FIRSTREQUEST, DateUtils2.getCurrentTime(), "0", num);
		// 加载中的dialog
		showLoading("加载中，请稍候...");
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label only returns to "加载更多" on a successful response with endFlag "1".
				// After a failure it keeps the loading text.
				moreBtn.setText("加载中，请稍候...");
				// Uses the last item's time as the cursor with flag "0". This expects at least one
				// loaded item.
				action.getjson(LOADMORE,
						((NoticePojo) list.get(list.size() - 1)).getTime(),
						"0", num);
			}
		});

		// 上部刷新
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Uses the first item's time with flag "1". The results are prepended.
				action.getjson(REFRESH, ((NoticePojo) list.get(0)).getTime(),
						"1", num);
			}
		});

		// listView的item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NoticeQueryActivity.this,
						NoticeDetailActivity.class);
				// The extras are copied before the status changes below, so the detail screen gets
				// the old ckzt.
				intent.putExtra("tznrid",
						((NoticePojo) list.get(position - 1)).getId());
				intent.putExtra("tzryid",
						((NoticePojo) list.get(position - 1)).getNotifierId());
				intent.putExtra("ckzt",
						((NoticePojo) list.get(position - 1)).getStatus());
				NoticePojo p = (NoticePojo) list.get(position - 1);
				// The item is marked "1" locally and replaced at the same index, so the row
				// redraws as read without a reload.
				p.setStatus("1");
				list.remove(position - 1);
				list.add(position - 1, p);
				adapter.notifyDataSetChanged();
				startActivity(intent);
			}
		});
		// 删除列表项
		listView.setRemoveListener(new OnRemoveListener() {

			@Override
			public void removeItem(SlidingItem item, int position) {
				showLoading("正在删除");
				action.deleteData(DELETE,
						((NoticePojo) list.get(position - 1)).getNotifierId());
				// Only one pending delete is tracked. A second swipe before the reply overwrites
				// delIndex.
				delIndex = position - 1;
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticequery);

		widgetInit();
	}

	@Override
	public boolean onFailureResponse(int requestType, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		// 失败也隐藏下拉刷新，否则刷新头一直停在刷新中
		listView.onRefreshComplete();
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requestType, int statusCode,
			Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		if (DELETE == requestType) {
			String result = action.analyticDeleteJson(response);
			// The item is dropped only when the server text matches exactly. Any other text is
			// just shown as a toast.
			if (result.equals("删除成功")) {
				adapter.remove((NoticePojo) adapter.getItem(delIndex));
			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		} else {
			NoticeListPojo notice = action.analyticJson(response);
			// 判断是否为刷新请求，刷新请求不需要修改“加载更多”按钮
			if (REFRESH != requestType) {
				// endFlag "1" means more pages remain. Any other value hides the footer for good.
				if (notice.getNoticeAttibute().getEndFlag().equals("1")) {
					moreBtn.setText("加载更多");
				} else {
					// 数据已经加载完毕
					moreBtn.setVisibility(View.GONE);
				}
			}
			switch (requestType) {
			case REFRESH:
				list.addAll(0, notice.getNoticeList());
				break;
			case FIRSTREQUEST:
				// The first request replaces the list. Refresh prepends and load-more appends.
				list.clear();
				list.addAll(notice.getNoticeList());
				break;
			case LOADMORE:
				list.addAll(notice.getNoticeList());
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
			// 隐藏下拉刷新
			listView.onRefreshComplete();
		}

		// An empty list hides the list view and shows "暂无数据". This also happens after a delete
		// empties it.
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		cancelLoading();
		return false;
	}
}
