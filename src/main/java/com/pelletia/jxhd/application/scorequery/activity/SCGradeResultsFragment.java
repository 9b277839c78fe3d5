/*
 * Shows one page of grade results in a pull-to-refresh list and sends that page's requests through
 * SCGradeResultsAction. The action fills gradeList, and the adapter renders the same list, so
 * parseJSON only switches views and calls notifyDataSetChanged. Every request carries a type: -1
 * for the first load, 0 for the next page and 1 for refresh. The hosting activity routes the
 * response back to parseJSON or onFailure with that same type. Views must be built in onCreateView
 * before any request or callback runs; page 0 starts its first load there, and other pages wait
 * for otherFragmentRequest.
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
import com.pelletia.jxhd.application.scorequery.action.SCGradeResultsAction;
import com.pelletia.jxhd.application.scorequery.adapter.GradeResultsSiChuanAdapter;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.LinkedList;
import java.util.Map;

public class SCGradeResultsFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

	private View emptyView;
	private View progressView;

	private GradeResultsSiChuanAdapter adapter;
	private SCGradeResultsAction action;
	private PullListView gradeListView;

	/**
	 * Page position read from the FRAGMENT_INDEX argument. The default of 0 makes a fragment
	 * without arguments act as the first page and load as soon as its view is created.
	 */
	private int fragmentIndex = 0;
	/**
	 * Set to false by whichever of firstFragmentRequest or otherFragmentRequest runs first, so
	 * returning to a page that already loaded sends no new request.
	 */
	private boolean isFirstRequest = true;
	/**
	 * The action and the adapter receive this same instance in onCreateView, which is how parsed
	 * rows reach the adapter.
	 */
	LinkedList gradeList = new LinkedList();

	private TextView getEmptyView() {
		TextView te = new TextView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		te.setLayoutParams(params);
		te.setText("暂无记录");
		te.setTextSize(30);
		te.setGravity(Gravity.CENTER);
		return te;
	}

	/**
	 * 请求成绩，包括首次请求和其他请求
	 * 
	 * @param requestType
	 */
	private void sendRequest(int requestType) {
		emptyView.setVisibility(View.GONE);
		// A first load hides the list behind the progress view. Load-more keeps the list visible,
		// so the rows already shown stay on screen.
		if (requestType==-1) {
			gradeListView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			gradeListView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}
		// 第一个参数为页面索引，第二个参数是请求类型
		// 请求类型有“-1”，表示获取首页；“ 0 ”表示获取下一页；“1”代表刷新
		action.sendRequest(fragmentIndex, requestType);
	}

	/**
	 * 仅第一个页面的页面方法
	 * @param requestType
	 */
	public void firstFragmentRequest( int requestType) {

		// Only the first call passes; any later call from either entry point does nothing.
		if (isFirstRequest) {
			isFirstRequest = false;
			sendRequest(requestType);
		}
	}

	/**
	 * 其他页面切换为当前页面时调用
	 * 
	 * @param requestType
	 */
	public void otherFragmentRequest(int requestType) {
		if (isFirstRequest) {
			isFirstRequest = false;
			sendRequest(requestType);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null && args.containsKey("FRAGMENT_INDEX")) {
			fragmentIndex = args.getInt("FRAGMENT_INDEX");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The action is attached to the list here because firstFragmentRequest, called below,
		// already sends through it.
		action = (SCGradeResultsAction) getAction();
		action.setList(gradeList);
		View v = inflater.inflate(R.layout.activity_grade_result, null);
		progressView = v.findViewById(R.id.gradeQueryProgressInfo);
		gradeListView = (PullListView) v.findViewById(R.id.grade_list_listview);
		emptyView = v.findViewById(R.id.empty_msg);

		adapter = new GradeResultsSiChuanAdapter(gradeList, getActivity());
		// Tells the adapter which page it renders, using the same index the requests send.
		adapter.setPageIndex(fragmentIndex);

		gradeListView.setAdapter(adapter);

		gradeListView.setonRefreshListener(this);
		gradeListView.setonLoadMoreListener(this);

		// 判断是否为第一个fragment
		if (fragmentIndex == 0)
			firstFragmentRequest(-1);

		return v;
	}

	/**
	 * A failed load-more keeps load-more on, so the next page can be asked for again. A failed
	 * first load shows the empty view.
	 */
	public void onFailure(int requestType) {
		switch (requestType) {
		case -1:
			gradeListView.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			break;
		case 0:
			gradeListView.setLoadMoreEnabled(true);
			gradeListView.onLoadMoreComplete();
			break;
		// A failed refresh only stops the pull indicator, and the rows already shown stay.
		case 1:
			gradeListView.onRefreshComplete();
			break;
		default:
			break;

		}

	}

	// 实现接口，进行加载下一页操作
	@Override
	public void onLoadMore() {

		sendRequest(0);
	}

	@Override
	public void onRefresh() {
		// Calls the action directly instead of going through sendRequest, so view visibility does
		// not change during a refresh.
		action.sendRequest(fragmentIndex, 1);// 第一个参数为页面索引，第二个参数是请求类型

	}

	/**
	 * The action parses the body into gradeList and returns the isEnd and hasData flags. If either
	 * flag is missing, the UI is reset just as onFailure does, and the adapter is not notified.
	 */
	public void parseJSON(String gradeResultContent, int rConstantType) {
		progressView.setVisibility(View.GONE);
		Map<String, Object> responseResult = action.parseJSON(gradeResultContent, fragmentIndex, rConstantType);
		Boolean isEnd = (Boolean) responseResult.get("isEnd");
		Boolean hasData = (Boolean) responseResult.get("hasData");
		if (isEnd == null || hasData == null) {
			switch (rConstantType) {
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
			default:
				break;
			}
		} else {
			switch (rConstantType) {// rConstantType=[-1:first;0:loadnext
									// page;1:refresh]
			case -1:
				if (!hasData) {
					gradeListView.setVisibility(View.GONE);
					progressView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					gradeListView.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					// Example: a first page with hasData=true and isEnd=false shows the list and
					// allows load-more. isEnd=true turns load-more off, so the list stops asking
					// for more pages.
					gradeListView.setLoadMoreEnabled(!isEnd);
					gradeListView.onLoadMoreComplete();// 次步骤使上拉刷新按钮回复原始状态
				}
				break;
			case 0:
				gradeListView.setLoadMoreEnabled(!(isEnd));
				gradeListView.onLoadMoreComplete();// 次步骤使上拉刷新按钮回复原始状态
				break;
			case 1:
				gradeListView.onRefreshComplete();
				break;
			default:
				break;
			}
			// Runs for every request type that returned both flags, so rows from a refresh or a
			// load-more are drawn here as well.
			adapter.notifyDataSetChanged();
		}

	}

}
