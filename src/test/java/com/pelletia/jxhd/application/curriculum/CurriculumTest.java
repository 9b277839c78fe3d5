/*
 * Drives the timetable screen under Robolectric against the SchoolFixture server, logged in as
 * zhangsan. One test opens the screen from the main-menu tile and reads each child's page, and the
 * other removes a class's courses and then stops the server. The static helpers turn a page into
 * comparable data: page fetches a child's fragment view from the ViewPager adapter, loaded treats
 * a gone progress bar as the end of loading, and rows flattens each list row into one pipe-joined
 * string. Every assertion on a page first waits on loaded, because the timetable arrives
 * asynchronously.
 */
package com.pelletia.jxhd.application.curriculum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.curriculum.activity.CurriculumFragmentActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 课表查询：每个孩子一页，本学期班级课表的各节次 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumTest {

	/**
	 * Goes through the adapter's getItem rather than the pager's children, so a child's view can
	 * be taken before its page is selected, as the first test does for the second child.
	 */
	static View page(CurriculumFragmentActivity activity, int index) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** 一页课表的各行：节次与周一到周日，以 | 相连 */
	static List<String> rows(View page) {
		ListView list = page.findViewById(R.id.curriculum_listview);
		List<String> out = new ArrayList<String>();
		// A null adapter ends the loop at once, so a page with no list data reads as zero rows
		// instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The period cell can hold several lines; newlines become spaces so the row compares
			// as one line, e.g. the first row's period reads 上午 第一节 08:00-08:40.
			StringBuilder s = new StringBuilder(text(row, R.id.curriculum_jc).replace('\n', ' '));
			// Seven day cells follow, each behind a pipe, so every row has eight fields even when
			// days are blank; empty Saturday and Sunday cells give the trailing ||.
			for (int id : new int[] { R.id.curriculum_z1, R.id.curriculum_z2, R.id.curriculum_z3, R.id.curriculum_z4,
					R.id.curriculum_z5, R.id.curriculum_z6, R.id.curriculum_z7 }) {
				s.append('|').append(text(row, id));
			}
			out.add(s.toString());
		}
		return out;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static boolean loaded(View page) {
		// A gone progress bar marks the end of a load, whether or not data came back, so the
		// empty-message test can wait on it too.
		return page.findViewById(R.id.progressBar).getVisibility() == View.GONE;
	}

	@Test
	public void menuTileShowsEachChildsWeeklyTimetable() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = main.findViewById(R.id.main_menu);
			int tile = 0;
			// Walks the grid adapter until a tile's label matches; the loop has no upper bound, so
			// the menu must contain this tile.
			while (!"课表查询".equals(text(grid.getAdapter().getView(tile, null, grid), R.id.main_menu_text))) {
				tile++;
			}
			grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
			// The click only records the intent it would start; the test builds
			// CurriculumFragmentActivity itself from that intent.
			Intent intent = shadowOf(main).getNextStartedActivity();
			CurriculumFragmentActivity activity = Robolectric.buildActivity(CurriculumFragmentActivity.class, intent)
					.setup().get();
			View first = page(activity, 0);
			Waits.until(() -> loaded(first));
			assertEquals("2016学年第一学期三年级一班课表", text(first, R.id.curriculum_plan_name));
			List<String> rows = rows(first);
			// 8 rows for the first child, 5 for the second, because each page lists its own
			// class's periods.
			assertEquals(8, rows.size());
			// 上午、下午、晚上只标在该段的第一节
			assertEquals("上午 第一节 08:00-08:40|语文|数学|语文|英语|数学||", rows.get(0));
			assertEquals("第二节 08:50-09:30|数学|语文|英语|语文|语文||", rows.get(1));
			assertEquals("下午 第五节 14:00-14:40|体育|英语|语文|音乐|数学||", rows.get(4));
			assertEquals("晚上 晚自习 18:30-19:30|作业辅导|作业辅导|作业辅导|作业辅导|||", rows.get(7));

			// 第二个孩子的页在选中时才请求，是她班级的课表
			View second = page(activity, 1);
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			Waits.until(() -> loaded(second));
			assertEquals("2016学年第一学期一年级二班课表", text(second, R.id.curriculum_plan_name));
			assertEquals(5, rows(second).size());
		}
	}

	@Test
	public void classWithoutTimetableOrNoServerShowsTheEmptyMessage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Drops the fixture's course rows whose bjid is 301, leaving the first child's class
			// with no timetable.
			f.server.store().remove("courses", "bjid", "301");
			CurriculumFragmentActivity activity = Robolectric.buildActivity(CurriculumFragmentActivity.class).setup()
					.get();
			View first = page(activity, 0);
			Waits.until(() -> loaded(first));
			assertEquals(View.VISIBLE, first.findViewById(R.id.empty_msg).getVisibility());
			assertEquals(View.GONE, first.findViewById(R.id.content_layout).getVisibility());

			// With the server stopped, a fresh activity's first page still finishes loading, shows
			// the empty message and raises the network-error toast.
			f.server.stop();
			View other = page(Robolectric.buildActivity(CurriculumFragmentActivity.class).setup().get(), 0);
			Waits.until(() -> loaded(other));
			assertEquals(View.VISIBLE, other.findViewById(R.id.empty_msg).getVisibility());
			assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		}
	}
}
