/*
 * Shows pending friend requests ten at a time and opens AddFriendAttibutePushActivity to handle
 * one. Parsed requests first go into listAll, which holds the backlog, and list holds the rows the
 * adapter shows. When a handled request returns, its row is removed and the next backlog item
 * moves into view. addFlag records that a request was handled and is returned as the "KEY" extra
 * with result code 3 when leaving by navigation or the back key.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.chat.action.HandleRequestAction;
import com.pelletia.jxhd.application.chat.adapter.HandlerAdapter;
import com.pelletia.jxhd.application.chat.adapter.HandlerAdapter.OnAgreeClickListener;
import com.pelletia.jxhd.application.chat.pojo.HandlerPojo;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 处理好友添加
 */
public class HandleRequestActivity extends NavigationActivity implements
		ResponseCallback, OnAgreeClickListener {
	ListView listView;
	HandlerAdapter adapter;
	// 添加逻辑类
	HandleRequestAction action;
	// 分页存储集合
	List listAll = new ArrayList();
	// 填充集合
	List list = new ArrayList();
	// 标识
	boolean addFlag = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handlerrequest);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.new_friend), null, -1, new String[0]);
		action = (HandleRequestAction)getAction();
		listView = (ListView) findViewById(R.id.listView);
		// The adapter shares list, so changes to list followed by notifyDataSetChanged refresh the
		// screen.
		adapter = new HandlerAdapter(this, list, this);
		listView.setAdapter(adapter);
		showLoading(getResources().getString(R.string.loading));
		// Only one request kind is made, so the callbacks ignore requestId.
		action.requestJson(0);
	}

	/**
	 * 点击处理方法
	 */
	@Override
	public void OnAgreeClick(String name, String userid, String cylxfs,
			String cysfz, String hysqid, String userType) {
		// Each field of the tapped request becomes an extra, and the reply is handled in
		// onActivityResult.
		Intent intent = new Intent();
		intent.putExtra("NAME", name);
		intent.putExtra("USERID", userid);
		intent.putExtra("CYLXFS", cylxfs);
		intent.putExtra("CYSFZ", cysfz);
		intent.putExtra("HYSQID", hysqid);
		intent.putExtra("USERTYPE", userType);
		intent.setClass(this, AddFriendAttibutePushActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * 请求添加成功
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The USERID extra returned by the child screen picks the row to drop. Only the first row
		// whose user id matches is removed.
		String userid = data.getStringExtra("USERID");
		for (int i = 0; i < list.size(); i++) {

			if (userid.equals(((HandlerPojo) list.get(i)).getUserid())) {
				list.remove(i);
				break;
			}
		}
		// One backlog item refills the freed slot. For example, with 13 parsed requests, 10 are
		// shown and 3 wait; after one is handled, 10 are shown and 2 wait.
		if (listAll.size() > 0) {
			// 补充下一条数据
			list.add(listAll.get(0));
			listAll.remove(0);
		}
		adapter.notifyDataSetChanged();
		// addFlag is set on every return from the child screen, whatever the resultCode.
		addFlag = true;
	}

	/**
	 * 导航栏点击事件
	 */
	@Override
	public void onCSNavigationClick(View v) {
		switch (v.getId()) {
		case R.id.CSNavigationReturn:
			Intent intent = new Intent();
			intent.putExtra("KEY", addFlag);
			setResult(3, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode, Header[] headers,
			byte[] responseBody) {
		cancelLoading();
		if (responseBody != null) {
			// 测试使用
			System.out.println("handlerContent-------->" + new String(responseBody));
			// Only list is cleared; anything left in listAll stays, and the newly parsed requests
			// are appended after it.
			list.clear();
			List requestList = action.anaJson(new String(responseBody));
			if (requestList != null) {
				listAll.addAll(requestList);
				// Ten or fewer entries are all shown. Otherwise the first ten move from the
				// backlog into list; for example, 25 entries leave 10 shown and 15 waiting.
				if(listAll.size() <= 10){
					
					list.addAll(listAll);
					listAll.clear();
				}else{
					
					for ( int i = 0; i < 10; i++) {
						
						list.add(listAll.get(0));
						listAll.remove(0);
					}
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, getResources()
					.getString(R.string.network_unavailable),Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		cancelLoading();
		// Unlike the success path, a failure also shows the network toast.
		Toast.makeText(this, getResources()
						.getString(R.string.network_unavailable),Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 手动返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns the same result as the navigation return button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			
			Intent intent = new Intent();
			intent.putExtra("KEY", addFlag);
			setResult(3, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
