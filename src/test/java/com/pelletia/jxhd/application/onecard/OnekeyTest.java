/*
 * Robolectric tests drive the one-card message screens against a SchoolFixture that logs in as
 * zhangsan and serves a local store that the tests edit. The helpers open the list, wait until its
 * loading view is hidden, and then read rows from the adapter wrapped inside the list's
 * HeaderViewListAdapter. A ListView position is therefore one more than the matching row index,
 * because position 0 is the pull-down header. The tests check both the screen and what the session
 * store keeps for zhangsan, and they build detail screens from the Intent that the previous step
 * started. The counts rely on the fixture's seeded twelve messages.
 */
package com.pelletia.jxhd.application.onecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.onecard.activity.OnekeyDetailActivity;
import com.pelletia.jxhd.application.onecard.activity.OnekeyListActivity;
import com.pelletia.jxhd.application.onecard.activity.OnekeyPushActivity;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.application.performance.RewardsPunishTest;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.cuslistview.CusListView;

import cn.jpush.android.api.JPushInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import school.Store;

/** 一卡通消息：列表（存在手机上，新的在前，每次多显示 10 条）、详情、删除、推送的消息 */
@RunWith(RobolectricTestRunner.class)
public class OnekeyTest {

	private static OnekeyListActivity open(Intent intent) {
		// 手机上用手指操作：触摸模式（列表头不可选，第一可见行仍是下拉刷新的头）
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// setup() takes the activity through create, start and resume, so its first load has
		// already been requested when get() returns.
		OnekeyListActivity activity = Robolectric.buildActivity(OnekeyListActivity.class, intent).setup().get();
		// The scroll view is hidden both after a good load and after a failed one, so this wait
		// also ends when the server is down.
		Waits.until(() -> activity.findViewById(R.id.scroll).getVisibility() == View.GONE);
		return activity;
	}

