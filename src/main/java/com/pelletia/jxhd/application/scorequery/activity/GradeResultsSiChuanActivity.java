/*
 * Shows each child's exam results as a pager page built from views rather than fragments.
 * getContentView appends each page's views to parallel lists, with null placeholders for its
 * results and adapter. Replies are parsed by GradeResultsSiChuanAction into a map with "list" and
 * "endFlag"; a page's first reply builds its adapter and footer, and later replies reuse them. The
 * static LOAD_FLAG set by refresh (1) or the load-more button (0) decides how both requests and
 * replies are handled, for all pages alike.
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ParentsViewPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.application.scorequery.action.GradeResultsSiChuanAction;
import com.pelletia.jxhd.application.scorequery.adapter.GradeResultsSiChuanAdapter;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Per-page views live in parallel lists filled by getContentView, so a list index equals the page
 * position. pojoList and adapterList get their page's entry at its first response.
 */
public class GradeResultsSiChuanActivity extends ParentsViewPagerActivity {
	/** 判断是刷新还是加载更多的标识：0加载更多，1刷新 **/
	static int LOAD_FLAG = 0;
	/**
	 * Taken from the base class in onCreate, then initialised with loadStateMap.
	 */
	GradeResultsSiChuanAction action;

	/**
	 * The load-more button of each page, indexed by position.
	 */
	List btnList = new ArrayList();
	/** 判断是否重新加载数据 **/
	private Map loadStateMap = new HashMap();
	/** 成绩列表的数据适配器集合 **/
	private List adapterList = new ArrayList();
	/** 成绩列表集合 **/
	private List listviewList = new ArrayList();
	/**
	 * Holds the most recently built adapter; each page's own is in adapterList.
	 */
	private GradeResultsSiChuanAdapter adapter;
	/** 成绩信息集合 **/
	private List pojoList = new ArrayList();
	/** 暂时无记录布局集合 **/
	private List emptyViewList = new ArrayList();
	/** 加载更多布局集合 **/
	private List loadMoreViewList = new ArrayList();
	/** 进度条集合 **/
	private List progressList = new ArrayList();

