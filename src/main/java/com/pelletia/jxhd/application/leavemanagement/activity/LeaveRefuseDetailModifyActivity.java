/*
 * Shows a refused leave request so the user can change its times, leave type and reason and submit
 * it again. onCreate reads the LeaveDetailPojo from the "detail" extra, binds the views, fills
 * them through initView and then takes the action object. onClick and the date pickers edit the
 * fields, and the navigation's submit button sends them through modifyLeaveRequest with this
 * activity as callback. The type field is shared: initView seeds it from the record, onClick
 * changes it, and the submit reads it. A JSON reply whose "state" is "0" closes the screen with
 * RESULT_OK; any other reply keeps it open with a failure toast.
 */
package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.leavemanagement.action.LeaveRefuseDetailModifyAction;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.date.DateTimePicker;
import com.pelletia.jxhd.util.date.DateUtils2;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRefuseDetailModifyActivity extends NavigationActivity
		implements View.OnClickListener, ResponseCallback {
	private TextView tvLeavePerson, tvApprover, tvRefuseReason;
	private EditText txtLeaveReason, txtStartTime, txtEndTime;
	private LinearLayout layoutSick, layoutAffair;
	private ImageView imgStart, imgEnd;
	/**
	 * Leave type code sent on submit: "1" for the affair choice and "2" for the sick choice, as
	 * onClick sets them; initView copies the record's code first.
	 */
	private String type = "";
	private boolean isSuccess;
	private LeaveRefuseDetailModifyAction action;
	/**
	 * Formatted start time from the record, handed to DateTimePicker as the picker's starting
	 * value.
	 */
	private String timeStartStr;
	private String timeEndStr;
	private LeaveDetailPojo detail;

	/**
	 * Needs detail and every view field set, so onCreate calls it only after the findViewById
	 * calls.
	 */
	private void initView() {
		tvLeavePerson.setText(detail.getXsmc());
		tvApprover.setText(detail.getSprxm());
		// the stored times are in seconds; append "000" to get milliseconds
		timeStartStr = DateUtils2.formatTime(detail.getQjrqqs() + "000");
		txtStartTime.setText(timeStartStr);
		timeEndStr = DateUtils2.formatTime(detail.getQjrqjz() + "000");
		txtEndTime.setText(timeEndStr);
		txtLeaveReason.setText(detail.getQjsy());
		tvRefuseReason.setText(detail.getBhyy());
		type = detail.getQjlx();
		// The yellow background marks the selected type, so code "1" highlights the affair layout
		// and any other code, null included, highlights sick.
		if ("1".equals(detail.getQjlx())) {
			layoutSick.setBackgroundResource(R.drawable.btn_gray_bg_normal);
			layoutAffair.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
		} else {
			layoutAffair.setBackgroundResource(R.drawable.btn_gray_bg_normal);
			layoutSick.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
		}

	}

	@Override
	public void onCSNavigationClick(View view) {
		// Only the navigation's other button submits; super still runs for every click, so the
		// return button keeps its base behaviour.
		if (view.getId() == R.id.CSNavigationOther) {
			showLoading(getString(R.string.leave_modify_loading));
			// Sends the trimmed field texts as they stand, so picked times go out in whatever
			// format DateTimePicker wrote into the fields.
			action.modifyLeaveRequest(detail.getId(), txtStartTime.getText()
					.toString().trim(), txtEndTime.getText().toString().trim(),
					type, txtLeaveReason.getText().toString().trim(), this);
		}
		super.onCSNavigationClick(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == layoutSick.getId()) {
			layoutSick.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
			layoutAffair.setBackgroundResource(R.drawable.btn_gray_bg_normal);
			type = "2";
		} else if (v.getId() == layoutAffair.getId()) {
			layoutSick.setBackgroundResource(R.drawable.btn_gray_bg_normal);
			layoutAffair.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
			type = "1";
		} else if (v.getId() == imgStart.getId()) {
			DateTimePicker dateTimePicker = new DateTimePicker(this,
					timeStartStr);
			dateTimePicker.showPicker(txtStartTime);

		} else if (v.getId() == imgEnd.getId()) {
			DateTimePicker dateTimePicker = new DateTimePicker(this,
					timeEndStr);
			dateTimePicker.showPicker(txtEndTime);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_detail_editable);
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, null,
				getString(R.string.leave_msg), null, CSNAVIGATION_NONE_IMAGE,
				getString(R.string.leave_submit), new String[0]);
		// Throws if the intent carries no extras, since getExtras() then returns null.
		detail = (LeaveDetailPojo) getIntent().getExtras().getSerializable(
				"detail");
		tvLeavePerson = (TextView) findViewById(R.id.leave_student);
		tvApprover = (TextView) findViewById(R.id.leave_teachers);
		txtStartTime = (EditText) findViewById(R.id.start_time);
		txtEndTime = (EditText) findViewById(R.id.end_time);
		layoutSick = (LinearLayout) findViewById(R.id.layout_sick);
		layoutAffair = (LinearLayout) findViewById(R.id.layout_affair);
		txtLeaveReason = (EditText) findViewById(R.id.leave_reason);
		tvRefuseReason = (TextView) findViewById(R.id.refuse_reason);
		imgStart = (ImageView) findViewById(R.id.start_img);
		imgEnd = (ImageView) findViewById(R.id.end_img);
		imgStart.setOnClickListener(this);
		imgEnd.setOnClickListener(this);
		layoutSick.setOnClickListener(this);
		layoutAffair.setOnClickListener(this);
		initView();
		action = (LeaveRefuseDetailModifyAction) getAction();

	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] response, Throwable throwable) {
		// Hides the loading shown at submit; no message is given on failure.
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] response) {
		cancelLoading();
		if (response != null) {
			String str = new String(response);
			try {
				JSONObject obj = new JSONObject(str);
				// A reply with no "state" key counts as "1" and so falls to the failure branch.
				String state = obj.has("state") ? obj.getString("state")
						: "1";
				// Only "0" means success; "1" or "2", for example, shows the failure toast.
				if ("0".equals(state)) {
					Toast.makeText(this, getString(R.string.leave_submit_success), Toast.LENGTH_SHORT)
							.show();
					isSuccess = true;

					if (isSuccess) {
						setResult(RESULT_OK);
					} else {
						setResult(RESULT_CANCELED);
					}
					finish();
				} else {
					isSuccess = false;
					Toast.makeText(this, getString(R.string.leave_submit_failure), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				// Malformed JSON only prints the stack trace; loading was already hidden, so the
				// user sees no message.
				e.printStackTrace();
			}

		}
		return false;
	}

}
