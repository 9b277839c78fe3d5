/*
 * Shows the system-info list with pull-to-refresh and load-more, and opens a detail screen for a
 * tapped row. onCreate builds the views, then issues the first query with the khdlx value from the
 * launching intent. Refresh and load-more issue further queries through SystemInfoAction, using
 * the fbsj of the first or last loaded row as the time cursor. Each reply reaches
 * onSuccessResponse or onFailureResponse tagged with its request type, which decides whether new
 * rows replace, precede or follow listAll. Every change to listAll is followed by
 * notifyDataSetChanged.
 */
package com.pelletia.jxhd.application.systeminfo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.systeminfo.action.SystemInfoAction;
import com.pelletia.jxhd.application.systeminfo.adapter.systemAdapter;
import com.pelletia.jxhd.application.systeminfo.pojo.SystemInfoPojo;
import com.pelletia.jxhd.application.systeminfo.pojo.SystemListTimePojo;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.LinkedList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class SystemInfoActivity extends NavigationActivity implements AdapterView.OnItemClickListener, ResponseCallback, OnLoadMoreListener, OnRefreshListener  {
	
	/**
	 * Request types sent through requestJson and checked in the callbacks; only REQUEST_HOME_NEW
	 * may switch the screen to the empty view.
	 */
	private final int REQUEST_HOME_NEW = 0;
	private final int REQUEST_HOME_REFRESH = 1;
	private final int REQUEST_HOME_MORE = 2;
	
	systemAdapter adapter;
	PullListView listView;
	SystemInfoAction action;
	
	TextView emptyView;

	/**
	 * Page size sent as num on every query.
	 */
	int requestNum = 10;
	
	/**
	 * Rows in display order, given to the adapter at creation; the code only mutates this list,
	 * never reassigns it.
	 */
	LinkedList listAll = new LinkedList();
	
	String  khdlx = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systeminfor);
		// Must run before the first request, since it sets action and listView, which the reply
		// handlers use.
		initView();
		showLoading(this.getResources().getString(R.string.app_system_loading));
		// May be null if the intent has no KEY extra; the value is stored and sent unchanged on
		// every later query.
		khdlx = getIntent().getStringExtra("KEY");
		action.requestJson(REQUEST_HOME_NEW,"-1",requestNum,"",khdlx);
	}
	
	private void initView() {
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_system_query), null, -1);
		
		action = (SystemInfoAction) getAction();
		adapter = new systemAdapter(this, listAll);

		listView = (PullListView) findViewById(R.id.pullListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		listView.setonLoadMoreListener(this);
		listView.setLoadMoreEnabled(true);

		emptyView = (TextView) findViewById(R.id.empty_msg);
	}
	
	@Override
	public boolean onFailureResponse(int requestType, int statusCode, Header[] headers, byte[] data, Throwable error) {
		// Only a failed first load switches to the empty view; after a failed refresh or load-more
		// the loaded rows stay, and both indicators are closed as on success.
 		cancelLoading();
		if (requestType == REQUEST_HOME_NEW) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this,SystemDetailActivity.class);
		// position is offset by one for the list header
		intent.putExtra("KEY", ((SystemInfoPojo) listAll.get(position-1)).getWjdz());
		
		startActivity(intent);
		
	}

	@Override
	public void onLoadMore() {
		// The last row's fbsj is the cursor, and the reply's rows are appended after it.
		action.requestJson(REQUEST_HOME_MORE, "0", requestNum, ((SystemInfoPojo) listAll.get(listAll.size() - 1)).getFbsj(), khdlx);
	}

	@Override
	public void onRefresh() {
		// The first row's fbsj is the cursor, and the reply's rows are inserted ahead of the
		// current first row.
		action.requestJson(REQUEST_HOME_REFRESH, "1", requestNum, ((SystemInfoPojo) listAll.get(0)).getFbsj(), khdlx);
	}
	
	@Override
	public boolean onSuccessResponse(int requestType, int statusCode, Header[] headers, byte[] data) {

		// A non-empty row list updates listAll and shows the list. An empty list, a null parse
		// result or a null body switch to the empty view only for a first load, so a refresh or
		// load-more that finds nothing keeps the rows already shown. Example: a refresh returning
		// 3 rows while 10 are loaded gives 13 rows, with the new three at indexes 0 to 2.
		if (data != null) {
				SystemListTimePojo systemInfo = action.analyticJson(new String(data));
				if (systemInfo != null) {
					List<SystemInfoPojo> list = systemInfo.getList();
					
					if (list != null && list.size() > 0) {
						if (requestType == REQUEST_HOME_NEW) {
							listAll.clear();
							listAll.addAll(list);
						} else if (requestType == REQUEST_HOME_REFRESH) {
							listAll.addAll(0, list);
						} else {
							listAll.addAll(list);
						}
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else if (requestType == REQUEST_HOME_NEW) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					if (requestType == REQUEST_HOME_NEW) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
		} else if (requestType == REQUEST_HOME_NEW) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		// Both indicators are closed for every type, because this one handler serves refresh and
		// load-more alike.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		cancelLoading();
		
		return false;
		}	
}
