package com.pelletia.jxhd.application.schoolnotice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.ui.SwipeFinishActivity;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.schoolnotice.action.NoticeDetailAction;
import com.pelletia.jxhd.application.schoolnotice.dialog.SchoolNoticeDialog;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticeDetailPojo;

import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Detail screen for one notice. The ids are taken from the launching intent and sent once from
 * onCreate; the response fills the views.
 */
public class NoticeDetailActivity extends SwipeFinishActivity implements ResponseCallback {
	
	private NoticeDetailAction action;
	private NoticeDetailPojo notice;
	private LinearLayout fliper;  //滑动页面  
	private  TextView  noticeTite;//标题
	private  TextView  noticeTime;//发布时间
	private  TextView  noticeMsg;//内容	
	private LinearLayout noticeTimeLinearLayout;
	private LinearLayout addFileLayout;
	private TextView addFile;
	private TextView noticePseron;
	private TextView noticeDescription;
	View view;
	private String[] paraArr=new String[3];
	SchoolNoticeDialog builder;

	List fjlist;
	/**
	 * 初始化
	 */
	private void initView() {
		noticeTite = (TextView) findViewById(R.id.notice_title_textview);
		noticeTime = (TextView) findViewById(R.id.notice_time_textview);
		noticeMsg= (TextView) findViewById(R.id.notice_message_textview);
		noticeTimeLinearLayout= (LinearLayout) findViewById(R.id.notice_time_linearlayout);
		addFileLayout= (LinearLayout) findViewById(R.id.filelist_linearlayout);
		fliper = (LinearLayout) NoticeDetailActivity.this.findViewById(R.id.fliper);
		fliper.setOnTouchListener(this);		
		fliper.setLongClickable(true);
	}

	/**
	 * 新建一行附件：每个附件一行（一个视图只能加入布局一次）
	 */
	private void newFileRow() {
		view=View.inflate(NoticeDetailActivity.this, R.layout.notice_detail_item, null);
		addFile= (TextView) view.findViewById(R.id.addFile_textview);
		noticeDescription=(TextView)view.findViewById(R.id.description_textview);
		addFile.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				final SchoolNoticeDialog dialog = new SchoolNoticeDialog(NoticeDetailActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("请到pc端下载该附件...");
				dialog.setPositiveButton("返回", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}
		});
	


	}
	
	//数据请求
	private void requestData(){
		
		try{
			// The JSON string under the JPushInterface.EXTRA_EXTRA extra is tried first. Any exception, including missing
			// extras, a null string or a missing key, drops to the plain extras below.
			String notices = getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
			paraArr[0]=new JSONObject(notices).getString("tznrid");
			paraArr[1]=new JSONObject(notices).getString("tzryid");
			paraArr[2]=new JSONObject(notices).getString("ckzt");
		}catch(Exception e){
			// This overwrites all three slots, even ones the JSON path already filled. The plain
			// extras are the ones NoticeQueryActivity puts.
			paraArr[0]=getIntent().getStringExtra("tznrid");
			paraArr[1]=getIntent().getStringExtra("tzryid");
			paraArr[2]=getIntent().getStringExtra("ckzt");
		}
		// The order is fixed: content id, notifier id, view status.
		action.sendRequest(paraArr);
		showLoading("正在加载数据...");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_notice_detail),
				null,
				-1);
		action = (NoticeDetailAction) getAction();
		initView();
		requestData();
	}

	@Override
	public boolean onSuccessResponse(int requestType,
			int statusCode, Header[] headers, byte[] responseBody) {
	
		try {
			// The body must parse to a JSON object. Only JSONException is caught here.
			JSONObject json=(JSONObject)new JSONTokener(new String(responseBody)).nextValue();
			notice = action.analyticalJsonObject(json);
			//更新数据
			if(notice!=null){
				noticeTimeLinearLayout.setVisibility(View.VISIBLE);
				noticeTite.setText(notice.getBt());
				noticeTime.setText(notice.getFbsj());
				if(noticePseron!=null){
					noticePseron.setText(notice.getFbrxm());
				}
				noticeMsg.setText(notice.getFbnr());
				
				
		        fjlist=notice.getFjlist();
				if(fjlist!=null){				
				  for(int i=0;i<fjlist.size();i++){
					 newFileRow();
					 addFile.setText((CharSequence)((Map)fjlist.get(i)).get("fjmc"));
					 noticeDescription.setText((CharSequence)((Map)fjlist.get(i)).get("ms"));
					 addFileLayout.addView(view);
					}
				}	
				}else{
					noticeTimeLinearLayout.setVisibility(View.GONE);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after the try, so the loading dialog also closes when parsing throws
		// JSONException.
		cancelLoading();
		return false;
		
	}

	@Override
	public boolean onFailureResponse(int requestType,
			int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();
		return false;
	}

}
