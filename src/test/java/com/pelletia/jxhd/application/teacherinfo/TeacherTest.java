/*
 * Robolectric tests for the teacher-info screens. Clicking the 任课教师信息 tile starts
 * TeacherQuerryFragmentActivity, whose ViewPager holds one fragment page per child with class,
 * head teacher and a list of subject teachers. Each page swaps its progress bar for content_layout
 * once its data arrives. The first page loads on open and the second only after the pager moves to
 * it. TeacherQuerryActivity is checked through ChildPagerAdapter's pageViews instead of fragments.
 * A stopped server checks the failure path.
 */
package com.pelletia.jxhd.application.teacherinfo;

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
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.application.teacherinfo.activity.TeacherQuerryActivity;
import com.pelletia.jxhd.application.teacherinfo.activity.TeacherQuerryFragmentActivity;
import com.pelletia.jxhd.base.ChildPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 任课教师信息：每个孩子的班级、班主任与各科老师 */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

	/**
	 * Reads the view of the fragment that getItem(child) returns. The test therefore relies on
	 * getItem giving back the fragment the pager already shows, whose view has been created.
	 */
	private static View page(TeacherQuerryFragmentActivity activity, int child) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(child).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void eachChildsClassHeadTeacherAndSubjectTeachers() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = main.findViewById(R.id.main_menu);
			// Clicks the tile titled 任课教师信息, passing a freshly built view for it. The click only
			// records an intent, and the activity is built from that intent below.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if ("任课教师信息".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
					grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				}
			}
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(TeacherQuerryFragmentActivity.class.getName(), intent.getComponent().getClassName());
			TeacherQuerryFragmentActivity activity = Robolectric.buildActivity(TeacherQuerryFragmentActivity.class,
					intent).setup().get();
			// The test waits for content_layout to show, then expects the spinner gone. Both views
			// are on the same page.
			View first = page(activity, 0);
			Waits.until(() -> first.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, first.findViewById(R.id.progressBar).getVisibility());
			assertEquals("三年级 三年级一班", text(first, R.id.class_name));
			assertEquals("王芳", text(first, R.id.head_teacher));
			ListView list = first.findViewById(R.id.teacher_querry_listview);
			// The first child has eight subject rows, and row 1 is maths. The second child has
			// five.
			assertEquals(8, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("数学", text(row, R.id.course_name));
			assertEquals("李明", text(row, R.id.course_teacher_name));

			// 第二个孩子的页在换过去时才加载
			View second = page(activity, 1);
			// The spinner still showing here proves nothing was fetched for the second child while
			// the first page loaded.
			assertEquals(View.VISIBLE, second.findViewById(R.id.progressBar).getVisibility());
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			Waits.until(() -> second.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
			assertEquals("一年级 一年级二班", text(second, R.id.class_name));
			assertEquals("陈静", text(second, R.id.head_teacher));
			assertEquals(5, ((ListView) second.findViewById(R.id.teacher_querry_listview)).getAdapter().getCount());
		}
	}

	@Test
	public void olderTeacherScreenShowsTheFirstChild() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			TeacherQuerryActivity activity = Robolectric.buildActivity(TeacherQuerryActivity.class).setup().get();
			ViewPager pager = activity.findViewById(R.id.viewpager);
			// The older screen keeps its pages as plain views in ChildPagerAdapter.pageViews, so
			// page 0 is taken from that field rather than from a fragment.
			View first = (View) ((ChildPagerAdapter) pager.getAdapter()).pageViews.get(0);
			Waits.until(() -> first.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, first.findViewById(R.id.progressBar).getVisibility());
			assertEquals("王芳", text(first, R.id.head_teacher));
			assertEquals(8, ((ListView) first.findViewById(R.id.teacher_querry_listview)).getAdapter().getCount());
		}
	}

	@Test
	public void aFailedRequestStopsTheSpinner() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// The server is stopped before the activity is built, so the first request fails. The
			// test waits for any toast, then expects page 0's spinner hidden instead of left
			// showing.
			f.server.stop();
			TeacherQuerryFragmentActivity activity = Robolectric.buildActivity(TeacherQuerryFragmentActivity.class)
					.setup().get();
			Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(View.GONE, page(activity, 0).findViewById(R.id.progressBar).getVisibility());
		}
	}
}
