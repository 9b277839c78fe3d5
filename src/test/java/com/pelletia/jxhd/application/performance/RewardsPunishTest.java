/*
 * Robolectric tests cover the student rewards and punishments screens, and this class also
 * provides two public helpers that other feature tests reuse. openFromMenu taps a main-menu tile
 * and returns the started Intent. tapPush runs a JPush message through MyReceiver and returns the
 * Intent inside the posted notification. Each child is a ViewPager page whose list is read by
 * rows(), which returns null until that page has loaded. The list and detail tests depend on the
 * fixture's seeded records for parent 1001 and the children listed for that parent.
 */
package com.pelletia.jxhd.application.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.performance.activity.PunistDetailActivity;
import com.pelletia.jxhd.application.performance.activity.RewardDetailActivity;
import com.pelletia.jxhd.application.performance.activity.RewardsPunishActivity;
import com.pelletia.jxhd.application.performance.activity.RewardsPunishFragmentActivity;
import com.pelletia.jxhd.application.schoolnotice.receiver.MyReceiver;
import com.pelletia.jxhd.base.ChildPagerAdapter;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** 学生奖惩：每个孩子的奖励、处分两页，奖励详情，处分详情（推送） */
@RunWith(RobolectricTestRunner.class)
public class RewardsPunishTest {

