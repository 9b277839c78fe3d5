/*
 * Tests the score screens across several exam lists. These are the Sichuan-style list with paged
 * pull loading and per-child fragments, an older list with a load-more button whose pages are
 * plain views, and another list that leads to subject grades and a grade distribution with a pie
 * chart. Helpers read rows as the space-joined text of chosen views, unwrap header adapters, and
 * click rows to capture the started intent. Failure cases point ServerRequestClient at an
 * unreachable URL and count the upload client's completed pool tasks to know a request has
 * answered. Each such test restores the URL before asking again.
 */
package com.pelletia.jxhd.application.scorequery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.base.ChildPagerAdapter;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.schoolnotice.receiver.MyReceiver;
import com.pelletia.jxhd.application.scorequery.activity.GradeAnalyseActivity;
import com.pelletia.jxhd.application.scorequery.activity.GradeResultsFragmentActivity;
import com.pelletia.jxhd.application.scorequery.activity.GradeResultsSiChuanActivity;
import com.pelletia.jxhd.application.scorequery.activity.SCGradeResultsFragment;
import com.pelletia.jxhd.application.scorequery.activity.SCGradeResultsFragmentActivity;
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailActivity;
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailSiChuanActivity;
import com.pelletia.jxhd.net.upload.UploadClient;
import com.pelletia.jxhd.view.PieChart.PieChart;
import com.pelletia.jxhd.view.pullListView.PullListView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 成绩查询：考试列表（分页）、一次考试的各科成绩、一科的等级分布，以及另外两种考试列表 */
@RunWith(RobolectricTestRunner.class)
public class ScoreQueryTest {
	static final String MING = "110101201001011111";
	/**
	 * Default view ids read from an exam row (start date, name, category), and the ids read from a
	 * subject score row (name, then score or grade).
	 */
	static final int[] EXAM_ROW = { R.id.grade_startdate_textview, R.id.grade_name_textview, R.id.grade_category_textview };
	static final int[] SCORE_ROW = { R.id.gradeNameTextView, R.id.examinationGrade };

	/** 列表各行（不含头尾）所示文字，每行为 ids 各控件的文字以空格相连 */
	static List<String> rows(ListView list, int... ids) {
		// With no ids given, EXAM_ROW is used. A list without an adapter yields an empty result,
		// because the loop checks getAdapter on every pass. Each row is built fresh and its texts
		// are joined with single spaces, for example "2017-01-10 2016学年第一学期期末考试 期末考试".
		List<String> out = new ArrayList<String>();
		ids = ids.length == 0 ? EXAM_ROW : ids;
		for (int i = 0; list.getAdapter() != null && i < data(list).getCount(); i++) {
			View row = data(list).getView(i, null, list);
			List<String> texts = new ArrayList<String>();
			for (int id : ids) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
			out.add(String.join(" ", texts));
		}
		return out;
	}

	/**
	 * Unwraps a header/footer adapter so counts and positions refer to data rows; a plain adapter
	 * is returned as it is.
	 */
	static Adapter data(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static Fragment fragment(Activity activity, int index) {
		return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
	}

	static View page(Activity activity, int index) {
		return fragment(activity, index).getView();
	}

	static Intent clickRow(Activity activity, ListView list, int index) {
		// The click goes to the row's grade_list_linearlayout, which holds the row's own click
		// listener, rather than to the list item. The next started intent is returned, or null if
		// none was started.
		data(list).getView(index, null, list).findViewById(R.id.grade_list_linearlayout).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** 加载更多的提示（列表的最后一个尾部） */
	static String footer(ListView list) {
		// The footer is the last view of the whole adapter, so the wrapped adapter is used here,
		// not data(list).
		return text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), R.id.loadmore_text);
	}

