/*
 * Shows a pull-to-refresh, load-more list of album themes and opens the tapped theme's display
 * screen. Every load goes through sendRequest, which passes this fragment's index, a load mode
 * (FIRST_LOAD, LOAD_MORE or REFRESH) and the response callback to the action object. parseJSON
 * takes a response string with the same mode, lets the action parse it into reListPojo, which
 * points at the themeList the adapter shows, and then sets list visibility and load-more state.
 * The isFirstRequest flag allows one initial load per instance: index 0 starts it when its view is
 * created, and other indexes wait for otherFragmentRequest.
 */
package com.pelletia.jxhd.application.classalbum.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.application.classalbum.action.PhotosAction;
import com.pelletia.jxhd.application.classalbum.activity.PhotoThemeDisplayActivity;
import com.pelletia.jxhd.application.classalbum.activity.PhotosFragmentActivity;
import com.pelletia.jxhd.application.classalbum.adapter.PhotosAdapter;
import com.pelletia.jxhd.application.classalbum.pojo.ReThemeListPojo;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeListPojo;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.LinkedList;
import java.util.Map;

/*
 * 功能：相册主题列表
 */
public class PhotosFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

	/**
	 * Host activity cast to PhotosFragmentActivity in onCreateView, then used as the Intent origin
	 * in onItemClick.
	 */
	private Context context;
	private PullListView themeListView;
	private PhotosAdapter adapter;
	private ProgressBar bar;
	private TextView emptyView;// 当数据为空时显示的控件

	private PhotosAction action;
	private ReThemeListPojo reListPojo = new ReThemeListPojo();
	/**
	 * The one list the adapter displays; parseJSON hands this same reference to reListPojo before
	 * parsing, and onItemClick reads rows from it.
	 */
	private LinkedList themeList = new LinkedList();
	/**
	 * Stays empty in this class; parseJSON copies it into reListPojo before each parse.
	 */
	private String xssfz = "";
	/**
	 * Set by the one-argument constructor or, when that is absent, taken from the host activity in
	 * onCreate; passed with every request.
	 */
	private ExtendedResponseCallback listener;
	/**
	 * Read from the "FRAGMENT_INDEX" argument; only index 0 loads as soon as its view is created.
	 */
	private int fragmentIndex = 0; // 当前fragment的序列号
	/**
	 * Cleared by the first call to firstFragmentRequest or otherFragmentRequest; onLoadMore and
	 * onRefresh do not check it.
	 */
	private boolean isFirstRequest = true; // 是否第一次请求
	/**
	 * Load modes -1, 0 and 1 go to the action with the request and select the branch in parseJSON.
	 */
	private static final int FIRST_LOAD = -1; // 首次进入界面
	private static final int LOAD_MORE = 0; // 点击加载更多

	// 点击下拉刷新
	private static final int REFRESH = 1;

	// 系统重建fragment时使用，监听取自宿主activity
	public PhotosFragment() {
	}

	/**
	 * Used when the caller supplies the response callback directly.
	 */
	public PhotosFragment(ExtendedResponseCallback listener) {
		this.listener = listener;
	}

	// 网络请求
	private void sendRequest(int isLoad) {
		// A first load hides the list until parseJSON shows it; refresh and load more keep it
		// visible so its own indicators stay on screen.
		emptyView.setVisibility(View.GONE);
		if (isLoad == FIRST_LOAD) {
			themeListView.setVisibility(View.GONE);
		} else {
			themeListView.setVisibility(View.VISIBLE);
		}
		action.sendRequest(fragmentIndex, isLoad, listener);
	}

	// 数据请求方法
	public void firstFragmentRequest(int isLoad) {
		// Both entry points share this flag, so whichever runs first does the single initial load
		// and later calls do nothing.
		if (isFirstRequest) {
			isFirstRequest = false;
			sendRequest(isLoad);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAction's result must be a PhotosAction, or the cast throws ClassCastException.
		action = (PhotosAction) getAction();
		// The no-argument constructor leaves listener null, so the host activity must implement
		// ExtendedResponseCallback.
		if (listener == null) {
			listener = (ExtendedResponseCallback) getActivity();
		}
		// 获取参数
		Bundle bundle = getArguments();
		// Without the key, fragmentIndex keeps its default of 0 and this fragment loads on view
		// creation.
		if (bundle != null && bundle.containsKey("FRAGMENT_INDEX")) {
			fragmentIndex = bundle.getInt("FRAGMENT_INDEX");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_photos, null);
		context = (PhotosFragmentActivity) getActivity();
		bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		themeListView = (PullListView) view.findViewById(R.id.theme_listview);
		themeListView.setonRefreshListener(this);// 下拉刷新
		themeListView.setonLoadMoreListener(this);// 加载更多
		themeListView.setOnItemClickListener(this);// item点击事件
		// The adapter keeps the themeList reference, so rows added to it show after
		// notifyDataSetChanged.
		adapter = new PhotosAdapter(getActivity(), themeList);
		themeListView.setAdapter(adapter);
		// Because of the isFirstRequest guard, creating the view again does not repeat the initial
		// load.
		if (fragmentIndex == 0) {
			firstFragmentRequest(FIRST_LOAD);
		}
		return view;
	}

	/**
	 * 跳转到相册主题详细界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position is offset by one: tapped position 1 reads themeList item 0.
		String xcid = ((ThemeListPojo) themeList.get(position - 1)).getId();
		String xcmc = ((ThemeListPojo) themeList.get(position - 1)).getXcmc();
		intent.putExtra("xcid", xcid);
		intent.putExtra("xcmc", xcmc);
		intent.setClass(context, PhotoThemeDisplayActivity.class);
		startActivity(intent);
	}

	// 加载更多实现的方法
	@Override
	public void onLoadMore() {
		// Skips the isFirstRequest guard, so every gesture sends a request.
		sendRequest(LOAD_MORE);
	}

	// 下拉刷新实现的方法
	@Override
	public void onRefresh() {
		sendRequest(REFRESH);
	}

	// 切换fragment请求
	public void otherFragmentRequest(int isLoad) {
		// Same guard as firstFragmentRequest; used for fragments other than index 0.
		if (isFirstRequest) {
			isFirstRequest = false;
			sendRequest(isLoad);
		}
	}

	// 解析JSON
	public void parseJSON(String json, int isLoad) {
		// Points reListPojo at the displayed list before parsing, so the list getJson works on is
		// the one the adapter shows.
		reListPojo.setXssfz(xssfz);
		reListPojo.setList(themeList);
		// 隐藏加载数据的进度条
		bar.setVisibility(View.GONE);
		Map jsonM = action.getJson(json, reListPojo, isLoad);
		Boolean isEnd = (Boolean) jsonM.get("isEnd");// 是否为最后一页的标识
		Boolean hasData = (Boolean) jsonM.get("hasData");// 是否有具体的数据的标识
		String msg = "服务端数据异常";
		// If either flag is missing, only a toast is shown and list states are left as they were;
		// the adapter is still notified.
		if (isEnd == null || hasData == null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} else {
			switch (isLoad) {
			case FIRST_LOAD:
				// Example: hasData true and isEnd false show the list with load more enabled;
				// hasData false shows the empty view instead.
				if (hasData) {// 有数据
					themeListView.setVisibility(View.VISIBLE);
					themeListView.setLoadMoreEnabled(!isEnd);
					themeListView.onLoadMoreComplete();
				} else {// 没有数据
					emptyView.setVisibility(View.VISIBLE);
					themeListView.setVisibility(View.GONE);
				}
				break;
			case LOAD_MORE:
				// isEnd true disables further load-more requests; false keeps them on.
				themeListView.setLoadMoreEnabled(!isEnd);
				themeListView.onLoadMoreComplete();
				break;
			case REFRESH:
				// Only ends the refresh indicator; the load-more setting stays unchanged.
				themeListView.onRefreshComplete();
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
