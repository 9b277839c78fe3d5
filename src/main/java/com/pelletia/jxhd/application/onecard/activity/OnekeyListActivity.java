/*
 * Shows the logged-in user's saved one-key messages page by page, adds newly fetched ones on top,
 * and lets checked rows be deleted. initView loads at most 200 saved messages into three lists:
 * listAll holds those not yet shown, listShare holds everything and is what gets saved, and list
 * backs the adapter. It then shows the first 10 and requests new messages with LOAD_NEW;
 * pull-to-refresh sends LOAD_REFRESH. Both kinds of result are prepended to list and listShare and
 * saved. A long press enters delete mode, and OnClickEven then calls itemDeleteRequest or leaves
 * that mode.
 */
package com.pelletia.jxhd.application.onecard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.onecard.action.OnekeyListAction;
import com.pelletia.jxhd.application.onecard.adapter.OneKeyListAdapter;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.cuslistview.CusListView;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 一键消息列表
 */
public class OnekeyListActivity extends NavigationActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ResponseCallback, OnLoadMoreListener, OnRefreshListener {

	CusListView listView;
	OneKeyListAdapter adapter;
	OnekeyListAction action;
	RelativeLayout bottomLayout;
	/**
	 * Request codes passed to action.getJson and checked in onSuccessResponse to tell the first
	 * load from a pull-to-refresh.
	 */
	final int LOAD_NEW = 0;
	final int LOAD_REFRESH = 1;
	/**
	 * Saved messages not yet shown. getList takes from the front of this list, so it shrinks with
	 * each page.
	 */
	LinkedList listAll = new LinkedList();
	/**
	 * Every saved message plus the fetched ones. This whole list is written back to
	 * UserSessionStore on each change.
	 */
	LinkedList listShare = new LinkedList();
	/**
	 * The adapter holds this same object, so rows appear only after items are added to it and
	 * notifyDataSetChanged runs. Replacing the field after the adapter is built would detach it.
	 */
	LinkedList list = new LinkedList();
	RelativeLayout scRe;
	String loginName = "";

	// 每次从 listAll 中取出最多10条
	private LinkedList getList(LinkedList listAll) {
		LinkedList list = new LinkedList();
		// Moves exactly 10 from the front when more than 10 remain; otherwise it moves all of
		// them. With 25 left, successive calls return 10, 10 and then 5, and listAll ends empty.
		if (listAll.size() > 10) {
			for (int i = 0; i < 10; i++) {
				list.add(listAll.get(0));
				listAll.remove(0);
			}
		} else {
			list.addAll(listAll);
			listAll.clear();
		}
		return list;
	}

	private void initView() {
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_one_key), null, -1);
		loginName = UserSessionStore.getUser(getApplicationContext())
				.getParentUser().getLoginName();
		// With no saved list, list stays empty and only fetched messages are shown.
		List list = UserSessionStore.getList(this, loginName);
		if (list != null) {
			if (list.size() > 200) {
				// subList is a view over the stored list. Only these first 200 reach listShare, so
				// the next save keeps at most those plus new ones.
				list = list.subList(0, 200);
			}
			if (list != null) {
				listAll.addAll(list);
				// Copied before getList drains listAll, so listShare still holds every loaded
				// message.
				listShare.addAll(listAll);
			}
			// Must run before the adapter is created at the adapter line, because the adapter
			// keeps whatever list object exists then.
			this.list = getList(listAll);
		}
		action = (OnekeyListAction) getAction();
		scRe = (RelativeLayout) findViewById(R.id.scroll);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_re);
		deleteView = (ImageView) findViewById(R.id.delete_img);
		backView = (ImageView) findViewById(R.id.back_img);
		listView = (CusListView) findViewById(R.id.cusListView);
		Resources res = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res,
				R.drawable.schoolnotice_line);
		BitmapDrawable bd = new BitmapDrawable(bmp);
		listView.setDivider(bd);
		adapter = new OneKeyListAdapter(this, R.layout.onekey_item, this.list);
		listView.setAdapter(adapter);
		listView.setonLoadMoreListener(this);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		deleteView.setOnClickListener(new OnClickEven(this));
		backView.setOnClickListener(new OnClickEven(this));
		// The first fetch. Its LOAD_NEW branch in onSuccessResponse hides the scRe loading layer.
		action.getJson(LOAD_NEW);
	}

	private ImageView backView;
	private ImageView deleteView;

	// 选中删除所有
	final void itemDeleteRequest() {
		// The checked messages themselves (the same objects in both lists) are dropped from the
		// shown list and the saved list; others received in the same second stay.
		List deleteArray = new ArrayList();
		// Only shown rows are scanned, so messages still waiting in listAll are never deleted
		// here.
		for (int i = 0; i < list.size(); i++) {
			if (((OnekeyPojo) list.get(i)).isDelete()) {
				deleteArray.add(list.get(i));
			}
		}
		List temp = new ArrayList();
		for (Object obj : list) {
			if (!deleteArray.contains(obj)) {
				temp.add(obj);
			}
		}
		list.clear();
		list.addAll(temp);
		temp.clear();
		for (Object obj : listShare) {
			if (!deleteArray.contains(obj)) {
				temp.add(obj);
			}
		}
		listShare.clear();
		listShare.addAll(temp);
		UserSessionStore.saveList(this, listShare, loginName);
		// The adapter index and the bottom bar are left as they are, so the screen stays in delete
		// mode after deleting.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		List tempList;
		// A null body changes nothing, and in the refresh case finishRefresh is then not called
		// either.
		if (responseBody != null) {
			System.out.println("content----->" + new String(responseBody));
			if (requestCode == LOAD_NEW) {
				scRe.setVisibility(View.GONE);
				tempList = action.anaJson(new String(responseBody));
				if (tempList != null) {
					// Inserting at index 0 puts the newest batch above the saved messages. A null
					// parse result leaves both lists and the saved copy unchanged.
					list.addAll(0, tempList);
					listShare.addAll(0, tempList);
					UserSessionStore.saveList(this, listShare, loginName);
					adapter.notifyDataSetChanged();
				}
			} else if (LOAD_REFRESH == requestCode) {
				tempList = action.anaJson(new String(responseBody));
				if (tempList != null) {
					list.addAll(0, tempList);
					listShare.addAll(0, tempList);
					UserSessionStore.saveList(this, listShare, loginName);
					adapter.notifyDataSetChanged();
				}
				listView.finishRefresh();
			}
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		// 刷新失败也收起刷新头，否则再也不能下拉刷新；首次请求失败也收起加载层，显示手机上存的消息
		scRe.setVisibility(View.GONE);
		listView.finishRefresh();
		return false;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_onekeylist);
		initView();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Index 1 puts the adapter into delete mode, which shows a checkbox on every row. The long
		// press is consumed, so no item click follows it.
		adapter.setIndex(1);
		bottomLayout.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(OnekeyListActivity.this,
				OnekeyDetailActivity.class);
		Bundle bundle = new Bundle();
		// Positions are offset by one from list indices: position 1 opens list.get(0).
		bundle.putSerializable("KEY", (Serializable) list.get(position - 1));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		action.getJson(LOAD_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// No notifyDataSetChanged is called here, so the added rows show on the list view's next
		// redraw.
		list.addAll(getList(listAll));
		// Example with 25 saved messages: initView shows 10, and two load-mores add 10 and then 5.
		// listAll is then empty, so load-more is turned off. With 10 or fewer saved, the first
		// load-more adds nothing and only turns it off.
		if (listAll.size() == 0) {
			listView.setLoadMoreEnabled(false);
		}
		listView.finishLoadMore();
	}
}
