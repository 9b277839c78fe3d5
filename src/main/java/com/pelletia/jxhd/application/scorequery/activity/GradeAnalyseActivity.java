/*
 * Shows a score-analysis screen for one exam course of one child: a pie chart plus a list of
 * statistics. onCreate builds the views, then requestData picks the child and sends the request
 * through the page's GradeAnalyseAction. The reply comes back to onSuccessResponse, which parses
 * it and hands the JSON, list view and chart to the action to fill. Both response callbacks close
 * the loading dialog opened in initView.
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.ui.SwipeFinishActivity;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.scorequery.action.GradeAnalyseAction;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.PieChart.PieChart;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩分析页面
 */
public class GradeAnalyseActivity extends SwipeFinishActivity implements ResponseCallback {
	/**成绩饼图*/
	private PieChart pieChart;
	/**显示分析统计数据的列表*/
	private ListView lvGradeAnalysePie;
	private LinearLayout gradeanalyse;
	private GradeAnalyseAction action;
	

	private void initView() {
		// Opened before the request is sent and closed in both onSuccessResponse and
		// onFailureResponse, so it is not left open after a reply.
		showLoading("正在分析考试成绩...");
		pieChart = (PieChart) findViewById(R.id.analyse_piechart);
		lvGradeAnalysePie = (ListView) findViewById(R.id.grade_analyse_listview);
		gradeanalyse=(LinearLayout) findViewById(R.id.gradeanalyse);
		gradeanalyse.setOnTouchListener(this);
		gradeanalyse.setLongClickable(true);
	}

	private void requestData() {
		Bundle b = getIntent().getExtras();
		action = (GradeAnalyseAction) this.getAction();
		// Bundle.getInt gives 0 when "pageIndex" is absent, which selects the first child.
		int pageIndex = b.getInt("pageIndex");
		List childList = UserSessionStore.getUser(getApplicationContext()).getChildList();
		// pageIndex indexes the session's child list, so it must lie in 0..size-1 or get throws.
		UserInfo userInfo = (UserInfo) childList.get(pageIndex);
		action.sendRequest(userInfo.getStudentId(), b.getString("njksid"), b.getString("njkskcid"));// 请求数据
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_analyse);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_grade_ayalyse), null, CSNAVIGATION_NONE_IMAGE);
		// initView must run first: it shows the loading dialog and finds the views that the
		// response handler passes to the action.
		initView();// 初始化各布局控件
		requestData();// 请求成绩分析数据
	}

	/**
	 * 请求发送成功后将调用此方法
	 * 
	 * @param headers
	 *            请求头内容
	 * @param response
	 *            请求体内容
	 */
	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] response) {
		try {
			// Decodes the body with the platform default charset.
			JSONObject jsonObject = new JSONObject(new String(response));
			 // If the body is not valid JSON, handleData is skipped but the loading dialog is
			 // still closed below.
			 action.handleData(jsonObject, lvGradeAnalysePie,pieChart);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cancelLoading();
		return false;
	}

	/**
	 * 请求失败
	 */
	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] response, Throwable throwable) {
		cancelLoading();
		return false;
	}

}
