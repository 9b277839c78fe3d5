/*
 * Tests the school notice screens: opening them from the main menu grid, the per-child pager whose
 * pages each hold an expandable list grouped unread then read, the detail that marks a notice
 * read, and the main menu badge counting unread notices. The helpers reach into the pager's
 * fragments, the grid adapter and the store's schoolnotices records, so screen and server state
 * are checked together. A read must show up in three places that agree: the list groups, the
 * stored ckzt and the badge. A detail opened from a push also marks its local message buffer row.
 */
package com.pelletia.jxhd.application.schoolnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.message.pojo.MessageBufferPojo;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeDetailActivity;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeQueryFragmentActivity;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticePojo;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** 校园公告：按未读 / 已读分组的列表（已读加载更多、换孩子）、看详情即标为已读，首页未读数随之变化 */
@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeTest {
	static final String XIAOMING = "110101201001011111";

	private static Intent next(Activity activity, Class<?> type) {
		// getNextStartedActivity pops the next recorded start, so each call consumes one intent.
		// The class check fails the test when another screen was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 从首页的“校园公告”格打开 */
	private static SchoolNoticeQueryFragmentActivity openFromTile(MainActivity main) {
		// Every grid item with the matching title is clicked. The first intent it started is then
		// built into an activity, and setup runs it through create, start and resume.
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("校园公告".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return Robolectric.buildActivity(SchoolNoticeQueryFragmentActivity.class,
				next(main, SchoolNoticeQueryFragmentActivity.class)).setup().get();
	}

	/**
	 * Returns the root view of the fragment the pager's adapter gives for index child; the caller
	 * then looks up views inside it.
	 */
	private static View page(SchoolNoticeQueryFragmentActivity activity, int child) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(child).getView();
	}

	/**
	 * Children of the expandable adapter are SchoolNoticePojo records, so the title comes from the
	 * data object rather than from a row view.
	 */
	private static String title(ExpandableListAdapter adapter, int group, int child) {
		return ((SchoolNoticePojo) adapter.getChild(group, child)).getTitle();
	}

	/**
	 * The badge is read from grid position 0's count view, so this assumes the school notice tile
	 * is the first menu item. A fresh getView is made on each call, so the value follows the
	 * adapter's current data.
	 */
	private static String badge(MainActivity main) {
		GridView grid = main.findViewById(R.id.main_menu);
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_menu_count)).getText()
				.toString();
	}

	/**
	 * Reads the ckzt field of the stored schoolnotices record with the given receipt id, as a
	 * string.
	 */
	private static String ckzt(SchoolFixture f, String tzryid) {
		return Store.s(f.server.store().find("schoolnotices", "tzryid", tzryid), "ckzt");
	}

	@Test
	public void browseEachChildsNoticesUnreadAndRead() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			SchoolNoticeQueryFragmentActivity activity = openFromTile(
					Robolectric.buildActivity(MainActivity.class).setup().get());
			ExpandableListView list = page(activity, 0).findViewById(R.id.schoolnotice_listview);
			// The list becomes visible only once the first reply is shown, so waiting on
			// visibility avoids reading an empty adapter.
			Waits.until(() -> list.getVisibility() == View.VISIBLE);
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			assertEquals("未读公告", adapter.getGroup(0));
			assertEquals(3, adapter.getChildrenCount(0));
			assertEquals("三年级一班周五大扫除", title(adapter, 0, 0));
			assertEquals("秋季运动会报名", title(adapter, 0, 2));
			View row = adapter.getChildView(0, 1, false, null, list);
			assertEquals("国庆节放假通知", ((TextView) row.findViewById(R.id.title)).getText());
			assertEquals("2016-09-26", ((TextView) row.findViewById(R.id.date)).getText());
			// Group 0 holds the three unread notices; group 1 holds the first page of ten read
			// ones.
			assertEquals(10, adapter.getChildrenCount(1));

			// 已读组的“加载更多”：接着最后一条取更早的，取完后隐藏
			View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
					.findViewById(R.id.loadMoreBtn);
			// The load-more button lives in the last view of the flattened adapter, after every
			// group and child row. A click fetches read notices older than the last one and
			// appends them: 10 + 2 = 12. That page was short, so the button hides.
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			Waits.until(() -> adapter.getChildrenCount(1) == 12);
			assertEquals("三年级一班班委名单", title(adapter, 1, 10));
			assertEquals("开学典礼通知", title(adapter, 1, 11));
			assertEquals(View.GONE, more.getVisibility());

			// 换到张小红：她自己的公告
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			// Selecting pager index 1 shows the second child's page. It makes its own request and
			// lists only that child's notices, two of them read.
			ExpandableListView second = page(activity, 1).findViewById(R.id.schoolnotice_listview);
			Waits.until(() -> second.getVisibility() == View.VISIBLE);
			assertEquals("一年级家长会通知", title(second.getExpandableListAdapter(), 0, 0));
			assertEquals(2, second.getExpandableListAdapter().getChildrenCount(1));
		}
	}

	@Test
	public void readingANoticeMarksItReadAndTheBadgeFollows() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The badge shows 4 unread before anything is read. It drops to 3 after the detail
			// loads and to 2 after the push-opened one.
			assertEquals("4", badge(main));
			SchoolNoticeQueryFragmentActivity activity = openFromTile(main);
			ExpandableListView list = page(activity, 0).findViewById(R.id.schoolnotice_listview);
			Waits.until(() -> list.getVisibility() == View.VISIBLE);
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			// A click on an ExpandableListView needs the flat position, so the packed position of
			// group 0, child 1 is converted first. The click moves that notice locally to the top
			// of the read group before any reply, leaving 2 unread.
			int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
			list.performItemClick(adapter.getChildView(0, 1, false, null, list), flat, 0);
			// 本地移到已读组最前
			assertEquals(2, adapter.getChildrenCount(0));
			assertEquals("国庆节放假通知", title(adapter, 1, 0));

			// The detail intent carries the content id, the receipt id and the ckzt "0" the row
			// had before the click.
			Intent intent = next(activity, SchoolNoticeDetailActivity.class);
			assertEquals("3001", intent.getStringExtra("tznrid"));
			assertEquals("3101", intent.getStringExtra("tzryid"));
			assertEquals("0", intent.getStringExtra("ckzt"));
			SchoolNoticeDetailActivity detail = Robolectric.buildActivity(SchoolNoticeDetailActivity.class, intent)
					.setup().get();
			Waits.until(() -> detail.findViewById(R.id.notice_time_linearlayout).getVisibility() == View.VISIBLE);
			assertEquals("国庆节放假通知", ((TextView) detail.findViewById(R.id.notice_title_textview)).getText());
			assertEquals("2016-09-26 09:00", ((TextView) detail.findViewById(R.id.notice_time_textview)).getText());
			assertTrue(((TextView) detail.findViewById(R.id.notice_message_textview)).getText().toString()
					.contains("10月1日至10月7日放假"));
			LinearLayout files = detail.findViewById(R.id.filelist_linearlayout);
			assertEquals(2, files.getChildCount());
			TextView file = files.getChildAt(1).findViewById(R.id.addFile_textview);
			assertEquals("安全告家长书.pdf", file.getText());
			// Tapping an attachment does not download it. It shows a dialog telling the user to
			// fetch the file from a computer.
			file.performClick();
			assertEquals("请到电脑端下载该附件...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message))
					.getText());
			// After the detail has loaded, the store has receipt 3101 as read, and the main
			// activity built earlier now shows 3 on its badge.
			assertEquals("1", ckzt(f, "3101"));
			assertEquals("3", badge(main));

			// 推送打开：参数在推送的附加 JSON 里；推送存下的这条消息标为已看
			MessageBufferPojo message = new MessageBufferPojo();
			// A message buffer row of type 200 for content 3003 and user 1001 is stored first, so
			// that opening the detail by push has a row to mark as checked.
			message.setYwId("3003");
			message.setUserId("1001");
			message.setType("200");
			message.setYxFlag("1");
			new MessageBufferDao(f.context).insertData(message);
			// When opened from a push, the ids arrive only inside the JPush extra JSON, with
			// position and isUnread as separate extras. Marking read and reloading the badge are
			// asynchronous, hence the two waits.
			Intent push = new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"tznrid\":\"3003\",\"tzryid\":\"3103\",\"ckzt\":\"0\"}")
					.putExtra("position", 0).putExtra("isUnread", true);
			Robolectric.buildActivity(SchoolNoticeDetailActivity.class, push).setup();
			Waits.until(() -> "1".equals(ckzt(f, "3103")));
			Waits.until(() -> "2".equals(badge(main)));
			// queryByYwid returns rows as maps keyed by column name. Only the row for content 3003
			// is checked, and its CHECKFLAG must be "1".
			for (Object row : new MessageBufferDao(f.context).queryByYwid("200", "1001")) {
				Map<?, ?> stored = (Map<?, ?>) row;
				if ("3003".equals(stored.get("YWID"))) {
					assertEquals("1", stored.get("CHECKFLAG"));
				}
			}
		}
	}

	@Test
	public void detailChecksTheOwnerAndMessageListOpensByContentId() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 消息列表打开：只有公告 ID，不带接收记录与菜单位置
			Intent fromMessages = new Intent().putExtra("tznrid", "3004").putExtra("tzryid", "").putExtra("ckzt", "0");
			SchoolNoticeDetailActivity detail = Robolectric.buildActivity(SchoolNoticeDetailActivity.class,
					fromMessages).setup().get();
			Waits.until(() -> detail.findViewById(R.id.notice_time_linearlayout).getVisibility() == View.VISIBLE);
			assertEquals("1", ckzt(f, "3104"));

			// 别人孩子的公告
			Intent other = new Intent().putExtra("tznrid", "3018").putExtra("tzryid", "3131").putExtra("ckzt", "0");
			SchoolNoticeDetailActivity denied = Robolectric.buildActivity(SchoolNoticeDetailActivity.class, other)
					.setup().get();
			Waits.until(() -> "暂无详情".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, denied.findViewById(R.id.notice_time_linearlayout).getVisibility());
			assertEquals("0", ckzt(f, "3131"));

			// 服务器连不上：列表显示“暂无”
			f.server.stop();
			SchoolNoticeQueryFragmentActivity activity = Robolectric.buildActivity(
					SchoolNoticeQueryFragmentActivity.class).setup().get();
			View empty = page(activity, 0).findViewById(R.id.empty_msg);
			Waits.until(() -> empty.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page(activity, 0).findViewById(R.id.progressBar).getVisibility());
		}
	}
}
