/*
 * Drives MessageDetailActivity through simulated pull-down gestures; the activity lists one
 * message type, picked by the type extra. The list starts empty, and each pull asks the fixture
 * server for messages, which MessageBufferDao stores and the list shows. rows and title read past
 * the header wrapper that PullListView adds. The tests then check that a tap marks a message read
 * and opens its detail screen, that a confirmed long press deletes, and that a failed refresh only
 * resets the header text.
 */
package com.pelletia.jxhd.application.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.homework.activity.HomeWorkDetailActivity;
import com.pelletia.jxhd.application.message.activity.MessageDetailActivity;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 某类消息列表：下拉只取更新的消息，点一条标为已读并打开详情，长按确认后删除 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

	@Test
	public void refreshTakesNewerOnlyTapOpensAndLongPressDeletes() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
					new Intent().putExtra("type", "100")).setup().get();
			PullListView list = detail.findViewById(R.id.message_list);
			// Nothing is fetched on open; rows appear only after the first pull.
			assertEquals(0, rows(list).getCount());
			pullDown(list);
			// The first pull brings the four stored homework messages, newest first.
			Waits.until(() -> rows(list).getCount() == 4);
			assertEquals("张小明：美术作业——画一幅秋天的画", title(list, 0));

			JsonObject m = new JsonObject();
			for (String[] kv : new String[][] { { "jzid", "1001" }, { "ywid", "2005" }, { "ywlx", "100" },
					{ "msgtitle", "张小明：数学作业——练习册第8页" }, { "creatTime", "1474000000" }, { "detailtype", "数学" } }) {
				m.addProperty(kv[0], kv[1]);
			}
			f.server.store().add("messages", m);
			// The added message is exactly one refresh away, so this pull brings the count to 5.
			pullDown(list);
			Waits.until(() -> rows(list).getCount() == 5);
			// 没有更新的消息时不重复存入
			pullDown(list);
			TextView tips = detail.findViewById(R.id.head_tipsTextView);
			// The header shows the refreshing text right after release and returns to the pull
			// prompt once the reply is handled.
			assertEquals("正在刷新...", tips.getText().toString());
			Waits.until(() -> "下拉刷新".equals(tips.getText().toString()));
			// Five stored rows after three pulls show that no message was stored twice; all five
			// are still unread.
			assertEquals(5, new MessageBufferDao(detail).queryByYwid("100", "1001").size());
			assertEquals("张小明：数学作业——练习册第8页", title(list, 0));
			assertEquals(5, new MessageBufferDao(detail).queryAllUnread("1001"));

			// Position 1 is the first message row because the pull header takes position 0;
			// opening it marks it read, so unread drops from 5 to 4.
			list.performItemClick(null, 1, 0);
			Intent open = shadowOf(detail).getNextStartedActivity();
			assertEquals(HomeWorkDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("2005", open.getStringExtra("HOMEWORK_ID"));
			assertEquals(4, new MessageBufferDao(detail).queryAllUnread("1001"));

			// Position 2 is the second message row. The dialog's cancel-id button is what confirms
			// the deletion. Afterwards the cache keeps 2005 then 2003, so the removed row was the
			// one between them.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
			assertEquals(4, rows(list).getCount());
			List<Map<String, String>> left = new MessageBufferDao(detail).queryByYwid("100", "1001");
			assertEquals("2005", left.get(0).get("YWID"));
			assertEquals("2003", left.get(1).get("YWID"));
		}
	}

	@Test
	public void failedRefreshOnlyStopsTheIndicator() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
					new Intent().putExtra("type", "300")).setup().get();
			PullListView list = detail.findViewById(R.id.message_list);
			pullDown(list);
			// Three score messages are stored for this parent.
			Waits.until(() -> rows(list).getCount() == 3);
			// 刷新来的成绩消息也带着学生，打开成绩时要用
			list.performItemClick(null, 1, 0);
			assertEquals("110101201201012222", shadowOf(detail).getNextStartedActivity().getStringExtra("xssfz"));
			// With the server stopped, the next refresh fails, yet the header still returns to the
			// pull prompt and the three rows stay.
			f.server.stop();
			pullDown(list);
			TextView tips = detail.findViewById(R.id.head_tipsTextView);
			assertEquals("正在刷新...", tips.getText().toString());
			Waits.until(() -> "下拉刷新".equals(tips.getText().toString()));
			assertEquals(3, rows(list).getCount());
		}
	}

	public static ListAdapter rows(PullListView list) {
		// The rows come from the wrapped adapter, so positions here start at 0 and skip the pull
		// header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String title(PullListView list, int i) {
		// Reads the title of one row inflated from the unwrapped adapter.
		return ((TextView) rows(list).getView(i, null, list).findViewById(R.id.message_detail_title)).getText().toString();
	}

	/** 手指从列表顶部往下拉再松开 */
	public static void pullDown(PullListView list) {
		// 手指先把列表拉回顶部，下拉刷新的头才能拉出来
		list.scrollListBy(-10000);
		// Every event uses the same timestamp; only the y coordinate changes.
		long t = SystemClock.uptimeMillis();
		// After the down event, a short move starts the drag and a long move pulls far enough that
		// the release counts as a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 30, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 3000, 0));
	}
}
