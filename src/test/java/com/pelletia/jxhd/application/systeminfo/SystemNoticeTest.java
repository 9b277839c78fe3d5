/*
 * Robolectric tests for system notices. A notice pushed through JPush while MainActivity runs
 * appears as one unread row on the notice tab, and it turns read once clicked. SystemInfoActivity
 * pages, refreshes and opens notices against the fixture's server. Each test logs in through
 * SchoolFixture inside try-with-resources, so the fixture is closed when the test ends. Rows
 * arrive after setup, so the tests poll with Waits.until instead of asserting at once. The
 * server's store is edited between requests to add or drop data, and stopping the server drives
 * the failure paths.
 */
package com.pelletia.jxhd.application.systeminfo;

import static com.pelletia.jxhd.application.message.MessageDetailTest.pullDown;
import static com.pelletia.jxhd.application.message.MessageDetailTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.systeminfo.activity.SystemDetailActivity;
import com.pelletia.jxhd.application.systeminfo.activity.SystemInfoActivity;
import com.pelletia.jxhd.view.pullListView.PullListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 系统通知：通知页显示推送来的系统通知及已读状态；通知列表分页、刷新，点一条打开它的页面 */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

	@Test
	public void pushedNoticeIsShownUnreadUntilOpened() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The push is delivered after setup, so the main looper is idled next to run whatever
			// the delivery posted before the notice tab is clicked.
			JPushInterface.deliverCustomMessage(main, "客户端新版本发布，请检查更新", "{\"gnFlag\":\"bbtz\"}");
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.main_tab_notice).performClick();
			ListView list = main.findViewById(R.id.listView);
			// There is exactly one row, the pushed notice. The time check below accepts only a
			// two-digit, slash-separated date plus hours and minutes, e.g. 16/10/10 09:00.
			assertEquals(1, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("系统通知", text(row, R.id.message_item_title));
			assertEquals("客户端新版本发布，请检查更新", text(row, R.id.message_item_content));
			assertTrue(text(row, R.id.message_item_time).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
			assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_unread).getVisibility());

			// One click must both start SystemInfoActivity with KEY "0" and mark the notice read.
			// The row view is built again afterwards so the unread marker is read from state after
			// the click, not from the view made before it.
			list.performItemClick(null, 0, 0);
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(SystemInfoActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("0", open.getStringExtra("KEY"));
			row = list.getAdapter().getView(0, null, list);
			assertEquals(View.GONE, row.findViewById(R.id.message_item_unread).getVisibility());
			// Read state is also checked in the MESSAGE shared preferences, so it must persist
			// outside the adapter.
			assertTrue(main.getSharedPreferences("MESSAGE", 0).getBoolean("ISREAD", false));
		}
	}

	@Test
	public void listPagesRefreshesAndOpensTheNoticePage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class,
					new Intent().putExtra("KEY", "0")).setup().get();
			PullListView list = info.findViewById(R.id.pullListView);
			// The first page holds 10 notices, the newest first.
			Waits.until(() -> rows(list).getCount() == 10);
			assertEquals("客户端新版本发布", title(list, 0));
			// 上拉加载更旧的（撤回的与教师端的不在其中）
			list.notifyLoadMore();
			// Loading more adds 2 rows (10 to 12), and index 11 is the oldest one expected.
			Waits.until(() -> rows(list).getCount() == 12);
			assertEquals("平台升级维护通知", title(list, 11));

			// A new notice is built field by field as the store holds it. wjdz is the path the
			// detail page later loads under the server address, and bz is the body text checked on
			// that page.
			JsonObject n = new JsonObject();
			for (String[] kv : new String[][] { { "id", "520" }, { "bt", "寒假安排" }, { "khdlx", "0" }, { "yxflag", "1" },
					{ "wjdz", "/jxhdapp/xxlbAppAction.do?operFlag=page&id=520" }, { "bz", "1月20日起放寒假" },
					{ "fbsj", "2016-10-10 09:00:00" } }) {
				n.addProperty(kv[0], kv[1]);
			}
			f.server.store().add("systemnotices", n);
			// Pull-to-refresh puts the added notice on top: 12 + 1 = 13 rows, with it at title
			// index 0.
			pullDown(list);
			Waits.until(() -> rows(list).getCount() == 13);
			assertEquals("寒假安排", title(list, 0));

			// Item position 1 is the first notice row, since the detail URL checked below is the
			// one from the notice added at index 0.
			list.performItemClick(null, 1, 0);
			Intent open = shadowOf(info).getNextStartedActivity();
			assertEquals(SystemDetailActivity.class.getName(), open.getComponent().getClassName());
			SystemDetailActivity detail = Robolectric.buildActivity(SystemDetailActivity.class, open).setup().get();
			String url = shadowOf((WebView) detail.findViewById(R.id.system_detail_webview)).getLastLoadedUrl();
			assertEquals("http://" + f.server.address() + "/jxhdapp/xxlbAppAction.do?operFlag=page&id=520", url);
			// Fetching that URL from the running fixture server must return a page containing the
			// notice's bz text.
			assertTrue(get(url).contains("1月20日起放寒假"));
		}
	}

	@Test
	public void refusedListShowsTheEmptyView() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Removing the logged-in account from the store makes the list request fail for that
			// account. The screen must then show empty_msg and hide the pull list.
			f.server.store().remove("accounts", "jzid", "1001");
			SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class,
					new Intent().putExtra("KEY", "0")).setup().get();
			View empty = info.findViewById(R.id.empty_msg);
			Waits.until(() -> empty.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, info.findViewById(R.id.pullListView).getVisibility());
		}
	}

	@Test
	public void aFailedRefreshKeepsTheRows() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class,
					new Intent().putExtra("KEY", "0")).setup().get();
			PullListView list = info.findViewById(R.id.pullListView);
			Waits.until(() -> rows(list).getCount() == 10);
			// The server is stopped only after the first 10 rows have loaded, so only the
			// following refresh fails.
			f.server.stop();
			pullDown(list);
			TextView tips = info.findViewById(R.id.head_tipsTextView);
			// Right after the pull the header shows the refreshing text. When the failed request
			// ends it returns to the idle prompt, and the list stays visible with its 10 rows
			// instead of being emptied.
			assertEquals("正在刷新...", tips.getText().toString());
			Waits.until(() -> "下拉刷新".equals(tips.getText().toString()));
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(10, rows(list).getCount());
		}
	}

	/**
	 * Reads the title of data row i from the adapter that rows(list) returns.
	 */
	private static String title(PullListView list, int i) {
		return text(rows(list).getView(i, null, list), R.id.systeminfo_item_title);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the whole response body decoded as UTF-8. The stream is closed by try-with-resources
	 * even when reading throws, and connection errors reach the caller as exceptions.
	 */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
