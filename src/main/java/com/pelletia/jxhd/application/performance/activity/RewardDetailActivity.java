/*
 * Detail screen for one reward record. onCreate sets up the navigation bar and views, gets the
 * action, shows a loading indicator and calls requestData, which reads the record id and category
 * from the launching intent and has the action send the request. The ResponseCallback methods
 * handle the reply: success parses the body with RewardJsonObject and fills nine text views, and
 * each outcome dismisses the loading indicator.
 */
package com.pelletia.jxhd.application.performance.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.ui.SwipeFinishActivity;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.performance.action.RewardDetailAction;
import com.pelletia.jxhd.application.performance.pojo.RewardDetailPojo;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows one reward record. The record is identified either by a JSON payload in the JPushInterface.EXTRA_EXTRA extra,
 * keyed "xsjlid" and "jclb", or by plain "id" and "jclb" extras.
 */
public class RewardDetailActivity extends SwipeFinishActivity implements
		ResponseCallback {

	/**
	 * Set by requestData and sent as the "id" and "jclb" request parameters.
	 */
	private String id, jclb;
	private TextView rewardName, rewardLevel, rewardCategory, rewardDate,
			rewardStyle, rewardCompany, rewardSrc,
			rewardMsg, rewardRemarks;
	ScrollView contentView;
	RewardDetailAction action;

	private void initView() {
		// 初始化view控件
		rewardName = (TextView) findViewById(R.id.reward_name);
		rewardLevel = (TextView) findViewById(R.id.reward_level);
		rewardCategory = (TextView) findViewById(R.id.reward_leibie);
		rewardDate = (TextView) findViewById(R.id.reward_date);
		rewardStyle = (TextView) findViewById(R.id.reward_style);
		rewardCompany = (TextView) findViewById(R.id.reward_danwei);
		rewardSrc = (TextView) findViewById(R.id.reward_src);
		rewardMsg = (TextView) findViewById(R.id.reward_msg);
		rewardRemarks = (TextView) findViewById(R.id.reward_beizhu);
		contentView = (ScrollView) findViewById(R.id.content);
		// Passing the activity as the touch listener requires it to be a View.OnTouchListener;
		// this class declares none, so its base class supplies it.
		contentView.setOnTouchListener(this);
		contentView.setLongClickable(true);
	}

	private void requestData() {
		String msg = null;
		try {
			// 得到传递过来的id和jclb
			msg = getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
			// Absent extras, a missing payload or JSON without "xsjlid" or "jclb" all throw, and
			// the catch falls back to the plain "id" and "jclb" extras.
			id = new JSONObject(msg).getString("xsjlid");
			jclb = new JSONObject(msg).getString("jclb");
		} catch (Exception e) {
			id = getIntent().getStringExtra("id");
			jclb = getIntent().getStringExtra("jclb");
		}
		// 发送request参数和请求地址,responsecallback回调处理返回的数据
		if (id != null) {
			// Without an id no request is sent and neither response callback runs.
			action.sendData(jclb,id);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_detail);
		// 顶部
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_reward_detail), null, -1);
		// view控件
		initView();
		// Obtained after initView but still before requestData, which calls action.sendData.
		action = (RewardDetailAction) getAction();
		// 调用loading加载
		showLoading("正在请求数据...");
		// Runs last so the views and the action are ready when the reply arrives.
		requestData();
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		// Only the indicator is dismissed; the text views keep their layout values and false goes
		// back to the caller.
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		// 调用Json解析
		JSONObject json;
		try {
			// nextValue parses the first JSON value in the default-charset body, and the cast
			// expects that value to be an object.
			json = (JSONObject) new JSONTokener(new String(responseBody))
					.nextValue();
			RewardDetailPojo rewardDetail = action.RewardJsonObject(json);
			// 给textview设置返回的数据
			rewardName.setText(rewardDetail.getHjmc());
			rewardLevel.setText(rewardDetail.getDjmc());
			rewardCategory.setText(rewardDetail.getLbmc());
			rewardDate.setText(rewardDetail.getHjdate());
			rewardStyle.setText(rewardDetail.getFsmc());
			rewardCompany.setText(rewardDetail.getDw());
			// The "bdlj" value is shown in the reward source view.
			rewardSrc.setText(rewardDetail.getBdlj());
			// The six leading spaces indent the first line of the content and remarks paragraphs.
			rewardMsg.setText("      " + rewardDetail.getHjnr());
			rewardRemarks.setText("      " + rewardDetail.getBz());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after both a filled screen and a caught parse error, so the indicator is dismissed
		// either way.
		cancelLoading();
		// False is returned here on success as well as on failure.
		return false;
	}

}
