/*
 * Lists class-circle posts one page at a time, queried with the "sfz" extra and the signed-in
 * parent's account, under a header with the returned name and avatar. initData asks for the first
 * page, or, from the footer, for the page after the last loaded entry's publish date.
 * onSuccessResponse fills the shared list through the action's parser and refreshes the adapter.
 * Tapping a post's pictures or text opens the picture viewer or the detail screen; a new post or a
 * deletion clears the list and reloads from the first page. isUpdate is handed back to the caller
 * as the result on leaving.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.application.classcircle.action.PersonalCircleAction;
import com.pelletia.jxhd.application.classcircle.adapter.PersonalCircleAdapter;
import com.pelletia.jxhd.application.classcircle.listener.OnLinearLayoutClickListener;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCirclePojo;
import com.pelletia.jxhd.application.classcircle.pojo.RePersonalCirclePojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.util.ArrayList;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 个人相册
 *
 */
public class PersonalCircleActivity extends NavigationActivity implements
		ResponseCallback, OnLinearLayoutClickListener {

	/**
	 * Parse target for each reply; the header's name, gender and avatar path are read from it.
	 */
	private RePersonalCirclePojo cirPojo = new RePersonalCirclePojo();
	private LinearLayout proBar;
	private TextView empyMsg;
	private ListView cirleListView;
	private PersonalCircleAction personalAction;
	private SmartImageView personalImg;
	private TextView personalName;
	private PersonalCircleAdapter circleAdapter;

	/**
	 * Request codes: 2 for the new-post screen, 3 for the detail screen, 4 for the picture viewer.
	 */
	private static final int REQUESTCODE = 2;
	private static final int DELETCODE = 3;
	private static final int PICTURE_PREVIEW = 4;
	private View footView;
	ProgressBar footBar;
	TextView footTxtview;
	/**
	 * Backing list shared by the adapter, the parser and the footer's paging cursor; it is cleared
	 * before every full reload so the first page starts from empty.
	 */
	ArrayList list = new ArrayList();
	
	private boolean isUpdate = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		 super.onActivityResult(requestCode, resultCode, data);
		 
		// A new post came back: the list is emptied and shown empty at once, then the first page
		// is requested again and the caller will be told of the change.
		if(resultCode == RESULT_OK && requestCode == REQUESTCODE){
			list.clear();
			circleAdapter.notifyDataSetChanged();
			initData(-1,"");
			isUpdate = true;
		}else if(resultCode == RESULT_OK && requestCode == DELETCODE){
			if(data != null){
				isUpdate = data.getBooleanExtra("isUpdate", false);
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				// Only a deletion forces a reload; otherwise the detail screen's isUpdate flag is
				// just carried into this screen's result.
				if(isDelete){
					list.clear();//删除图片列表
					circleAdapter.notifyDataSetChanged();
					initData(-1,"");
				}
			}
		}else if(resultCode == RESULT_OK && requestCode == PICTURE_PREVIEW){
			if(data != null){
				isUpdate = data.getBooleanExtra("isUpdate", false);
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				if(isDelete){
					// A deletion reported by the picture viewer counts as a change even when its
					// isUpdate extra was false.
					isUpdate = true;
					list.clear();//删除图片列表
					circleAdapter.notifyDataSetChanged();
					initData(-1,"");
				}
			}
		}
	}
	

	/**
	 * flag -1 with an empty date is used for the first page, flag 0 with the last entry's publish
	 * date for the next one. The session must hold at least one child, whose base id goes into
	 * every request, and a parent user whose account is sent as the publisher account.
	 */
	final void initData(int flag,String fbrq) {
		UserInfo child = UserSessionStore.getUser(getApplicationContext()).getChildList().get(0);
		UserInfo rePerson = UserSessionStore.getUser(getApplicationContext()).getParentUser();
		
		String toSfz = getIntent().getStringExtra("sfz");
		String fbrAccount = rePerson.getAccount();
		String xsBaseID = child.getBaseId();
		
		personalAction.sendRequest(toSfz, fbrq, fbrAccount, xsBaseID, flag, this);
	}

	private void initView() {
		View headerView = View.inflate(this, R.layout.personal_circle_head, null);
		footView = View.inflate(this, R.layout.personal_circle_foot, null);
		footBar = (ProgressBar) footView.findViewById(R.id.listview_footer_progressbar);
		footTxtview = (TextView) footView.findViewById(R.id.listview_footer_hint_textview);
		
		personalName = (TextView) headerView.findViewById(R.id.personal_name);
		personalImg = (SmartImageView) headerView.findViewById(R.id.personal_head_pic);
		proBar = (LinearLayout) findViewById(R.id.probar);
		empyMsg = (TextView) findViewById(R.id.emp_msg);
		cirleListView = (ListView) findViewById(R.id.cirle_lv);
		// Header and footer are added before setAdapter, which older ListView versions require for
		// addHeaderView.
		cirleListView.addHeaderView(headerView);
		cirleListView.addFooterView(footView);

		// 加载更多：以最后一条的发布日期继续请求
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last entry's date is the paging cursor. With no entry (the first page or a
				// reload after a change is still on its way) there is none, and that page comes anyway.
				if (list.isEmpty()) {
					return;
				}
				initData(0,((PersonalCirclePojo)list.get(list.size()-1)).getFbrq());
				// The spinner replaces the hint until a reply arrives; onSuccessResponse swaps
				// them back.
				footBar.setVisibility(View.VISIBLE);
				footTxtview.setVisibility(View.INVISIBLE);
			}
		});
		// Passing this as the listener lets the adapter report picture and text taps to
		// onLayoutImgClick and onLayoutTextClick.
		circleAdapter = new PersonalCircleAdapter(this, list,this);
		cirleListView.setAdapter(circleAdapter);

	}

	@Override
	public void onBackPressed() {
		// RESULT_OK tells the caller that posts changed here or in a screen opened from here.
		if(isUpdate){
			setResult(RESULT_OK);
		}else{
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onCSNavigationClick(View v) {
		// The right-hand navigation button opens the new-post screen; the return button sets the
		// same result as the back key before leaving.
		if (v.getId() == R.id.CSNavigationOther) {
			Intent en = new Intent();
			en.setClass(PersonalCircleActivity.this, ContentSendActivity.class);
			startActivityForResult(en, REQUESTCODE);
		} else if (v.getId() == R.id.CSNavigationReturn) {
			if(isUpdate){
				setResult(RESULT_OK);
			}else{
				setResult(RESULT_CANCELED);
			}
			super.onCSNavigationClick(v);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_circle);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, "我的相册", null, R.drawable.circle_list_camera);
		
		personalAction = (PersonalCircleAction) getAction();
		
		// The request goes out before initView, and the reply handlers write to the header, footer
		// and adapter that initView creates, so those have to exist before any reply is handled.
		initData(-1,"");
		initView();
	}

	@Override
	public boolean onFailureResponse(int requesttype, int statusCode,
			Header[] headers, byte[] body, Throwable error) {
		// Hiding the spinner is the only reaction to a failure; no message is shown.
		proBar.setVisibility(View.GONE);
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requesttype, int statusCode,
			Header[] headers, byte[] body) {
		// Handing the shared list to cirPojo first lets getJson put the parsed entries into the
		// list the adapter displays.
		cirPojo.setList(list);
		Map re = personalAction.getJson(new String(body), cirPojo, requesttype);
		String state = (String) re.get("state");
		String endFlag = (String) re.get("endFlag");
		// A reply lacking "state" or "endFlag" leaves the screen as it was, spinner included.
		if (state != null && endFlag != null) {
			if ("0".equals(state)) {
				personalName.setText(cirPojo.getXm());
				String headUrl = getRequest().getServerUrl(this);
				// xb "1" picks the men placeholder while the avatar loads, any other value the
				// women one; the URL is the server address followed by txtplj.
				if("1".equals(cirPojo.getXb())){
					personalImg.setImageUrl(headUrl+cirPojo.getTxtplj(), R.drawable.circle_men);
				}else{
					personalImg.setImageUrl(headUrl+cirPojo.getTxtplj(), R.drawable.circle_women);
				}
				proBar.setVisibility(View.GONE);
				cirleListView.setVisibility(View.VISIBLE);
				
				footBar.setVisibility(View.INVISIBLE);
				footTxtview.setVisibility(View.VISIBLE);
				// With "01" the footer stays visible so another page can be requested; any other
				// value hides it.
				if("01".equals(endFlag)){
					footView.setVisibility(View.VISIBLE);
					circleAdapter.notifyDataSetChanged();
				}else{
					footView.setVisibility(View.INVISIBLE);
					circleAdapter.notifyDataSetChanged();
				}
				
			}else {
				// A state other than "0" hides the spinner and shows the empty message instead of
				// the list.
				proBar.setVisibility(View.GONE);
				empyMsg.setVisibility(View.VISIBLE);
			}
		}

		System.out.println("circle------->" + new String(body));
		return false;
	}

	@Override
	public void onLayoutImgClick(String time, String releaseId,
			String oppositeIdcard,String content, ArrayList pictures) {
		Intent intent = new Intent();
		// The keys match what ImagePagerAndOtherOptionActivity reads from its "bundle" extra, and
		// the picture list goes under its EXTRA_IMAGE_LIST key.
		Bundle data = new Bundle();
		data.putString("time", time);
		data.putString("releaseId", releaseId);
		data.putString("oppositeIdcard", oppositeIdcard);
		data.putString("content", content);
		data.putSerializable(ImagePagerAndOtherOptionActivity.EXTRA_IMAGE_LIST,pictures);
		intent.putExtra("bundle", data);
		intent.setClass(this, ImagePagerAndOtherOptionActivity.class);
	    startActivityForResult(intent, PICTURE_PREVIEW);
	}


	@Override
	public void onLayoutTextClick(String time,String releaseId, String oppositeIdcard,
			String content) {
		 // Opened with DELETCODE, so a deletion in the detail screen makes onActivityResult reload
		 // the list.
		 Intent intent = new Intent();
		 intent.putExtra("releaseId", releaseId);
		 intent.putExtra("oppositeIdcard", oppositeIdcard);
		 intent.setClass(this, CircleDetailActivity.class);
		 startActivityForResult(intent, DELETCODE);
	}

}
