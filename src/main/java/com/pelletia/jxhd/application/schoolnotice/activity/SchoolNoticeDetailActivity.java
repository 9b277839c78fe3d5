package com.pelletia.jxhd.application.schoolnotice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.ui.SwipeFinishActivity;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.common.action.UnreadStatisticsAction;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.schoolnotice.action.SchoolNoticeDetailAction;
import com.pelletia.jxhd.application.schoolnotice.dialog.SchoolNoticeDialog;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticeDetailPojo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Detail screen for a school notice. It also marks the message as read locally and can reset an
 * unread counter.
 */
public class SchoolNoticeDetailActivity extends SwipeFinishActivity implements ResponseCallback {
	
	private SchoolNoticeDetailAction action;
	private SchoolNoticeDetailPojo notice;
	private LinearLayout fliper;  //滑动页面  
	private  TextView  noticeTite;//标题
	private  TextView  noticeTime;//发布时间
	private  TextView  noticeMsg;//内容	
	private LinearLayout noticeTimeLinearLayout;
	private LinearLayout addFileLayout;
	private TextView addFile;
	private TextView noticePseron;
	private TextView noticeDescription;
	private String[] paraArr=new String[3];
	SchoolNoticeDialog builder;
	private boolean isUnread= false;
	List fjlist;
	
	private void initView() {
		noticeTite = (TextView) findViewById(R.id.notice_title_textview);
		noticeTime = (TextView) findViewById(R.id.notice_time_textview);
		noticeMsg= (TextView) findViewById(R.id.notice_message_textview);
		noticeTimeLinearLayout= (LinearLayout) findViewById(R.id.notice_time_linearlayout);
		addFileLayout= (LinearLayout) findViewById(R.id.filelist_linearlayout);
		fliper = (LinearLayout) SchoolNoticeDetailActivity.this.findViewById(R.id.fliper);
		fliper.setOnTouchListener(this);		
		fliper.setLongClickable(true);
	}
	
	//数据请求
	private void requestData(){
		
		try{
			String notices = getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA);
			paraArr[0]=new JSONObject(notices).getString("tznrid");
			paraArr[1]=new JSONObject(notices).getString("tzryid");
			paraArr[2]=new JSONObject(notices).getString("ckzt");
		}catch(Exception e){
			paraArr[0]=getIntent().getStringExtra("tznrid");
			paraArr[1]=getIntent().getStringExtra("tzryid");
			paraArr[2]=getIntent().getStringExtra("ckzt");
		}
		
		//修改信息状态为已查看
		MessageBufferDao dao = new MessageBufferDao(SchoolNoticeDetailActivity.this);
		// The local read flag is written before the request is sent, so it changes even if loading
		// later fails.
		dao.updateCheckFlag(UserSessionStore.getUser(SchoolNoticeDetailActivity.this).getParentUser().getUserId(),
				paraArr[0], "200");
		Intent intent = new Intent();
		// The action string is the literal "Intent.ACTION", and receivers must match it exactly.
		intent.setAction("Intent.ACTION");
		SchoolNoticeDetailActivity.this.sendBroadcast(intent);
		
		action.sendRequest(paraArr);
		showLoading("正在加载数据...");
	}
	
	/**
	 * Runs only for screens opened as unread. It needs both a count of 0 or more and a "position"
	 * extra of 0 or more. -1 in either means skip.
	 */
	private void update(int count){
		if(isUnread == true){
			if(count > -1){
				int position = getIntent().getIntExtra("position", -1);
				if(position > -1){
					//重置校务通页面未读消息
					UnreadStatisticsAction.getAction().updateCounts(this,position,count);
					sendBroadcast(new Intent("new_msg"));
				}
			}
		}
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
		action = (SchoolNoticeDetailAction) getAction();
		initView();
		requestData();
		// update() reads this flag when a response is handled.
		this.isUnread = getIntent().getBooleanExtra("isUnread", false);
	}

	@Override
	public boolean onSuccessResponse(int requestType,
			int statusCode, Header[] headers, byte[] responseBody) {
		System.out.println("content------>"+new String(responseBody));
		try {
			JSONObject json=(JSONObject)new JSONTokener(new String(responseBody)).nextValue();
			notice = action.analyticalJsonObject(json);
			//更新数据
			if(notice!=null){
				
				JSONObject obj = null;
				if(json.has("JxhdXhd")){
					obj = json.getJSONObject("JxhdXhd");
				}else{
					obj = new JSONObject();
				}
				
				int count = -1;
				if(obj.has("wdtzCount")){
					count = obj.getInt("wdtzCount");
				}
				update(count);
				
				noticeTimeLinearLayout.setVisibility(View.VISIBLE);
				noticeTite.setText(notice.getBt());
				noticeTime.setText(notice.getFbsj());
				// fbnr is rendered as HTML, not shown as plain text.
				noticeMsg.setText(Html.fromHtml(notice.getFbnr()));
				
				
		        fjlist=notice.getFjlist();
				if(fjlist!=null){				
				  for(int i=0;i<fjlist.size();i++){
					  
					 // Each attachment gets its own inflated row, because one view cannot be added
					 // to a layout twice.
					 View view=View.inflate(SchoolNoticeDetailActivity.this, R.layout.notice_detail_item, null);
					 addFile= (TextView) view.findViewById(R.id.addFile_textview);
					 noticeDescription=(TextView)view.findViewById(R.id.description_textview);
					 addFile.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								final SchoolNoticeDialog dialog = new SchoolNoticeDialog(SchoolNoticeDetailActivity.this);
								dialog.setTitle("提示");
								dialog.setMessage("请到电脑端下载该附件...");
								dialog.setPositiveButton("返回", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								
							}
						});
					 
					 addFile.setText((CharSequence)((Map)fjlist.get(i)).get("fjmc"));
					 noticeDescription.setText((CharSequence)((Map)fjlist.get(i)).get("ms"));
					 addFileLayout.addView(view);
					}
				}	
				
				}else{
					noticeTimeLinearLayout.setVisibility(View.GONE);
				}
			
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
		}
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