	/**
	 * Adds an exam with one course whose id is ksid + "1", plus a score of 80 for the first child
	 * in class 301, so the exam appears in that child's list. gxtime decides where a refresh puts
	 * it.
	 */
	static void addExam(SchoolFixture f, String ksid, String gxtime) {
		f.server.store().add("exams", JsonParser.parseString("{\"ksid\":\"" + ksid + "\",\"ksmc\":\"补考" + ksid
				+ "\",\"kslx\":\"补考\",\"ksrqks\":\"2017-01-18\",\"gxtime\":\"" + gxtime
				+ "\",\"kc\":[{\"kcid\":\"" + ksid + "1\",\"kcmc\":\"语文\"}]}").getAsJsonObject());
		f.server.store().add("examscores", JsonParser.parseString("{\"ksid\":\"" + ksid + "\",\"xssfz\":\"" + MING
				+ "\",\"bjid\":\"301\",\"fs\":[80]}").getAsJsonObject());
	}

	@Test
	public void menuTileListsTheChildsExamsAndOpensOne() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = main.findViewById(R.id.main_menu);
			int tile = 0;
			// Scans the grid until the tile text matches; a missing title would run past the
			// adapter's end.
			while (!"成绩查询".equals(text(grid.getAdapter().getView(tile, null, grid), R.id.main_menu_text))) {
				tile++;
			}
			grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(SCGradeResultsFragmentActivity.class.getName(), intent.getComponent().getClassName());

