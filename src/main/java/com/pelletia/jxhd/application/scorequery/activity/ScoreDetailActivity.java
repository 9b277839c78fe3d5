/*
 * Shows the subject scores of one exam. onCreate shows a loading message, binds the views, then
 * initData sends a detail request with the student and exam ids from the intent extras.
 * onSuccessResponse parses the JSON body through ScoreDetailAction and binds the rows with
 * DetialAdapter. Tapping a row opens GradeAnalyseActivity for that subject. Both callbacks dismiss
 * the loading message.
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.scorequery.Pojo.CjcxDetailPojo;
import com.pelletia.jxhd.application.scorequery.action.ScoreDetailAction;
import com.pelletia.jxhd.application.scorequery.adapter.DetialAdapter;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.base.BaseActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 考试科目的预览界面
 * 
 */
public class ScoreDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ResponseCallback, View.OnTouchListener {
	private ListView scoreDetail;
	private LinearLayout gradeDetail;
	DetialAdapter detialadapter;
	/**
	 * Set only in onSuccessResponse; onItemClick reads its rows by position. The click listener is
	 * attached in the same step as the adapter, so clicks arrive only after the list is filled.
	 */
	List list;
	/**
	 * Intent extras saved by initData so that onItemClick can pass pageIndex on.
	 */
	Bundle data = null;
	
	/**
	 *  如果没有科目成绩则显示一个文字说明
	 * @param listView
	 */
	private void emptyMsg(ListView listView) {
		// The text view starts GONE and is added to the list's parent. As the list's empty view,
		// it appears only while the adapter has no rows. Each call adds a new TextView.
		TextView te = new TextView(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		te.setLayoutParams(params);
		te.setText("暂无记录");
		te.setTextSize(30);
		te.setGravity(Gravity.CENTER);
		te.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(te);
		listView.setEmptyView(te);
	}

	private void initData() {
		// 发送请求，显示考试科目的成绩详情
		data = getIntent().getExtras();
		UserSessionStore.getUser(
				getApplicationContext()).getParentUser();
		// Request code 1 and this activity as the callback route the reply to onSuccessResponse or
		// onFailureResponse below.
		getRequest().addParam("operFlag", "detail");
		getRequest().addParam("xssfz", data.getString("xssfz"));
		getRequest().addParam("cjcxQO.xx_nj_ks_id", data.getString("xx_nj_ks_id"));
		getRequest().send(getString(R.string.DETAIL_GRADERESULTS), 1, this, this);
	}

	private void initView() {
		scoreDetail = (ListView) findViewById(R.id.detial_listview);
		gradeDetail = (LinearLayout) findViewById(R.id.gradedetail);
		gradeDetail.setOnTouchListener(this);// 自定义OnTouch监听器
		gradeDetail.setLongClickable(true);// 设置为长按事件触发

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 本页没有滑动处理，不消费触摸事件
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detial);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_grade_detail), null, CSNAVIGATION_NONE_IMAGE, new String[0]);
		showLoading("正在获取考试详情，请稍候");
		// initView runs first so that the list exists before any response can arrive and be bound
		// to it.
		initView();
		initData();
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int responseCode,
			Header[] headers, byte[] content) {
		System.out.println("content----->" + new String(content));

		try {
			// Only JSONException is caught. After it, a message is shown, cancelLoading still runs
			// and the list keeps its old state.
			JSONObject jsonObject = (JSONObject) new JSONTokener(new String(
					content)).nextValue();

			list = ((ScoreDetailAction) getAction())
					.handleData(jsonObject);

			// An empty result still gets an adapter below, so the list shows the empty view
			// instead of staying blank.
			if (list.size() == 0) 
			    emptyMsg(scoreDetail);
				
			detialadapter = new DetialAdapter(list, this);
			scoreDetail.setAdapter(detialadapter);
			detialadapter.notifyDataSetChanged();
			scoreDetail.setOnItemClickListener(this);

		} catch (JSONException e) {
			
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
		}
		cancelLoading();
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int responseCode,
			Header[] headers, byte[] content, Throwable error) {
		
		cancelLoading();
		Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		CjcxDetailPojo po = (CjcxDetailPojo) list.get(position);
		Intent intent = new Intent(ScoreDetailActivity.this,
				GradeAnalyseActivity.class);
		Bundle bundle = new Bundle();
		// pageIndex is copied only when extras exist. Bundle.getInt gives 0 when the key is
		// missing.
		if(data!=null){
			bundle.putInt("pageIndex", data.getInt("pageIndex"));
		}
		// Passes the exam and subject ids of the tapped row to the analysis screen.
		bundle.putString("njksid", po.getNjksid());
		bundle.putString("njkskcid", po.getNjkskcid());
		intent.putExtras(bundle);
		startActivity(intent);

	}

}
