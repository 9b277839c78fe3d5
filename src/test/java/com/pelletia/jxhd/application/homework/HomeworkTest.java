/*
 * Exercises the homework screens under Robolectric against the SchoolFixture server, mostly as
 * zhangsan. List tests open HomeworkQueryFragmentActivity from the main-menu tile, wait for the
 * first child's 10 rows, then drive pull-to-refresh, load-more, child switching and the course and
 * date popups. Detail tests build HomeWorkDetailActivity from a HOMEWORK_ID or a push extra, then
 * go on to the full-screen image pager, saving, and audio playback through ShadowMediaPlayer. The
 * helpers share one convention: a PullListView adapter holds a header row at position 0 and a
 * footer after the data, so rows and the text lookups shift positions by these.
 */
package com.pelletia.jxhd.application.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.classalbum.activity.SlipIntoActivity;
import com.pelletia.jxhd.application.homework.activity.HomeWorkDetailActivity;
import com.pelletia.jxhd.application.homework.activity.HomeworkQueryActivity;
import com.pelletia.jxhd.application.homework.activity.HomeworkQueryFragmentActivity;
import com.pelletia.jxhd.application.homework.activity.ImagePagerAndOtherOptionActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.base.ChildPagerAdapter;
import com.pelletia.jxhd.view.pullListView.PullListView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** 学生作业：列表（刷新、更多、换孩子）、按课程与上课日期筛选、详情、看大图与保存、播放语音 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	/** 从首页的“学生作业”格打开 */
	private static HomeworkQueryFragmentActivity openFromTile() {
		// Scans every tile and clicks the one titled 学生作业; next then checks that the click started
		// HomeworkQueryFragmentActivity, and the test builds that activity from the recorded
		// intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("学生作业".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return Robolectric.buildActivity(HomeworkQueryFragmentActivity.class,
				next(main, HomeworkQueryFragmentActivity.class)).setup().get();
	}

	private static View page(HomeworkQueryFragmentActivity activity, int child) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		// Uses the adapter's getItem, so a child's page view is reachable by index whether or not
		// it is the selected page.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(child).getView();
	}

	/** 张小明的页，第一页的 10 条已到 */
	private static PullListView firstPage(HomeworkQueryFragmentActivity activity) {
		PullListView list = page(activity, 0).findViewById(R.id.listView1);
		// The first request returns 10 rows; waiting on that count makes later row lookups safe.
		Waits.until(() -> rows(list) == 10);
		return list;
	}

	/** 列表里的行数（不算下拉头和加载更多的底） */
	private static int rows(ListView list) {
		// Subtracts the header and the load-more footer, e.g. an adapter count of 12 means 10
		// homework rows.
		return list.getAdapter().getCount() - 2;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** 列表第 i 行（从 0 起）的某个文字 */
	private static String text(ListView list, int i, int id) {
		// Adds 1 to skip the header, so row 0 is adapter position 1.
		return text(list.getAdapter().getView(i + 1, null, list), id);
	}

	private static String footer(ListView list) {
		// With n rows the footer sits at adapter position n+1, which text(list, n, id) reaches
		// through its +1 shift; for 10 rows that is position 11.
		return text(list, rows(list), R.id.loadmore_text);
	}

	private static Intent next(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails the test if the last started activity is not the expected class, so later steps
		// never build the wrong screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static PopupWindow popup() {
		// The application shadow keeps the most recent popup, so after a second popup opens this
		// returns that one, not the earlier one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 在列表顶上往下拉再松手 */
	private static void pullDown(PullListView list) {
		// All four events share one down time and event time; the y values go 10, 20, 1000, then
		// release at 1000, a drag long enough for the refresh the first test relies on.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 20 },
				{ MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	/** 在日期弹窗里填上日期后点确定 */
	private static void filterByDates(View page, String start, String end) {
		page.findViewById(R.id.coursedate_layout).performClick();
		View dates = popup().getContentView();
		((EditText) dates.findViewById(R.id.start_da)).setText(start);
		((EditText) dates.findViewById(R.id.end_da)).setText(end);
		// Clicking OK applies whatever the two fields hold, including an empty start.
		dates.findViewById(R.id.btn_ok).performClick();
	}

	private static HomeWorkDetailActivity detail(Intent intent) {
		HomeWorkDetailActivity detail = Robolectric.buildActivity(HomeWorkDetailActivity.class, intent).setup().get();
		// Waits until the most recent dialog has closed before callers read the detail screen.
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	private static int background(View view) {
		// Returns the drawable resource the background came from, which tells the play icon from
		// the stop icon.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void browseAChildsHomeworkRefreshLoadMoreAndSwitchChildren() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryFragmentActivity activity = openFromTile();
			PullListView list = firstPage(activity);
			assertEquals("语文", text(list, 0, R.id.coursename_tv));
			assertEquals("王老师", text(list, 0, R.id.publisher_tv));
			assertEquals("2016-10-20", text(list, 0, R.id.classdate_tv));
			assertEquals("2016-09-30", text(list, 9, R.id.releasedate_tv));
			assertEquals("上拉加载更多", footer(list));

			// 老师又布置了一条，下拉刷新后排在最前
			JsonObject fresh = new JsonObject();
			// The new row's skrq 2016-10-21 is later than the existing first row's 2016-10-20, so
			// after the refresh it takes row 0.
			for (String[] kv : new String[][] { { "id", "2014" }, { "bjid", "301" }, { "kcdm", "SX" },
					{ "kcmc", "数学" }, { "fbr", "李老师" }, { "zynr", "练习册第25页。" }, { "skrq", "2016-10-21" },
					{ "gxtime", "2016-10-21 17:00:00" } }) {
				fresh.addProperty(kv[0], kv[1]);
			}
			// Writes straight into the fixture's store; the list sees it only after the pull-down
			// refresh.
			f.server.store().add("homework", fresh);
			pullDown(list);
			Waits.until(() -> rows(list) == 11);
			assertEquals("练习册第25页。", text(list, 0, R.id.coursecontent_tv));

			// Load-more adds the remaining 3 rows (11 to 14), and the footer switches to 已加载全部
			// once nothing is left.
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 14);
			assertEquals("2016-09-27", text(list, 13, R.id.classdate_tv));
			assertEquals("已加载全部", footer(list));

			// 换到第二个孩子
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			ListView second = page(activity, 1).findViewById(R.id.listView1);
			// The second child's page fills on its own once selected; its 3 rows fit one request,
			// so its footer is already 已加载全部.
			Waits.until(() -> rows(second) == 3);
			assertEquals("张小红", text(activity, R.id.studentName));
			assertEquals("拼读 a o e，描红一页。", text(second, 0, R.id.coursecontent_tv));
			assertEquals("已加载全部", footer(second));
		}
	}

	@Test
	public void filterByCourse() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryFragmentActivity activity = openFromTile();
			PullListView list = firstPage(activity);
			page(activity, 0).findViewById(R.id.coursename_layout).performClick();
			Waits.until(() -> popup() != null && popup().isShowing());
			GridView courses = popup().getContentView().findViewById(R.id.course_table);
			// The popup grid lists 5 courses; the loop finds 数学 by the courseName key of each item
			// map, not by position.
			assertEquals(5, courses.getAdapter().getCount());
			int math = 0;
			while (!"数学".equals(((Map<?, ?>) courses.getAdapter().getItem(math)).get("courseName"))) {
				math++;
			}
			courses.performItemClick(courses.getAdapter().getView(math, null, courses), math, math);
			// The course filter replaces the list with that course's 4 rows, all of them 数学.
			Waits.until(() -> rows(list) == 4);
			for (int i = 0; i < 4; i++) {
				assertEquals("数学", text(list, i, R.id.coursename_tv));
			}
			assertEquals("已加载全部", footer(list));
		}
	}

	@Test
	public void aFailedCourseListLeavesTheHomeworkShown() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryFragmentActivity activity = openFromTile();
			PullListView list = firstPage(activity);
			f.server.stop();
			// Remembers the toast count so the wait below only passes on a toast raised by this
			// click.
			int toasts = ShadowToast.shownToastCount();
			page(activity, 0).findViewById(R.id.coursename_layout).performClick();
			Waits.until(() -> ShadowToast.shownToastCount() > toasts);
			// A failed course request must not hide the list already shown or reveal the log_tv
			// message.
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, page(activity, 0).findViewById(R.id.log_tv).getVisibility());
		}
	}

	@Test
	public void filterByClassDate() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryFragmentActivity activity = openFromTile();
			PullListView list = firstPage(activity);
			View page = page(activity, 0);
			page.findViewById(R.id.coursedate_layout).performClick();
			View dates = popup().getContentView();
			EditText start = dates.findViewById(R.id.start_da);
			start.performClick();
			// Idling the main looper runs the posted work that shows the date picker, so
			// getLatestDialog returns it.
			shadowOf(Looper.getMainLooper()).idle();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months start at 0, so 9 is October; the field then reads 2016-10-5, with
			// no zero padding.
			picker.updateDate(2016, 9, 5);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("2016-10-5", start.getText().toString());
			// 只有开始日期：那天起的作业
			dates.findViewById(R.id.btn_ok).performClick();
			// With only a start date, the filter keeps homework from that day on: 9 rows, the last
			// dated 2016-10-10.
			Waits.until(() -> rows(list) == 9);
			assertEquals("2016-10-10", text(list, 8, R.id.classdate_tv));
			assertEquals("已加载全部", footer(list));
		}
	}

	@Test
	public void dateRangeChecksAndTheFilterKeptForLoadMore() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryFragmentActivity activity = openFromTile();
			PullListView list = firstPage(activity);
			View page = page(activity, 0);
			// 开始晚于结束：两者互换，结束日当天也算
			filterByDates(page, "2016-10-18", "2016-10-13");
			Waits.until(() -> rows(list) == 4);
			assertEquals("2016-10-18", text(list, 0, R.id.classdate_tv));
			assertEquals("2016-10-13", text(list, 3, R.id.classdate_tv));
			// 没有开始日期：到结束日为止
			filterByDates(page, "", "2016-9-28");
			Waits.until(() -> rows(list) == 2);

			// 选课程时仍按已选的日期（数学，到 9 月 28 日）；再按日期筛选时不再限定课程，加载更多也一样
			page.findViewById(R.id.coursename_layout).performClick();
			// The latest popup is still the date popup until the course popup opens; waiting for
			// course_table makes sure the new one is in place.
			Waits.until(() -> popup().getContentView().findViewById(R.id.course_table) != null);
			GridView courses = popup().getContentView().findViewById(R.id.course_table);
			// Picks grid position 1; with the earlier end date still applied, this leaves the
			// single 数学 row.
			courses.performItemClick(courses.getAdapter().getView(1, null, courses), 1, 1);
			Waits.until(() -> rows(list) == 1);
			assertEquals("数学", text(list, 0, R.id.coursename_tv));
			filterByDates(page, "2016-09-01", "2016-10-31");
			// The new date range drops the course choice: 10 rows come back, and load-more adds 3
			// more from the same range, the last one 英语.
			Waits.until(() -> rows(list) == 10);
			list.notifyLoadMore();
			Waits.until(() -> rows(list) == 13);
			assertEquals("英语", text(list, 12, R.id.coursename_tv));
		}
	}

	@Test
	public void readAHomeworksDetailFromTheListAndFromAPush() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryFragmentActivity activity = openFromTile();
			PullListView list = firstPage(activity);
			// Adapter position 1 is the first homework row, because position 0 is the header.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Intent intent = next(activity, HomeWorkDetailActivity.class);
			assertEquals("2001", intent.getStringExtra("HOMEWORK_ID"));
			HomeWorkDetailActivity detail = detail(intent);
			assertEquals("语文", text(detail, R.id.class_name));
			assertEquals("王老师", text(detail, R.id.publisher));
			// The detail shows class and publish dates with minutes, e.g. 2016-10-20 00:00 for a
			// date with no time.
			assertEquals("2016-10-20 00:00", text(detail, R.id.class_date));
			assertEquals("2016-10-20 17:30", text(detail, R.id.punish_date));
			assertTrue(text(detail, R.id.hwcontent).startsWith("朗读课文《秋天的雨》"));
			TableLayout images = detail.findViewById(R.id.table_layout_images);
			assertEquals(2, ((ViewGroup) images.getChildAt(0)).getChildCount());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.audio_button).getVisibility());

			// A push carries the id as zyid inside the JPush extra JSON instead of a HOMEWORK_ID
			// extra; both routes end on the same detail layout.
			Intent push = new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"zyid\":\"2003\"}");
			HomeWorkDetailActivity pushed = detail(push);
			assertEquals("英语", text(pushed, R.id.class_name));
			images = pushed.findViewById(R.id.table_layout_images);
			assertEquals(1, ((ViewGroup) images.getChildAt(0)).getChildCount());
			assertEquals(View.GONE, pushed.findViewById(R.id.audio_button).getVisibility());
		}
	}

	@Test
	public void anotherFamilysHomeworkShowsNothing() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("lisi", "654321")) {
			// Logged in as lisi, asking for zhangsan's homework 2001 leaves every field blank,
			// adds no image rows and hides the audio button.
			HomeWorkDetailActivity detail = detail(new Intent().putExtra("HOMEWORK_ID", "2001"));
			assertEquals("", text(detail, R.id.class_name));
			assertEquals("", text(detail, R.id.class_date));
			assertEquals(0, ((TableLayout) detail.findViewById(R.id.table_layout_images)).getChildCount());
			assertEquals(View.GONE, detail.findViewById(R.id.audio_button).getVisibility());
		}
	}

	/** Robolectric 的旧式图形没有 sdk 35 按文件解码的入口（MediaStore 收存图片时用），改走按流解码 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		/**
		 * Wraps the descriptor in a FileInputStream and passes it, with a 4096-byte scratch array,
		 * to the inherited stream overload.
		 */
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
				ImageDecoder.Source source) throws IOException {
			return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
		}
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void viewThePicturesFullScreenSwipeAndSaveOne() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeWorkDetailActivity detail = detail(new Intent().putExtra("HOMEWORK_ID", "2001"));
			ViewGroup row = (ViewGroup) ((TableLayout) detail.findViewById(R.id.table_layout_images)).getChildAt(0);
			// 点第二张
			((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
			ImagePagerAndOtherOptionActivity pager = Robolectric.buildActivity(ImagePagerAndOtherOptionActivity.class,
					next(detail, ImagePagerAndOtherOptionActivity.class)).setup().get();
			assertEquals("2/2", text(pager, R.id.indicator));
			assertEquals(text(detail, R.id.hwcontent), text(pager, R.id.photos_theme));
			ViewPager pages = pager.findViewById(R.id.pager);
			pages.setCurrentItem(0);
			assertEquals("1/2", text(pager, R.id.indicator));
			// 第一张（120×90 的占位图）已显示
			Waits.until(() -> {
				// Checks every attached child, because the pager keeps neighbouring pages attached
				// and child order need not match page index.
				for (int i = 0; i < pages.getChildCount(); i++) {
					ImageView shown = (ImageView) ((ViewGroup) pages.getChildAt(i)).getChildAt(0);
					if (shown.getDrawable() instanceof BitmapDrawable
							&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120) {
						return true;
					}
				}
				return false;
			});
			pager.findViewById(R.id.menu_button).performClick();
			ShadowActivity.IntentForResult menu = shadowOf(pager).getNextStartedActivityForResult();
			assertEquals(SlipIntoActivity.class.getName(), menu.intent.getComponent().getClassName());
			// Answering the menu with RESULT_OK triggers the save; the toast is the success prefix
			// followed by the saved file's path, which must be non-empty on disk.
			shadowOf(pager).receiveResult(menu.intent, Activity.RESULT_OK, null);
			String toast = ShadowToast.getTextOfLatestToast();
			String prefix = pager.getString(R.string.photo_save_success);
			assertTrue(toast, toast.startsWith(prefix));
			assertTrue(new File(toast.substring(prefix.length())).length() > 0);
			pager.findViewById(R.id.return_button).performClick();
			assertTrue(pager.isFinishing());
		}
	}

	@Test
	public void downloadThenPlayPauseAndStopTheAudio() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
			// Collects each player's shadow as it is created, so the test can tell the first
			// player from the one made after completion.
			ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
			String url = "http://" + f.server.address() + "/files/homework.wav";
			// Registers the URL with a 500 ms duration and no preparation delay; without
			// registered info the shadow player cannot prepare this source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
			ActivityController<HomeWorkDetailActivity> controller = Robolectric.buildActivity(
					HomeWorkDetailActivity.class, new Intent().putExtra("HOMEWORK_ID", "2001")).setup();
			HomeWorkDetailActivity detail = controller.get();
			View loading = detail.findViewById(R.id.audio_loading);
			// 下载的进度画在按钮上，下完后隐去
			Waits.until(() -> Integer.valueOf(100).equals(ReflectionHelpers.getField(loading, "progress"))
					&& loading.getVisibility() == View.GONE);
			// The download is stored in the cache directory under the URL's file name.
			assertEquals(4044, new File(detail.getCacheDir(), "homework.wav").length());

			View button = detail.findViewById(R.id.audio_button);
			// Each click toggles between playing, with the stop icon, and paused, with the play
			// icon.
			button.performClick();
			ShadowMediaPlayer player = players.get(0);
			assertEquals(DataSource.toDataSource(url), player.getDataSource());
			assertEquals(State.STARTED, player.getState());
			assertEquals(R.drawable.homework_add_stop, background(button));
			button.performClick();
			assertEquals(State.PAUSED, player.getState());
			assertEquals(R.drawable.homework_add_play, background(button));
			button.performClick();
			assertEquals(State.STARTED, player.getState());
			assertEquals(R.drawable.homework_add_stop, background(button));
			// 放完：回到播放，再点用新的播放器
			player.invokeCompletionListener();
			assertEquals("play", button.getTag());
			assertEquals(R.drawable.homework_add_play, background(button));
			button.performClick();
			// players.get(1) is a second player created by the click after completion, not the
			// finished one reused.
			assertEquals(State.STARTED, players.get(1).getState());
			// 离开页面即停
			controller.pause().stop().destroy();
			assertEquals(State.END, players.get(1).getState());
		}
	}

	@Test
	public void theOlderHomeworkScreenFillsEachChildsPageWhicheverAnswersFirst() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeworkQueryActivity activity = Robolectric.buildActivity(HomeworkQueryActivity.class).setup().get();
			// A one-row page template; each call fills in an id and a course name.
			String answer = "{\"state\":\"0\",\"list\":[{\"id\":\"%s\",\"kcmc\":\"%s\"}],"
					+ "\"TimePage\":{\"endFlag\":\"0\",\"time\":\"\",\"timeFlag\":\"-1\",\"num\":\"5\"}}";
			// 第二个孩子的页先答
			activity.onSuccessResponse(1, 200, null, String.format(answer, "2011", "语文").getBytes());
			// The first argument is the child's page index; answering index 1 before 0 checks that
			// each answer goes to its own page, not to whichever page is next.
			activity.onSuccessResponse(0, 200, null, String.format(answer, "2001", "数学").getBytes());
			// Reads the adapter's pageViews list directly, since this older screen keeps one view
			// per child there.
			List<?> pages = ((ChildPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).pageViews;
			assertEquals("数学", text((ListView) ((View) pages.get(0)).findViewById(R.id.listView1), 0, R.id.coursename_tv));
			assertEquals("语文", text((ListView) ((View) pages.get(1)).findViewById(R.id.listView1), 0, R.id.coursename_tv));
		}
	}

	@Test
	public void anAudioThatCannotBeLoadedIsReleasedWithoutACrash() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
			// 像真机一样，在不允许的状态下调用即报错（例如未准备好时 stop()）
			ShadowMediaPlayer.setCreateListener((player, shadow) -> {
				// ASSERT makes the shadow throw on a call made in a state the player does not
				// allow, such as stop() before it is prepared.
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
				players.add(shadow);
			});
			String url = "http://" + f.server.address() + "/files/homework.wav";
			// Makes setting this data source throw an IOException, so the player never gets ready.
			ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("读不出"));
			HomeWorkDetailActivity detail = detail(new Intent().putExtra("HOMEWORK_ID", "2001"));
			detail.findViewById(R.id.audio_button).performClick();
			// The last player created must end in END, i.e. released, after the failed load.
			assertEquals(State.END, players.get(players.size() - 1).getState());
		}
	}

	@Test
	public void thePicturesStayWhenTheScreenTurns() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			HomeWorkDetailActivity detail = detail(new Intent().putExtra("HOMEWORK_ID", "2001"));
			ViewGroup row = (ViewGroup) ((TableLayout) detail.findViewById(R.id.table_layout_images)).getChildAt(0);
			((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
			ActivityController<ImagePagerAndOtherOptionActivity> pager = Robolectric.buildActivity(
					ImagePagerAndOtherOptionActivity.class, next(detail, ImagePagerAndOtherOptionActivity.class)).setup();
			// Recreating the activity simulates a rotation; the pager must still have both images
			// and still show the second.
			pager.recreate();
			assertEquals(2, ((ViewPager) pager.get().findViewById(R.id.pager)).getAdapter().getCount());
			assertEquals("2/2", text(pager.get(), R.id.indicator));
		}
	}
}