			SCGradeResultsFragmentActivity activity = Robolectric.buildActivity(SCGradeResultsFragmentActivity.class,
					intent).setup().get();
			ListView list = page(activity, 0).findViewById(R.id.grade_list_listview);
			Waits.until(() -> rows(list).size() > 0);
			// The first page holds 10 rows, and the progress view is hidden once they are shown.
			assertEquals(10, rows(list).size());
			assertEquals("2017-01-10 2016学年第一学期期末考试 期末考试", rows(list).get(0));
			assertEquals(View.GONE, page(activity, 0).findViewById(R.id.gradeQueryProgressInfo).getVisibility());
			Intent detail = clickRow(activity, list, 0);
			assertEquals(ScoreDetailSiChuanActivity.class.getName(), detail.getComponent().getClassName());
			// The detail intent carries the exam id of row 0 and the first child's xssfz.
			assertEquals("4001", detail.getStringExtra("xx_nj_ks_id"));
			assertEquals(MING, detail.getStringExtra("xssfz"));
		}
	}

	@Test
	public void examListPagesRefreshesInOrderAndKeepsEachChildsOwnPage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			SCGradeResultsFragmentActivity activity = Robolectric.buildActivity(SCGradeResultsFragmentActivity.class)
					.setup().get();
			PullListView list = page(activity, 0).findViewById(R.id.grade_list_listview);
			Waits.until(() -> rows(list).size() == 10);
			assertEquals("上拉加载更多", footer(list));
			// 加载更多：接着最后一行往后取，取完后不再加载
			list.notifyLoadMore();
			// notifyLoadMore asks for the page after the last row: 10 + 2 = 12. The page was
			// short, so the footer then says everything is loaded.
			Waits.until(() -> rows(list).size() == 12);
			assertEquals("2016-09-17 2016学年第一学期开学摸底考试 摸底考试", rows(list).get(11));
			assertEquals("已加载全部", footer(list));
			// 下拉刷新：比第一行新的两次考试按新到旧排在前面
			addExam(f, "4013", "2017-01-20 10:00:00");
			addExam(f, "4014", "2017-01-25 10:00:00");
			((SCGradeResultsFragment) fragment(activity, 0)).onRefresh();
			// onRefresh is called on the fragment directly, without a drag gesture.
			Waits.until(() -> rows(list).size() == 14);
			assertEquals(List.of("2017-01-18 补考4014 补考", "2017-01-18 补考4013 补考",
					"2017-01-10 2016学年第一学期期末考试 期末考试"), rows(list).subList(0, 3));

			// 第二个孩子的页：选中时才请求，点开的是这个孩子的成绩
			ListView second = page(activity, 1).findViewById(R.id.grade_list_listview);
			// The second child's fragment stays empty until its page is selected. Selecting it
			// sends its own request, and its row opens with the second child's xssfz.
			assertEquals(0, rows(second).size());
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			Waits.until(() -> rows(second).size() > 0);
			assertEquals(List.of("2016-11-08 2016学年第一学期期中考试 期中考试", "2016-09-30 2016学年第一学期第四周单元测验 单元测验"),
					rows(second));
			Intent detail = clickRow(activity, second, 0);
			assertEquals("4101", detail.getStringExtra("xx_nj_ks_id"));
			assertEquals("110101201201012222", detail.getStringExtra("xssfz"));
		}
	}

	@Test
	public void pushedScoreShowsEachSubjectWithTotalAndRanksAndMarksTheMessageRead() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			Context context = f.context;
			// onReceive is called directly with a received-message intent. The score detail is
			// then built from the notification's content intent, and one unread row is buffered
			// before it opens.
			new MyReceiver().onReceive(context, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
					.putExtra(JPushInterface.EXTRA_MESSAGE, "期末考试成绩已发布").putExtra(JPushInterface.EXTRA_EXTRA,
							"{\"gnFlag\":\"kscjcx\",\"ksid\":\"4001\",\"xssfz\":\"" + MING
									+ "\",\"creatTimeStamp\":\"1484528400\",\"detailtype\":\"\"}"));
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = shadowOf(shadowOf(nm).getNotification(2312).contentIntent).getSavedIntent();
			assertEquals(1, new MessageBufferDao(context).queryAllUnread("1001"));

			ScoreDetailSiChuanActivity activity = Robolectric.buildActivity(ScoreDetailSiChuanActivity.class, intent)
					.setup().get();
			ListView list = activity.findViewById(R.id.detial_listview);
			Waits.until(() -> rows(list, SCORE_ROW).size() > 0);
			assertEquals(List.of("语文 92", "数学 88", "英语 95"), rows(list, SCORE_ROW));
			// 总分，年级第 3 名（281、278 分在前），班级第 2 名
			View head = list.getAdapter().getView(0, null, list);
			assertEquals("275 3 2", text(head, R.id.totle_point) + " " + text(head, R.id.grade_rank) + " "
					+ text(head, R.id.class_rank));
			// Loading the detail marks the buffered push message read, so the unread count falls
			// from 1 to 0.
			assertEquals(0, new MessageBufferDao(context).queryAllUnread("1001"));
		}
	}

	@Test
	public void scoreDetailOfAnotherParentsChildOrWithNoServerShowsNothing() throws Exception {
		// The logged-in parent is not this child's parent, so the detail for the first child's
		// exam returns no rows and shows the no-record empty view.
		try (SchoolFixture f = new SchoolFixture().login("lisi", "654321")) {
			Intent intent = new Intent().putExtra("xx_nj_ks_id", "4001").putExtra("xssfz", MING);
			ScoreDetailSiChuanActivity activity = Robolectric.buildActivity(ScoreDetailSiChuanActivity.class, intent)
					.setup().get();
			ListView list = activity.findViewById(R.id.detial_listview);
			Waits.until(() -> list.getEmptyView() != null);
			assertEquals(0, rows(list, SCORE_ROW).size());
			assertEquals("暂无记录", ((TextView) list.getEmptyView()).getText().toString());

			f.server.stop();
			// With the server stopped, a second detail built from the same intent fails and shows
			// the server error toast.
			Robolectric.buildActivity(ScoreDetailSiChuanActivity.class, intent).setup();
			Waits.until(() -> ShadowToast.showedToast("服务器异常"));
		}
	}

	@Test
	public void otherExamListOpensSubjectGradesAndTheirDistribution() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			GradeResultsFragmentActivity activity = Robolectric.buildActivity(GradeResultsFragmentActivity.class)
					.setup().get();
			ListView exams = page(activity, 0).findViewById(R.id.grade_list_listview);
			Waits.until(() -> rows(exams).size() > 0);
			// This list's rows also show an end date, so four view ids are passed instead of the
			// default three.
			assertEquals("2017-01-10 2017-01-12 2016学年第一学期期末考试 期末考试", rows(exams, R.id.grade_startdate_textview,
					R.id.grade_enddate_textview, R.id.grade_name_textview, R.id.grade_category_textview).get(0));
			Intent intent = clickRow(activity, exams, 0);
			assertEquals(ScoreDetailActivity.class.getName(), intent.getComponent().getClassName());

			// 各科的等级，点一科看全年级这一科的等级分布
			ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, intent).setup().get();
			ListView subjects = detail.findViewById(R.id.detial_listview);
			Waits.until(() -> rows(subjects, SCORE_ROW).size() > 0);
			assertEquals(List.of("语文 A", "数学 B", "英语 A"), rows(subjects, SCORE_ROW));
			// Clicking subject 0 starts the analysis with course id 40011, exam 4001 followed by
			// course 1, the same pattern addExam uses.
			subjects.performItemClick(null, 0, 0);
			intent = shadowOf(detail).getNextStartedActivity();
			assertEquals("40011", intent.getStringExtra("njkskcid"));

			GradeAnalyseActivity analyse = Robolectric.buildActivity(GradeAnalyseActivity.class, intent).setup().get();
			ListView levels = analyse.findViewById(R.id.grade_analyse_listview);
			Waits.until(() -> levels.getAdapter() != null);
			// Levels alternate between right and left halves; their counts add up to 4 + 3 + 1 + 1
			// + 1 = 10 students.
			assertEquals(List.of("A等 4人", "B等 3人", "C等 1人", "D等 1人", "E等 1人"), levelRows(levels));
			// The pie angles are each share of 360 degrees: 4 of 10 gives 144, 3 of 10 gives 108,
			// and 1 of 10 gives 36. They are read from the private angles field with a 0.01
			// tolerance.
			assertArrayEquals(new float[] { 144, 108, 36, 36, 36 },
					ReflectionHelpers.getField((PieChart) analyse.findViewById(R.id.analyse_piechart), "angles"), 0.01f);
		}
	}

	@Test
	public void theRecreatedOtherExamListLoadsItsRestoredPage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 旋转后系统重建界面与它的页面，应答送到显示的那一页
			ActivityController<GradeResultsFragmentActivity> controller = Robolectric
					.buildActivity(GradeResultsFragmentActivity.class).setup();
			Waits.until(() -> rows((ListView) page(controller.get(), 0).findViewById(R.id.grade_list_listview)).size() > 0);
			// recreate destroys and rebuilds the activity from saved state. The fragment restored
			// on page 0 must still receive its reply and show rows.
			controller.recreate();
			ListView exams = page(controller.get(), 0).findViewById(R.id.grade_list_listview);
			Waits.until(() -> rows(exams).size() > 0);
			assertEquals("2017-01-10 2016学年第一学期期末考试 期末考试", rows(exams).get(0));
		}
	}

	/** 等级分布的行：偶数行在右半边，奇数行在左半边 */
	static List<String> levelRows(ListView list) {
		// Even indexes read the right-half views and odd ones the left half: index 0 gives "A等 4人"
		// and index 1 gives "B等 3人".
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(i % 2 == 0 ? text(row, R.id.grade_name_right) + " " + text(row, R.id.grade_count_right)
					: text(row, R.id.grade_name_left) + " " + text(row, R.id.grade_count_left));
		}
		return out;
	}

	@Test
	public void distributionOfAnUnknownSubjectShowsNoRecords() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Course id 49999 has no records. The adapter is still set, but empty, and the empty
			// view is shown.
			Intent intent = new Intent().putExtra("pageIndex", 0).putExtra("njksid", "4001").putExtra("njkskcid", "49999");
			GradeAnalyseActivity analyse = Robolectric.buildActivity(GradeAnalyseActivity.class, intent).setup().get();
			ListView levels = analyse.findViewById(R.id.grade_analyse_listview);
			Waits.until(() -> levels.getAdapter() != null);
			assertEquals(0, levels.getAdapter().getCount());
			assertEquals(View.VISIBLE, levels.getEmptyView().getVisibility());
		}
	}

	@Test
	public void olderExamListLoadsFiveAtATimeWithItsButton() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			GradeResultsSiChuanActivity activity = Robolectric.buildActivity(GradeResultsSiChuanActivity.class).setup()
					.get();
			// The older activity's pager adapter keeps plain views in pageViews rather than
			// fragments.
			View first = (View) ((ChildPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter())
					.pageViews.get(0);
			ListView list = first.findViewById(R.id.grade_list_listview);
			// This list loads five rows at a time: 5, then 10, then 12. After the short last page
			// the button shows the all-loaded text and is disabled, and row 11 opens exam 4012.
			Waits.until(() -> rows(list).size() == 5);
			TextView more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
					.findViewById(R.id.loadMoreBtn);
			assertEquals("加载更多", more.getText().toString());
			more.performClick();
			Waits.until(() -> rows(list).size() == 10);
			more.performClick();
			Waits.until(() -> rows(list).size() == 12);
			assertEquals("已全部加载", more.getText().toString());
			assertFalse(more.isEnabled());
			Intent detail = clickRow(activity, list, 11);
			assertEquals("4012", detail.getStringExtra("xx_nj_ks_id"));
		}
	}

	/**
	 * Requests sent while this is the server URL fail, which the failure tests below depend on.
	 */
	static final String BAD = "http://127.0.0.1:1/zhjy";

	/** 应用发请求所用的线程池（其已完成的任务数即已答完的请求数） */
	static ThreadPoolExecutor pool() {
		// Reads UploadClient's static client by reflection and returns its thread pool. The
		// completed task count rises when a request finishes, whether it succeeded or failed.
		return (ThreadPoolExecutor) ((AsyncHttpClient) ReflectionHelpers.getStaticField(UploadClient.class, "client"))
				.getThreadPool();
	}

	/** 旧式考试列表第 index 个孩子的页里的列表 */
	static ListView olderList(Activity activity, int index) {
		// Same lookup as pageViews above, for any child index; the page view must already exist.
		return ((View) ((ChildPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).pageViews
				.get(index)).findViewById(R.id.grade_list_listview);
	}

	@Test
	public void aNextPageThatFailedCanBeAskedForAgain() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			SCGradeResultsFragmentActivity activity = Robolectric.buildActivity(SCGradeResultsFragmentActivity.class)
					.setup().get();
			PullListView list = page(activity, 0).findViewById(R.id.grade_list_listview);
			Waits.until(() -> rows(list).size() == 10);
			ServerRequestClient.getInstance().setServerUrl(BAD);
			// The count is taken before loading more, so the wait ends once the failing request
			// has finished. The footer still offers pull-up loading, and after the URL is restored
			// a second load brings the rows to 12.
			long done = pool().getCompletedTaskCount();
			list.notifyLoadMore();
			Waits.until(() -> pool().getCompletedTaskCount() > done);
			assertEquals("上拉加载更多", footer(list));
			ServerRequestClient.getInstance().setServerUrl("");
			list.notifyLoadMore();
			Waits.until(() -> rows(list).size() == 12);
		}
	}

	@Test
	public void olderExamListFillsEachChildsPageWhicheverAnswersFirst() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 第一个孩子的页首次请求失败，先翻到第二个孩子的页，再翻回来重新请求
			ServerRequestClient.getInstance().setServerUrl(BAD);
			GradeResultsSiChuanActivity activity = Robolectric.buildActivity(GradeResultsSiChuanActivity.class).setup()
					.get();
			Waits.until(() -> ShadowToast.showedToast("服务器异常"));
			ServerRequestClient.getInstance().setServerUrl("");
			ViewPager pager = activity.findViewById(R.id.viewpager);
			pager.setCurrentItem(1);
			Waits.until(() -> rows(olderList(activity, 1)).size() == 2);
			pager.setCurrentItem(0);
			Waits.until(() -> rows(olderList(activity, 0)).size() == 5);
			// Rows keep their own child's data: the second page's row 0 still opens exam 4101.
			assertEquals("4101", clickRow(activity, olderList(activity, 1), 0).getStringExtra("xx_nj_ks_id"));
		}
	}

	@Test
	public void olderExamListOfAChildWithNoExamsAnsweredTwice() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Removing the second child's scores leaves that child with no exams.
			f.server.store().remove("examscores", "xssfz", "110101201201012222");
			GradeResultsSiChuanActivity activity = Robolectric.buildActivity(GradeResultsSiChuanActivity.class).setup()
					.get();
			Waits.until(() -> rows(olderList(activity, 0)).size() == 5);
			// 很快地来回翻：第二页的首次请求在答复前又发了一次
			long done = pool().getCompletedTaskCount();
			ViewPager pager = activity.findViewById(R.id.viewpager);
			pager.setCurrentItem(1);
			pager.setCurrentItem(0);
			pager.setCurrentItem(1);
			Waits.until(() -> pool().getCompletedTaskCount() >= done + 2);
			assertEquals(View.VISIBLE, olderList(activity, 1).getEmptyView().getVisibility());
		}
	}

	@Test
	public void olderExamListGivesTheButtonBackAfterAFailureAndRowsKeepTheirChild() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			GradeResultsSiChuanActivity activity = Robolectric.buildActivity(GradeResultsSiChuanActivity.class).setup()
					.get();
			ListView first = olderList(activity, 0);
			Waits.until(() -> rows(first).size() == 5);
			ViewPager pager = activity.findViewById(R.id.viewpager);
			pager.setCurrentItem(1);
			ListView second = olderList(activity, 1);
			Waits.until(() -> rows(second).size() == 2);
			pager.setCurrentItem(0);
			TextView more = first.getAdapter().getView(first.getAdapter().getCount() - 1, null, first)
					.findViewById(R.id.loadMoreBtn);
			// The failed load-more shows the error toast and gives the button back with its text
			// and clickability. A retry after restoring the URL brings 10 rows.
			ServerRequestClient.getInstance().setServerUrl(BAD);
			more.performClick();
			Waits.until(() -> ShadowToast.showedToast("服务器异常"));
			assertEquals("加载更多", more.getText().toString());
			assertTrue(more.isClickable());
			ServerRequestClient.getInstance().setServerUrl("");
			more.performClick();
			Waits.until(() -> rows(first).size() == 10);
			// The second page's row still opens with the second child's xssfz.
			assertEquals("110101201201012222", clickRow(activity, second, 0).getStringExtra("xssfz"));
		}
	}

	@Test
	public void olderExamListWithAnUnreadableAnswer() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// The query1 handler for this path answers with an HTML page instead of the expected
			// reply. The screen shows the server error toast.
			f.server.on("/jxhdapp/cjcxAppAction.do", "query1", (req, store) -> "<html><body>系统维护中</body></html>");
			GradeResultsSiChuanActivity activity = Robolectric.buildActivity(GradeResultsSiChuanActivity.class).setup()
					.get();
			Waits.until(() -> ShadowToast.showedToast("服务器异常"));
			// The progress view is a sibling of the list, so it is found through the list's
			// parent, and it must be hidden after the unreadable answer.
			assertEquals(View.GONE, ((View) olderList(activity, 0).getParent()).findViewById(R.id.gradeQueryProgressInfo)
					.getVisibility());
		}
	}
}
