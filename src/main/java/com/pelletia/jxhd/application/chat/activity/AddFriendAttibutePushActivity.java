/*
 * Shows a form for approving a friend request, prefilled with the applicant's name and phone from
 * the launching intent, and lets the user pick a friend group through ChooseGroupActivity.
 * Pressing the navigation bar's other button sends the approval through
 * AddFriendAttibutePushAction, once a group is chosen and name and phone are filled in. The USERID
 * result is first set to an empty string. It is replaced by the applicant's userId only when the
 * server reply contains the save-success text. After that a refresh broadcast goes out and the
 * screen closes half a second later.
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
import com.pelletia.jxhd.application.chat.action.AddFriendAttibutePushAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.app.DensityUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 同意好友申请界面
 * 由 HandleRequestActivity 打开，填写申请人的姓名、电话、备注和分组后同意申请（doFriend）。
 * 返回时总带 USERID：同意成功为申请人的 userid，否则为空串。
 */
public class AddFriendAttibutePushActivity extends NavigationActivity implements ResponseCallback{
	/**
	 * doFlag：同意
	 */
	private static final String AGREE = "1";

	RelativeLayout reLayout;
	TextView groupNameTv;
	EditText nameTv;
	EditText telEt;
	EditText remarkEt;
	/**
	 * Copied from the intent in initData. userId, cysfz, usertype and hysqid go to the request
	 * unchanged, while name and cylxfs only prefill the form and the edited field text is sent
	 * instead.
	 */
	String userId="";
	String name="";
	String cylxfs="";
	String cysfz="";
	String hysqid="";
	/**
	 * Selected group id. An empty value blocks submission in onCSNavigationClick.
	 */
	String groupId="";
	String usertype="";
	AddFriendAttibutePushAction action;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriendattibute);
		// initData runs first because initView copies the intent values it reads into the form
		// fields.
		initData();
		initView();
	}

	private void initData() {
		action = (AddFriendAttibutePushAction) getAction();
		Intent intent =getIntent();
		userId=intent.getStringExtra("USERID");
		name=intent.getStringExtra("NAME");
		cylxfs=intent.getStringExtra("CYLXFS");
		cysfz=intent.getStringExtra("CYSFZ");
		hysqid=intent.getStringExtra("HYSQID");
		usertype=intent.getStringExtra("USERTYPE");
		// HandleRequestActivity 读取返回的 USERID，未处理就返回时带空串，不移除任何申请
		setResult(RESULT_CANCELED, new Intent().putExtra("USERID", ""));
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
				Intent intent = new Intent(
						AddFriendAttibutePushActivity.this, ChooseGroupActivity.class);
				// 请求码 0 对应 onActivityResult 中的分组选择
				startActivityForResult(intent, 0);
			}
		});
		nameTv.setText(name);
		telEt.setText(cylxfs);
		// 预选默认分组
		groupId=DensityUtil.getDefaultGroupId(this);
		// The label is set only when a default group id exists. Otherwise groupId stays empty
		// until the user picks a group.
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
		// Any result for request 0 that carries data replaces the group, whatever its resultCode.
		// A return without data keeps the earlier choice.
		if (requestCode == 0 && data != null) {
			groupId=data.getStringExtra("fzid");
			groupNameTv.setText(data.getStringExtra("fzmc"));
		}
	}

	@Override
	public void onCSNavigationClick(View view) {
		if(view.getId()==R.id.CSNavigationOther){
			if(!groupId.equals("")){
				// Name and phone must be non-empty, but remark may be empty. The check counts
				// untrimmed characters, while the values sent are trimmed.
				if(nameTv.length()==0||telEt.length()==0){
					Toast.makeText(this, getResources().getString(R.string.check_name_tel), Toast.LENGTH_LONG).show();
				}else{
					showLoading(getResources().getString(R.string.jiazaizhong));
					// 参数顺序同 AddFriendAttibuteAction：电话、姓名、备注、分组……
					action.requestJson(0, telEt.getText().toString().trim(), nameTv.getText().toString().trim(),
							remarkEt.getText().toString().trim(), groupId, userId, cysfz, AGREE, usertype, hysqid);
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.group_name_null), Toast.LENGTH_SHORT).show();
			}
		}
		// The base class receives every navigation click after the handling above, including
		// CSNavigationOther.
		super.onCSNavigationClick(view);
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] response) {
		cancelLoading();
		if(response!=null){
			// Success is judged by the reply text containing the save-success phrase, not by
			// statusCode. Any other non-null body shows the failure toast and leaves the empty
			// USERID result.
			if(new String(response).contains("保存成功")){
				Toast.makeText(this, getResources().getString(R.string.chat_agree_success), Toast.LENGTH_SHORT).show();
				// 好友列表有变化，通知刷新
				Intent intent = new Intent();
				intent.setAction("Intent.MODIFY.FRIEND");
				sendBroadcast(intent);
				// 告诉 HandleRequestActivity 移除这条申请
				setResult(RESULT_OK, new Intent().putExtra("USERID", userId));
				// finish is posted 500 ms later on a Handler, so the screen stays briefly while
				// the toast shows. The RESULT_OK set just above is what the caller receives.
				new Handler().postDelayed(new Runnable(){ @Override public void run() {finish();}},500);
			}else{
				Toast.makeText(this, getResources().getString(R.string.chat_agree_failure), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers,
			byte[] response, Throwable cause) {
		// Failure only hides the loading view. No toast is shown, and the result stays the empty
		// USERID set in initData.
		cancelLoading();
		return false;
	}
}