	/**
	 * 创建“暂无记录”布局
	 * 
	 * @return
	 * 
	 */
	private TextView getEmptyView() {
		TextView tv = new TextView(GradeResultsSiChuanActivity.this);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(lp);
		tv.setText("暂无记录");
		tv.setTextSize(30);
		tv.setGravity(Gravity.CENTER);
		// Starts hidden; setEmptyView on the list controls it once added.
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected View getContentView(int position) {
		LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflate.inflate(R.layout.activity_grade_result, null);
		View progreeView = contentView.findViewById(R.id.gradeQueryProgressInfo);// 进度条
		progressList.add(progreeView);
		View emptView = getEmptyView();
		emptyViewList.add(emptView);
		// Footer with the load-more button, added under the list on the page's first reply.
		View view = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreViewList.add(view);
		Button loadMoreBtn = (Button) view.findViewById(R.id.loadMoreBtn);
		btnList.add(loadMoreBtn);
		PullListView listView = (PullListView) contentView.findViewById(R.id.grade_list_listview);
		listviewList.add(listView);
		// Placeholders keep every list's size equal to the page count, so set(pageIndex, ...)
		// works on first reply.
		pojoList.add(null);
		adapterList.add(null);
		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_grade_query), null, CSNAVIGATION_NONE_IMAGE);
		action = (GradeResultsSiChuanAction) getAction();
		action.initParams();
		// Fills loadStateMap, whose per-page Boolean is read when a reply arrives.
		action.initParams(loadStateMap);
		// Only page 0 is requested here, using the current LOAD_FLAG.
		onSendRequest(0);
	}

	@Override
	public boolean onFailureResponse(int pageIndex, int requestIndex, Header[] headers, byte[] response, Throwable throwable) {
		((View) progressList.get(pageIndex)).setVisibility(View.GONE);
		// A failed refresh closes its indicator, and a failed load-more gives its button back.
		if (LOAD_FLAG == 1) {
			((PullListView) listviewList.get(pageIndex)).onRefreshComplete();
		} else {
			((Button) btnList.get(pageIndex)).setText(R.string.load_more);
			((Button) btnList.get(pageIndex)).setClickable(true);
		}
		// Shown for every failure, including a reply body that could not be parsed.
		Toast.makeText(GradeResultsSiChuanActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	protected void onGetCurrentPageIndex(int pageIndex) {

	}

	@Override
	protected boolean onSendRequest(int pageIndex) {
		// LOAD_FLAG is static, so the mode sent is whatever refresh or load-more last set on any
		// page.
		action.sendRequest(pageIndex, LOAD_FLAG);
		return false;
	}

	@Override
	protected boolean onSuccessResponse(int requestCode, int pageIndex, Header[] headers, byte[] response, int position, View contentView) {
		// Does nothing; the three-argument overload below parses the reply.
		return false;
	}

	@Override
	protected boolean onSuccessResponse(final int pageIndex, View contentView, byte[] response) {
		System.out.println("GradeResultsActivity--->" + new String(response));
		try {
			JSONTokener jsonp = new JSONTokener(new String(response));
			JSONObject jsonObject = new JSONObject(jsonp);
			// Returns the page's result list and an "endFlag" string.
			Map dataMap = action.parseJson(jsonObject, pageIndex, LOAD_FLAG);
			String endFlag = (String) dataMap.get("endFlag");
			// The page's entry must be present, or unboxing null throws; true means this page has
			// no list or adapter yet.
			if ((Boolean) loadStateMap.get(pageIndex)) {
				List list = (List) dataMap.get("list");
				// Replaces the null placeholder from getContentView.
				pojoList.set(pageIndex, list);
				adapter = new GradeResultsSiChuanAdapter((List) pojoList.get(pageIndex), GradeResultsSiChuanActivity.this);
				adapterList.set(pageIndex, adapter);
				((PullListView) listviewList.get(pageIndex)).setAdapter(adapter);
				// Keeps the load-more footer from being added twice (PullListView has a footer of its own).
				if (((PullListView) listviewList.get(pageIndex)).getFooterViewsCount() == 1) {
					((PullListView) listviewList.get(pageIndex)).addFooterView((View) loadMoreViewList.get(pageIndex));
				}
			}
			((GradeResultsSiChuanAdapter) adapterList.get(pageIndex)).setPageIndex(pageIndex);
			// From now on replies for this page reuse the adapter and list made above.
			loadStateMap.put(pageIndex, false);
			// "0" means everything is loaded and the button is disabled; "-1" and "-2" leave the
			// button as it was; any other value, null included, enables load more.
			if ("0".equals(endFlag)) {
				((Button) btnList.get(pageIndex)).setText(R.string.loaded_all);
				((Button) btnList.get(pageIndex)).setEnabled(false);
			} else if ("-1".equals(endFlag) || "-2".equals(endFlag)) {

			} else {
				((Button) btnList.get(pageIndex)).setText(R.string.load_more);
				((Button) btnList.get(pageIndex)).setEnabled(true);
			}

			((PullListView) listviewList.get(pageIndex)).setonRefreshListener(new OnRefreshListener() {

				// Listeners are set again on each reply, replacing the earlier ones.
				@Override
				public void onRefresh() {
					// Sets the shared flag so the reply is also treated as a refresh.
					LOAD_FLAG = 1;
					action.sendRequest(pageIndex, LOAD_FLAG);
				}
			});

			((Button) btnList.get(pageIndex)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only reacts to this page's own button.
					if (v.getId() == ((Button) btnList.get(pageIndex)).getId()) {
						// Cleared to 0 so the reply is handled as load more, not refresh.
						LOAD_FLAG = 0;
						((Button) btnList.get(pageIndex)).setText(R.string.loading_more);
						((Button) btnList.get(pageIndex)).setClickable(false);
						action.sendRequest(pageIndex, LOAD_FLAG);
					}
				}
			});
			// The empty view is added once; a later response for the same empty page keeps it.
			if (((List) pojoList.get(pageIndex)).size() == 0 && ((View) emptyViewList.get(pageIndex)).getParent() == null) {
				// 若该孩子的listView数据为空显示emptyview
				((ViewGroup) ((PullListView) listviewList.get(pageIndex)).getParent()).addView((View) emptyViewList.get(pageIndex));
				((PullListView) listviewList.get(pageIndex)).setEmptyView((View) emptyViewList.get(pageIndex));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A body that cannot be read is handled as a failed request.
			return onFailureResponse(pageIndex, 0, null, response, e);
		}

		((GradeResultsSiChuanAdapter) adapterList.get(pageIndex)).notifyDataSetChanged();
		// LOAD_FLAG stays 1 until the load-more button is pressed, so every reply after a refresh
		// also ends the refresh indicator.
		if (LOAD_FLAG == 1) {
			((PullListView) listviewList.get(pageIndex)).onRefreshComplete();
		}

		((View) progressList.get(pageIndex)).setVisibility(View.GONE);

		return false;
	}

}
