/*
 * Detail screen for one punishment record. onCreate sets up the navigation bar and views, gets the
 * action, shows a loading indicator and calls requestData, which reads the record id and category
 * from the launching intent and has the action send the request. The reply arrives through the
 * ResponseCallback methods: on success the body is parsed by PunishJsonObject and shown in the
 * text views, and each outcome dismisses the loading indicator.
 */
package com.pelletia.jxhd.application.performance.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.ui.SwipeFinishActivity;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.performance.action.PunistDetailAction;
import com.pelletia.jxhd.application.performance.pojo.PunistDetailPojo;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one punishment record. The record is identified either by a JSON payload in the JPushInterface.EXTRA_EXTRA extra
 * or by plain "id" and "jclb" extras.
 */
public class PunistDetailActivity extends SwipeFinishActivity implements ResponseCallback{
	
	/**
	 * Set by requestData and sent as the "id" and "jclb" request parameters.
	 */
	private String id,jclb;
	private TextView punishName,punishReason,punishCategory,punishDate,punishDocumentNumber,punishCompany,punishMsg,punishRemarks;
	ScrollView contentView;
	GestureDetector mGestureDetector;
	
	PunistDetailAction action ;
	
	private void initView(){
		punishName = (TextView) findViewById(R.id.punish_name);
		punishReason = (TextView) findViewById(R.id.punish_reasion);
		punishCategory = (TextView) findViewById(R.id.punish_leibie);
		punishDate = (TextView) findViewById(R.id.punish_date);
		punishDocumentNumber = (TextView) findViewById(R.id.punish_wenhao);
		punishCompany = (TextView) findViewById(R.id.punish_danwei);
		punishMsg = (TextView) findViewById(R.id.punish_msg);
		punishRemarks = (TextView) findViewById(R.id.punish_beizhu);
		contentView = (ScrollView)findViewById(R.id.content);
		// The activity itself is passed as the touch listener, so it must be a
		// View.OnTouchListener; this class declares none, so its base class supplies it.
		contentView.setOnTouchListener(this);
		contentView.setLongClickable(true);
	}
	
	private void requestData(){
		String msg = null;
		try {
			// Missing extras, a missing payload or JSON lacking "xscfid" or "jclb" all throw, and
			// the catch falls back to the plain "id" and "jclb" extras.
			msg = getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("punish-------->"+msg);
			id = new JSONObject(msg).getString("xscfid");
			jclb = new JSONObject(msg).getString("jclb");
		} catch (Exception e) {
			id = getIntent().getStringExtra("id");
			jclb = getIntent().getStringExtra("jclb");
		}
		// Without an id no request is sent, so neither response callback runs.
		if(id != null){
			//请求接口,传递jclb id  "operFlag","detail" 拿回json数据	
			action.sendData(jclb,id);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punish_detail);
		//顶部
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_punish_detail),
				null, -1);

		// The action has to exist before requestData, which calls action.sendData.
		action = (PunistDetailAction) getAction();
		//view控件
		initView();
		//调用loading加载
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
		//调用Json解析
		JSONObject json;
		try {
			System.out.println(new String(responseBody));
			// The body is decoded with the platform's default charset.
			json = new JSONObject(new String(responseBody));
			PunistDetailPojo punishdetail = action.PunishJsonObject(json);
			System.out.println(punishdetail);
			//给textview设置返回的数据
			punishName.setText(punishdetail.getCfmc());
			punishReason.setText(punishdetail.getCfyy());
			punishCategory.setText(punishdetail.getCflx());
			punishDate.setText(punishdetail.getCfdate());
			punishCompany.setText(punishdetail.getCfdw());
			punishDocumentNumber.setText(punishdetail.getCfwh());
			// The six leading spaces indent the first line of the content and remarks paragraphs.
			punishMsg.setText("      "+punishdetail.getCfnr());
			punishRemarks.setText("      "+punishdetail.getBz());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after both a filled screen and a caught parse error, so the indicator is dismissed
		// either way.
		cancelLoading();
		return true;
	}

}
