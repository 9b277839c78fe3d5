/*
 * Opens the message tab of MainActivity and checks its rows, which are built from the fixture's
 * pushed messages with one row per message kind. The red badge sums the rows' unread counts, and
 * showing the tab again fetches only newer messages. The second test holds the server's replies on
 * a latch until the activity has been destroyed. It then releases them, one of them failing, to
 * check that late replies are handled after the screen is gone.
 */
package com.pelletia.jxhd.application.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.message.activity.MessageDetailActivity;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import school.Store;

/** 消息盒子：三类推送消息取回存入缓存，每类显示最新一条与未读数，点一行打开该类消息列表 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	@Test
	public void latestMessageOfEachKindWithUnreadCount() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.main_tab_message).performClick();
			ListView list = main.findViewById(R.id.message_list);
			TextView red = main.findViewById(R.id.redView);
			// Both the badge and the row count are awaited because each kind's reply can land
			// separately; 10 is the sum 3 + 3 + 4 of the row counts checked below.
			Waits.until(() -> "10".equals(red.getText().toString()) && list.getAdapter().getCount() == 3);
			assertEquals(View.VISIBLE, red.getVisibility());
			// 最新的在前：成绩、公告、作业
			assertRow(list, 0, "学生成绩", "张小红 一年级第一次月考成绩已发布", "3");
			assertRow(list, 1, "校园公告", "国庆节放假通知", "3");
			assertRow(list, 2, "学生作业", "张小明：美术作业——画一幅秋天的画", "4");

			// 再次显示时只取更新的，已有的不重复存入
			JsonObject m = new JsonObject();
			for (String[] kv : new String[][] { { "jzid", "1001" }, { "ywid", "2005" }, { "ywlx", "100" },
					{ "msgtitle", "张小明：数学作业——练习册第8页" }, { "creatTime", "1475300000" }, { "detailtype", "数学" } }) {
				m.addProperty(kv[0], kv[1]);
			}
			f.server.store().add("messages", m);
			// Leaving for the home tab and coming back makes the message tab fetch again.
			main.findViewById(R.id.main_tab_home).performClick();
			main.findViewById(R.id.main_tab_message).performClick();
			// The badge goes from 10 to 11 because homework rises from 4 to 5 and the other two
			// kinds stay unchanged.
			Waits.until(() -> "11".equals(red.getText().toString()));
			// The new message puts homework first, so the score row moves to position 1 and
			// notices to position 2.
			assertRow(list, 0, "学生作业", "张小明：数学作业——练习册第8页", "5");
			// Five homework rows and still three score rows in the cache mean the second fetch
			// stored only the new message and no duplicates.
			assertEquals(5, new MessageBufferDao(main).queryByYwid("100", "1001").size());
			assertEquals(3, new MessageBufferDao(main).queryByYwid("300", "1001").size());

			// With homework first, row 1 is now the score kind, so the detail list opens with type
			// "300".
			list.performItemClick(null, 1, 0);
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("300", open.getStringExtra("type"));
		}
	}

	@Test
	public void repliesArrivingAfterTheScreenIsLeftAreDropped() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 应答在离开主界面之后才到；作业类的请求失败，其余的成功
			CountDownLatch left = new CountDownLatch(1);
			// The handler blocks on the latch, so no reply can return before the activity is
			// destroyed. Type 100 throws to make that request fail, and the others return a
			// Store.fail reply.
			f.server.on("/jxhdapp/messagePushAppAction.do", "queryRefresh", (req, store) -> {
				left.await();
				if ("100".equals(req.p("ywlx"))) {
					throw new IllegalStateException("down");
				}
				return Store.fail("none");
			});
			// The whole pause, stop and destroy sequence runs before countDown lets the replies
			// go.
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
			left.countDown();
			// Settling the fixture and then idling the main looper runs whatever the late replies
			// posted; the test passes if none of it throws against the destroyed activity.
			f.settle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void assertRow(ListView list, int i, String kind, String title, String unread) {
		// Compares the kind, title and unread count of one row inflated from the adapter.
		View row = list.getAdapter().getView(i, null, list);
		assertEquals(kind, ((TextView) row.findViewById(R.id.message_main_kind)).getText().toString());
		assertEquals(title, ((TextView) row.findViewById(R.id.message_main_title)).getText().toString());
		assertEquals(unread, ((TextView) row.findViewById(R.id.message_main_count)).getText().toString());
	}
}
