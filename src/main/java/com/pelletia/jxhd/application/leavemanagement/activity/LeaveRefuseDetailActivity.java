/*
 * Shows a refused leave request and lets the user open LeaveRefuseDetailModifyActivity to edit it.
 * The leave id comes from the JSON in the JPush extra when present, and otherwise from the qjid
 * extra that LeaveFragment sets. A detail request then fills the LeaveDetailPojo and the views.
 * When the edit screen returns RESULT_OK, the detail is fetched again and isModify is set. Leaving
 * by the back key or the title-bar return then reports RESULT_OK, which makes LeaveFragment reload
 * every page.
 */
package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.leavemanagement.action.LeaveRefuseDetailAction;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.date.DateUtils2;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 
* @ClassName: LeaveRefuseDetailActivity 
* @Description: 拒绝类详情
*
 */
public class LeaveRefuseDetailActivity extends NavigationActivity implements ResponseCallback {
	/**修改的请求码*/
	private static final int UPDATE = 0;
	// 学生姓名
	private TextView leaveStudent;
	// 审批老师
	private TextView leaveTeacher;
	// 开始时间
	private TextView startTime;
	// 结束时间
	private TextView entTime;
	// 请假类型
	private TextView leaveType;
	// 理由
	private TextView leaveReason;
	// 拒绝理由
	private TextView refuseReason;
	// 控制器
	private LeaveRefuseDetailAction refuseAction;
	// 存放数据的bean
	private final LeaveDetailPojo leaveDetailPojo = new LeaveDetailPojo();
	// 用于存储请假ID
	private String qjid = "";
	// 是否有修改
	private boolean isModify;

	/**
	 * 转换字符串
	 * 
	 * @param type
	 * @return
	 */
	private String getType(String type) {
		// A qjlx of "1" maps to leave_add_msg_affair_leave; any other value, null included, maps
		// to leave_add_msg_Sick_leave.
		if ("1".equals(type)) {
			return getString(R.string.leave_add_msg_affair_leave);
		} else {
			return getString(R.string.leave_add_msg_Sick_leave);
		}
	}

	/**
	 * 
	* @Title: initData 
	* @Description: 初始化数据请求
	* @param 
	* @return void 返回类型 
	* @throws
	 */
	private void initData() {
		showLoading(getString(R.string.circle_detail_loading));
		// Any exception here falls back to the plain qjid extra: no extras bundle, no JPush extra,
		// bad JSON, or no qjid key. That extra is null if it was not set.
		try {
			String jsonString = getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("punish-------->" + jsonString);
			JSONObject json = new JSONObject(jsonString);
			qjid = json.getString("qjid");
		} catch (Exception e) {
			qjid = getIntent().getStringExtra("qjid");
		}
		refuseAction = (LeaveRefuseDetailAction) getAction();
		// The same request is sent again from onActivityResult after a successful edit, reusing
		// the stored qjid.
		refuseAction.sendRequest(qjid, this, this);
	}

	/**
	 * 
	* @Title: initView 
	* @Description: 初始化控件
	* @param 
	* @return void 返回类型 
	* @throws
	 */
	private void initView() {
		leaveStudent = (TextView) findViewById(R.id.leave_student);
		leaveTeacher = (TextView) findViewById(R.id.leave_teachers);
		startTime = (TextView) findViewById(R.id.start_time);
		entTime = (TextView) findViewById(R.id.end_time);
		leaveType = (TextView) findViewById(R.id.leave_type);
		leaveReason = (TextView) findViewById(R.id.leave_reason);
		refuseReason = (TextView) findViewById(R.id.refuse_reason);
		// The refusal-reason row of the shared layout is made visible here; the pending-detail
		// screen does not touch it.
		findViewById(R.id.bhyy_layout).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the edit screen marks the leave as changed and fetches it again, so
		// the screen shows the edited values.
		if (requestCode == UPDATE && resultCode == Activity.RESULT_OK) {
			isModify = true;
			refuseAction.sendRequest(qjid, this, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// LeaveFragment reloads its pages only when this screen finishes with RESULT_OK under its
		// request code.
		if (isModify) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	@Override
	public void onCSNavigationClick(View view) {
		// The whole pojo is passed as a Serializable extra, so the edit screen starts from the
		// values fetched here.
		if (view.getId() == R.id.CSNavigationOther) {
			Intent intent = new Intent();
			Bundle args = new Bundle();
			intent.setClass(this, LeaveRefuseDetailModifyActivity.class);
			args.putSerializable("detail", leaveDetailPojo);
			intent.putExtras(args);
			startActivityForResult(intent, UPDATE);
		} else if (view.getId() == R.id.CSNavigationReturn) {
			// Sets the same result as onBackPressed before the base class handles the click.
			if (isModify) {
				setResult(Activity.RESULT_OK);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		}
		super.onCSNavigationClick(view);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_detail);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, null,
				getString(R.string.refuse_detail_msg), null, CSNAVIGATION_NONE_IMAGE, getString(R.string.leave_modify));
		initView();
		initData();
	}

	@Override
	public boolean onFailureResponse(int responseTag, int statusCode, Header[] headers, byte[] message,
			Throwable error) {
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int responseTag, int statusCode, Header[] headers, byte[] message) {
		cancelLoading();
		// A null body skips parsing; the loading indicator has already been closed above.
		if (message != null) {
			String json = new String(message);
			System.out.println(json);
			switch (responseTag) {
			// Only the detail tag is parsed; any other tag is ignored.
			case LeaveRefuseDetailAction.REQUEST_DETAIL:// 详情请求
				refuseAction.getJson(json, leaveDetailPojo);
				if (leaveDetailPojo != null) {
					leaveStudent.setText(leaveDetailPojo.getXsmc());// 学生姓名
					leaveTeacher.setText(leaveDetailPojo.getSprxm());// 审批老师
					// Appending "000" multiplies the value by 1000; for example, "1500000000"
					// becomes "1500000000000". The end time gets the same treatment.
					startTime.setText(DateUtils2.formatTime(leaveDetailPojo.getQjrqqs() + "000"));// 开始时间
					entTime.setText(DateUtils2.formatTime(leaveDetailPojo.getQjrqjz() + "000"));// 结束时间
					leaveType.setText(getType(leaveDetailPojo.getQjlx()));// 请假类型
					leaveReason.setText(leaveDetailPojo.getQjsy());// 理由
					refuseReason.setText(leaveDetailPojo.getBhyy());// 拒绝理由
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
}
