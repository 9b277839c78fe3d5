/*
 * Robolectric tests for teacher remarks. RemarksListFragmentActivity, opened from the 教师寄语 tile,
 * shows one RemarksListFragment per child, each a PullListView of remarks with reply threads
 * nested in every row. Tests call the fragment's onRefresh and the list's notifyLoadMore directly
 * and wait on row counts, editing the fixture's store to add or remove remarks. Reopening with the
 * server stopped checks that each child's page shows its own copy from an earlier load. A detach
 * and reattach checks that copy is not appended twice. Replies go through a popup and are checked
 * both on screen and in the store.
 */
package com.pelletia.jxhd.application.teachermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.application.teachermessage.activity.RemarksListFragment;
import com.pelletia.jxhd.application.teachermessage.activity.RemarksListFragmentActivity;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import school.Store;

/** 教师寄语：每个孩子的寄语与回复（刷新、加载更多、离线时的副本），家长回复寄语或老师 */
@RunWith(RobolectricTestRunner.class)
public class RemarksTest {

	/**
	 * Opens the screen as a user would: it clicks the 教师寄语 tile, checks that MainActivity asked
	 * for RemarksListFragmentActivity, and builds that activity from the recorded intent. Each
	 * call builds a new MainActivity, so two calls give two separate screens.
	 */
	private static RemarksListFragmentActivity openFromTile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("教师寄语".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RemarksListFragmentActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RemarksListFragmentActivity.class, intent).setup().get();
	}

	/**
	 * Relies on getItem returning the fragment already shown for that child, since callers use its
	 * view and call onRefresh on it.
	 */
	private static RemarksListFragment fragment(RemarksListFragmentActivity activity, int child) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		return (RemarksListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(child);
	}

	private static PullListView list(RemarksListFragmentActivity activity, int child) {
		return fragment(activity, child).getView().findViewById(R.id.pullListView);
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter, so counting the wrapped adapter leaves header
	 * views out and gives remarks only.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** 第 i 条寄语的行 */
	private static View row(ListView list, int i) {
		// Adding 1 skips the one header view before the first remark, so row(list, 0) is adapter
		// position 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String content(View row) {
		// circle_listitem_content is a container, and the remark text is its first child.
		return ((TextView) ((ViewGroup) row.findViewById(R.id.circle_listitem_content)).getChildAt(0)).getText()
				.toString();
	}

	/**
	 * Each reply is one child view of this layout, in display order.
	 */
	private static ViewGroup comments(View row) {
		return row.findViewById(R.id.circle_list_item_comment_layout);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void remarksWithRepliesPageRefreshAndStayOfflinePerChild() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			RemarksListFragmentActivity activity = openFromTile();
			PullListView list = list(activity, 0);
			// The first load for child 0 yields 7 remarks.
			Waits.until(() -> rows(list) == 7);
			View first = row(list, 0);
			assertEquals("刘洋", text(first, R.id.circle_listitem_name));
			assertEquals("2016-09-27 16:50", text(first, R.id.circle_listitem_time));
			assertEquals("英语课堂表现积极，多次举手回答问题。", content(first));
			// 老师的回复、家长回老师、老师回家长
			assertEquals(3, comments(first).getChildCount());
			// A teacher's own reply hides toName. Replies addressed to someone show that person in
			// toName.
			View teacher = comments(first).getChildAt(0);
			assertEquals("刘洋", text(teacher, R.id.name));
			assertEquals(View.GONE, teacher.findViewById(R.id.toName).getVisibility());
			View parent = comments(first).getChildAt(1);
			assertEquals("张三", text(parent, R.id.name));
			assertEquals("刘洋", text(parent, R.id.toName));
			assertEquals("谢谢刘老师，我们会督促他的。", text(parent, R.id.content));
			assertEquals("张三", text(comments(first).getChildAt(2), R.id.toName));

			// 加载更多：只到本学期的为止
			list.notifyLoadMore();
			// Two more rows arrive (7 to 9), and the last is the oldest expected. loadMoreEnabled,
			// a private field read by reflection, must then be false.
			Waits.until(() -> rows(list) == 9);
			assertEquals("开学第一周，小明很快适应了新班级，和同学相处融洽。", content(row(list, 8)));
			assertFalse((Boolean) ReflectionHelpers.getField(list, "loadMoreEnabled"));

			// 下拉刷新：新写的寄语接在前面
			JsonObject fresh = f.server.store().find("remarks", "xsxbid", "3501").deepCopy();
			fresh.addProperty("xsxbid", "3510");
			fresh.addProperty("fbnr", "国庆假期注意安全。");
			fresh.addProperty("fbsj", "2016-09-29 17:00:00");
			f.server.store().add("remarks", fresh);
			// The refresh adds only the new remark: 9 + 1 = 10 rows, with it at row 0.
			fragment(activity, 0).onRefresh();
			Waits.until(() -> rows(list) == 10);
			assertEquals("国庆假期注意安全。", content(row(list, 0)));

			// 张小红的页
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			// Page 1 loads the second child's 3 remarks on its own, apart from page 0's rows.
			PullListView second = list(activity, 1);
			Waits.until(() -> rows(second) == 3);
			assertEquals("午休时很安静，还会照顾身边的小朋友。", content(row(second, 0)));

			// 连不上服务器时，每个孩子的页显示他自己上次的寄语
			f.server.stop();
			// The reopened screen has new fragments, and with no server each page shows that
			// child's stored remarks. Child 0 shows 7 rows with the same first remark as its first
			// load.
			RemarksListFragmentActivity offline = openFromTile();
			assertEquals("英语课堂表现积极，多次举手回答问题。", content(row(list(offline, 0), 0)));
			assertEquals(7, rows(list(offline, 0)));
			assertEquals("午休时很安静，还会照顾身边的小朋友。", content(row(list(offline, 1), 0)));
			// 请求失败：进度收起
			View progress = fragment(offline, 0).getView().findViewById(R.id.progress_layout);
			Waits.until(() -> progress.getVisibility() == View.GONE);

			// 页的视图重建（片段还在）时不再把副本接到已有的寄语后面
			RemarksListFragment page = fragment(offline, 0);
			// Detach and attach tear down and rebuild the fragment's view while the fragment
			// object remains. executePendingTransactions runs each step immediately. Still 7 rows
			// afterwards means the copy was not added again, which would give 14.
			offline.getSupportFragmentManager().beginTransaction().detach(page).commit();
			offline.getSupportFragmentManager().executePendingTransactions();
			offline.getSupportFragmentManager().beginTransaction().attach(page).commit();
			offline.getSupportFragmentManager().executePendingTransactions();
			assertEquals(7, rows(list(offline, 0)));
		}
	}

	@Test
	public void pullingAnEmptyPageLoadsItAgain() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// The remark is copied before every remark with its xssfz is removed. Child 0
			// therefore starts empty, and the same remark can be restored later.
			JsonObject remark = f.server.store().find("remarks", "xsxbid", "3501").deepCopy();
			f.server.store().remove("remarks", "xssfz", Store.s(remark, "xssfz"));
			RemarksListFragmentActivity activity = openFromTile();
			View progress = fragment(activity, 0).getView().findViewById(R.id.progress_layout);
			// The progress layout hiding marks the empty load as finished, so zero rows is a real
			// result and not a pending one.
			Waits.until(() -> progress.getVisibility() == View.GONE);
			assertEquals(0, rows(list(activity, 0)));
			f.server.store().add("remarks", remark);
			// A refresh on an empty page must request again and show the restored remark as the
			// only row.
			fragment(activity, 0).onRefresh();
			Waits.until(() -> rows(list(activity, 0)) == 1);
			assertEquals("开学第一周，小明很快适应了新班级，和同学相处融洽。", content(row(list(activity, 0), 0)));
		}
	}

	@Test
	public void replyToARemarkOrToATeacher() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			RemarksListFragmentActivity activity = openFromTile();
			PullListView list = list(activity, 0);
			Waits.until(() -> rows(list) == 7);
			// The store count taken before any reply lets each send be checked as adding exactly
			// one stored comment.
			int before = f.server.store().rows("remarkcomments").size();

			// 回复寄语本身：空白不发，弹框不关
			row(list, 0).findViewById(R.id.circle_listitem_replay).performClick();
			// The reply box is the latest PopupWindow recorded by the application's shadow. The
			// same popup and input are reused for the later reply to a teacher.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			EditText input = popup.getContentView().findViewById(R.id.circle_detail_comment_txt);
			input.setText("   ");
			popup.getContentView().findViewById(R.id.circle_detail_comment_send).performClick();
			assertTrue(popup.isShowing());
			// Real text closes the popup and appends the reply as the fourth entry (3 + 1). It is
			// addressed to no one, so toName is hidden, and remarkcomments grows by one.
			input.setText("谢谢老师的鼓励");
			popup.getContentView().findViewById(R.id.circle_detail_comment_send).performClick();
			assertFalse(popup.isShowing());
			Waits.until(() -> comments(row(list, 0)).getChildCount() == 4);
			View mine = comments(row(list, 0)).getChildAt(3);
			assertEquals("张三", text(mine, R.id.name));
			assertEquals(View.GONE, mine.findViewById(R.id.toName).getVisibility());
			assertEquals("谢谢老师的鼓励", text(mine, R.id.content));
			assertEquals(before + 1, f.server.store().rows("remarkcomments").size());

			// 点老师的回复：回复这位老师
			comments(row(list, 0)).getChildAt(0).performClick();
			// The stored comment carries the parent's jzgsfz and hfflag "1", and shows the teacher
			// in toName. Replies never add remarks, so the row count stays at 7.
			input.setText("好的，我们会坚持");
			popup.getContentView().findViewById(R.id.circle_detail_comment_send).performClick();
			Waits.until(() -> comments(row(list, 0)).getChildCount() == 5);
			View toTeacher = comments(row(list, 0)).getChildAt(4);
			assertEquals("刘洋", text(toTeacher, R.id.toName));
			List<JsonObject> stored = f.server.store().where("remarkcomments", "hfnr", "好的，我们会坚持");
			assertEquals("510101198003012003", Store.s(stored.get(0), "jzgsfz"));
			assertEquals("1", Store.s(stored.get(0), "hfflag"));
			assertEquals(7, rows(list));
		}
	}
}
