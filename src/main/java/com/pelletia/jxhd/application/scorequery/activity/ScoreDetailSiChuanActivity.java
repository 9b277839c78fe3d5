/*
 * Variant of the exam detail screen that sends the parent's id number and user id from the session
 * with the request. It takes the exam id either from a JSON push payload under
 * JPushInterface.EXTRA_EXTRA or from plain extras. Before sending, it updates the check flag of
 * the stored message for that exam in MessageBufferDao and sends a broadcast. The reply fills a
 * list with a header row that shows the total, grade rank and class rank from the first record,
 * followed by one row per subject. Both callbacks dismiss the loading message.
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.content.Intent;
import android.graphics.Color;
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

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.scorequery.Pojo.CjcxDetailPojo;
import com.pelletia.jxhd.application.scorequery.action.ScoreDetailSiChuanAction;
import com.pelletia.jxhd.application.scorequery.adapter.DetialSiChuanAdapter;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.base.BaseActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 考试科目的预览界面
 * 
 */
public class ScoreDetailSiChuanActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ResponseCallback, View.OnTouchListener {
	private ListView scoreDetail;
	private LinearLayout gradeDetail;
	DetialSiChuanAdapter detialadapter;
	List list;
	private TextView totalPoint;
	private TextView gradeRank;
	private TextView classRank;
	
	/**
	 *  如果没有科目成绩则显示一个文字说明
	 * @param listView
	 */
	private void emptyMsg(ListView listView) {
		TextView te = new TextView(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT);
		te.setLayoutParams(params);
		te.setText("暂无记录");
		te.setTextSize(30);
		te.setTextColor(Color.GRAY);
		te.setGravity(Gravity.CENTER);
		te.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(te);
		listView.setEmptyView(te);
	}

	private void initData() {
		// 发送请求，显示考试科目的成绩详情
		UserInfo parentUserInfo = UserSessionStore.getUser(
				getApplicationContext()).getParentUser();
		getRequest().addParam("sfz", parentUserInfo.getIdNumber());
		getRequest().addParam("userid",parentUserInfo.getUserId());
		getRequest().addParam("operFlag", "detail1");
		Bundle bundle = getIntent().getExtras();
		try{//没遇到异常的话获得的应该是JSON对象
			// Any exception in this block, such as a missing extra, a payload that is not JSON or
			// a missing ksid key, leads to the catch branch, which reads xx_nj_ks_id and xssfz
			// directly from the extras.
			String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject json = new JSONObject(message);
			getRequest().addParam("cjcxQO.xx_nj_ks_id", json.getString("ksid"));
			// xssfz is optional in the push payload and is sent as an empty string when it is
			// absent.
			getRequest().addParam("xssfz", json.has("xssfz")?json.getString("xssfz"):"");
			MessageBufferDao dao = new MessageBufferDao(this);
			// Marks the stored message for this parent and exam with the flag value "300". The
			// broadcast that follows, with action string "Intent.ACTION", notifies any receiver
			// registered for that action.
			dao.updateCheckFlag(UserSessionStore.getUser(this).getParentUser().getUserId(), json.getString("ksid"),"300" );
			Intent intent = new Intent();
    		intent.setAction("Intent.ACTION");
        	this.sendBroadcast(intent);
		}catch(Exception e){//没有JSON消息时直接从extras中读取参数
			getRequest().addParam("cjcxQO.xx_nj_ks_id", bundle.getString("xx_nj_ks_id"));
			getRequest().addParam("xssfz", bundle.getString("xssfz"));
			//数据库中也要更新查看标记
			MessageBufferDao dao = new MessageBufferDao(this);
			dao.updateCheckFlag(UserSessionStore.getUser(this).getParentUser().getUserId(), bundle.getString("xx_nj_ks_id"),"300" );
			Intent intent = new Intent();
    		intent.setAction("Intent.ACTION");
        	this.sendBroadcast(intent);
		}
		// Sent after both branches, so the request goes out whichever branch supplied the exam id.
		getRequest().send(getString(R.string.DETAIL_GRADERESULTS), 1, this, this);
	}

	private void initView() {
		scoreDetail = (ListView) findViewById(R.id.detial_listview);
		gradeDetail = (LinearLayout) findViewById(R.id.gradedetail);
		// The header is added before any adapter is set, as older Android versions require for
		// addHeaderView. It holds the total and rank text views.
		View detial_headview = View.inflate(this, R.layout.score_detail_headview, null);
		totalPoint = (TextView) detial_headview.findViewById(R.id.totle_point);
		gradeRank = (TextView) detial_headview.findViewById(R.id.grade_rank);
		classRank = (TextView) detial_headview.findViewById(R.id.class_rank);
		//添加头布局
		scoreDetail.addHeaderView(detial_headview);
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
		initView();
		initData();
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int responseCode,
			Header[] headers, byte[] content) {
		System.out.println("content----->" + new String(content));

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(new String(
					content)).nextValue();

			list = ((ScoreDetailSiChuanAction) getAction())
					.handleData(jsonObject);

			if (list.size() == 0) {
			    emptyMsg(scoreDetail);
			}else{
				// Only the first record's fields fill the header, with total, grade rank and class
				// rank. For an empty result the header keeps its layout text.
				totalPoint.setText(((CjcxDetailPojo)list.get(0)).getZf());
				gradeRank.setText(((CjcxDetailPojo)list.get(0)).getMc());
				classRank.setText(((CjcxDetailPojo)list.get(0)).getBc());
			}
			// An empty result still gets an adapter, so the empty view set above can appear.
			detialadapter = new DetialSiChuanAdapter(list, this);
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
	public void onItemClick(AdapterView parent, View view, int position, long id) {//这里head_view也就算上了position

	}

}
