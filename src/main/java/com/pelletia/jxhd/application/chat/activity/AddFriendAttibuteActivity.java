/*
 * Form for saving a friend entry with name, contact, remark and group. Intent extras prefill the
 * fields: empty ones come from AddChoseActivity, and a found person's details come from
 * AddFriendActivity. The group row opens ChooseGroupActivity for a result, and a default group id
 * comes from DensityUtil. The Complete button validates the form and sends every field through
 * AddFriendAttibuteAction. A reply containing the save marker gives a toast, a broadcast for a
 * manually entered friend, and closing the screen.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.action.AddFriendAttibuteAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.app.DensityUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 普通朋友属性界面
 */
public class AddFriendAttibuteActivity extends NavigationActivity implements ResponseCallback{
	RelativeLayout reLayout;
	TextView groupNameTv;
	EditText nameTv;
	EditText telEt;
	EditText remarkEt;
	/**
	 * These "" defaults are overwritten in initData by getStringExtra, which yields null for a
	 * missing extra. Both screens shown here put all six extras.
	 */
	String userId="";
	String name="";
	String cylxfs="";
	String cysfz="";
	String tjflag="";
	String groupId="";
	String usertype="";
	AddFriendAttibuteAction action;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriendattibute);
		// initData must run before initView, because initView writes name and cylxfs into the edit
		// fields.
		initData();
		initView();
	}

	private void initData() {
		action = (AddFriendAttibuteAction) getAction();
		Intent intent =getIntent();
		userId=intent.getStringExtra("USERID");
		name=intent.getStringExtra("NAME");
		cylxfs=intent.getStringExtra("CYLXFS");
		cysfz=intent.getStringExtra("CYSFZ");
		tjflag=intent.getStringExtra("TJFLAG");
		usertype=intent.getStringExtra("USERTYPE");
	}

	private void initView() {
		this.getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, null,getString(R.string.add_friend),
				null, -1,
				getString(R.string.complete));

		nameTv = (EditText) findViewById(R.id.name);
		groupNameTv = (TextView) findViewById(R.id.group_name);
		telEt = (EditText) findViewById(R.id.tel);
		remarkEt = (EditText) findViewById(R.id.remark);
		reLayout = (RelativeLayout) findViewById(R.id.group_view);

		reLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.group_view:
					Intent intent = new Intent(
							AddFriendAttibuteActivity.this, ChooseGroupActivity.class);
					startActivityForResult(intent, 0);
					break;
				default:
					break;
				}
			}
		});
		nameTv.setText(name);
		telEt.setText(cylxfs);
		// A non-empty default group id lets the user save without picking a group. If it is empty,
		// the label stays blank and saving is blocked until a group is chosen.
		groupId=DensityUtil.getDefaultGroupId(this);
		if(!groupId.equals("")){
			groupNameTv.setText("默认分组");
		}
	}

	/* (non-Javadoc)返回分组信息，包括分组名称，分组编号。
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call in the group row's click handler.
		// resultCode is not checked; only non-null data is used.
		if (requestCode == 0) {
			if (data != null) {
				String tmp=data.getStringExtra("fzmc");
				if(tmp!=null&&!tmp.equals("")){
					groupNameTv.setText(tmp);
				}
				groupId=data.getStringExtra("fzid");
				groupNameTv.setText(tmp);
			}
		}
	}

	@Override
	public void onCSNavigationClick(View view) {
		if(view.getId()==R.id.CSNavigationOther){
			// Saving requires a group id and non-empty name and contact fields. The remark may be
			// empty. A failed check only shows a toast and sends nothing.
			if(!groupId.equals("")){
				if(nameTv.length()==0||telEt.length()==0){
					Toast.makeText(this, getResources().getString(R.string.check_name_tel), Toast.LENGTH_LONG).show();
				}else{
					showLoading(getResources().getString(R.string.jiazaizhong));
					// Argument order is contact, name, remark and group id, followed by the
					// userId, cysfz, tjflag and usertype values passed through from the intent.
					action.requestJson(0, telEt.getText().toString().trim(), nameTv.getText().toString().trim(), 
							remarkEt.getText().toString().trim(), groupId, userId,cysfz,tjflag,usertype);
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.group_name_null), Toast.LENGTH_SHORT).show();
			}
		}
		super.onCSNavigationClick(view);
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] response) {
		cancelLoading();
		if(response!=null){
			// Success is judged only by the save marker text appearing anywhere in the reply body.
			// Any other body counts as a failed add.
			if(new String(response).contains("保存成功")){//返回值中含有“保存成功”
				// An empty userId means the friend was entered by hand from AddChoseActivity's row
				// 0. Only that path broadcasts Intent.MODIFY.FRIEND; a found user gets the
				// send_successful toast instead.
				if("".equals(userId)){
					Toast.makeText(this, getResources().getString(R.string.Request_add_buddy_success), Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setAction("Intent.MODIFY.FRIEND");
					sendBroadcast(intent);
				}else{
					Toast.makeText(this, getResources().getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
				}
			
				// The activity finishes 500 ms later, after the toast has been shown.
				new Handler().postDelayed(new Runnable(){ @Override public void run() {finish();}},500);
			}else{
				Toast.makeText(this, getResources().getString(R.string.Request_add_buddy_failure), Toast.LENGTH_SHORT).show();
			}	
		}else{
			// "网络连接错误！"
			Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
				
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers,
			byte[] response, Throwable cause) {
		// A failed request only dismisses the loading indicator, with no message, and the form
		// stays open for another try.
		cancelLoading();
		return false;
	}
}
