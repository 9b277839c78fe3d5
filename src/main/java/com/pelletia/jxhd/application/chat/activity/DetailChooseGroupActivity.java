/*
 * Picks a target group for moving a contact. It loads the groups from the server and drops those
 * that already contain the contact, judging by the friend list cached in UserSessionStore. It then
 * returns the tapped group's id and name. For a GETGROUP reply, onSuccessResponse runs the parsed
 * groups through delGroup, using ids from getGroupIdList. Groups created through the add dialog
 * are appended without that filter.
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
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.application.chat.action.DetailChooseGroupAction;
import com.pelletia.jxhd.application.chat.adapter.ChooseGroupAdapter;
import com.pelletia.jxhd.application.chat.domain.User;
import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Same flow as ChooseGroupActivity, except the list leaves out groups that already hold the user
 * passed as "USERID". A contact added by hand has an empty USERID and hides no group.
 */
public class DetailChooseGroupActivity extends NavigationActivity implements
		android.widget.AdapterView.OnItemClickListener, ResponseCallback {

	List list = new ArrayList();
	ChooseGroupAdapter adapter;
	ListView listView;
	DetailChooseGroupAction action;
    Dialog builder;
    /**
     * Set once in initView from the "USERID" extra; it is null if the caller omits that extra.
     */
    String userId;
    private final int GETGROUP = 0;
    private final int NEWGROUP = 1;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegroup);
		showLoading(getResources()
				.getString(R.string.loading));
		this.initView();
	}

	private void initView() {
		this.getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.choosegroup), null, R.drawable.title_bar_add);
		// userId is read before requestGroup is called, so it is already set when the GETGROUP
		// reply is filtered.
		userId = getIntent().getStringExtra("USERID");
		action = (DetailChooseGroupAction) this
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
			if(requestCode==GETGROUP){
				list.clear();
				// Example: the server returns groups with fzid "1", "2" and "3", and the cached
				// friends hold the contact in group "2"; the list then shows groups "1" and "3".
				list.addAll(delGroup(action.anaGroup(new String(responseBody)),getGroupIdList(userId)));
				adapter.notifyDataSetChanged();
			}else if(requestCode==NEWGROUP){
				FriendGroupPojo fpojo = action.anaNewGroup(new String(responseBody));
				if(fpojo != null){
					// A newly created group skips delGroup and is always appended.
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
		cancelLoading();
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("fzid", ((FriendGroupPojo) list.get(position)).getFzid());
		intent.putExtra("fzmc", ((FriendGroupPojo) list.get(position)).getFzmc());
		setResult(0, intent);
		finish();
	}
	
	/**
	 * 过滤被移动的好友所在分组
	 */
	private List delGroup(List glist,List groupIds){
		// Builds a fresh list and leaves glist untouched; the order of the kept groups follows
		// glist.
		List list = new ArrayList();
		for(Iterator it = glist.iterator();it.hasNext();){
			FriendGroupPojo pojo = (FriendGroupPojo)it.next();
			// contains compares fzid values with equals. An empty groupIds keeps every group.
			if(!groupIds.contains(pojo.getFzid())){
				list.add(pojo);
			}
		}
		return list;
	}
	
	/**
	 * 获取User所存在的组的id
	 */
	private List getGroupIdList(String userId){
		List groupIds = new ArrayList();
		// Membership comes from the locally cached friend groups, not the server; each UserClass
		// carries one group's fzid and its member list.
		List groups = UserSessionStore.getFriends(this);
		for(Iterator it = groups.iterator();it.hasNext();){
			UserClass userClass = (UserClass)it.next();
			String fzId = userClass.getFzid();
			List users = userClass.getList();
			for(Iterator userit = users.iterator();userit.hasNext();){
				User user = (User)userit.next();
				// A contact found in several groups adds each of their fzids. A null userId
				// matches nothing, because equals(null) is false.
				if(!"".equals(userId) && user.getUserid().equals(userId)){
					groupIds.add(fzId);
				}
			}
		}
		return groupIds;
	}
	
	@Override
	public void onCSNavigationClick(View v) {
    	// Same add-group dialog as in the group picker; only CSNavigationOther opens it, and the
    	// superclass handler runs for every click.
    	switch (v.getId()) {
		case R.id.CSNavigationOther:
			builder = new Dialog(this, R.style.dialog);
			builder.show();
			final Window window = builder.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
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
					// The dialog closes before validation, so an empty name closes it and only
					// shows a toast.
					builder.cancel();
					String trim = text.getText().toString().trim();
					// The name is trimmed first, so whitespace alone counts as empty and no
					// NEWGROUP request is sent.
					if(!trim.equals("")){
						action.requestNewGroup(NEWGROUP,trim);
					}else{
						Toast.makeText(DetailChooseGroupActivity.this, getResources().getString(R.string.group_name_null), Toast.LENGTH_SHORT).show();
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