	/** 主菜单上点标题为 title 的格子，返回启动的 Intent */
	public static Intent openFromMenu(String title) {
		// A fresh MainActivity is built on each call, so the returned Intent is always the first
		// one that screen started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			// getText() returns a CharSequence, so contentEquals is used to compare it by content.
			if (title.contentEquals(((TextView) tile.findViewById(R.id.main_menu_text)).getText())) {
				// The inflated tile is passed as the clicked view, and i is used as both the
				// position and the id.
				grid.performItemClick(tile, i, i);
				return shadowOf(main).getNextStartedActivity();
			}
		}
		// A missing title fails the calling test.
		throw new AssertionError("no tile " + title);
	}

	/** 推送的自定义消息经 MyReceiver 发出通知，返回点通知时启动的 Intent */
	public static Intent tapPush(Context context, String extras) {
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息").putExtra(JPushInterface.EXTRA_EXTRA, extras);
		// The receiver is invoked directly, with no broadcast sent through the system.
		new MyReceiver().onReceive(context, message);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts its notification under id 2312. The shadow of its PendingIntent gives
		// back the saved Intent without starting anything.
		return shadowOf(shadowOf(nm).getNotification(2312).contentIntent).getSavedIntent();
	}

	/** 一页（一个孩子）当前显示的列表各行的名称；没有列表时为 null */
	static List<String> rows(View page) {
		ViewGroup parent = page.findViewById(R.id.parents_listview);
		// The result is null while the content layout is hidden or no list has been added, so
		// Waits.until(rows(page) != null) means "this page has loaded".
		if (page.findViewById(R.id.content_layout).getVisibility() != View.VISIBLE || parent.getChildCount() == 0) {
			return null;
		}
		// Only the first child of parents_listview is read; it holds the list for the tab that is
		// selected now.
		ListView list = parent.getChildAt(0).findViewById(R.id.listView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row becomes "name danwei date", separated by single spaces.
			names.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.danwei)).getText()
					+ " " + ((TextView) row.findViewById(R.id.date)).getText());
		}
		return names;
	}

	private static View page(FragmentActivity activity, int index) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>", so this
		// finds the page fragment without touching the adapter.
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		return page.getView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsEachChildsRewardsAndPunishmentsOfTheTerm() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			Intent intent = openFromMenu("学生奖惩");
			assertEquals(RewardsPunishFragmentActivity.class.getName(), intent.getComponent().getClassName());
			RewardsPunishFragmentActivity activity = Robolectric.buildActivity(RewardsPunishFragmentActivity.class, intent)
					.setup().get();
			View first = page(activity, 0);
			Waits.until(() -> rows(first) != null);
			// 本学期的奖励，新的在前；上学期的不列出
			assertEquals(List.of("区作文比赛二等奖 区教育局 2016-11-08", "三好学生 实验小学 2016-10-28",
					"校运动会跳绳第一名 实验小学体育组 2016-10-14"), rows(first));
			// The page's progress bar is hidden once the list has loaded.
			assertEquals(View.GONE, first.findViewById(R.id.progressBar).getVisibility());
			first.findViewById(R.id.punish_img).performClick();
			// The punishment list is checked right after the click with no wait, on the page that
			// has already loaded.
			assertEquals(List.of("通报批评 实验小学德育处 2016-11-10", "警告 实验小学德育处 2016-10-25"), rows(first));

			// 第二个孩子的页在选中时才请求
			View second = page(activity, 1);
			// The pager has already created the second page next to the first, but it shows no
			// list until selected.
			assertEquals(null, rows(second));
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			Waits.until(() -> rows(second) != null);
			// The header name follows the selected child.
			assertEquals("张小红", text(activity, R.id.studentName));
			assertEquals(List.of("文明礼仪之星 一年级二班 2016-10-20"), rows(second));
			second.findViewById(R.id.punish_img).performClick();
			// An empty list, not null: the page loaded, and this child has no punishments.
			assertEquals(List.of(), rows(second));

			// 点一行奖励：奖励详情，带这一行的 id 与 jclb
			first.findViewById(R.id.rewards_img).performClick();
			ListView rewards = ((ViewGroup) first.findViewById(R.id.parents_listview)).getChildAt(0)
					.findViewById(R.id.listView1);
			// Position 1 is the second reward, "三好学生", whose record has id 5001 and jclb 1, the
			// same record the next test opens.
			rewards.performItemClick(null, 1, 1);
			Intent detail = shadowOf(activity).getNextStartedActivity();
			assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("5001", detail.getStringExtra("id"));
			assertEquals("1", detail.getStringExtra("jclb"));
		}
	}

	@Test
	public void rewardDetailShowsTheRecord() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			Intent intent = new Intent().putExtra("id", "5001").putExtra("jclb", "1");
			RewardDetailActivity activity = Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
			Waits.until(() -> text(activity, R.id.reward_name).length() > 0);
			assertEquals("三好学生", text(activity, R.id.reward_name));
			assertEquals("校级", text(activity, R.id.reward_level));
			assertEquals("综合荣誉", text(activity, R.id.reward_leibie));
			assertEquals("2016-10-28", text(activity, R.id.reward_date));
			assertEquals("颁发证书", text(activity, R.id.reward_style));
			assertEquals("实验小学", text(activity, R.id.reward_danwei));
			assertEquals("校长办公会决定", text(activity, R.id.reward_src));
			// Long text fields start with six spaces, and the test expects them exactly.
			assertEquals("      该生品学兼优，团结同学，被评为本学期三好学生。", text(activity, R.id.reward_msg));
			assertEquals("      证书已发放", text(activity, R.id.reward_beizhu));
			// The loading dialog has been dismissed after the detail arrived.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void pushedPunishmentOpensItsDetail() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// gnFlag "xscf" routes the push to the punishment detail, and the record id travels as
			// xscfid with jclb 2.
			Intent intent = tapPush(f.context, "{\"gnFlag\":\"xscf\",\"xscfid\":\"6002\",\"jclb\":\"2\"}");
			assertEquals(PunistDetailActivity.class.getName(), intent.getComponent().getClassName());
			PunistDetailActivity activity = Robolectric.buildActivity(PunistDetailActivity.class, intent).setup().get();
			Waits.until(() -> text(activity, R.id.punish_name).length() > 0);
			assertEquals("通报批评", text(activity, R.id.punish_name));
			assertEquals("课间在走廊追逐打闹，撞伤同学", text(activity, R.id.punish_reasion));
			assertEquals("违反校规", text(activity, R.id.punish_leibie));
			assertEquals("2016-11-10", text(activity, R.id.punish_date));
			assertEquals("实验小学德育处", text(activity, R.id.punish_danwei));
			assertEquals("实小德〔2016〕5号", text(activity, R.id.punish_wenhao));
			assertEquals("      在全校通报批评，并向受伤同学道歉。", text(activity, R.id.punish_msg));
			assertEquals("      已向同学道歉", text(activity, R.id.punish_beizhu));

			// 与奖励详情一样带上家长的身份证号和用户号
			Map<String, String> sent = new ConcurrentHashMap<String, String>();
			// The handler is replaced so it records the request parameters and answers ok with no
			// record; the map is concurrent because the server fills it from another thread.
			f.server.on("/jxhdapp/xsjcAppAction.do", "detail", (req, store) -> {
				sent.putAll(req.params);
				return Store.ok();
			});
			// A second activity built from the same Intent makes a new detail request that goes to
			// the replaced handler.
			Robolectric.buildActivity(PunistDetailActivity.class, intent).setup();
			Waits.until(() -> !sent.isEmpty());
			// These are the identity values the fixture holds for parent 1001.
			assertEquals("110101198001011234", sent.get("sfz"));
			assertEquals("1001", sent.get("userid"));
		}
	}

	@Test
	public void olderRewardsPunishScreenWorksWhenStarted() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			RewardsPunishActivity activity = Robolectric.buildActivity(RewardsPunishActivity.class).setup().get();
			ViewPager pager = activity.findViewById(R.id.viewpager);
			// The older screen's ChildPagerAdapter keeps its page views in pageViews, so page 0 is
			// read directly with no fragment lookup.
			View first = (View) ((ChildPagerAdapter) pager.getAdapter()).pageViews.get(0);
			Waits.until(() -> rows(first) != null);
			assertEquals(3, rows(first).size());
			first.findViewById(R.id.punish_img).performClick();
			// Index 1 is the older of the two punishments, since the newest is listed first.
			assertEquals("警告 实验小学德育处 2016-10-25", rows(first).get(1));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void threeChildrenCanBeSwipedThroughAndBack() throws Exception {
		try (SchoolFixture f = new SchoolFixture()) {
			// A third child id is added before login, so the session that login creates holds
			// three children.
			f.server.store().parent("1001").getAsJsonArray("children").add("110101201103033333");
			f.login("zhangsan", "123456");
			RewardsPunishActivity activity = Robolectric.buildActivity(RewardsPunishActivity.class).setup().get();
			ViewPager pager = activity.findViewById(R.id.viewpager);
			List<?> pages = ((ChildPagerAdapter) pager.getAdapter()).pageViews;
			// 换到第三个孩子时第一页移出，换回来时再加入
			pager.setCurrentItem(2, false);
			pager.setCurrentItem(0, false);
			// The parent of each page shows which pages are attached: with page 0 current, pages 0
			// and 1 are in the pager and page 2 is not.
			assertEquals(pager, ((View) pages.get(0)).getParent());
			assertEquals(pager, ((View) pages.get(1)).getParent());
			assertEquals(null, ((View) pages.get(2)).getParent());
		}
	}

	@Test
	public void onlyTheParentsOwnRecordsAreShownAndFailuresStopTheSpinners() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 别人孩子（李小华）的奖励与处分：无权查看，详情为空，加载框照样关闭
			RewardDetailActivity reward = Robolectric.buildActivity(RewardDetailActivity.class,
					new Intent().putExtra("id", "5006").putExtra("jclb", "1")).setup().get();
			// The test waits for the loading dialog to close before reading the empty fields.
			Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", text(reward, R.id.reward_name));
			PunistDetailActivity punish = Robolectric.buildActivity(PunistDetailActivity.class,
					new Intent().putExtra("id", "6003").putExtra("jclb", "2")).setup().get();
			Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", text(punish, R.id.punish_name));

			// 服务器不可达：进度条停下，提示网络错误
			f.server.stop();
			RewardsPunishFragmentActivity activity = Robolectric.buildActivity(RewardsPunishFragmentActivity.class)
					.setup().get();
			View first = page(activity, 0);
			// The spinner is hidden once the failed request returns, and a toast reports the
			// error.
			Waits.until(() -> first.findViewById(R.id.progressBar).getVisibility() == View.GONE);
			assertNotNull(ShadowToast.getTextOfLatestToast());
		}
	}
}
