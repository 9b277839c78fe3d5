/*
 * Collects a comment text and sends it through this screen's action, then reports the outcome to
 * the calling screen. The send button checks the trimmed text, shows a loading indicator and calls
 * sendCommentRequest with the releaseId and oppositeIdcard extras of the starting intent. Both
 * response callbacks cancel that indicator. A state of "0" finishes the activity with RESULT_OK
 * and a success extra. Back and the other navigation buttons set RESULT_CANCELED.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classcircle.action.CircleMsgSendAction;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 *
 */
public class CircleMsgSendActivity extends NavigationActivity implements ResponseCallback{
	/**
	 * 消息输入框
	 */
	private EditText etMsg;
	
	@Override
	public void onBackPressed() {
		// The cancelled result is set before super so that it is already in place when the default
		// back handling finishes the activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onCSNavigationClick(View view) {
		if (view.getId() == R.id.CSNavigationOther) {
			String content = etMsg.getText().toString().trim();

			// The text is trimmed, so input made only of whitespace counts as empty and no request
			// is sent.
			if ("".equals(content)) {
				Toast.makeText(this, getString(R.string.circle_empty_msg),
						Toast.LENGTH_SHORT).show();
			} else {
				// getAction() must return a CircleMsgSendAction for this screen, or this cast
				// throws ClassCastException.
				CircleMsgSendAction action = (CircleMsgSendAction) getAction();
				showLoading(getString(R.string.circle_upload_loading));
				// Both ids are plain extras of the starting intent. Loading is shown first so either
				// response callback can cancel it.
				action.sendCommentRequest(getIntent().getStringExtra("releaseId"), 
						getIntent().getStringExtra("oppositeIdcard"), content, this);
			}
		} else {
			// Any navigation button other than send is treated as a cancel before the base class
			// handles it.
			setResult(RESULT_CANCELED);
			super.onCSNavigationClick(view);
		}

	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_msg_send);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, null,
				getString(R.string.circle_magnify_comment),
				null, CSNAVIGATION_NONE_IMAGE, getString(R.string.circle_title_send), new String[]{});
		etMsg = (EditText)findViewById(R.id.msg_et);
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		cancelLoading();
		// The body is decoded with the platform's default charset.
		String data = new String(responseBody);
		JSONObject obj;
		try {
			obj = new JSONObject(data);
			String res = obj.getString("state");
			// Only a state of "0" closes the screen; any other value keeps it open with the typed
			// text, so the user can send again.
			if ("0".equals(res)) {
				Toast.makeText(this, getString(R.string.circle_upload_success), Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent();
				mIntent.putExtra("success", true);
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				Toast.makeText(this, getString(R.string.circle_upload_failure), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A malformed body or a missing "state" key lands here, and the activity stays open.
			Toast.makeText(this, getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return false;
	}
}
