/*
 * Opened from a JPush notification. It reads a message id from the push's JSON extra, requests
 * that message, and fills the detail layout from the parsed reply. The loading dialog is shown
 * before the request and closed on either success or failure.
 */
package com.pelletia.jxhd.application.onecard.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.onecard.action.OnekeyPushAction;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.date.DateUtils2;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到推送消息后跳转的一键消息详情页面
 */
public class OnekeyPushActivity extends NavigationActivity implements
		ResponseCallback {

	TextView sendNameTv;
	TextView sendDateTv;
	TextView contentTv;
	OnekeyPojo pojo;
	OnekeyPushAction action;
	String id = "";

	private void initView() {
		Bundle b = this.getIntent().getExtras();
		String extra = b.getString(JPushInterface.EXTRA_EXTRA);
		try {
			JSONObject jsonObject = new JSONObject(extra);
			// If the extra is not valid JSON or has no "id", the error is printed and id stays "".
			// The request is still sent with that empty id.
			id = jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_one_key_detail), null, -1);
		action = (OnekeyPushAction) getAction();
		pojo = (OnekeyPojo) getIntent().getSerializableExtra("KEY");
		sendNameTv = (TextView) findViewById(R.id.sendname);
		sendDateTv = (TextView) findViewById(R.id.senddate);
		contentTv = (TextView) findViewById(R.id.content);
		showLoading(getResources().getString(R.string.loading));
		// onSuccessResponse ignores the request code, so 0 is not checked anywhere.
		action.getJson(0, id);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_onekey_detail);
		initView();
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		cancelLoading();
		if (responseBody != null) {
			// If parsing gives null, the labels stay blank and the screen shows no message.
			pojo = action.anaJson(new String(responseBody));
			if (pojo != null) {
				sendNameTv.setText(pojo.getSender());
				// a message without a timestamp ("") shows no date, not 1970
				sendDateTv.setText(DateUtils2.formatTimestamp(pojo.getReceivetimestamp().length() == 0 ? ""
						: pojo.getReceivetimestamp() + "000"));
				contentTv.setText("        " + pojo.getContent());
			}
		}

		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();
		return false;
	}
}