	private static ListAdapter adapter(Activity activity) {
		// The list carries header and footer views, so getAdapter() returns the wrapper;
		// unwrapping gives indexes that start at the first message.
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.cusListView)).getAdapter())
				.getWrappedAdapter();
	}

	/** 显示的各行：发送方|内容 */
	private static List<String> rows(Activity activity) {
		ListAdapter adapter = adapter(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView and a null parent inflates a fresh row, so the text comes
			// from the adapter's current data and not from whatever row is on screen.
			View row = adapter.getView(i, null, null);
			rows.add(((TextView) row.findViewById(R.id.sendfrom)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.content)).getText());
		}
		return rows;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<?> stored(SchoolFixture f) {
		// Gives null when nothing has been saved for this user, which the push test relies on.
		return UserSessionStore.getList(f.context, "zhangsan");
	}

	/** 手指在列表上往下拉再松开 */
	private static void pullDown(ListView list) {
		// Every event shares the down time t, and y runs 10 → 40 → 900 at x 100, so the drag
		// reaches well past the header's pull distance before release.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			MotionEvent e = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
			// onTouchEvent is called directly and skips dispatch, so only the list's own pull
			// handling sees the gesture.
			list.onTouchEvent(e);
			e.recycle();
		}
	}

	/** 手指按住第 position 行（0 是下拉头），过了长按的时间再松开 */
	private static void longPress(ListView list, int position) {
		// Running the looper first lets pending layout and posted work finish, so the child views
		// have their final positions.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// getChildAt counts only attached children, so subtracting the first visible position
		// turns a list position into a child index.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Advancing the clock past the tap timeout plus the long-press timeout lets the posted
		// long-press callback fire while the finger is still down.
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100,
				TimeUnit.MILLISECONDS);
		// The UP event keeps the DOWN event's downTime and takes the current uptime, so the
		// platform reads both as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static String minute(String seconds) {
		// The argument is epoch seconds as text, so it is multiplied by 1000 to get milliseconds.
		// For example, "1478250134" becomes new Date(1478250134000L) and is formatted in the JVM's
		// default zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	@Test
	public void messagesAreFetchedKeptOnThePhoneAndShownTenAtATime() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			Intent intent = RewardsPunishTest.openFromMenu("一卡通");
			assertEquals(OnekeyListActivity.class.getName(), intent.getComponent().getClassName());
			OnekeyListActivity activity = open(intent);
			List<String> all = rows(activity);
			// On the first open the full fetch of 12 is shown, with no ten-row limit.
			assertEquals(12, all.size());
			assertEquals("校门闸机|张小明 08:10 刷卡进校", all.get(0));
			assertEquals("校门闸机|张小明 07:41 刷卡进校", all.get(11));
			View first = adapter(activity).getView(0, null, null);
			// The list row shows only month and day; the detail screens show minutes.
			assertEquals(new SimpleDateFormat("MM-dd").format(new Date(1478304631000L)),
					((TextView) first.findViewById(R.id.time)).getText().toString());
			assertEquals(12, stored(f).size());

			// 再次打开：先显示手机上的前 10 条，服务器没有新消息，不重复；加载更多取出其余的
			OnekeyListActivity again = open(intent);
			assertEquals(all.subList(0, 10), rows(again));
			CusListView list = again.findViewById(R.id.cusListView);
			// Ten of the 12 stored rows are showing, so loading more appends the last 2 and the
			// footer switches to its "all loaded" text.
			list.notifyLoadMore();
			assertEquals(all, rows(again));
			assertEquals("已加载全部", text(again, R.id.loadmore_text));

			// 下拉刷新：新到的消息放在最前面，并存下
			JsonObject row = new JsonObject();
			// The module value "yktxx" is the same gnFlag the push tests use for this feature.
			for (String[] kv : new String[][] { { "id", "7013" }, { "username", "zhangsan" }, { "module", "yktxx" },
					{ "sender", "食堂消费" }, { "content", "张小明 在第一食堂消费 6.00 元" }, { "receivetimestamp", "1478325000" } }) {
				row.addProperty(kv[0], kv[1]);
			}
			f.server.store().add("onekeymsgs", row);
			pullDown(list);
			// The refresh runs off the main thread, so the test polls until the new row appears.
			Waits.until(() -> rows(again).size() == 13);
			assertEquals("食堂消费|张小明 在第一食堂消费 6.00 元", rows(again).get(0));
			assertEquals(13, stored(f).size());
			// When the refresh ends, the header returns to its idle text.
			assertEquals("下拉刷新", text(again, R.id.head_tipsTextView));
		}
	}

	@Test
	public void rowOpensTheStoredMessage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			OnekeyListActivity list = open(new Intent());
			ListView view = list.findViewById(R.id.cusListView);
			// Position 2 is row index 1, because position 0 is the pull-down header.
			view.performItemClick(null, 2, 0);
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(OnekeyDetailActivity.class.getName(), intent.getComponent().getClassName());
			OnekeyDetailActivity detail = Robolectric.buildActivity(OnekeyDetailActivity.class, intent).setup().get();
			assertEquals("充值", text(detail, R.id.sendname));
			assertEquals(minute("1478250134"), text(detail, R.id.senddate));
			// Detail content is shown after a run of leading spaces, and the test expects them
			// exactly.
			assertEquals("        一卡通充值 100.00 元到账（张小红），余额 112.00 元", text(detail, R.id.content));
		}
	}

	@Test
	public void checkedMessagesAreDeletedFromTheScreenAndThePhone() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			OnekeyListActivity activity = open(new Intent());
			ListView view = activity.findViewById(R.id.cusListView);
			// 长按进入删除模式，不同时打开那一条
			longPress(view, 1);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_re).getVisibility());
			// A null here means the long press did not also fire the item click.
			assertNull(shadowOf(activity).getNextStartedActivity());
			// 同一秒到的两条（消费与余额提醒），只勾消费那条
			assertEquals("食堂消费|张小红 在第二食堂消费 7.00 元，余额 12.00 元", rows(activity).get(6));
			// The checkbox comes from a freshly inflated row that is not attached to the list, yet
			// the delete that follows still removes that message.
			CheckBox box = adapter(activity).getView(6, null, null).findViewById(R.id.delete_checkBox);
			assertEquals(View.VISIBLE, box.getVisibility());
			box.setChecked(true);
			activity.findViewById(R.id.delete_img).performClick();
			assertEquals(11, rows(activity).size());
			assertEquals("余额提醒|张小红 的一卡通余额不足 15 元，请及时充值", rows(activity).get(6));
			assertEquals(11, stored(f).size());
			// The stored list keeps screen order, so index 6 is now the balance reminder that
			// arrived in the same second.
			assertEquals("余额提醒", ((OnekeyPojo) stored(f).get(6)).getSender());

			// Leaving delete mode hides both the bottom bar and every row's checkbox.
			activity.findViewById(R.id.back_img).performClick();
			assertEquals(View.GONE, activity.findViewById(R.id.bottom_re).getVisibility());
			assertEquals(View.GONE, adapter(activity).getView(0, null, null).findViewById(R.id.delete_checkBox)
					.getVisibility());
		}
	}

	@Test
	public void pushedMessageIsShownWithItsDate() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// The extras JSON carries gnFlag "yktxx" and message id 7009, and the returned Intent
			// is the one tapping the notification would start.
			Intent intent = RewardsPunishTest.tapPush(f.context, "{\"gnFlag\":\"yktxx\",\"id\":\"7009\"}");
			assertEquals(OnekeyPushActivity.class.getName(), intent.getComponent().getClassName());
			OnekeyPushActivity activity = Robolectric.buildActivity(OnekeyPushActivity.class, intent).setup().get();
			// The push screen fetches the message itself, so the test waits for the sender text to
			// be filled.
			Waits.until(() -> text(activity, R.id.sendname).length() > 0);
			assertEquals("图书馆", text(activity, R.id.sendname));
			assertEquals(minute("1478226055"), text(activity, R.id.senddate));
			assertEquals("        张小明 借阅《十万个为什么》，应还日期 11-18", text(activity, R.id.content));
			// Opening a pushed message saves nothing on the phone.
			assertEquals(null, stored(f));
			// 推送的详情不算送达：列表仍会取到它
			assertEquals("", Store.s(f.server.store().find("onekeymsgs", "id", "7009"), "delivered"));
		}
	}

	@Test
	public void othersMessagesAreRefusedAndAFailedRefreshEnds() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 李四的消息
			OnekeyPushActivity push = Robolectric.buildActivity(OnekeyPushActivity.class,
					new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"gnFlag\":\"yktxx\",\"id\":\"7101\"}")).setup().get();
			Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			// The loading dialog has closed and the sender stays empty, so the other user's
			// message was not shown.
			assertEquals("", text(push, R.id.sendname));

			OnekeyListActivity activity = open(new Intent());
			f.server.stop();
			pullDown(activity.findViewById(R.id.cusListView));
			// Right after the release the header shows the refreshing text; the wait below shows
			// that a failed refresh still returns it to idle.
			assertEquals("正在刷新...", text(activity, R.id.head_tipsTextView));
			Waits.until(() -> "下拉刷新".equals(text(activity, R.id.head_tipsTextView)));
			// A failed refresh keeps all 12 rows already on screen.
			assertEquals(12, rows(activity).size());
			// 打开时就取不到：收起加载层，显示手机上存的
			assertEquals(10, rows(open(new Intent())).size());
		}
	}

	@Test
	public void aMessageWithoutItsTimeShowsNoDate() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			JsonObject row = new JsonObject();
			// This row has no receivetimestamp field.
			for (String[] kv : new String[][] { { "id", "7014" }, { "username", "zhangsan" }, { "module", "yktxx" },
					{ "sender", "图书馆" }, { "content", "张小明 归还《昆虫记》" } }) {
				row.addProperty(kv[0], kv[1]);
			}
			f.server.store().add("onekeymsgs", row);
			OnekeyListActivity list = open(new Intent());
			// The message without a time is listed last, at index 12 of 13.
			assertEquals("图书馆|张小明 归还《昆虫记》", rows(list).get(12));
			assertEquals("", ((TextView) adapter(list).getView(12, null, null).findViewById(R.id.time)).getText());
			((ListView) list.findViewById(R.id.cusListView)).performItemClick(null, 13, 0);
			OnekeyDetailActivity detail = Robolectric.buildActivity(OnekeyDetailActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			assertEquals("", text(detail, R.id.senddate));
			assertEquals("        张小明 归还《昆虫记》", text(detail, R.id.content));

			OnekeyPushActivity push = Robolectric.buildActivity(OnekeyPushActivity.class,
					RewardsPunishTest.tapPush(f.context, "{\"gnFlag\":\"yktxx\",\"id\":\"7014\"}")).setup().get();
			Waits.until(() -> text(push, R.id.sendname).length() > 0);
			assertEquals("", text(push, R.id.senddate));
		}
	}
}
