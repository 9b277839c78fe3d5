/*
 * Drives the old notice screens through Robolectric after logging in as a parent. It pages,
 * refreshes and swipes the query activity's pull list, clicks a row to start the detail activity,
 * and reads the fixture's server store back to see what each action changed. The helpers index
 * data rows past the pull-down header, so data row i is adapter position i + 1. Replies arrive
 * asynchronously, so every check that follows a request first waits with Waits.until; asserting
 * earlier would see the old rows.
 */
package com.pelletia.jxhd.application.schoolnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.message.MessageDetailTest;
import com.pelletia.jxhd.application.schoolnotice.activity.NoticeDetailActivity;
import com.pelletia.jxhd.application.schoolnotice.activity.NoticeQueryActivity;
import com.pelletia.jxhd.view.pullListView.OnRefreshListener;
import com.pelletia.jxhd.view.pullListView.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 旧的通知界面：家长的通知列表（刷新、加载更多、侧滑删除）与通知详情 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/** 列表里的行数（不算下拉头和底） */
	private static int rows(ListView list) {
		// The cast unwraps the header/footer wrapper, so the count leaves out the pull header and
		// the load-more footer. A list without that wrapper would fail the cast.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static TextView text(ListView list, int i, int id) {
		// Position i + 1 skips the refresh header at adapter position 0. Passing a null
		// convertView builds a fresh row, so the text reflects the current data rather than a
		// recycled view.
		return list.getAdapter().getView(i + 1, null, list).findViewById(id);
	}

	private static void swipe(ListView list, int i) {
		// Child indexes count from the first visible position, so adapter position i + 1 is
		// shifted by getFirstVisiblePosition to find the on-screen child. The row must be laid out
		// and visible, otherwise getChildAt returns null and the next line throws.
		View row = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down near the left edge, then an up 100 ms later near the right edge at the row's
		// vertical middle, makes a horizontal swipe across almost the whole width. On a 480-pixel
		// list, for example, the touch goes from x 10 to x 470.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
	}

	@Test
	public void browsePagesRefreshOpenAndDeleteNotices() throws Exception {
		// Try-with-resources closes the fixture when the test ends, whether it passes or fails.
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			NoticeQueryActivity activity = Robolectric.buildActivity(NoticeQueryActivity.class).setup().get();
			PullListView list = activity.findViewById(R.id.pullListView);
			Waits.until(() -> rows(list) == 3);
			assertEquals("家长开放日邀请", text(list, 0, R.id.notice_title).getText());
			assertEquals("校办", text(list, 0, R.id.publisher_name).getText());
			assertEquals("2016-09-27", text(list, 0, R.id.publisher_date).getText());
			assertEquals("上下学注意安全", text(list, 2, R.id.notice_content).getText());
			// Each click on load more fetches the page after the last row: 3, then 6, then 8 rows.
			// The last page came back with only 2 of 3, so the button is hidden afterward.
			View more = activity.findViewById(R.id.loadMoreBtn);
			more.performClick();
			Waits.until(() -> rows(list) == 6);
			more.performClick();
			Waits.until(() -> rows(list) == 8);
			assertEquals("新学期致家长的一封信", text(list, 7, R.id.notice_title).getText());
			assertEquals(View.GONE, more.getVisibility());

			// 下拉刷新：比第一条新的接在前面
			JsonObject fresh = f.server.store().find("notices", "tzryid", "3202").deepCopy();
			fresh.addProperty("tzryid", "3209");
			fresh.addProperty("bt", "运动会观赛须知");
			fresh.addProperty("gxtime", "2016-09-29 08:00:00");
			f.server.store().add("notices", fresh);
			((OnRefreshListener) ReflectionHelpers.getField(list, "refreshListener")).onRefresh();
			// The refresh listener is taken from the private field refreshListener and called
			// directly instead of dragging. The reply adds one row in front: 8 + 1 = 9.
			Waits.until(() -> rows(list) == 9);
			assertEquals("运动会观赛须知", text(list, 0, R.id.notice_title).getText());

			// 点开一条未读的：本行变灰，详情页得到它原来的状态
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("3201", intent.getStringExtra("tzryid"));
			assertEquals("0", intent.getStringExtra("ckzt"));
			assertEquals(Color.parseColor("#969696"), text(list, 1, R.id.notice_title).getCurrentTextColor());
			// Building the detail from the captured intent loads the notice; the time block
			// turning visible shows the reply has been displayed. Only after this does the store
			// hold ckzt "1" for 3201, so opening the detail is what records the read.
			NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
			Waits.until(() -> detail.findViewById(R.id.notice_time_linearlayout).getVisibility() == View.VISIBLE);
			assertEquals("家长开放日邀请", ((TextView) detail.findViewById(R.id.notice_title_textview)).getText());
			assertEquals("10月12日上午为家长开放日，欢迎家长来校听课。",
					((TextView) detail.findViewById(R.id.notice_message_textview)).getText().toString());
			// 两个附件各占一行
			LinearLayout files = detail.findViewById(R.id.filelist_linearlayout);
			assertEquals(2, files.getChildCount());
			assertEquals("开放日安排.doc", ((TextView) files.getChildAt(0).findViewById(R.id.addFile_textview)).getText());
			assertEquals("回执.doc", ((TextView) files.getChildAt(1).findViewById(R.id.addFile_textview)).getText());
			assertEquals("1", f.server.store().find("notices", "tzryid", "3201").get("ckzt").getAsString());

			// 侧滑删除第二行
			swipe(list, 1);
			Waits.until(() -> rows(list) == 8);
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			assertNull(f.server.store().find("notices", "tzryid", "3201"));
			assertEquals("午餐费缴纳通知", text(list, 1, R.id.notice_title).getText());
		}
	}

	@Test
	public void othersNoticesCannotBeOpenedOrDeleted() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 李四的通知
			Intent intent = new Intent().putExtra("tznrid", "3311").putExtra("tzryid", "3211").putExtra("ckzt", "0");
			NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
			Waits.until(() -> "暂无详情".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, detail.findViewById(R.id.notice_time_linearlayout).getVisibility());
			assertEquals("0", f.server.store().find("notices", "tzryid", "3211").get("ckzt").getAsString());

			NoticeQueryActivity activity = Robolectric.buildActivity(NoticeQueryActivity.class).setup().get();
			PullListView list = activity.findViewById(R.id.pullListView);
			Waits.until(() -> rows(list) == 3);
			// 删除前这条已被别处删掉：服务器答失败，行留着
			f.server.store().remove("notices", "tzryid", "3201");
			swipe(list, 0);
			Waits.until(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(3, rows(list));

			// 下拉刷新失败：刷新头收起，行留着
			f.server.stop();
			MessageDetailTest.pullDown(list);
			TextView tips = activity.findViewById(R.id.head_tipsTextView);
			assertEquals("正在刷新...", tips.getText().toString());
			Waits.until(() -> "下拉刷新".equals(tips.getText().toString()));
			assertEquals(3, rows(list));
		}
	}
}
