/*
 * Shows the locally buffered messages of the type named by the intent's "type" extra in a
 * pull-to-refresh list, and opens a detail screen chosen by that type when a row is tapped.
 * showMsg reads only from MessageBufferDao. A pull sends GetDetailMessageAction, and
 * onSuccessResponse inserts the returned items into that table before calling showMsg again. A tap
 * marks the record checked, and a long press offers deletion.
 */
package com.pelletia.jxhd.application.message.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.homework.activity.HomeWorkDetailActivity;
import com.pelletia.jxhd.application.message.action.GetDetailMessageAction;
import com.pelletia.jxhd.application.message.adapter.MessageDetailAdapter;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.message.pojo.MessageBufferPojo;
import com.pelletia.jxhd.application.message.util.DateUtil;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeDetailActivity;
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailSiChuanActivity;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends NavigationActivity implements
		ResponseCallback, MessageDetailAdapter.Callback, OnRefreshListener {
	@Override
	public void click(View view) {

	}

	private PullListView msgList;

	/**
	 * Rows from queryByYwid are Maps keyed by column names such as ID, YWID, IDCARD and
	 * CREATETIME; every showMsg call replaces this list.
	 */
	List dataList;
	private String state;
	private String message;
	String type;
	private GetDetailMessageAction action;
	String userid;
	private final int MESSAGEDATEIL = 0;

	private void events() {
		msgList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is one higher than the dataList index, so position 1 reads
				// dataList.get(0).
				String msgid = (String) ((Map<String, Object>) dataList
						.get(position - 1)).get("ID");
				System.out.println("msgid==================" + msgid);
				// The record is marked checked before leaving; onResume reloads the list on
				// return, so the new flag shows.
				new MessageBufferDao(MessageDetailActivity.this)
						.updateCheckFlag(userid, msgid);
				Intent intent = new Intent();
				// HomeWorkDetailActivity
				if ("100".equals(type)) {
					intent.putExtra("HOMEWORK_ID", (String) ((Map<String, Object>) dataList
							.get(position - 1)).get("YWID"));
					intent.setClass(MessageDetailActivity.this,
							HomeWorkDetailActivity.class);
				} 
				// 校园公告详情
				else if ("200".equals(type)) {
					intent.putExtra("tznrid", (String) ((Map<String, Object>) dataList
							.get(position - 1)).get("YWID"));
					intent.putExtra("tzryid", "");
					intent.putExtra("ckzt", "0");
					intent.setClass(MessageDetailActivity.this,
							SchoolNoticeDetailActivity.class);
				}
				// 跳转到成绩详情 
				else if ("300".equals(type)) {
					Bundle bundle = new Bundle();
					// For type "300" the IDCARD and YWID columns travel in a Bundle under the keys
					// xssfz and xx_nj_ks_id.
					bundle.putString("xssfz",(String) ((Map<String, Object>) dataList.get(position - 1)).get("IDCARD"));
					bundle.putString("xx_nj_ks_id", (String) ((Map<String, Object>) dataList
							.get(position - 1)).get("YWID"));
					intent.putExtras(bundle);
					intent.setClass(MessageDetailActivity.this,
							ScoreDetailSiChuanActivity.class);
				}
					startActivity(intent);

			}

		});

		msgList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Held as final so the dialog's button listener can still delete this record after
				// the long-press handler has returned.
				final String msgId = (String) ((Map<String, Object>) dataList
						.get(position - 1)).get("ID");
				final PhotoDeleteDialog dialog = new PhotoDeleteDialog(
						MessageDetailActivity.this);
				dialog.setMessage(getString(R.string.msg_msg_delete));
				dialog.setNegativeButton(
						getString(R.string.leave_delete_sure),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deletion is limited to this message id and the current user;
								// showMsg then rebuilds the adapter so the row disappears.
								new MessageBufferDao(MessageDetailActivity.this)
										.deleteById(msgId,userid);
								dialog.dismiss();
								showMsg();
							}
						});
				dialog.setPositiveButton(getString(R.string.msg_quit),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * equals is called on the literals, so a null type is handled and simply leaves the title
	 * message null.
	 */
	private void initView() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if ("100".equals(type)) {
			message = "学生作业";
		} else if ("200".equals(type)) {
			message = "校园公告";
		}
		else if ("300".equals(type)) {
			message = "学生成绩";
		}
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, message, null, CSNAVIGATION_NONE_IMAGE,
				new String[0]);
		msgList = (PullListView) findViewById(R.id.message_list);
		msgList.setonRefreshListener(this);
		msgList.onLoadMoreComplete();
	}

	/**
	 * Re-queries the buffer table for the current type and user and installs a new adapter rather
	 * than updating the old one.
	 */
	final void showMsg() {
		dataList = new MessageBufferDao(this).queryByYwid(type,
				UserSessionStore.getUser(getApplicationContext()).getParentUser().getUserId());
		System.out.println("dataList================" + dataList);
		// Copies the subject name array into a parallel int array of resource ids, with 0 for an
		// entry that is not a resource, matched by index with subject_code_array; the TypedArray
		// is recycled once it has been copied.
		TypedArray typeArray = getResources().obtainTypedArray(
				R.array.subject_name_array);
		int typeLength = typeArray.length();
		int[] typeResourceId = new int[typeLength];
		for (int i = 0; i < typeLength; i++) {
			typeResourceId[i] = typeArray.getResourceId(i, 0);
		}
		typeArray.recycle();
		String[] subjectCode = getResources().getStringArray(
				R.array.subject_code_array);

		msgList.setAdapter(new MessageDetailAdapter(this, dataList, this,
				typeResourceId, subjectCode));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		action = new GetDetailMessageAction();
		action.setContext(MessageDetailActivity.this);
		action.setRequest(ServerRequestClient.getInstance());
		userid = UserSessionStore.getUser(this).getParentUser().getUserId();
		// initView must run first, because showMsg and events both use msgList and showMsg also
		// uses type.
		initView();
		showMsg();
		events();
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		msgList.onRefreshComplete();
		return false;
	}

	@Override
	public void onRefresh() {
		// With rows cached, the first row's CREATETIME goes through DateUtil.getTimeStrByDate and
		// is sent with timeFlag "1"; with an empty list, an empty time and "-1" are sent.
		if (dataList.size() > 0) {
			String time = (String) ((Map<String, Object>) dataList.get(0))
					.get("CREATETIME");
			action.request(MESSAGEDATEIL, this, type,
					DateUtil.getTimeStrByDate(time), "1");
		} else {
			String time = "";
			action.request(MESSAGEDATEIL, this, type, time, "-1");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first display queries the table twice; later
		// calls pick up changes made while another screen was in front.
		showMsg();
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers,
			byte[] responseBody) {
		String result = new String(responseBody);
		System.out.println("请求回来的数据为：" + result);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			state = jsonObject.getString("state");
			// Only state "0" leads to inserts; any other state still reaches refresh completion
			// and the reload below.
			if ("0".equals(state)) {
				JSONObject obj = jsonObject.getJSONObject("info");
				JSONArray array = obj.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					MessageBufferPojo pojo = new MessageBufferPojo();
					pojo.setYwId(item.getString("tznrid"));
					pojo.setMsgTitle(item.getString("msgtitle"));
					pojo.setCreateTime(DateUtil.getDateToString(Long
							.valueOf(item.getString("creatTimeStamp"))));
					// Each row is tagged with the current user and this screen's type, the same
					// keys showMsg queries by.
					pojo.setUserId(userid);
					pojo.setType(type);
					pojo.setYxFlag("1");
					DateUtil util = new DateUtil();
					pojo.setUpdateTime(util.getCurrentData());
					pojo.setDetailtype(item.getString("detailtype"));
					pojo.setIdCard(item.optString("xssfz"));
					new MessageBufferDao(MessageDetailActivity.this)
							.insertData(pojo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This also runs after a JSONException, so the indicator stops and the list is rebuilt
		// from the table.
		msgList.onRefreshComplete();
		showMsg();

		return false;
	}
}
