/*
 * Tests how custom push messages are handled. Each message is delivered through JPushInterface on
 * the application context, and the main looper is then idled so the receiver's work is done before
 * the checks. The gnFlag in the extra JSON decides the message type stored in MessageBufferDao,
 * the broadcast sent, and the screen the notification opens; every notification is read back under
 * one id. Clearing the in-memory login user by reflection mimics a restarted process, so storing
 * must fall back to the saved session.
 */
package com.pelletia.jxhd.application.schoolnotice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.homework.activity.HomeWorkDetailActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeDetailActivity;
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailSiChuanActivity;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.service.pushservice.JPushService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送：自定义消息按 gnFlag 存入消息缓存、发通知，点通知打开对应界面（进程结束后也是）；开机启动推送服务 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	/**
	 * Robolectric's application for the running test; pushes, broadcasts, notifications and DAO
	 * queries all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeworkPushIsStoredOnceAndItsNotificationOpensTheHomework() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			String extras = "{\"gnFlag\":\"xszy\",\"zyid\":\"2006\",\"creatTimeStamp\":\"1475400000\",\"detailtype\":\"语文\"}";
			// The same push is delivered twice, yet only one row of type 100 exists for user 1001,
			// so a homework id already buffered is not stored again.
			push("张小明：语文作业——朗读课文", extras);
			push("张小明：语文作业——朗读课文", extras);
			List<Map<String, String>> rows = new MessageBufferDao(app).queryByYwid("100", "1001");
			assertEquals(1, rows.size());
			assertEquals("张小明：语文作业——朗读课文", rows.get(0).get("MSGTITLE"));
			assertEquals("语文", rows.get(0).get("DETAILTYPE"));
			// The new_msg broadcast is looked up among everything sent since the test began.
			assertTrue(broadcast("new_msg"));

			Notification n = notification();
			// The title is the app's fixed title and the text is the push message. The content
			// intent passes the extra JSON through unchanged, so the homework screen can read its
			// ids.
			assertEquals("家校互动", n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("张小明：语文作业——朗读课文", n.extras.getString(Notification.EXTRA_TEXT));
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(HomeWorkDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(extras, open.getStringExtra(JPushInterface.EXTRA_EXTRA));
		}
	}

	@Test
	public void afterTheProcessEndedAPushIsStoredForTheSavedUserAndOpensTheHomework() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// The in-memory user is cleared before the push, yet the row is stored for user 1001,
			// so the receiver gets the user from the saved session. After another reset, the
			// homework detail built from the notification still loads and shows its course.
			newProcess();
			push("张小明：英语作业", "{\"gnFlag\":\"xszy\",\"zyid\":\"2003\",\"creatTimeStamp\":\"1475500000\",\"detailtype\":\"英语\"}");
			assertTrue(new MessageBufferDao(app).queryHasOrNoByYwid("2003", "100", "1001"));
			newProcess();
			HomeWorkDetailActivity detail = Robolectric.buildActivity(HomeWorkDetailActivity.class, opens()).setup().get();
			TextView course = detail.findViewById(R.id.class_name);
			Waits.until(() -> "英语".equals(course.getText().toString()));

			// settle lets pending requests finish before the session is cleared. After clearUser
			// and a reset, getUser returns null, so nothing restores the user from storage.
			f.settle();
			UserSessionStore.clearUser(app);
			newProcess();
			assertNull(UserSessionStore.getUser(app));
		}
	}

	@Test
	public void eachFlagHasItsOwnEffect() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// gnFlag kscjcx stores a type 300 row whose IDCARD column holds the pushed xssfz. Its
			// notification opens the Sichuan score detail.
			push("张小明 期中考试成绩已发布", "{\"gnFlag\":\"kscjcx\",\"ksid\":\"4005\",\"creatTimeStamp\":\"1475400000\","
					+ "\"xssfz\":\"110101201001011111\",\"detailtype\":\"数学\"}");
			assertEquals("110101201001011111", newest("300").get("IDCARD"));
			assertEquals(ScoreDetailSiChuanActivity.class.getName(), opens().getComponent().getClassName());

			// tzfb stores a type 200 row keyed by the content id. It opens the school notice
			// detail with isUnread set true.
			push("期中考试安排", "{\"gnFlag\":\"tzfb\",\"tznrid\":\"3005\",\"tzryid\":\"3105\",\"ckzt\":\"0\","
					+ "\"creatTimeStamp\":\"1475400000\",\"detailtype\":\"其他\"}");
			assertEquals("3005", newest("200").get("YWID"));
			Intent notice = opens();
			assertEquals(SchoolNoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
			assertTrue(notice.getBooleanExtra("isUnread", false));

			// bbtz sends the Intent.SYSTEM broadcast and opens the main activity, whose list shows
			// the message text in its first row.
			push("系统将于今晚升级", "{\"gnFlag\":\"bbtz\"}");
			assertTrue(broadcast("Intent.SYSTEM"));
			Intent main = opens();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			ListView notices = Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.listView);
			assertEquals("系统将于今晚升级", ((TextView) notices.getAdapter().getView(0, null, notices)
					.findViewById(R.id.message_item_content)).getText().toString());

			// 删除好友：不发通知，只让通讯录刷新
			push("好友已删除", "{\"gnFlag\":\"delhy\",\"cyloginname\":\"lisi\"}");
			// The delete-friend push only sends Intent.REACTION. The notification under the shared
			// id still holds the previous text, so no new one was posted.
			assertTrue(broadcast("Intent.REACTION"));
			assertEquals("系统将于今晚升级", notification().extras.getString(Notification.EXTRA_TEXT));

			// 不认识的消息：通知照发，点了不打开什么
			push("其它消息", "{\"gnFlag\":\"xxx\"}");
			// An unknown flag still posts a notification, but with no content intent, so tapping
			// it opens nothing.
			assertNull(notification().contentIntent);

			// 没有登录时只通知，不存（主界面的请求先答完）
			f.settle();
			UserSessionStore.clearUser(app);
			push("张小明：数学作业", "{\"gnFlag\":\"xszy\",\"zyid\":\"2007\",\"creatTimeStamp\":\"1475500000\",\"detailtype\":\"数学\"}");
			assertFalse(new MessageBufferDao(app).queryHasOrNoByYwid("2007", "100", "1001"));
			assertEquals(HomeWorkDetailActivity.class.getName(), opens().getComponent().getClassName());
		}
	}

	@Test
	public void bootStartsThePushService() {
		// Sending BOOT_COMPLETED and idling lets the boot receiver start the service. The started
		// intent names an action and the app's own package, and resolveService must map it to
		// JPushService. START_STICKY asks the system to restart the service after it is killed.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.pelletia.SERVICE", service.getAction());
		assertEquals(app.getPackageName(), service.getPackage());
		// 该意图找到推送服务，启动后一直运行
		assertEquals(JPushService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
		JPushService running = Robolectric.buildService(JPushService.class, service).create().get();
		assertEquals(Service.START_STICKY, running.onStartCommand(service, 0, 1));
	}

	/** 进程结束后由系统重新启动：内存中的登录用户没有了 */
	private static void newProcess() throws Exception {
		// The static field user is nulled through reflection, which drops the logged-in user only
		// from memory; setAccessible lets the write through even if the field is private.
		Field user = UserSessionStore.class.getDeclaredField("user");
		user.setAccessible(true);
		user.set(null, null);
	}

	private void push(String message, String extras) {
		JPushInterface.deliverCustomMessage(app, message, extras);
		// Idling the main looper runs everything the delivery posted, so storing, broadcasting and
		// notifying are done before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> newest(String type) {
		// Takes the first row that queryByYwid returns for the type and user 1001; the cast holds
		// because DAO rows are maps of column name to string.
		return (Map<String, String>) new MessageBufferDao(app).queryByYwid(type, "1001").get(0);
	}

	private Notification notification() {
		// Every push is looked up under the one id 2312, so each call sees only the latest
		// notification posted under it.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2312);
	}

	private Intent opens() {
		return shadowOf(notification().contentIntent).getSavedIntent();
	}

	private boolean broadcast(String action) {
		// All broadcasts since the test began are scanned, so a match does not tell which push
		// sent it.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
