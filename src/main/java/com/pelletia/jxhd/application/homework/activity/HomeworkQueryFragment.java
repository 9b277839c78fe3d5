/*
 * Shows one page of a homework query list and lets the user filter it by course or by a date range
 * chosen in two popup windows. Requests go out through HomeworkQueryAction with a request code
 * (the LOAD_* values or REQUEST_COURSE), and the hosting HomeworkQueryFragmentActivity hands each
 * response back to requestResult. requestResult parses the response and merges its rows into
 * listviewDateList according to that code. paramePojo keeps the active course code and dates so
 * that pull-to-refresh and load-more repeat the current filter, using the gxtime of the first or
 * last row. isRequest lets only the first of requestData and requestJson send the initial load for
 * a fragment instance.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.pelletia.jxhd.application.homework.action.HomeworkQueryAction;
import com.pelletia.jxhd.application.homework.adapter.ListViewAdapter;
import com.pelletia.jxhd.application.homework.pojo.HomeworkPojo;
import com.pelletia.jxhd.application.homework.pojo.HomeworkQueryPojo;
import com.pelletia.jxhd.application.homework.pojo.ParamePojo;
import com.pelletia.jxhd.application.schoolnotice.pojo.EditTextPojo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.view.pullListView.OnLoadMoreListener;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeworkQueryFragment extends BaseFragment {

	private final int DATE_STARTDATE_ID = 0;
	private final int DATE_ENDDATE_ID = 1;
	/**
	 * Request codes passed to action.getJson and echoed back as requestwhat. requestResult uses
	 * them to choose the merge: LOAD_NEW, LOAD_COURSE and LOAD_TIME replace the list, LOAD_REFRESH
	 * puts rows at the front and LOAD_MORE appends them.
	 */
	private final int LOAD_NEW = 2;
	private final int LOAD_REFRESH = 3;
	private final int LOAD_MORE = 4;
	private final int LOAD_OLD = 5;
	private final int LOAD_COURSE = 6;
	private final int LOAD_TIME = 7;
	/**
	 * Asks for the course list rather than homework rows; its response fills the course popup
	 * instead of the list view.
	 */
	private final int REQUEST_COURSE = 8;

	private PullListView listView;

	ImageView courseNameImg;
	ImageView arrowCourseName;
	TextView courseNameTv;

	PopupWindow courseNamePopup;
	PopupWindow courseDatePopup;

	/**
	 * Page index read from the FRAGMENT_INDEX argument; it is sent with every request so the
	 * activity can route the response back to this fragment.
	 */
	int fragmentIndex;

	/**
	 * Anchor under which the course popup drops down.
	 */
	private View referenceView;

	HomeworkQueryFragmentActivity context;
	HomeworkQueryAction action;
	ProgressBar progressBar;
	TextView logTv;

	ListViewAdapter adapter;
	/**
	 * Page size sent as a string with every homework request.
	 */
	String requestNum = "10";
	/**
	 * Backing list of the ListViewAdapter, holding HomeworkPojo rows; it is changed in place and
	 * then notifyDataSetChanged is called, so it must stay the same list object the adapter was
	 * built with.
	 */
	List listviewDateList = new ArrayList<>();
	/**
	 * Cleared by requestData or requestJson and never set back, so whichever runs first sends the
	 * only initial load.
	 */
	private boolean isRequest = true;

	ParamePojo paramePojo = new ParamePojo();

	/**
	 * Runs from onCreateView, but only page 0 loads itself here; other pages load when the
	 * activity reports them as current through requestJson. Course and dates are sent empty and
	 * the time argument is the current time.
	 */
	private void requestData() {
		if (isRequest && fragmentIndex == 0) {
			isRequest = false;
			action.getJson(LOAD_NEW, fragmentIndex, "", "", "", DateUtils2.getCurrentTime(),
					requestNum, "-1");
		}
	}

	/**
	 * 日期选择弹出窗口
	 * 
	 * @param pageIndex
	 */
	final void showCourseDatePopupWindow(final int pageIndex) {
		View contentView;
		// The popup and its content view are built once and reused, so every call re-attaches the
		// listeners below to the same views, replacing the earlier ones; the OK button therefore
		// always uses the latest pageIndex.
		if (courseDatePopup == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.homeworkquery_popup_date, null);
			courseDatePopup = new PopupWindow(contentView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			contentView = courseDatePopup.getContentView();
		}

		ColorDrawable dw = new ColorDrawable(0x00000000);
		courseDatePopup.setBackgroundDrawable(dw);
		// 更新popupwindow的状态
		courseDatePopup.update();
		// 设置允许在外点击消失
		courseDatePopup.setFocusable(true);

		Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);

		final EditText startDateEt = (EditText) contentView
				.findViewById(R.id.start_da);
		final EditText endDateEt = (EditText) contentView
				.findViewById(R.id.end_da);

		// Each date field opens a picker; the picked date comes back through the activity's
		// onDialogPositiveClick and then setEtFun, which writes it into this field.
		startDateEt
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View startDate) {
						showDatePickerFragemnt(startDateEt);
					}
				});
		endDateEt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View endDate) {
				showDatePickerFragemnt(endDateEt);
			}
		});
		btnOk.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress bar stays visible until requestResult decides between list and
				// empty-state text.
				progressBar.setVisibility(View.VISIBLE);
				logTv.setVisibility(View.GONE);
				// Sends the chosen dates with an empty course code. The dates and the cleared course
				// are then stored so that later refresh and load-more requests keep the same filter.
				action.getJson(LOAD_COURSE, pageIndex, "",
						"" + startDateEt.getText(), "" + endDateEt.getText(),
						DateUtils2.getCurrentTime(), requestNum, "-1");
				paramePojo.setStartDate("" + startDateEt.getText());
				paramePojo.setEndDate("" + endDateEt.getText());
				paramePojo.setCourseCode("");
				courseDatePopup.dismiss();
			}
		});

	}

	/**
	 * Fills the grid with one cell per course; each element of courses is a Map whose "courseName"
	 * is displayed and whose "courseCode" is sent. The caller shows the popup after this returns.
	 */
	private void showCourseNamePopupWindow(final List courses, int pageIndex) {
		View contentView;
		if (courseNamePopup == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.popupwindow_course, null);
			courseNamePopup = new PopupWindow(contentView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			contentView = courseNamePopup.getContentView();
		}
		ColorDrawable dw = new ColorDrawable(0x00000000);
		courseNamePopup.setBackgroundDrawable(dw);
		// 更新popupwindow的状态
		courseNamePopup.update();
		// 设置允许在外点击消失
		courseNamePopup.setFocusable(true);

		GridView gridview = (GridView) contentView
				.findViewById(R.id.course_table);

		SimpleAdapter adapter = new SimpleAdapter(context, courses,
				R.layout.popupwindow_course_item, new String[] { "courseName" },
				new int[] { R.id.course_btn });
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				logTv.setVisibility(View.GONE);
				// Choosing a course keeps the dates stored by the last date query, while the date
				// popup clears the course code. So course then dates filters by dates only, and
				// dates then course filters by both.
				action.getJson(LOAD_NEW, fragmentIndex, (String) ((Map) courses
						.get(position)).get("courseCode"),
						paramePojo.getStartDate(), paramePojo.getEndDate(),
						DateUtils2.getCurrentTime(), requestNum, "-1");
				paramePojo
						.setCourseCode((String) ((Map) courses.get(position))
								.get("courseCode"));
				courseNamePopup.dismiss();
			}
		});
	}

	/**
	 * 弹出日期选择对话框
	 * 
	 * @param et
	 *            选择的日期要写入的文本框
	 */
	final void showDatePickerFragemnt(EditText et) {
		// The picker is created with newInstance(et) and shown on the activity's support fragment
		// manager under the tag "datePicker".
		EditTextPojo etPojo = new EditTextPojo();
		etPojo.setEt(et);
		etPojo.setFragmentIndex(fragmentIndex);
		DatePickerFragment datePicker = new DatePickerFragment()
				.newInstance(et);
		FragmentManager fragmentManager = ((HomeworkQueryFragmentActivity) getActivity())
				.getSupportFragmentManager();
		datePicker.show(fragmentManager, "datePicker");
	}

	// 把选择的日期写入文本框
	protected void setEtFun(EditTextPojo etPojo, String date) {
		// Called by the activity once a date is confirmed; writes the date text into the field
		// carried by the pojo.
		EditText et = etPojo.getEt();
		et.setText(date);
	}

	/**
	 * Must run before any request, since it sets context and action, which every request and
	 * callback uses. Both header layouts get a QueryClickEvent, which decides by the clicked
	 * view's id which popup to open.
	 */
	private void widgetInit(View view) {
		this.context = (HomeworkQueryFragmentActivity) getActivity();
		action = (HomeworkQueryAction) getAction();

		courseNameImg = (ImageView) view.findViewById(R.id.coursename_img);
		arrowCourseName = (ImageView) view.findViewById(R.id.arrow_causename);
		courseNameTv = (TextView) view.findViewById(R.id.coursename_tv);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		logTv = (TextView) view.findViewById(R.id.log_tv);
		listView = (PullListView) view.findViewById(R.id.listView1);
		referenceView = view.findViewById(R.id.view2);

		LinearLayout courseNameLayout = (LinearLayout) view
				.findViewById(R.id.coursename_layout);
		LinearLayout courseDateLayout = (LinearLayout) view
				.findViewById(R.id.coursedate_layout);
		courseNameLayout
				.setOnClickListener(new QueryClickEvent(fragmentIndex, view,
						courseNameLayout, courseDateLayout));
		courseDateLayout
				.setOnClickListener(new QueryClickEvent(fragmentIndex, view,
						courseNameLayout, courseDateLayout));
		// The adapter is bound to listviewDateList itself, which is why requestResult edits that
		// list in place.
		adapter = new ListViewAdapter(context, listviewDateList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickEven());
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments come from the activity's getContentFragment; if the key is missing,
		// fragmentIndex stays 0.
		if (this.getArguments().containsKey("FRAGMENT_INDEX")) {
			this.fragmentIndex = this.getArguments().getInt("FRAGMENT_INDEX");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_homeworkquery, null);
		widgetInit(rootView);
		// Needs widgetInit to have run first, because it uses action.
		requestData();
		return rootView;
	}

	/**
	 * Called by the activity when this page becomes the current one. It shares isRequest with
	 * requestData, so page 0 is not loaded a second time when it is selected.
	 */
	public void requestJson() {
		if (isRequest) {
			isRequest = false;
			action.getJson(LOAD_NEW, fragmentIndex, "", "", "",
					DateUtils2.getCurrentTime(), requestNum, "-1");
		}
	}

	/**
	 * Single entry point for every response of this page. A course-list response opens the course
	 * popup; any other response updates the rows, the load-more state, the pull listeners and
	 * whether the list or the empty-state text is shown.
	 */
	public void requestResult(int requestwhat, String responseBody) {

		// Ends the loading indicator that QueryClickEvent starts with showLoading for course
		// requests.
		this.cancelLoading();

		// A null body is how the activity reports a failed request, so the empty-state text is
		// shown instead of the list (a failed course-list request leaves the list as it is).
		if (responseBody != null) {
			if (requestwhat == REQUEST_COURSE) {
				try {
					JSONObject json = new JSONObject(responseBody);
					List courses = action.getCourses(json);
					// An empty course list still opens the popup, with an empty grid, after the
					// toast.
					if (courses.size() == 0) {
						Toast.makeText(context, "未查询到相关数据", Toast.LENGTH_LONG)
								.show();
					}
					showCourseNamePopupWindow(courses, fragmentIndex);
					courseNamePopup.showAsDropDown(referenceView);
					// On dismiss, the course header goes back to the unpressed look that
					// QueryClickEvent set to pressed.
					courseNamePopup
							.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss() {
									courseNameImg
											.setImageResource(R.drawable.homeworkquery_course_name_unpressed);
									courseNameImg
											.setImageResource(R.drawable.homeworkquery_course_name_unpressed);
									arrowCourseName
											.setImageResource(R.drawable.homeworkquery_arrow_unpressed);
									courseNameTv.setTextColor(Color
											.parseColor("#808080"));
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.data_exception_msg),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					JSONObject jobj = (JSONObject) new JSONTokener(responseBody).nextValue();
					HomeworkQueryPojo homeworkQueryPojo = new HomeworkQueryPojo();
					homeworkQueryPojo = action.handleData(jobj);
					// An endFlag of "1" enables load-more, and "0", any other value or a missing
					// attribute disables it. Refresh responses leave the setting as it was, since
					// they only add rows at the head.
					if (requestwhat != LOAD_REFRESH) {
						if (homeworkQueryPojo.getHomeworkAttibutePojo() != null) {
							if (homeworkQueryPojo.getHomeworkAttibutePojo()
									.getEndFlag().equals("0")) {
								// 后台数据已经取完，关闭加载更多
								listView.setLoadMoreEnabled(false);
							} else if (homeworkQueryPojo
									.getHomeworkAttibutePojo().getEndFlag()
									.equals("1")) {
								listView.setLoadMoreEnabled(true);
							} else {
								listView.setLoadMoreEnabled(false);
							}
						} else {

							listView.setLoadMoreEnabled(false);
						}
					}
					// Example: with 10 rows shown, LOAD_MORE returning 10 gives 20 rows, while
					// LOAD_REFRESH returning 2 gives 12, with the two new rows first.
					switch (requestwhat) {
					case LOAD_NEW:
						listviewDateList.clear();
						listviewDateList.addAll(homeworkQueryPojo
								.getHomeworkPojoList());
						break;
					case LOAD_COURSE:
						listviewDateList.clear();
						listviewDateList.addAll(homeworkQueryPojo
								.getHomeworkPojoList());
						break;
					case LOAD_REFRESH:
						listviewDateList.addAll(0, homeworkQueryPojo
								.getHomeworkPojoList());
						break;
					case LOAD_MORE:
						listviewDateList.addAll(homeworkQueryPojo
								.getHomeworkPojoList());
						break;
					case LOAD_TIME:
						listviewDateList.clear();
						listviewDateList.addAll(homeworkQueryPojo
								.getHomeworkPojoList());
						break;
					default:
						break;
					}
					// Both pull indicators are ended, whichever of them started the request.
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
					// 监听下拉刷新
					listView.setonRefreshListener(new OnRefreshListener() {
						@Override
						public void onRefresh() {
							action.getJson(LOAD_REFRESH, fragmentIndex,
									paramePojo.getCourseCode(),
									paramePojo.getStartDate(),
									paramePojo.getEndDate(),
									((HomeworkPojo) listviewDateList.get(0))
											.getGxtime(), requestNum, "1");

						}
					});
					// 监听上拉加载
					listView.setonLoadMoreListener(new OnLoadMoreListener() {
						@Override
						public void onLoadMore() {
							action.getJson(
									LOAD_MORE,
									fragmentIndex,
									paramePojo.getCourseCode(),
									paramePojo.getStartDate(),
									paramePojo.getEndDate(),
									((HomeworkPojo) listviewDateList
											.get(listviewDateList.size() - 1))
											.getGxtime(), requestNum, "0");
						}
					});
					// After any successful parse, the list is shown only if it holds rows;
					// otherwise the empty-state text replaces it.
					if (listviewDateList.size() > 0) {
						progressBar.setVisibility(View.GONE);
						logTv.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
						logTv.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// On a parse error only a toast appears; the list and its rows stay as they
					// were.
					Toast.makeText(getActivity(),
							getString(R.string.data_exception_msg),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestwhat != REQUEST_COURSE) {
			progressBar.setVisibility(View.GONE);
			logTv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	// 切换课程和时间的点击事件
	class QueryClickEvent implements OnClickListener {
		private int pageIndex;
		private View view;
		private LinearLayout courseNameLayout, courseDateLayout;

		public QueryClickEvent() {
		}

		public QueryClickEvent(int pageIndex, View view,
				LinearLayout courseNameLayout, LinearLayout courseDateLayout) {
			this.pageIndex = pageIndex;
			this.view = view;
			this.courseNameLayout = (LinearLayout) view
					.findViewById(R.id.coursename_layout);
			this.courseDateLayout = (LinearLayout) view
					.findViewById(R.id.coursedate_layout);
		}

		@Override
		public void onClick(View v) {
			// A tap on the course header asks the server for the course list; its popup only opens
			// when requestResult gets the answer. A tap on the date header opens its popup at once
			// and sends nothing until OK.
			if (v.getId() == courseNameLayout.getId()) {
				showLoading("正在请求数据");
				action.sendRequest(REQUEST_COURSE, pageIndex);
				ImageView couserNameImg = (ImageView) view
						.findViewById(R.id.coursename_img);
				ImageView arrowCourseName = (ImageView) view
						.findViewById(R.id.arrow_causename);
				TextView courseNameTv = (TextView) view
						.findViewById(R.id.coursename_tv);
				couserNameImg
						.setImageResource(R.drawable.homeworkquery_course_name_pressed);
				arrowCourseName
						.setImageResource(R.drawable.homeworkquery_arrow_pressed);
				courseNameTv.setTextColor(Color.parseColor("#00BEFF"));
			} else if (v.getId() == courseDateLayout.getId()) {
				showCourseDatePopupWindow(pageIndex);
				// These views are looked up inside the clicked layout v rather than the whole
				// page.
				final ImageView couserDateImg = (ImageView) v
						.findViewById(R.id.coursedate_img);
				final ImageView arrowCourseDate = (ImageView) v
						.findViewById(R.id.arrow_coursedate);
				final TextView courseDateTv = (TextView) v
						.findViewById(R.id.coursedate_tv);

				couserDateImg
						.setImageResource(R.drawable.homeworkquery_course_date_pressed);
				arrowCourseDate
						.setImageResource(R.drawable.homeworkquery_arrow_pressed);
				courseDateTv.setTextColor(Color.parseColor("#00BEFF"));

				// showCourseDatePopupWindow above must run first, because on the first tap it is
				// what creates courseDatePopup.
				courseDatePopup.showAsDropDown(v);
				courseDatePopup
						.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss() {
								couserDateImg
										.setImageResource(R.drawable.homeworkquery_course_date_unpressed);
								arrowCourseDate
										.setImageResource(R.drawable.homeworkquery_arrow_unpressed);
								courseDateTv.setTextColor(Color
										.parseColor("#808080"));
							}
						});
			}

		}
	}

	// 监听listview的item点击事件
	class OnItemClickEven implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent();
			// The list view position is one ahead of the list index, so position 1 opens element
			// 0.
			intent.putExtra("HOMEWORK_ID", ((HomeworkPojo)listviewDateList.get(position-1)).getId());
			intent.setClass(context, HomeWorkDetailActivity.class);
			startActivity(intent);
		}
	}
}
