/*
 * Shows a paged feed of circle posts under a header for the signed-in user, and lets the user like
 * a post, comment, reply, delete their own comments, compose a post or open a person's circle.
 * initView builds the like/comment popup, wires the pull list and sends the first page request.
 * Every server call goes through CircleListAction with a request code. The replies come back to
 * one of two onSuccessResponse overloads, which branch on that code. listAll backs the adapter: a
 * first load or REQUEST_HOME_DO replaces it, a refresh prepends and a load-more appends.
 * circleItem and position must be set by onCommentButtonClick before either popup's actions run.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classcircle.action.CircleListAction;
import com.pelletia.jxhd.application.classcircle.adapter.CircleListAdapter;
import com.pelletia.jxhd.application.classcircle.adapter.CircleListAdapter.OnCommentClickListener;
import com.pelletia.jxhd.application.classcircle.adapter.CircleListAdapter.OnReplyClickListener;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.classcircle.pojo.CircleItemPojo;
import com.pelletia.jxhd.application.classcircle.pojo.CircleListPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPrisePojo;
import com.pelletia.jxhd.application.classcircle.view.ActionItem;
import com.pelletia.jxhd.application.classcircle.view.TitlePopup;
import com.pelletia.jxhd.application.classcircle.view.TitlePopup.OnItemOnClickListener;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.app.DensityUtil;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.pullListView.PullListView;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.util.LinkedList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListActivity extends BaseActivity implements OnItemClickListener, ResponseCallback, ExtendedResponseCallback,
		OnCommentClickListener,OnReplyClickListener,OnItemOnClickListener,OnLoadMoreListener,OnRefreshListener {
	
	//请求序号
	private final int REQUEST_HOME_NEW = 0;
	/**
	 * Codes for network requests through CircleListAction; each reply is routed by the code it was
	 * sent with.
	 */
	private final int REQUEST_HOME_REFRESH = 1;
	private final int REQUEST_HOME_MORE = 2;
	private final int REQUEST_HOME_DEL = 3;
	private final int REQUEST_HOME_PRISE = 4;
	private final int REQUEST_HOME_COMMENT = 5;
	private final int REQUEST_HOME_REPLAY = 6;
	private final int REQUEST_HOME_DO = 7;
	private final int REQUEST_HOME_PRISE_CANCEL = 8;
	private final int REQUEST_HOME_COMMENT_CANCEL = 9;
	/**
	 * DETAIL and CONTENT_SEND are startActivityForResult codes matched in onActivityResult, a
	 * separate channel from the network codes, so DETAIL sharing 9 with
	 * REQUEST_HOME_COMMENT_CANCEL does not clash.
	 */
	private final static int DETAIL = 9;
	private final static int CONTENT_SEND = 10;
	
	//每页行数
	private int itemNum = 3;

	//listview
	PullListView listView;
	CircleListAdapter adapter;
	private View emptyView;

	//弹出窗口
	PopupWindow inputPopup;
	PopupWindow commentPopup;
	private TitlePopup titlePopup;
    /**
     * Kept as the first popup action so its label can switch between like and cancel-like per
     * post.
     */
    private ActionItem item;
    
    //赞弹出层文本框
    private TextView tvPrise;
    
    //头像和姓名
    private SmartImageView portImg;
    private TextView nameTv;
	
	//进度条
	ProgressBar pro;
	
	//当前教师的信息
	UserInfo teacher;
  
    /**
     * The post whose comment button was last tapped; both popup click handlers read it.
     */
    CircleItemPojo circleItem;
	
	//博客列表pojo
	CircleListPojo pojo;
	
	//Action
	CircleListAction action;
	
	//测量点击评论按钮的坐标
	private final int[] mLocation = new int[2];
	
	//标志位，标志TitlePopup初始化失败，改用commentPopup
	private boolean isException = false;

	/* (non-Javadoc)
	 * @see com.pelletia.jxhd.view.pullListView.OnLoadMoreListener#onLoadMore()
	 */
	public void onLoadMore() {
		// The fbrq of the last element of listAll is the cursor, with "0" as the direction
		// argument and itemNum as the page size; the reply is appended in onSuccessResponse.
		action.requestData(REQUEST_HOME_MORE, "0", ""+itemNum, 
				((CircleItemPojo)listAll.get(listAll.size()-1)).getFbrq());
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.jxhd.view.pullListView.OnRefreshListener#onRefresh()
	 */
	public void onRefresh() {
		// The fbrq of the first element is the cursor, with "1"; the reply is inserted at the
		// front of listAll.
		action.requestData(REQUEST_HOME_REFRESH, "1", ""+itemNum, 
				((CircleItemPojo)listAll.get(0)).getFbrq());
	}
	
	/**
	 * 初始化视图控件
	 */
	@SuppressWarnings("deprecation")
	private void initView()
	{
		// The session's parent user fills the header and supplies the sfz used to find the user's
		// own like when cancelling one.
		teacher = UserSessionStore.getUser(getApplicationContext())
				.getParentUser();
		
		//根据是否抛出异常判断初始化哪个view
		try {
			// If building the TitlePopup throws, the catch sets isException and builds
			// commentPopup from comment_popu at the same 165×40 dp size instead.
			titlePopup = new TitlePopup(this,
					DensityUtil.dip2px(getApplicationContext(), 165.0F),
					DensityUtil.dip2px(getApplicationContext(), 40.0F));
			
			// 给标题栏弹窗添加子类
			item = new ActionItem(this,getString(R.string.circle_magnify_like), R.drawable.circle_prise_pressed);
			titlePopup.addAction(item);
			titlePopup.addAction(new ActionItem(this,getString(R.string.circle_magnify_comment), R.drawable.circle_comment_pressed));

			titlePopup.setItemOnClickListener(this);
			isException = false;
		} catch (Exception e) {
			isException = true;
			
			// 弹窗视图
			View v;
			// The fallback popup is reused if it already exists, so only its click handlers are
			// set again.
			if (commentPopup == null) {
				v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.comment_popu, null);
				commentPopup = new PopupWindow(v, DensityUtil.dip2px(getApplicationContext(), 165.0F),
						DensityUtil.dip2px(getApplicationContext(), 40.0F));
				commentPopup.setAnimationStyle(R.style.cricleBottomAnimation);
			} else {
				v = commentPopup.getContentView();
			}
			View likeView = v.findViewById(R.id.popu_like);
			View commentView = v.findViewById(R.id.popu_comment);
			tvPrise = (TextView) v.findViewById(R.id.tv_prise);
			
			// Index 0 is like and 1 is comment, matching the order the actions were added to
			// TitlePopup, so both popups branch on the same index.
			likeView.setOnClickListener(new PriaseAndCommentClickEvent(0));
			commentView.setOnClickListener(new PriaseAndCommentClickEvent(1));
		}
		
		//获取ACTION
		action = (CircleListAction)getAction();
		
		//bloglist
		listView = (PullListView) findViewById(R.id.listview);
		listView.setonLoadMoreListener(this);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		pro = (ProgressBar) findViewById(R.id.progress);
		
		//emptyview
		emptyView = findViewById(R.id.empty_msg);
		
		//add heardview
		View headView = View.inflate(this, R.layout.personal_circle_head, null);
		portImg = (SmartImageView)headView.findViewById(R.id.personal_head_pic);
		nameTv = (TextView)headView.findViewById(R.id.personal_name);
		
		// Sex "1" picks the men placeholder, anything else the women one; the photo URL is the
		// server URL followed by the photo path.
		if("1".equals(teacher.getSex()))
		{
			portImg.setImageUrl(getRequest().getServerUrl(this) + teacher.getPhoto(), 
					R.drawable.circle_men);
		}
		else
		{
			portImg.setImageUrl(getRequest().getServerUrl(this) + teacher.getPhoto(), 
					R.drawable.circle_women);
		}
		nameTv.setText(teacher.getName());
		
		// Opens the user's own circle with startActivity, so unlike onNameClick no reload follows
		// when it closes.
		portImg.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("sfz", teacher.getSfz());
				i.setClass(CircleListActivity.this, PersonalCircleActivity.class);
				startActivity(i);		
			}
		});
		
		listView.addHeaderView(headView);
		
		//绑定adapter
		adapter = new CircleListAdapter(this,listAll,action,CircleListActivity.this,CircleListActivity.this);
		listView.setAdapter(adapter);

		// First page: "-1" with an empty cursor; the reply replaces listAll.
		action.requestData(REQUEST_HOME_NEW, "-1",""+itemNum,"");

	}

	/**
	 * Raw list of CircleItemPojo; each read casts its element.
	 */
	LinkedList listAll = new LinkedList();
	
	/**
	 * 输入窗口
	 * @param index
	 */
	final void popupWindows(int index,final String type, final String sfz, final String name) {
		// 弹窗视图
		final int position = index;
		View view;
		// One input popup is created lazily and reused; its text and hint are cleared on every
		// call so a previous draft never carries over.
		if (inputPopup == null) {
			view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.circle_detail_msg_input, null);
			inputPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			view = inputPopup.getContentView();
		}
		// These input modes let the soft keyboard open for the EditText and push the popup above
		// it.
		inputPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		inputPopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// A PopupWindow needs a non-null background to close on an outside touch or Back.
		inputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		inputPopup.update();
		inputPopup.setFocusable(true);

		final EditText text = (EditText) view.findViewById(R.id.circle_detail_comment_txt);
		text.setText("");
		text.setHint("");
		// Only type "03" (a reply) gets a hint naming the person being answered; type "02"
		// comments stay unhinted.
		if("03".equals(type))
		{
			text.setHint(getString(R.string.circle_detail_reply) + name);
		}

		Button btn = (Button) view.findViewById(R.id.circle_detail_comment_send);
		
		inputPopup.showAtLocation((View) findViewById(R.id.parent),
				Gravity.BOTTOM, 0, 0);
		
		// The listener is replaced on each call, so it holds this call's position, type, sfz and
		// name. Text that is blank after trimming sends nothing and leaves the popup open. Type
		// "02" maps to REQUEST_HOME_COMMENT and any other type to REQUEST_HOME_REPLAY.
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!"".equals(text.getText().toString().trim()))
				{
					action.requestComment(
							"02".equals(type)?REQUEST_HOME_COMMENT:REQUEST_HOME_REPLAY,
							position,
							((CircleItemPojo)listAll.get(position)).getId(),
							type,sfz,name,""+text.getText());
					inputPopup.dismiss();					
				}
			}
		});
		// Focus and the keyboard are requested 50 ms later, after showAtLocation has attached the
		// popup, through a handler on the thread that created it.
		MyHandler mMyHandler = new MyHandler(text);
		Message message = mMyHandler.obtainMessage(0);
		mMyHandler.sendMessageDelayed(message, 50); 
	}
	
	/**
	 * Runs its work after normal dispatch, and only for what == 0, the sole message sent.
	 */
	class MyHandler extends Handler {  
        
        EditText et;  
          
        public MyHandler(EditText et) {  
            this.et = et;  
        }  
        @Override  
        public void dispatchMessage(Message msg) {  
            super.dispatchMessage(msg);  
            if(msg.what == 0) {  
                et.requestFocus();  
                et.setFocusable(true);  
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                // toggleSoftInput flips the keyboard's state, so here it opens the keyboard for
                // the freshly shown popup.
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }  
        }  
    } 
	
	/* (non-Javadoc)
	 * @see com.pelletia.jxhd.application.classcircle.adapter.CircleListAdapter.OnCommentClickListener#OnCommentClick(int, java.lang.String, java.lang.String)
	 */
	public void OnCommentClick(int index, String sfz,String name) {
		// Commenting on a post itself uses type "02".
		popupWindows(index,"02",sfz,name);
	}

	public void OnReplyClick(final int index, String sfz,String name,final String id) {
		// Tapping someone else's comment opens a reply input; tapping one whose sfz matches the
		// session user offers to delete it instead.
		if(!sfz.equals(UserSessionStore.getUser(getApplicationContext())
				.getParentUser().getSfz()))
		{
			popupWindows(index,"03",sfz,name);			
		}
		else
		{
			final PhotoDeleteDialog dialog = new PhotoDeleteDialog(CircleListActivity.this);
            dialog.setMessage(getString(R.string.circle_dialog_delete_msg));
            // Confirming shows a loading indicator, which is cancelled in either String-based
            // response handler, and sends REQUEST_HOME_COMMENT_CANCEL with the list index and
            // comment id.
            dialog.setNegativeButton(getString(R.string.circle_dialog_yes), new View.OnClickListener() {
				
				public void onClick(View v) {
                    CircleListAction action = (CircleListAction)getAction();
                    showLoading(getString(R.string.circle_dialog_loading));
                    action.cancleRequest(REQUEST_HOME_COMMENT_CANCEL, index, id);
                    dialog.dismiss();
				}
			});
            dialog.setPositiveButton(getString(R.string.circle_like_cancel), new View.OnClickListener() {
				
				public void onClick(View v) {
                    dialog.dismiss();
				}
			});
		}
	}

	/**
	 * The list index of the post for the open popup; the comment action reads it to pick the
	 * element of listAll.
	 */
	private int position = 0;
	public void onCommentButtonClick(View v,CircleItemPojo c, int index) {
		this.circleItem = c;
		this.position = index;
		if(!isException)
		{
			if (titlePopup != null) {
				// An isZan of "01" switches the first action's label to cancel-like; any other
				// value shows like.
				if("01".equals(c.getIsZan())) {
					if(item != null) {
						item.setItemTv(getString(R.string.circle_like_cancel));
					}
					
				} else {
					if(item != null) {
						item.setItemTv(getString(R.string.circle_magnify_like));					
					}
				}
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			}
		}
		else
		{
			if("01".equals(c.getIsZan())) {
				tvPrise.setText(getString(R.string.circle_like_cancel));
			} else {			
				tvPrise.setText(getString(R.string.circle_magnify_like));
			}
			commentPopup.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			commentPopup.update();
			commentPopup.setFocusable(true);
			
			// The popup sits left of the button with a 10 px gap, centred on it vertically.
			// Example: button at (700, 500) with height 60 and a 400×120 popup gives x =
			// 700−400−10 = 290 and y = 500−(120−60)/2 = 470.
			v.getLocationOnScreen(mLocation);
			commentPopup.showAtLocation(v,Gravity.NO_GRAVITY,mLocation[0]-commentPopup.getWidth()-10,mLocation[1]-(commentPopup.getHeight()-v.getHeight())/2);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up its views.
		setContentView(R.layout.activity_circlelist);
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
        		getString(R.string.circle_title), null, R.drawable.circle_list_camera);
        this.initView();
	}

	@Override
	public void onCSNavigationClick(View v) {
		// The navigation's other button opens ContentSendActivity; a RESULT_OK return with
		// CONTENT_SEND reloads the list. super is called for every id.
		switch(v.getId()) {

		case R.id.CSNavigationOther:
			Intent i = new Intent();
			i.setClass(CircleListActivity.this, ContentSendActivity.class);
			startActivityForResult(i,CONTENT_SEND);
			break;

		default:
			break;
		}
		super.onCSNavigationClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == DETAIL && resultCode == RESULT_OK) {
			// Reloads as many items as are currently shown, and a first page when none is.
			// Example: 9 rows loaded sends count "9", and the reply replaces listAll.
			action.requestData(REQUEST_HOME_DO, "-1",""+(listAll.isEmpty() ? itemNum : listAll.size()),"");
		}
		else if(requestCode == CONTENT_SEND && resultCode == RESULT_OK) {
			action.requestData(REQUEST_HOME_DO, "-1",""+(listAll.isEmpty() ? itemNum : listAll.size()),"");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps are only logged.
		System.out.println("positon-->"+position);
	}

	/**
	 * Handles the list-loading codes (NEW, REFRESH, MORE, DO); any other code shows the empty
	 * view. Any exception, including a null timePojo or a failed cast, ends in the data-error
	 * toast. The return value is always false.
	 */
	@SuppressWarnings("unchecked")
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] response) {
		
		try {
			if(response != null)
			{
				String data = new String(response);
				
				if(data == null) {
					return false;
				} else {
					//listview 填充
					if(requestCode == REQUEST_HOME_NEW) {
						pojo = (CircleListPojo)action.analyticData(data);
						if(pojo != null) {
							
							// An endFlag of "0" turns load-more off, any other value turns it on.
							if("0".equals(pojo.getTimePojo().getEndFlag())) {
								listView.setLoadMoreEnabled(false);
							} else {
								listView.setLoadMoreEnabled(true);
							}
							listView.refreshFooter();
							if(pojo.getItemPojo() != null && pojo.getItemPojo().size() > 0)
							{
								pro.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								// A first load replaces the list; an empty or unparsable reply
								// shows the empty view instead.
								listAll.clear();
								listAll.addAll(pojo.getItemPojo());
								adapter.notifyDataSetChanged();
							}
							else
							{
								//提示无数据
								emptyView.setVisibility(View.VISIBLE);
								pro.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
							}
						}
						else
						{
							//提示无数据
							emptyView.setVisibility(View.VISIBLE);
							pro.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}
					} else if(requestCode == REQUEST_HOME_REFRESH) {
						//刷新监听					
						listView.onRefreshComplete();
						pojo = (CircleListPojo)action.analyticData(new String(data));	
						if(pojo != null && pojo.getItemPojo() != null && pojo.getItemPojo().size() > 0) {
							pro.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// New items go in at index 0 in the order received, ahead of the
							// existing ones.
							listAll.addAll(0, pojo.getItemPojo());
							adapter.notifyDataSetChanged();
						}
					} else if(requestCode == REQUEST_HOME_MORE) {
						//加载更多监听
						listView.onLoadMoreComplete();
						pojo = (CircleListPojo)action.analyticData(new String(data));				
						if(pojo == null) {
							listView.setLoadMoreEnabled(false);
	                        listView.refreshFooter();
						} else {
							if(pojo.getItemPojo() != null && pojo.getItemPojo().size()>0) {
								pro.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								listAll.addAll(pojo.getItemPojo());
								if("0".equals(pojo.getTimePojo().getEndFlag())) {
									listView.setLoadMoreEnabled(false);
			                        listView.refreshFooter();
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
					else if(requestCode == REQUEST_HOME_DO)
					{
						// A reload replaces the whole list and hides the empty view in case an
						// earlier load showed it.
						pojo = (CircleListPojo)action.analyticData(new String(data));	
						if(pojo.getItemPojo() != null && pojo.getItemPojo().size() > 0) {
								pro.setVisibility(View.GONE);
								emptyView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								listAll.clear();
								listAll.addAll(pojo.getItemPojo());
								adapter.notifyDataSetChanged();
						} else {
							// Nothing left (the last item was deleted): the empty view, as on a
							// first load.
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
					else {
						//提示无数据
						emptyView.setVisibility(View.VISIBLE);
						pro.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				Toast.makeText(CircleListActivity.this, getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			Toast.makeText(CircleListActivity.this, getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();

		}
		return false;
	}

	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		// Load-more is turned back on so the user can retry after a failed request, unless there is
		// no item yet to continue from.
		pro.setVisibility(View.GONE);
		listView.onLoadMoreComplete();
		listView.setLoadMoreEnabled(!listAll.isEmpty());
		listView.refreshFooter(); 
		return false;
	}

	/**
	 * Opened with DETAIL, so a RESULT_OK return reloads the list.
	 */
	public void onNameClick(String sfz) {
		Intent i = new Intent();
		i.putExtra("sfz", sfz);
		i.setClass(CircleListActivity.this, PersonalCircleActivity.class);
		startActivityForResult(i, DETAIL);		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.jxhd.application.classcircle.view.TitlePopup.OnItemOnClickListener#onItemClick(com.pelletia.jxhd.application.classcircle.view.ActionItem, int)
	 */
	public void onItemClick(ActionItem item, int position) {
		// In this branch position is the popup slot, 0, not a list index; the reply handler
		// updates circleItem directly rather than using it.
		if(position==0) {
			if (circleItem != null) {
				// An isZan of "02" sends a like of type "01". Otherwise the id of the like whose
				// plrsfz equals the user's sfz is cancelled; if none matches, the id sent stays
				// "".
				if("02".equals(circleItem.getIsZan())) {
					action.requestComment(REQUEST_HOME_PRISE, position, circleItem.getId(), 
							"01", circleItem.getSfz(),circleItem.getXm(), "");
				} else {
					String id = "";
					String sfz = teacher
							.getSfz();
					List<DetailPrisePojo> list = circleItem
							.getCommentPojo().getPriseList();
					for (DetailPrisePojo p : list) {
						if (sfz.equals(p.getPlrsfz())) {
							id = p.getId();
							break;
						}
					}
					action.cancleRequest(REQUEST_HOME_PRISE_CANCEL,
							position, id);
				}
			}			
		} else {
			// The comment action uses the activity's position field, set in onCommentButtonClick,
			// to pick the post.
			popupWindows(this.position,"02",circleItem.getSfz(),circleItem.getXm());
		}
	}
	
	/**
	 * Same actions as the TitlePopup handler, for the fallback popup; this one also dismisses
	 * commentPopup itself after acting.
	 */
	class PriaseAndCommentClickEvent implements View.OnClickListener {
		private int position;
		public PriaseAndCommentClickEvent(int position) {
			super();
			this.position = position;
		}

		public void onClick(View v) {
			if(position==0) {
				if (circleItem != null) {
					if("02".equals(circleItem.getIsZan())) {
						action.requestComment(REQUEST_HOME_PRISE, position, circleItem.getId(), 
								"01", circleItem.getSfz(),circleItem.getXm(), "");
					} else {
						String id = "";
						String sfz = teacher
								.getSfz();
						List<DetailPrisePojo> list = circleItem
								.getCommentPojo().getPriseList();
						for (DetailPrisePojo p : list) {
							if (sfz.equals(p.getPlrsfz())) {
								id = p.getId();
								break;
							}
						}
						action.cancleRequest(REQUEST_HOME_PRISE_CANCEL,
								position, id);
					}
				}			
			} else {
				popupWindows(CircleListActivity.this.position,"02",circleItem.getSfz(),circleItem.getXm());
			}
			commentPopup.dismiss();
		}
	}
	
	/**
	 * Only the comment-delete flow shows a loading indicator, and this clears it on failure.
	 */
	@Override
	public boolean onFailureResponse(int requestCode, int position, int statusCode, Header[] headers, String content,
			Throwable t) {
		cancelLoading();
		return false;
	}

	/**
	 * Handles action results. A reply without "state" counts as "1", so only an explicit "0" is
	 * success, and each success reloads listAll at its current size.
	 */
	@Override
	public boolean onSuccessResponse(int requestCode, int position, int statusCode, Header[] headers, String content) {
		try {
			if(content != null)
			{
				JSONObject jsonobj = new JSONObject(content);
				String state = jsonobj.has("state") ? jsonobj.getString("state") : "1";
				if(requestCode == REQUEST_HOME_PRISE) {
					if("0".equals(state)) {
						// isZan is updated at once, so reopening the popup shows the right label
						// before the reload arrives.
						circleItem.setIsZan("01");
						action.requestData(REQUEST_HOME_DO, "-1",((Integer)listAll.size()).toString(),"");
					}
				}
				if(requestCode == REQUEST_HOME_PRISE_CANCEL) {
					if("0".equals(state)) {
						circleItem.setIsZan("02");
						action.requestData(REQUEST_HOME_DO, "-1",((Integer)listAll.size()).toString(),"");
					}
				}
				if(requestCode == REQUEST_HOME_COMMENT_CANCEL) {
					// Loading is cleared whatever the state.
					cancelLoading();
					if("0".equals(state)) {
						action.requestData(REQUEST_HOME_DO, "-1",((Integer)listAll.size()).toString(),"");
					}
				}
				if(requestCode == REQUEST_HOME_COMMENT) {
					if("0".equals(state)) {
						action.requestData(REQUEST_HOME_DO, "-1",((Integer)listAll.size()).toString(),"");
					}
				}
				if(requestCode == REQUEST_HOME_REPLAY) {
					if("0".equals(state)) {
						action.requestData(REQUEST_HOME_DO, "-1",((Integer)listAll.size()).toString(),"");
					}
				}
				if(requestCode == REQUEST_HOME_DEL) {
					if("0".equals(state)) {
						// The item is removed before the reload, so the count drops by one.
						// Example: 7 items become 6, and "6" is sent; with none left a first page.
						listAll.remove(position);
						adapter.notifyDataSetChanged();
						action.requestData(REQUEST_HOME_DO, "-1",""+(listAll.isEmpty() ? itemNum : listAll.size()),"");
					}
				}
			}			
		} catch (JSONException e) {
			// A reply that is not JSON is only logged; no reload follows.
			e.printStackTrace();
		}
		return false;
	}
}
