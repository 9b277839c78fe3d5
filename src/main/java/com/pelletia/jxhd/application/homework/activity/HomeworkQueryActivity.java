/*
 * Shows the homework list for each of the logged-in user's children, with one view-pager page per
 * child, and lets the user filter a page by course or by date range. init sizes every per-page
 * list and the loadFlag array by the child count, so a page index means the same page in all of
 * them. A page's first list response captures its views, adapter and tab listeners. Each later
 * response is merged into that page's data list according to loadFlag, which the pull, load-more,
 * course and date handlers set beforehand. viewPageIndex, kept by onGetCurrentPageIndex, picks the
 * page that the popups and item clicks act on.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ParentsViewPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.application.homework.action.HomeworkQueryAction;
import com.pelletia.jxhd.application.homework.adapter.ListViewAdapter;
import com.pelletia.jxhd.application.homework.pojo.HomeworkPojo;
import com.pelletia.jxhd.application.homework.pojo.HomeworkQueryPojo;
import com.pelletia.jxhd.application.homework.pojo.ParamePojo;
import com.pelletia.jxhd.application.performance.pojo.EditTextPojo;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*学生作业查询*/
public class HomeworkQueryActivity extends ParentsViewPagerActivity {

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The base activity's setup runs before init, which then builds the per-page state.
		super.onCreate(savedInstanceState);

