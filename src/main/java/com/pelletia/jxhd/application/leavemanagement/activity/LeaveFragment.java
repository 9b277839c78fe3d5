package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.leavemanagement.action.LeaveAction;
import com.pelletia.jxhd.application.leavemanagement.adapter.LeaveAdapter;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeavePojo;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveTimePojo;
import com.pelletia.jxhd.application.leavemanagement.pojo.ReLeavePojo;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.Map;

/**
 * 
* @ClassName: LeaveFragment 
* @Description:请假消息Fragment 
*
 */
public class LeaveFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {
	/**
	 * Request code for the detail screens opened from the list. A RESULT_OK reply reloads every
	 * page.
	 */
	private static final int REQUEST_REFUSE_MODIFY = 1;
	/** 用于区分不通的数据 */
	private int fragmentIndex = 0;
	/** 用于控制第一次请求一次 */
	private boolean isFirstRequest = true;
	// 控件
	/** 列表控件 */
	private PullListView leaveListView;
	/** 无内容提示 */
	private TextView emptyView;
	/** 学生名称 */
	private TextView studentName;
	// 适配器
	private LeaveAdapter adapter;
	// 请求
	private ExtendedResponseCallback listener;
	// Action使用
	private LeaveAction action;
	// 列表数据
	private LeavePojo pojo;
	/** 当前学生的姓名 */
	private String childName = "";
	/** 存放数据 */
	private ReLeavePojo reLeavePojo = new ReLeavePojo();
	private LeaveTimePojo timePojo = new LeaveTimePojo();
	private static final int DELETECODE = 2;

	Context context;

	LinkedList list = new LinkedList();

	/**
	 * This callback receives every list and delete response for this page. LeaveMainActivity
	 * passes itself and routes responses back by fragmentIndex.
	 */
	public LeaveFragment(ExtendedResponseCallback listener) {
		this.listener = listener;
	}

	/**
	 * Used when the system recreates the fragment. The callback is then the host activity, taken in
	 * onCreate.
	 */
	public LeaveFragment() {
	}

	/**
	 * 
	* @Title: initView 
	* @Description: 初始化控件
	* @param @param view    参数
	* @return void 返回类型 
	* @throws
	 */
	private void initView(View view) {
		context = (LeaveMainActivity) getActivity();
		studentName = (TextView) view.findViewById(R.id.student_name);
		emptyView = (TextView) view.findViewById(R.id.empty_msg);
		leaveListView = (PullListView) view.findViewById(R.id.leave_list);
		// 添加长按事件监听
		leaveListView.setOnItemLongClickListener(new OnLongClickEvent());
		leaveListView.setOnItemClickListener(this);
		leaveListView.setonLoadMoreListener(this);
		leaveListView.setonRefreshListener(this);
		adapter = new LeaveAdapter(context, list);
		leaveListView.setAdapter(adapter);
		// fragmentIndex is also the index into the user's child list, so there must be at least
		// fragmentIndex + 1 children.
		childName = UserSessionStore.getUser(context.getApplicationContext()).getChildList()
				.get(fragmentIndex).getName();
		studentName.setText(childName);
	}

