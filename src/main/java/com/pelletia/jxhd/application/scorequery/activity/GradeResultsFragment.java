/*
 * Shows one pager page of exam results as a pull-to-refresh list with load-more. Requests go out
 * through GradeResultsAction tagged with this page's index and a load mode (-1 first load, 0 load
 * more, 1 refresh); the reply reaches the listener, and the host routes it back to parseJSON or
 * onFailure here. gradeList is shared: the action parses into it and the adapter displays it.
 * isFirstRequest makes the first load happen once, with page 0 starting it itself in onCreateView
 * and other pages waiting for the host.
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.application.scorequery.action.GradeResultsAction;
import com.pelletia.jxhd.application.scorequery.adapter.GradeResultsAdapter;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.LinkedList;
import java.util.Map;

public class GradeResultsFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

	/**
	 * Read from the "FRAGMENT_INDEX" argument, default 0; sent with each request and given to the
	 * adapter so replies and rows are tied to this page.
	 */
	private int fragmentIndex = 0;
	/**
	 * Receives the network replies; either passed to the constructor or taken from the host
	 * activity in onCreate.
	 */
	private ExtendedResponseCallback listener;
	/** 考试成绩列表 **/
	private PullListView gradeListView;
	/** 用于考试成绩的数据适配器 **/
	private GradeResultsAdapter adapter;
	/** 进度条 **/
	private View progressView;
	/** 请求考试成绩action **/
	private GradeResultsAction action;

	private View emptyView;

	private TextView getEmptyView() {
		TextView tv = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(lp);
		tv.setText("暂无记录");
		tv.setTextSize(30);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** 是否第一次请求 */
	private boolean isFirstRequest = true;

	/**
	 * Used by the pager host, which passes itself so replies come back to it.
	 */
	public GradeResultsFragment(ExtendedResponseCallback listener) {
		this.listener = listener;
	}

	/**
	 * Used when the system recreates the fragment. listener is then the host activity, taken in
	 * onCreate.
	 */
	public GradeResultsFragment() {
	}

	/**
	 * 发送请求
	 * 
	 * @param loadMode
	 *            加载模式：-1首次加载，0加载更多，1刷新
	 */
	private void sendRequest(int loadMode) {
		// Hidden on every request so a retry after an empty result shows progress or the list
		// again.
		emptyView.setVisibility(View.GONE);
		// Only the first load swaps the list for the progress view; load-more and refresh keep the
		// list visible with its own indicator.
		if (loadMode == -1) {
			gradeListView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			gradeListView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}
		// The reply carries fragmentIndex and loadMode back through the listener, which is how the
		// host finds this page and mode.
		action.sendRequest(fragmentIndex, loadMode, listener);
	}

	/** 考试成绩数据 **/
	LinkedList gradeList = new LinkedList();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the no-argument constructor listener is null, and the host must implement
		// ExtendedResponseCallback or the cast throws.
		if (listener == null) {
			listener = (ExtendedResponseCallback) getActivity();
		}
		Bundle args = getArguments();
		// Without arguments the page stays at index 0.
		if (args != null && args.containsKey("FRAGMENT_INDEX"))
			fragmentIndex = args.getInt("FRAGMENT_INDEX");
	}

	/**
	 * 当Fragment将要显示时才调用此方法初始化数据并且确定是否发送请求,当parent为成绩查询页面时
	 * 
	 * @param mode
	 *            加载模式
	 */
	public void otherFragmentRequest(int mode) {
		// Shares the one-shot flag with firstFragmentRequest, so swiping back to a page does not
		// reload it. Must run after onCreateView, since sendRequest uses the views found there.
		if (isFirstRequest) {
			isFirstRequest = false;
			sendRequest(mode);
		}
	}

	/**
	 * 第一个Fragment的调用此方法初始化数据并且发送请求
	 * 
	 * @param mode
	 *            加载模式
	 */
	public void firstFragmentRequest(int mode) {
		if (isFirstRequest) {
			isFirstRequest = false;
			sendRequest(mode);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is handed to the action before the adapter is built, so both hold the same
		// gradeList.
		action = (GradeResultsAction) getAction();
		action.setList(gradeList);// 为Action中考试成绩列表赋值
		View view = inflater.inflate(R.layout.activity_grade_result, null);
		progressView = view.findViewById(R.id.gradeQueryProgressInfo);// 进度条
		gradeListView = (PullListView) view.findViewById(R.id.grade_list_listview);// 考试成绩列表
		emptyView = view.findViewById(R.id.empty_msg);
		adapter = new GradeResultsAdapter(gradeList, getActivity());// 为考试成绩填充数据适配器
		adapter.setPageIndex(fragmentIndex);
		gradeListView.setAdapter(adapter);
		gradeListView.setonRefreshListener(this);// 下拉刷新
		gradeListView.setonLoadMoreListener(this);// 加载更多
		// Only the first page loads on creation; other pages load when the host reports them as
		// current.
		if (fragmentIndex == 0) {
			firstFragmentRequest(-1);
		}
		return view;
	}

	/**
	 * Mode -1 swaps the list for the empty view. Mode 0 keeps load-more on, so the next page can
	 * be asked for again, and ends its indicator. Mode 1 only ends the refresh indicator.
	 */
	public void onFailure(int loadMode) {
		switch (loadMode) {
			case -1:
				gradeListView.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				break;
			case 0:
				gradeListView.setLoadMoreEnabled(true);
				gradeListView.onLoadMoreComplete();
				break;
			case 1:
				gradeListView.onRefreshComplete();
				break;
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Goes through sendRequest, which also hides the empty view.
		sendRequest(0);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Bypasses sendRequest, so view visibility is left as it is during a refresh.
		action.sendRequest(fragmentIndex, 1, listener);// 下拉刷新！
	}

	/**
	 * 根据请求得到的JSON字符串获取数据，并加载至其界面布局中
	 * 
	 * @param jsonStr
	 *            所有科目成绩的数据
	 */
	public void parseJSON(String jsonStr, int loadMode) {

		// Hidden first, whatever the mode or outcome below.
		progressView.setVisibility(View.GONE);
		// 第一次加载：判断接口返回是否为空，为空加载缺省页面
		Map resultMap = action.parseJSON(jsonStr, fragmentIndex, loadMode);
		Boolean isEnd = (Boolean) resultMap.get("isEnd");
		Boolean hasData = (Boolean) resultMap.get("hasData");

		// A missing flag is handled the same way as a failed request in onFailure.
		if (isEnd == null || hasData == null) {
			switch (loadMode) {
				case -1:
					gradeListView.setVisibility(View.GONE);
					progressView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					break;
				case 0:
					gradeListView.setLoadMoreEnabled(true);
					gradeListView.onLoadMoreComplete();
					break;
				case 1:
					gradeListView.onRefreshComplete();
					break;
			}
			return;
		}

		switch (loadMode) {
			case -1:
				if (!hasData) {
					gradeListView.setVisibility(View.GONE);
					progressView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					gradeListView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					// Load-more stays on only while the server has more; e.g. isEnd false enables
					// it, isEnd true turns it off.
					gradeListView.setLoadMoreEnabled(!isEnd);
					gradeListView.onLoadMoreComplete();
				}
				break;
			case 0:
				gradeListView.setLoadMoreEnabled(!isEnd);
				gradeListView.onLoadMoreComplete();
				break;
			// A refresh leaves the load-more state unchanged.
			case 1:
				gradeListView.onRefreshComplete();
				break;
		}
		// Reached only when both flags are present; the early return above skips the redraw.
		adapter.notifyDataSetChanged();
	}

}
