/*
 * Shows the teacher list for the first child on a single page. onCreate shows a loading message,
 * sets up the title bar and sends the request for child 0 through TeacherQuerryAction, which
 * routes the reply back here as a plain response callback. onSuccessResponse then fills the class
 * name, head teacher and course list from the JSON. Both the success and failure paths close the
 * loading message.
 */
package com.pelletia.jxhd.application.teacherinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ParentsViewPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.application.teacherinfo.action.TeacherQuerryAction;
import com.pelletia.jxhd.application.teacherinfo.adapter.TeacherAdapter;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查看任课老师的Activity
 */
public class TeacherQuerryActivity extends ParentsViewPagerActivity{
	

	// 控件
	private TextView headTeacher;
	private TextView className;
    private  ListView teacherDetail;

	// 适配器
	TeacherQuerryAction action;
	TeacherAdapter teacherAdapter;


	// 标记集合
	List buttonList = new ArrayList();
	List listViews = new ArrayList();
	List userList = new ArrayList();

	String[] jsonArr;
	LinearLayout topParents;
	int widthScreen;

	@Override
	@SuppressLint("InflateParams")
	protected View getContentView(int index) {
		// The page index is ignored, so every page inflates the same layout that onSuccessResponse
		// later fills.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return inflater.inflate(R.layout.activity_teacher_querry, null);
	}


	/**
	 * 获取自定义的标题栏
	 */
	private void widgetInit() {
		getNavigation(
				NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_teacher_list), 
				null,
				-1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showLoading("正在获取任课教师，请稍候");		
		widgetInit();
		// The action must be set before onSendRequest, which uses it without a null check.
		action = (TeacherQuerryAction) getAction();	
		// 加载家长下面的小孩
		onSendRequest(0);
	}


	/**
	 * Switching pages sends no request here; only child 0 is requested, from onCreate.
	 */
	@Override
	protected void onGetCurrentPageIndex(int position) {

	}


	/**
	 * 发送请求并获得json数据
	 * 
	 * @param postion
	 */
	@Override
	protected boolean onSendRequest(int postion) {
		action.TeacherQuerryRequest(postion);
		return false;
	}

	/**
	 * 处理从后台传送过来的数据，在手机上显示出来
	 * 
	 * @param requestCode
	 * @param contentView
	 * @param responseBody
	 */
	@SuppressLint("InflateParams")
	@Override
	protected boolean onSuccessResponse(int requestCode,
			View contentView, byte[] responseBody) {
		// Views are looked up on each response from the page passed in, not kept from onCreate.
		teacherDetail = (ListView) contentView.findViewById(R.id.teacher_querry_listview);
		headTeacher = (TextView) contentView.findViewById(R.id.head_teacher);
		className = (TextView) contentView.findViewById(R.id.class_name);
		// The page layout shows its progress bar until the data arrives.
		contentView.findViewById(R.id.progressBar).setVisibility(View.GONE);
		contentView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
		
		try {
			JSONTokener jsonParser = new JSONTokener(new String(responseBody));
			// The body must be a JSON object; a missing "njmc" or "bzr" key jumps to the catch
			// before the adapter is set, so the list stays empty.
			JSONObject json = (JSONObject) jsonParser.nextValue();
		
				
			className.setText(json.getString("njmc"));
			headTeacher.setText(json.getString("bzr"));

			// handleData applies its own state check, so the labels are filled even when the list
			// comes back empty.
			List list = ((TeacherQuerryAction) getAction())
					.handleData(json);
			teacherAdapter = new TeacherAdapter(list,TeacherQuerryActivity.this);
			teacherDetail.setAdapter(teacherAdapter);
			teacherAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after the catch too, so the loading message closes whether or not parsing
		// succeeded.
		cancelLoading();
		return false;
	}

	/**
	 * 错误处理
	 */
	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();
		Toast.makeText(TeacherQuerryActivity.this, "服务器异常", Toast.LENGTH_SHORT)
				.show();
		return false;
	}


	@Override
	protected boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, int pageIndex, View contentView) {
		// Does no work; parsing and display are done in the overload that receives the content
		// view.
		return false;
	}

}
