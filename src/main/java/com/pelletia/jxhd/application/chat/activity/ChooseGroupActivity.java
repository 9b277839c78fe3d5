/*
 * Lists the friend groups fetched from the server, lets the user create a new group through a
 * dialog, and returns the tapped group's id and name to the caller. initView sends a GETGROUP
 * request through the action. The reply arrives in onSuccessResponse, which parses it into the
 * list that backs the adapter. Creating a group sends NEWGROUP, and its parsed reply is appended
 * to that same list. Both requests share one callback, so requestCode decides how the body is
 * read.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.chat.action.ChooseGroupAction;
import com.pelletia.jxhd.application.chat.adapter.ChooseGroupAdapter;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 选择好友分组页面
 * 
 * */
public class ChooseGroupActivity extends NavigationActivity implements
		android.widget.AdapterView.OnItemClickListener, ResponseCallback {

	/**
	 * Raw list of FriendGroupPojo items; the adapter holds this same instance, so every change
	 * must be followed by notifyDataSetChanged to show on screen.
	 */
	List list = new ArrayList();
	ChooseGroupAdapter adapter;
	ListView listView;
	ChooseGroupAction action;
    Dialog builder;
    /**
     * Request codes handed to the action and echoed back in the callbacks, so one callback can
     * tell the two replies apart.
     */
    private final int GETGROUP = 0;
    private final int NEWGROUP = 1;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegroup);
		// The loading indicator stays up until either onSuccessResponse or onFailureResponse
		// cancels it.
		showLoading(getResources()
				.getString(R.string.jiazaizhong));
		this.initView();
	}

	private void initView() {
		this.getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.choosegroup), null, R.drawable.title_bar_add);

		action = (ChooseGroupAction) this
				.getAction();
		action.requestGroup(GETGROUP);
		adapter = new ChooseGroupAdapter(this, list);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers,
			byte[] responseBody) {
		cancelLoading();
		if (null != responseBody) {
			System.out.println("choosegroup----->" + new String(responseBody));
			if(requestCode==GETGROUP){
				// Replacing rather than appending keeps a repeated GETGROUP reply from duplicating
				// rows.
				list.clear();
				list.addAll(action.anaGroup(new String(responseBody)));
				adapter.notifyDataSetChanged();
			}else if(requestCode==NEWGROUP){
				FriendGroupPojo fpojo = action.anaNewGroup(new String(responseBody));
				// A null from anaNewGroup counts as a failed creation: the list is left unchanged
				// and the network-unavailable toast is shown.
				if(fpojo != null){
					list.add(fpojo);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// A failed request only removes the loading indicator; no message is shown and the list
		// keeps its contents.
		cancelLoading();
		return false;
	}

	/**
	 * Returns the tapped group's id ("fzid") and name ("fzmc") with result code 0, then closes.
	 * position is the row position in list.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("fzid", ((FriendGroupPojo) list.get(position)).getFzid());
		intent.putExtra("fzmc", ((FriendGroupPojo) list.get(position)).getFzmc());
		setResult(0, intent);
		finish();
	}
	
	@Override
	public void onCSNavigationClick(View v) {
    	// Only CSNavigationOther opens the add-group dialog; the superclass handler still runs for
    	// every click, including this one.
    	switch (v.getId()) {
		case R.id.CSNavigationOther:
			// A new Dialog is built on each click and kept in builder so that both button
			// listeners can cancel it.
			builder = new Dialog(this, R.style.dialog);
			builder.show();
			final Window window = builder.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Alpha 1.0 makes the dialog window fully opaque.
			params.alpha = 1.0f;
			window.setAttributes(params);
			window.setContentView(R.layout.addgroup_dialog);
			final EditText text = (EditText) window.findViewById(R.id.group_name);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			Button sure = (Button) window.findViewById(R.id.sure);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.cancel();
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before the name is checked, so an empty name closes it and
					// shows only a toast.
					builder.cancel();
					String trim = text.getText().toString().trim();
					// Trimming first means a name of only spaces, such as "  ", counts as empty,
					// and no request is sent.
					if(!trim.equals("")){
						action.requestNewGroup(NEWGROUP,trim);
					}else{
						Toast.makeText(ChooseGroupActivity.this, getResources().getString(R.string.group_name_null), Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		default:
			break;
		}
    	super.onCSNavigationClick(v);
    }
}
