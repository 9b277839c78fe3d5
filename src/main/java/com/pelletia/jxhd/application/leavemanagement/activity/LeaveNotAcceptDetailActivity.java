/*
 * Shows the details of a leave request still awaiting approval. onCreate binds the text views,
 * then initData reads the qjid extra that LeaveFragment puts on the intent, shows a loading
 * indicator and asks the action for the detail, with this activity as callback. Either callback
 * closes the indicator. On success, getJson fills the LeaveDetailPojo and its fields are written
 * to the views.
 */
package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.leavemanagement.action.LeaveNotAcceptDetailAction;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.date.DateUtils2;

import cz.msebera.android.httpclient.Header;

/**
 * 
* @ClassName: LeaveNotAcceptDetailActivity 
* @Description:待审批的详情类 
*
 */
public class LeaveNotAcceptDetailActivity extends NavigationActivity implements ResponseCallback {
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
	// 控制器
	private LeaveNotAcceptDetailAction notAcceptAction;
	// 存放数据的bean
	private LeaveDetailPojo leaveDetailPojo = new LeaveDetailPojo();

	/**
	 * 还原字符串
	 * 
	 * @param type
	 * @return
	 */
	private String getType(String type) {
		// A qjlx of "1" maps to the leave_add_msg_affair_leave string; any other value, null
		// included, maps to leave_add_msg_Sick_leave.
		if ("1".equals(type)) {
			return getResources().getString(R.string.leave_add_msg_affair_leave);
		} else {
			return getResources().getString(R.string.leave_add_msg_Sick_leave);
		}
	}

	/**
	 * 
	* @Title: initData 
	* @Description: 初始化数据
	* @param 
	* @return void 返回类型 
	* @throws
	 */
	private void initData() {
		// The indicator is closed in both onSuccessResponse and onFailureResponse.
		showLoading(getString(R.string.circle_detail_loading));
		String qjid = getIntent().getStringExtra("qjid");
		notAcceptAction = (LeaveNotAcceptDetailAction) getAction();
		// This activity is passed both as the context and as the callback that receives the reply.
		notAcceptAction.sendRequest(qjid, this, this);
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
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shared with the refused-leave screen, which also makes its bhyy_layout
		// row visible.
		setContentView(R.layout.activity_leave_detail);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.not_detail_msg), null, CSNAVIGATION_NONE_IMAGE);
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
		String json = new String(message);
		// getJson writes into the pojo held by this activity, and the views below are filled from
		// whatever fields it set.
		notAcceptAction.getJson(json, leaveDetailPojo);
		if (leaveDetailPojo != null) {
			leaveStudent.setText(leaveDetailPojo.getXsmc());// 学生姓名
			leaveTeacher.setText(leaveDetailPojo.getSprxm());// 审批老师
			// Appending "000" multiplies the value by 1000 before formatting; for example,
			// "1500000000" becomes "1500000000000". The end time below gets the same treatment.
			startTime.setText(DateUtils2.formatTime(leaveDetailPojo.getQjrqqs()+"000"));// 开始时间
			entTime.setText(DateUtils2.formatTime(leaveDetailPojo.getQjrqjz()+"000"));// 结束时间
			leaveType.setText(getType(leaveDetailPojo.getQjlx()));// 请假类型
			leaveReason.setText(leaveDetailPojo.getQjsy()); // 理由
		}
		return false;
	}
}