	/**
	 * 
	* @Title: sendRequest 
	* @Description: 发送请求数据
	* @param @param visitMode
	* @return void 返回类型 
	* @throws
	 */
	private void sendRequest(int visitMode) {
		String system_time = "";
		// Mode -1 is the initial load. Modes 0 and 1 read the last or first entry, so an empty list
		// (nothing loaded yet, or its last row deleted) is loaded afresh instead.
		if (list.isEmpty()) {
			visitMode = -1;
		}
		if (visitMode == -1) {
			// 第一次刷新的系统时间
			try {
				system_time = DateUtils2.parseTime(DateUtils2.getCurrentTime()) + "";
				system_time = "-1";
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (visitMode == 0) {

			// 上拉加载更多的时间, 从数据list中最后一条的  篇幅时间;
			system_time = ((LeavePojo) list.get(list.size() - 1)).getQjsj();

		} else if (visitMode == 1) {

			// 下拉刷新的时间, 从数据list中第一条的 篇幅时间;
			system_time = ((LeavePojo) list.get(0)).getQjsj();

		}
		// visitMode is passed twice. parseJSON later switches on the same -1, 0 and 1 values, and
		// DELETECODE (2) stays clear of them.
		action.sendRequest(visitMode, system_time, fragmentIndex, visitMode, listener);
	}

	/**
	 * 
	* @Title: firstFragmentRequest 
	* @Description: 请求第一个FragmentView
	* @param @param visitMode    参数
	* @return void 返回类型 
	* @throws
	 */
	public void firstFragmentRequest(int visitMode) {
		// This is a one-shot guard: only the first call on this instance sends a request.
		// refreshData goes around it.
		if (isFirstRequest) {
			isFirstRequest = !isFirstRequest;
			sendRequest(visitMode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_REFUSE_MODIFY && resultCode == Activity.RESULT_OK) {
			((LeaveMainActivity) getActivity()).refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listener == null) {
			listener = (ExtendedResponseCallback) getActivity();
		}
		Bundle args = getArguments();
		if (args != null && args.containsKey("FRAGMENT_INDEX")) {
			fragmentIndex = args.getInt("FRAGMENT_INDEX");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		action = (LeaveAction) getAction();
		View view = inflater.inflate(R.layout.activity_leave_fragment, null);
		initView(view);
		if (fragmentIndex == 0) {
			firstFragmentRequest(-1);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Item positions run one ahead of list indices, so position 1 is list.get(0).
		pojo = (LeavePojo) list.get(position - 1);
		String spzt = pojo.getSpzt();
		String qjid = pojo.getId();

		Intent intent = new Intent();
		intent.putExtra("qjid", qjid);
		// spzt "0" opens the pending screen and "1" the accepted one. Any other value, null
		// included, opens the refused one.
		Class<?> act = "0".equals(spzt) ? LeaveNotAcceptDetailActivity.class
				: "1".equals(spzt) ? LeaveAcceptDetailActivity.class : LeaveRefuseDetailActivity.class;
		intent.setClass(context, act);
		startActivityForResult(intent, REQUEST_REFUSE_MODIFY);
	}

	@Override
	public void onLoadMore() {
		// 上拉加载
		sendRequest(0);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		sendRequest(1);
	}

	/**
	 * 
	* @Title: otherFragmentRequest 
	* @Description:请求其它指定的View区域
	* @param @param visitMode    参数 
	* @return void 返回类型 
	* @throws
	 */
	public void otherFragmentRequest(int visitMode) {
		if (isFirstRequest) {
			isFirstRequest = !isFirstRequest;
			sendRequest(visitMode);
		}
	}

	/**
	 * 
	* @Title: parseJSON 
	* @Description: 解析json数据
	* @param @param json
	* @param @param tag    参数
	* @return void 返回类型 
	* @throws
	 */
	public void parseJSON(String json, int tag) {

		// Only this exact body counts as empty. It returns before the adapter is notified.
		if ("null\r\n".equals(json)) {
			// 显示没数据的提示

			leaveListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}

		// The action fills the same list the adapter holds, so the notify at the end shows the new
		// rows.
		reLeavePojo.setLeaveList(list);
		reLeavePojo.setLeaveTimePojo(timePojo);

		String isOk = action.getJson(json, fragmentIndex, tag, reLeavePojo);
		switch (tag) {
		case -1:
			// For the initial load, "1" from getJson means there are no rows. endFlag "1" keeps
			// load-more enabled. A pull on an empty list is sent as this load, so its header is
			// closed here too.
			leaveListView.onRefreshComplete();
			if ("1".equals(isOk)) {
				emptyView.setVisibility(View.VISIBLE);
				leaveListView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				leaveListView.setVisibility(View.VISIBLE);
				if ("1".equals(timePojo.getEndFlag())) {
					leaveListView.setLoadMoreEnabled(true);
					leaveListView.onLoadMoreComplete();
				} else {
					leaveListView.setLoadMoreEnabled(false);
					leaveListView.onLoadMoreComplete();
				}
			}
			break;
		case 0:
			if ("1".equals(timePojo.getEndFlag())) {
				leaveListView.setLoadMoreEnabled(true);
				leaveListView.onLoadMoreComplete();
			} else {
				leaveListView.setLoadMoreEnabled(false);
				leaveListView.onLoadMoreComplete();
			}
			break;
		case 1:
			// A refresh only ends the pull spinner and leaves the load-more state as it was.
			leaveListView.onRefreshComplete();
			break;
		case DELETECODE:
			// 得到状态和消息
			Map map = action.deleJson(json);
			String state = (String) map.get("state");
			String mesg = (String) map.get("info");
			
			// state "0" means the delete succeeded. delePosition is the index recorded at the last
			// long press.
			if ("0".equals(state)) {
				// 删除成功，移除列表
				list.remove(delePosition);
				System.out.println(mesg);
				Toast.makeText(context, mesg, Toast.LENGTH_LONG).show();
			} else {
				System.out.println(mesg);
				Toast.makeText(context, mesg, Toast.LENGTH_LONG).show();
			}
			break;
		}
		// This runs for every tag, delete results included.
		adapter.notifyDataSetChanged();
	}

	public void refreshData() {
		sendRequest(-1);
	}

	/**
	 * 删除列表时的位置
	 */
	int delePosition = 0;

	/**
	 * 
	* @ClassName: OnLongClickEvent 
	* @Description:再列表中长按时的事件 
	*
	 */
	class OnLongClickEvent implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
			// Uses the same one-row offset as onItemClick.
			String spzt = ((LeavePojo) list.get(position - 1)).getSpzt();
			
			delePosition = position - 1;

			final String qjid = ((LeavePojo) list.get(position - 1)).getId();
			if ("0".equals(spzt)) {
				// 只有在"待审批"状态下才可以删除
				final PhotoDeleteDialog dialog = new PhotoDeleteDialog(context);
				dialog.setMessage(getString(R.string.msg_msg_delete));
				// Here the negative button confirms the delete and the positive one only closes
				// the dialog.
				dialog.setNegativeButton(getString(R.string.leave_delete_sure), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 执行删除请求
						deleteMsg(qjid);
					}
				});
				dialog.setPositiveButton(getString(R.string.msg_quit), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			// Returning true consumes the long press, so no item click follows, whatever the
			// status.
			return true;
		}
	}

	/**
	 * 
	* @Title: deleteMsg 
	* @Description: 删除消息
	* @param @param qjid    参数
	* @return void 返回类型 
	* @throws
	 */
	final void deleteMsg(String qjid) {
		action.deleRequest(qjid, fragmentIndex, DELETECODE, listener);
	}
}
