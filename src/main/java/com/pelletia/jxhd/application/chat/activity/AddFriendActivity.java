/*
 * Lets the user search for people by name. The navigation bar's extra button sends the trimmed
 * text through AddFriendAction, and a successful reply is parsed into the list shown by
 * AddFriendAdapter. Tapping add on a row forwards that person's details to
 * AddFriendAttibuteActivity and closes this screen. A loading indicator is shown while a request
 * is pending and is cancelled in both response callbacks.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.action.AddFriendAction;
import com.pelletia.jxhd.application.chat.adapter.AddFriendAdapter;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 搜索朋友界面
 */
public class AddFriendActivity extends NavigationActivity implements ResponseCallback,AddFriendAdapter.OnAddClickListener {

	AddFriendAdapter adapter;
	/**
	 * The adapter holds this same list object, so results must be changed in place with clear and
	 * addAll, followed by notifyDataSetChanged. Replacing the field with a new list would leave
	 * the adapter showing stale rows.
	 */
	List list = new ArrayList();
	ListView listView;
	EditText nameEt;
	AddFriendAction action;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		initView();
	}

	private void initView() {
		action = (AddFriendAction) getAction();
		this.getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, null,getString(R.string.add_friend),
				null, -1,
				getString(R.string.button_search));
		nameEt = (EditText) findViewById(R.id.edit_note);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new AddFriendAdapter(this, list,this);
		listView.setAdapter(adapter);
	}

	// item点击事件的接口回调
	@Override
	public void OnAddClick(String name, String userId, String cylxfs, String cysfz, String flag, String userType) {
		Intent in = new Intent();
		in.putExtra("NAME", name);
		in.putExtra("USERID", userId);
		in.putExtra("CYLXFS", cylxfs);
		in.putExtra("CYSFZ", cysfz);
		in.putExtra("TJFLAG", flag);
		in.putExtra("USERTYPE", userType);
		in.setClass(this, AddFriendAttibuteActivity.class);
		startActivity(in);
		finish();
	}

	/*
	 * (non-Javadoc) 重写父类的点击事件。
	 * 
	 * @see com.pelletia.jxhd.base.ui.NavigationActivity#onCSNavigationClick(android.view.View)
	 */
	@Override
	public void onCSNavigationClick(View view) {
		// Only the CSNavigationOther button triggers a search. A blank or whitespace-only name
		// shows a toast and returns before super is called. Any other button id goes straight to
		// super.
		if (view.getId() == R.id.CSNavigationOther) {
			if (nameEt.getText()
					.toString().trim().equals("")) {
				//弹出信息提示，用户名不能为空
				Toast.makeText(this,
						getResources().getString(R.string.username_null),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The request is sent with action id 0 before the loading indicator appears. The
				// indicator is dismissed in onSuccessResponse or onFailureResponse.
				action.getRequest(0, nameEt.getText().toString().trim());
				showLoading(getResources().getString(R.string.loading));
			}
		}
		super.onCSNavigationClick(view);
	}

	@Override
	public boolean onSuccessResponse(int actionId, int statusCode, Header[] headers,
			byte[] response) {
		cancelLoading();
		if (response!= null) {
			String result = new String(response);
			// The no-result marker text is checked on the raw reply before parsing, so an empty
			// search is reported as not found rather than as a network error.
			if(result.contains("没有符合条件的查询结果")){
				//"没有找到相应的朋友。"
				Toast.makeText(this,
						getResources().getString(R.string.not_find_friend),
						Toast.LENGTH_SHORT).show();
			}else{
				// A null parse result means state was not "0" or parsing failed. That case is
				// shown as a network error, and the current list is left unchanged.
				if(action.anaJson(new String(response)) !=null){
					list.clear();
					list.addAll(action.anaJson(new String(response)));
					adapter.notifyDataSetChanged();
					}else{
						//"网络连接错误！"
					Toast.makeText(this,
							getResources().getString(R.string.network_unavailable),
							Toast.LENGTH_SHORT).show();
					}
			}
			
		} else {
			//"网络连接错误！"
			Toast.makeText(this,
					getResources().getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int actionId, int statusCode, Header[] headers,
			byte[] response, Throwable cause) {
		//"网络连接错误！"
		Toast.makeText(this,
				getResources().getString(R.string.network_unavailable),
				Toast.LENGTH_SHORT).show();
		cancelLoading();
		return false;
	}
}