		init();
	}

	// 初始化
	private void init() {
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_homeword_query), null, CSNAVIGATION_NONE_IMAGE);
		// 学生作业业务类
		action = (HomeworkQueryAction) getAction();

		// 获取当前系统日期
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects when
		// onCreateDialog passes these three values back.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		// 加载标识

		int userSize = UserSessionStore.getUser(getApplicationContext()).getChildList().size();

		// One load flag per child page. Every page starts as LOAD_NEW, so its first response
		// builds the page's views before any data is merged.
		loadFlag = new int[userSize];

		// Each list gets exactly one entry per child in the same order, so index i in loadFlag,
		// listviewDateList, parameList and the view lists all refer to the same page.
		for (int i = 0; i < userSize; i++) {
			// This list object is later handed to the page's ListViewAdapter. It is only ever
			// cleared or added to, never replaced, so the adapter keeps seeing the current data.
			List<HomeworkPojo> homeworkPojoList = new LinkedList<HomeworkPojo>();
			listviewDateList.add(homeworkPojoList);
			loadFlag[i] = LOAD_NEW;
			ParamePojo paramePojo = new ParamePojo();
			parameList.add(paramePojo);
			// Filled at this page's index by its first response, whatever order the pages answer in.
			proList.add(null);
			textList.add(null);
			listviewList.add(null);
			adapterList.add(null);
		}
	}

	/**
	 * 课程时间弹出层
	 */
	PopupWindow courseDatePopup;

	/**
	 * Builds the date-range popup on the first call and reuses its content view afterwards,
	 * rebinding the listeners each time. The caller shows it. The argument i is the page whose
	 * load flag and progress views the OK button changes.
	 */
	final void showCourseDatePopupWindow(final int i) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = null;
		if (courseDatePopup == null) {
			popupWindowView = layoutInflater.inflate(R.layout.homeworkquery_popup_date, null);
			courseDatePopup = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			popupWindowView = courseDatePopup.getContentView();
		}
		// 背景透明
		ColorDrawable cd = new ColorDrawable(0x000000);
		courseDatePopup.setBackgroundDrawable(cd);
		courseDatePopup.update();
		// 获取焦点
		courseDatePopup.setFocusable(true);
		Button subDateButton = (Button) popupWindowView.findViewById(R.id.btn_ok);

		// 开始时间
		final EditText startDateEt = (EditText) popupWindowView.findViewById(R.id.start_da);
		// 结束时间
		final EditText endDateEt = (EditText) popupWindowView.findViewById(R.id.end_da);
		// 开始时间和结束时间的关联关系
		EditTextPojo edTxtDate = new EditTextPojo();
		edTxtDate.setStartDateEt(startDateEt);
		edTxtDate.setEndDateEt(endDateEt);
		// The bundle carries both fields to onCreateDialog, which picks the start or the end field
		// by dialog id.
		final Bundle bundle = new Bundle();
		bundle.putSerializable("KEY", edTxtDate);

		startDateEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_STARTDATE_ID, bundle);

			}
		});
		endDateEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(DATE_ENDDATE_ID, bundle);

			}
		});

		// The OK button only updates state: it marks page i for a date reload, swaps its log text
		// for the progress bar, writes both dates into the current page's parameters and closes
		// the popup. proList and textList already hold page i's views here, because the date tab's
		// listener is attached in the same step that stores them.
		subDateButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("null")
			@Override
			public void onClick(View v) {
				// 加载标识
				loadFlag[i] = LOAD_TIME;
				((ProgressBar) proList.get(i)).setVisibility(View.VISIBLE);
				((TextView) textList.get(i)).setVisibility(TextView.GONE);
				ParamePojo paramePojo = new ParamePojo();
				paramePojo = (ParamePojo) parameList.get(viewPageIndex);
				// Prefixing an empty string turns the Editable into a String. A field left
				// untouched gives an empty string.
				paramePojo.setStartDate("" + startDateEt.getText());
				paramePojo.setEndDate("" + endDateEt.getText());
				// get returns the stored object itself, so after the setters, the remove and the
				// re-insert at the same index leave the list's order and size unchanged.
				parameList.remove(viewPageIndex);
				parameList.add(viewPageIndex, paramePojo);
				courseDatePopup.dismiss();

			}
		});

	}

	/**
	 * Per-page load mode, one of the LOAD_ constants. onSuccessResponse reads it to decide how a
	 * response is merged, and it stays as set until another handler changes it.
	 */
	int[] loadFlag;

	/**
	 * 课程名称弹出层
	 */
	PopupWindow courseNamePopup;

	/**
	 * Builds the course grid popup once and reuses it. Each call installs a fresh SimpleAdapter
	 * over the given course maps, showing each map's courseName value on the item button.
	 */
	private void showCourseNamePopupWindow(final List<Map<String, Object>> list, final int i) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = null;
		if (courseNamePopup == null) {
			popupWindowView = layoutInflater.inflate(R.layout.popupwindow_course, null);
			courseNamePopup = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		} else {
			popupWindowView = courseNamePopup.getContentView();
		}
		// 背景透明
		ColorDrawable cd = new ColorDrawable(0x000000);
		courseNamePopup.setBackgroundDrawable(cd);
		courseNamePopup.update();
		// 获取焦点
		courseNamePopup.setFocusable(true);
		GridView gridView = (GridView) popupWindowView.findViewById(R.id.course_table);
		SimpleAdapter adapter = new SimpleAdapter(HomeworkQueryActivity.this, list, R.layout.popupwindow_course_item, new String[] { "courseName" },
				new int[] { R.id.course_btn });
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 按所选课程重新加载
				loadFlag[viewPageIndex] = LOAD_COURSE;
				((ProgressBar) proList.get(viewPageIndex)).setVisibility(View.VISIBLE);
				((TextView) textList.get(viewPageIndex)).setVisibility(TextView.GONE);
				// The clicked map's courseCode value becomes the current page's course filter. The
				// page is marked LOAD_COURSE, so the next list response replaces its data.
				ParamePojo paramePojo = new ParamePojo();
				paramePojo = (ParamePojo) parameList.get(viewPageIndex);
				paramePojo.setCourseCode((String) (list.get(position).get("courseCode")));
				parameList.remove(viewPageIndex);
				parameList.add(viewPageIndex, paramePojo);
				courseNamePopup.dismiss();
			}
		});

	}

	/**
	 * Cast from getAction in init. It turns response JSON into the course maps and into the
	 * homework result.
	 */
	HomeworkQueryAction action;

	@SuppressWarnings("deprecation")
	@Override
	protected boolean onSendRequest(int viewIndex) {
		// Returns false for every page index.
		return false;
	}

	@Override
	protected View getContentView(int index) {
		// Every page gets its own inflated copy of the same layout, whatever the index.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.activity_homeworkquery, null);
	}

	/**
	 * Per-page homework lists, each a LinkedList created in init and shared with that page's
	 * adapter.
	 */
	List listviewDateList = new ArrayList();

	/**
	 * Per-page PullListView, stored by the page's first response.
	 */
	private List listviewList = new ArrayList();

	/**
	 * proList and textList hold each page's progress bar and empty-result text. They are set by
	 * the first response and switch the page between its loading, list and empty states.
	 */
	List proList = new ArrayList();

	List textList = new ArrayList();

	/**
	 * Per-page ListViewAdapter. It is notified after every merge.
	 */
	private List adapterList = new ArrayList();
	// 业务模型
	LinkedList parameList = new LinkedList();

	private String requestNum = "5";

	@Override
	protected boolean onSuccessResponse(int requestId, int statusCode, Header[] headers, byte[] responseByte, int viewIndex, View contentView) {
		System.out.println("学生作业content-------->" + new String(responseByte));
		cancelLoading();
		// Handles the course list request: it closes the loading started by the course tab, then
		// shows the course popup below the view2 anchor. Closing the popup returns the course tab
		// to its gray, unpressed look.
		final ImageView courseNameImg = (ImageView) contentView.findViewById(R.id.coursename_img);
		final ImageView arrowCourseNamge = (ImageView) contentView.findViewById(R.id.arrow_causename);
		final TextView courseNameTv = (TextView) contentView.findViewById(R.id.coursename_tv);
		// 获取根布局到弹框最合适的布局设为位置参考
		View view = findViewById(R.id.view2);
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(new String(responseByte)).nextValue();
			List<Map<String, Object>> courseList = action.getCourses(jsonObject);
			// 查询为空判断
			if (courseList.size() == 0) {
				// An empty course list only adds a toast. The popup still opens, with an empty
				// grid.
				Toast.makeText(HomeworkQueryActivity.this, "未查询到相关数据", Toast.LENGTH_LONG).show();
			}

			showCourseNamePopupWindow(courseList, viewIndex);

			// The dismiss listener is set after showing, which is enough because it runs only when
			// the popup later closes.
			courseNamePopup.showAsDropDown(view);
			courseNamePopup.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					courseNameImg.setImageResource(R.drawable.homeworkquery_course_name_unpressed);
					courseNameImg.setImageResource(R.drawable.homeworkquery_course_name_unpressed);
					arrowCourseNamge.setImageResource(R.drawable.homeworkquery_arrow_unpressed);
					courseNameTv.setTextColor(Color.parseColor("#808080"));

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode, Header[] headers, byte[] responseByte, Throwable error) {
		// The loading started by the course tab is closed before the base class handles the
		// failure, so a failed course request does not leave it showing.
		cancelLoading();
		return super.onFailureResponse(requestId, statusCode, headers, responseByte, error);
	}

	int viewPageIndex = 0;

	@Override
	protected void onGetCurrentPageIndex(int viewIndex) {
		// Stored so that the popups and the list item clicks act on the page currently in view.
		this.viewPageIndex = viewIndex;
	}

	/**
	 * Dialog ids for onCreateDialog. Both dialogs receive the same bundle and differ only in which
	 * field they fill.
	 */
	final private int DATE_STARTDATE_ID = 0;

	final private int DATE_ENDDATE_ID = 1;

	private int year;

	private int month;

	private int day;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Activity-managed dialogs are created once per id and reused by later showDialog calls,
		// so each picker stays bound to the EditText from its first call. This holds because the
		// date popup and its fields are built only once.
		EditTextPojo edtt = (EditTextPojo) args.getSerializable("KEY");

		switch (id) {
		case DATE_STARTDATE_ID:
			// Both pickers first open on the date read in init.
			return new DatePickerDialog(HomeworkQueryActivity.this, new OndateSetEven(edtt.getStartDateEt()), year, month, day);
		case DATE_ENDDATE_ID:
			return new DatePickerDialog(HomeworkQueryActivity.this, new OndateSetEven(edtt.getEndDateEt()), year, month, day);

		}
		return null;
	}

	/**
	 * Writes the picked date into its EditText as year-month-day, with the month and the day
	 * padded to two digits.
	 */
	private class OndateSetEven implements OnDateSetListener {

		private EditText editText;

		public OndateSetEven(EditText editText) {

			this.editText = editText;
		}

		@Override
		public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
			String yearStr = y + "";
			// monthOfYear is zero-based: a value of 2 gives 3, padded to "03", while 11 gives "12"
			// with no padding.
			String monthStr = (monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) + "" : (monthOfYear + 1) + "";
			// A dayOfMonth of 7 gives "07", and 15 stays "15".
			String dayStr = (dayOfMonth < 10) ? "0" + dayOfMonth + "" : dayOfMonth + "";
			yearStr = yearStr + "-" + monthStr + "-" + dayStr;
			editText.setText(yearStr);
		}
	}

	/**
	 * 选项列表的点击事件监听
	 * 
	 */
	private class OnItemClickEven implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// position is reduced by one before indexing the current page's data, so list position
			// 1 opens the first homework. The detail screen receives only that homework's id.
			intent.putExtra("HOMEWORK_ID", ((List<HomeworkPojo>) listviewDateList.get(viewPageIndex)).get(position - 1)
					.getId());
			intent.setClass(HomeworkQueryActivity.this, HomeWorkDetailActivity.class);
			HomeworkQueryActivity.this.startActivity(intent);
		}
	}

	/**
	 * Load modes kept in loadFlag: LOAD_NEW before a page's first response and LOAD_OLD after it.
	 * LOAD_REFRESH and LOAD_MORE are set by the pull gestures, and LOAD_COURSE and LOAD_TIME by
	 * the filter popups.
	 */
	final private int LOAD_NEW = 2;

	final private int LOAD_REFRESH = 3;

	final private int LOAD_MORE = 4;

	final private int LOAD_OLD = 5;

	final private int LOAD_COURSE = 6;

	final private int LOAD_TIME = 7;

	@Override
	protected boolean onSuccessResponse(int viewIndex, View contentView, byte[] responseByte) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(new String(responseByte)).nextValue();
			// 首次加载数据并初始化布局
			if (loadFlag[viewIndex] == LOAD_NEW) {
				// Each view is stored at this page's index, replacing the placeholder null added
				// by init.
				ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
				proList.set(viewIndex, progressBar);
				TextView logTv = (TextView) contentView.findViewById(R.id.log_tv);
				textList.set(viewIndex, logTv);
				PullListView pullListView = (PullListView) contentView.findViewById(R.id.listView1);
				listviewList.set(viewIndex, pullListView);
				LinearLayout courseNametab = (LinearLayout) contentView.findViewById(R.id.coursename_layout);
				LinearLayout coursedatetab = (LinearLayout) contentView.findViewById(R.id.coursedate_layout);
				// Both tabs share one listener class, which tells them apart by view id.
				courseNametab.setOnClickListener(new QueryClickEvent(HomeworkQueryActivity.this, viewIndex, contentView, courseNametab,
						coursedatetab));
				coursedatetab.setOnClickListener(new QueryClickEvent(HomeworkQueryActivity.this, viewIndex, contentView, courseNametab,
						coursedatetab));
				// The adapter wraps the same list object that later merges change, so
				// notifyDataSetChanged is all a merge needs.
				ListViewAdapter adapter = new ListViewAdapter(this, (List<HomeworkPojo>) listviewDateList.get(viewIndex));
				adapterList.set(viewIndex, adapter);
				pullListView.setAdapter(adapter);
				pullListView.setOnItemClickListener(new OnItemClickEven());
				// 标识切换
				loadFlag[viewIndex] = LOAD_OLD;
			}

			HomeworkQueryPojo homeworkQueryPojo = new HomeworkQueryPojo();
			homeworkQueryPojo = action.handleData(jsonObject);
			// Load-more stays on only when the response's end flag is "1". A "0", any other value
			// or a missing attribute object turns it off, and a refresh leaves the current setting
			// alone.
			if (loadFlag[viewIndex] != LOAD_REFRESH) {
				if (homeworkQueryPojo.getHomeworkAttibutePojo() != null) {
					if (homeworkQueryPojo.getHomeworkAttibutePojo().getEndFlag().equals("0")) {
						((PullListView) listviewList.get(viewIndex)).setLoadMoreEnabled(false);
					} else if (homeworkQueryPojo.getHomeworkAttibutePojo().getEndFlag().equals("1")) {
						((PullListView) listviewList.get(viewIndex)).setLoadMoreEnabled(true);
					} else {
						((PullListView) listviewList.get(viewIndex)).setLoadMoreEnabled(false);
					}
				} else {
					((PullListView) listviewList.get(viewIndex)).setLoadMoreEnabled(false);
				}

			}

			// Course, date and plain loads replace the page's list. A refresh puts the new items
			// in front, and load-more appends them: with 5 items shown, a refresh returning 2
			// gives 7 with the new 2 first. A first response arrives here as LOAD_OLD, because the
			// flag was switched above.
			switch (loadFlag[viewIndex]) {
			case LOAD_COURSE:
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).clear();
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).addAll(homeworkQueryPojo.getHomeworkPojoList());
				break;
			case LOAD_TIME:
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).clear();
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).addAll(homeworkQueryPojo.getHomeworkPojoList());
				break;
			case LOAD_REFRESH:
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).addAll(0, homeworkQueryPojo.getHomeworkPojoList());
				break;
			case LOAD_MORE:
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).addAll(homeworkQueryPojo.getHomeworkPojoList());
				break;
			case LOAD_OLD:
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).clear();
				((List<HomeworkPojo>) listviewDateList.get(viewIndex)).addAll(homeworkQueryPojo.getHomeworkPojoList());
				break;
			}

			((ListViewAdapter) adapterList.get(viewIndex)).notifyDataSetChanged();

			((PullListView) listviewList.get(viewIndex)).onRefreshComplete();
			((PullListView) listviewList.get(viewIndex)).onLoadMoreComplete();

			((PullListView) listviewList.get(viewIndex)).setonRefreshListener(new OnRefreshListener() {

				// These listeners are set again on every response and only change the flag. The
				// data for that gesture is merged when the page's next response arrives.
				@Override
				public void onRefresh() {
					// 设为下拉刷新
					loadFlag[viewIndex] = LOAD_REFRESH;
				}
			});

			((PullListView) listviewList.get(viewIndex)).setonLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// 设为上拉加载更多
					loadFlag[viewIndex] = LOAD_MORE;
				}
			});

			// Either way the progress bar is hidden. An empty page shows the log text in place of
			// the list.
			if (((List<HomeworkPojo>) listviewDateList.get(viewIndex)).size() > 0) {
				((ProgressBar) proList.get(viewIndex)).setVisibility(View.GONE);
				((TextView) textList.get(viewIndex)).setVisibility(View.GONE);
				((PullListView) listviewList.get(viewIndex)).setVisibility(View.VISIBLE);
			} else {
				((ProgressBar) proList.get(viewIndex)).setVisibility(View.GONE);
				((TextView) textList.get(viewIndex)).setVisibility(View.VISIBLE);
				((PullListView) listviewList.get(viewIndex)).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	// 课程名称和时间点击事件
	private static class QueryClickEvent implements OnClickListener {
		/**
		 * Kept because this nested class is static and needs the activity to show loading and the
		 * date popup.
		 */
		final HomeworkQueryActivity activity;

		public QueryClickEvent(HomeworkQueryActivity activity) {
			this.activity = activity;
		}

		private int pageIndex;

		private View view;

		private LinearLayout coursenameLayout;

		private LinearLayout coursedateLayout;

		/**
		 * The two layout arguments are not stored. Both layouts are looked up again by id inside
		 * view, the page's content view.
		 */
		public QueryClickEvent(HomeworkQueryActivity activity, int pageIndex, View view, LinearLayout coursenameLayout, LinearLayout coursedateLayout) {
			this.activity = activity;
			this.pageIndex = pageIndex;
			this.view = view;
			this.coursenameLayout = (LinearLayout) view.findViewById(R.id.coursename_layout);
			this.coursedateLayout = (LinearLayout) view.findViewById(R.id.coursedate_layout);
		}

		@Override
		public void onClick(View v) {
			// The course tab only shows the loading message and turns itself blue. The course
			// popup opens later, from the course list response, whose dismiss listener restores
			// the gray look.
			if (v.getId() == coursenameLayout.getId()) {
				// 课程名称点击事件
				this.activity.showLoading("正在请求数据");
				ImageView courseNameImg = (ImageView) view.findViewById(R.id.coursename_img);
				ImageView arrowCourseNamge = (ImageView) view.findViewById(R.id.arrow_causename);
				TextView courseNameTv = (TextView) view.findViewById(R.id.coursename_tv);
				courseNameImg.setImageResource(R.drawable.homeworkquery_course_name_pressed);
				arrowCourseNamge.setImageResource(R.drawable.homeworkquery_arrow_pressed);
				courseNameTv.setTextColor(Color.parseColor("#00BEFF"));

			} else if (v.getId() == coursedateLayout.getId()) {

				// 课程时间点击事件
				this.activity.showCourseDatePopupWindow(pageIndex);
				// These lookups search inside v, the date tab itself, while the course tab's
				// lookups search the whole page view.
				final ImageView courseDateImg = (ImageView) v.findViewById(R.id.coursedate_img);
				final ImageView arrowCourseDate = (ImageView) v.findViewById(R.id.arrow_coursedate);
				final TextView courseDateTv = (TextView) v.findViewById(R.id.coursedate_tv);
				courseDateImg.setImageResource(R.drawable.homeworkquery_course_date_pressed);
				arrowCourseDate.setImageResource(R.drawable.homeworkquery_arrow_pressed);
				courseDateTv.setTextColor(Color.parseColor("#00BEFF"));
				// The popup drops below the tapped tab. Whenever it closes, the listener restores
				// the tab's gray, unpressed look.
				activity.courseDatePopup.showAsDropDown(v);
				activity.courseDatePopup.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						courseDateImg.setImageResource(R.drawable.homeworkquery_course_date_unpressed);
						arrowCourseDate.setImageResource(R.drawable.homeworkquery_arrow_unpressed);
						courseDateTv.setTextColor(Color.parseColor("#808080"));

					}
				});

			}

		}
	}

}
