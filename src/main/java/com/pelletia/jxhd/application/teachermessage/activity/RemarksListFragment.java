/*
 * One pager page shows one child's remarks, chosen by FRAGMENT_INDEX. When its view is created it
 * shows the cached copy of the last full load. Responses arrive through the activity in
 * requestResult, which merges them by request kind: a new load replaces the list, a refresh
 * prepends, a load-more appends, and a reply triggers a reload. Paging uses the fbsj of the first
 * or last item as a cursor. isRequest makes sure the initial load goes out once per instance, from
 * widgetInit for page 0 or from requestJson when another page is selected.
 */
package com.pelletia.jxhd.application.teachermessage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.teachermessage.action.RemarksListAction;
import com.pelletia.jxhd.application.teachermessage.adapter.CommentListAdapter;
import com.pelletia.jxhd.application.teachermessage.adapter.CommentListAdapter.OnReplyClickListener;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentInfoPojo;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentPojo;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarksListFragment extends BaseFragment implements OnReplyClickListener,OnLoadMoreListener,OnRefreshListener {
	/**
	 * These ids are passed to the action as which and come back to requestResult to choose the
	 * merge behaviour.
	 */
	private final int REQUEST_HOME_NEW = 0;
	private final int REQUEST_HOME_REFRESH = 1;
	private final int REQUEST_HOME_MORE = 2;
	private final int REQUEST_HOME_REPLY = 3;
	/**
	 * This same list is handed to the adapter, and every change to it is followed by
	 * notifyDataSetChanged.
	 */
	LinkedList<CommentInfoPojo> listAll = new LinkedList<CommentInfoPojo>();
	int fragmentIndex;
	Context context;
	PullListView listView;
	LinearLayout contentLayout;
	RelativeLayout progressLayout, loView;
	TextView emptyLayout;
	RemarksListAction action;
	CommentListAdapter adapter;
	PopupWindow inputPopup;
	/**
	 * It stays true until the first REQUEST_HOME_NEW is sent, and after that it is never reset.
	 */
	private boolean isRequest = true;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the key, fragmentIndex keeps its default of 0, which means the first child.
		if (getArguments().containsKey("FRAGMENT_INDEX")) {
			fragmentIndex = getArguments().getInt("FRAGMENT_INDEX");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_remarkslist, null);
		widgetInit(rootView);
		readFromSD();
		return rootView;
	}

	private void widgetInit(View view) {
		// The host must be RemarksListFragmentActivity, the same cast the action makes.
		context = (RemarksListFragmentActivity)getActivity();
		action = (RemarksListAction)getAction();
		contentLayout = (LinearLayout) view.findViewById(R.id.content);
		emptyLayout = (TextView) view.findViewById(R.id.empty_msg);
		listView = (PullListView) view.findViewById(R.id.pullListView);
		progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
		loView = (RelativeLayout) view.findViewById(R.id.parent);

		// Passing this as the reply listener routes item reply taps to OnReplyClick.
		adapter = new CommentListAdapter(context, listAll, this,action);
		listView.setAdapter(adapter);
		listView.setonLoadMoreListener(this);
		listView.setonRefreshListener(this);

		// Only the first page loads immediately; other pages load when they are selected
		if (isRequest && fragmentIndex == 0) {
            isRequest = false;
			action.requestJson(REQUEST_HOME_NEW,fragmentIndex,"","-1",num);
		}
	}
	
	/**
	 * Page size is sent as a string. The field initializer runs before onCreateView, so the first
	 * load already uses "7".
	 */
	String num = "7";

	@Override
	public void onRefresh() {
		// With no item yet (say the first load came back empty) the pull repeats the first load.
		// Otherwise time flag "1" asks for items newer than the first, newest one; they are
		// prepended.
		final int id = listAll.isEmpty() ? REQUEST_HOME_NEW : REQUEST_HOME_REFRESH;
		String timeFlag = listAll.isEmpty() ? "-1" : "1";
		String timeTemp = listAll.isEmpty() ? "" : listAll.get(0).getFbsj();
		action.requestJson(id,fragmentIndex,timeTemp,timeFlag,num);
	}
	
	@Override
	public void onLoadMore() {
		// The cursor is the last item's fbsj with time flag "0", and the results are appended.
		final int id = REQUEST_HOME_MORE;
		String timeFlag = "0";
		String timeTemp = listAll.get(listAll.size() - 1).getFbsj();
		action.requestJson(id,fragmentIndex,timeTemp,timeFlag,num);
	}

	/**
	 * Shows this child's cached list from the last successful request, if any. A fragment whose
	 * view is recreated keeps its items and reads nothing.
	 */
	private void readFromSD(){

		// Written only after a non-empty REQUEST_HOME_NEW result, one file per child; both places
		// must use the same file name.
		final File f = new File(context.getExternalCacheDir(), "remarksList" + fragmentIndex + ".json");
		// An unreadable or non-"0" cache makes analyticJon return null, so nothing is shown.
		if (f.exists() && listAll.isEmpty()) {
			String text = FileUtils.readTextFile(f.toString());
			CommentPojo  result = action.analyticJon(text);
			if (result != null){
				List<CommentInfoPojo> list = result.getList();
				// An empty cached list leaves the view unchanged.
				if (list.size() > 0){
					listAll.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	public void requestResult(int which, String result) {
		// Progress is hidden for every response, including a null one.
		progressLayout.setVisibility(View.GONE);

		if (result != null) {
			if (which==REQUEST_HOME_REPLY){
				// After a successful reply, reload the items already shown
				try {
					JSONObject object = new JSONObject(result);
					// A reply response without "state" is treated as "1", so no reload happens.
					String state = object.has("state")?object.getString("state"):"1";
					if (state.equals("0")){
						String timeFlag = "-1";
						// The reload uses REQUEST_HOME_NEW, so its result replaces listAll and
						// rewrites the cache. For example, with 14 items shown it sends time flag
						// "-1", the first item's fbsj and num "14". This local num shadows the
						// field, which stays "7".
						String timeTemp = listAll.get(0).getFbsj();
						String  num = listAll.size()+"";
						action.requestJson(REQUEST_HOME_NEW,fragmentIndex,timeTemp,timeFlag,num);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				CommentPojo pojo = action.analyticJon(result);
				if (pojo != null){
					List<CommentInfoPojo> list = pojo.getList();
					// An empty page changes nothing, neither the list nor the empty text.
					if (list.size() > 0) {
						if (which == REQUEST_HOME_NEW) {
							listAll.clear();
							listAll.addAll(list);
							// The file name must match the one readFromSD uses.
							final File f = new File(context.getExternalCacheDir(), "remarksList" + fragmentIndex + ".json");
							FileUtils.writeTextFile(result,f.toString());
							// End flag "0" turns load-more off. Any other value, including "" when
							// the key was absent, turns it on.
							if (pojo.getTimePagePojo().getEndFlag().equals("0")){
								listView.setLoadMoreEnabled(false);
								listView.refreshFooter();
							} else {
								listView.setLoadMoreEnabled(true);
								listView.refreshFooter();
							}
						} else if (which == REQUEST_HOME_REFRESH){
							// Refreshed items go in at index 0, in the server's order.
							listAll.addAll(0, list);
						} else if (which == REQUEST_HOME_MORE){
							listAll.addAll(list);
							// Load-more can only switch paging off here; a later new load switches
							// it back on.
							if (pojo.getTimePagePojo().getEndFlag().equals("0")){
								listView.setLoadMoreEnabled(false);
								listView.refreshFooter();
							}
						}

						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
				}else if(pojo == null &&  which == REQUEST_HOME_NEW){
					listView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (result == null && which == REQUEST_HOME_NEW) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}

		// Both pull indicators are ended whatever the request kind was.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}
	
	@Override
	public void OnReplyClick(String jzsfz, String xsxbid,String xssfz, String jynr) {
		popupWindows(jzsfz,xsxbid,xssfz,jynr);
	}
	
	/**
	 * The activity calls this on page selection, and only the first call sends anything.
	 */
	public void requestJson() {
		if (isRequest) {
			isRequest = false;
			action.requestJson(REQUEST_HOME_NEW,fragmentIndex,"","-1",num);
		}
	}
	
	/**
	 * The popup is inflated once and reused. Each call clears the text and installs a new send
	 * listener that captures the tapped item's ids. Text that is blank after trimming is ignored;
	 * anything else is sent untrimmed.
	 */
	private void popupWindows(final String jzsfz, final String xsxbid,final String xssfz, final String jynr) {
		View popupView;
		if (inputPopup == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = mLayoutInflater.inflate(R.layout.circle_detail_msg_input, null);
			inputPopup = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popupView = inputPopup.getContentView();
		}
		inputPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		inputPopup.update();
		inputPopup.setFocusable(true);
		final EditText text = (EditText) popupView.findViewById(R.id.circle_detail_comment_txt);
		text.setText("");
		Button send = (Button) popupView.findViewById(R.id.circle_detail_comment_send);
		inputPopup.showAtLocation(loView, Gravity.BOTTOM, 0, 0);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(text.getText().toString().trim())) {
					String replyText = text.getText() + "";					
					action.requestReply(REQUEST_HOME_REPLY,fragmentIndex,replyText,jzsfz,xsxbid,xssfz,jynr);
					inputPopup.dismiss();
				}
			}
		});
		// Show the soft keyboard shortly after the popup appears
		MyHandler handler = new MyHandler(text);
		// The 50 ms delay lets the popup show before focus and the keyboard are requested.
		handler.sendMessageDelayed(handler.obtainMessage(0), 50);
	}

	/**
	 * Built with no Looper, it posts to the creating thread, here the main thread. Message 0
	 * focuses the field and toggles the soft keyboard.
	 */
	class MyHandler extends Handler {
		EditText txtContent;

		public MyHandler(EditText txtContent) {
			this.txtContent = txtContent;
		}

		@Override
		public void dispatchMessage(Message msg) {
			// The default dispatch runs first; the keyboard handling comes after it.
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				txtContent.requestFocus();
				txtContent.setFocusable(true);
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
