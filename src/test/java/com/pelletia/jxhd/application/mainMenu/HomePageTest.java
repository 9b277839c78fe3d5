/*
 * Checks the home grid of MainActivity: how many tiles an account gets, the unread badge on the
 * notices tile, and which screen each tile opens. The notice test seeds the fixture's store before
 * logging in. It then recomputes the expected badge from the store's rows, so the expected count
 * follows whatever notices the fixture already held. Tiles are inflated straight from the grid's
 * adapter and clicked with performItemClick, and the started intent is read from the activity's
 * shadow.
 */
package com.pelletia.jxhd.application.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** 首页：按账号的权限显示功能格及未读数，点一格打开它的界面 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	private static GridView grid(MainActivity main) {
		return (GridView) main.findViewById(R.id.main_menu);
	}

	private static View tile(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String label(View tile) {
		return ((TextView) tile.findViewById(R.id.main_menu_text)).getText().toString();
	}

	@Test
	public void tilesFollowTheRolesShowBadgesAndOpenTheirScreens() throws Exception {
		try (SchoolFixture f = new SchoolFixture()) {
			// 两条未读的校园公告
			for (String id : new String[] { "9901", "9902" }) {
				JsonObject notice = new JsonObject();
				notice.addProperty("tznrid", id);
				notice.addProperty("xssfz", "110101201001011111");
				notice.addProperty("ckzt", "0");
				f.server.store().add("schoolnotices", notice);
			}
			// The expected badge counts rows whose ckzt is "0" and whose xssfz is one of two
			// values. With only the two rows added here it would be 2; any seeded rows that also
			// match raise it.
			int unread = 0;
			for (JsonObject notice : f.server.store().rows("schoolnotices")) {
				String child = Store.s(notice, "xssfz");
				if ("0".equals(Store.s(notice, "ckzt")) && (child.equals("110101201001011111")
						|| child.equals("110101201201012222"))) {
					unread++;
				}
			}
			f.login("zhangsan", "123456");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView grid = grid(main);
			ListAdapter adapter = grid.getAdapter();
			// 17 tiles matches the 17 roles LoginTest finds for this account after login.
			assertEquals(17, adapter.getCount());
			View notices = tile(grid, 0);
			assertEquals("校园公告", label(notices));
			assertEquals(String.valueOf(unread), ((TextView) notices.findViewById(R.id.main_menu_count)).getText());

			// Maps each tile label to the activity class it should open; the five web-based labels
			// all share H5Activity.
			Map<String, String> screens = new HashMap<String, String>();
			String app = "com.pelletia.jxhd.application.";
			screens.put("校园公告", app + "schoolnotice.activity.SchoolNoticeQueryFragmentActivity");
			screens.put("学生作业", app + "homework.activity.HomeworkQueryFragmentActivity");
			screens.put("课表查询", app + "curriculum.activity.CurriculumFragmentActivity");
			screens.put("班级圈", app + "classcircle.activity.CircleListActivity");
			screens.put("成绩查询", app + "scorequery.activity.SCGradeResultsFragmentActivity");
			screens.put("教师寄语", app + "teachermessage.activity.RemarksListFragmentActivity");
			screens.put("学生奖惩", app + "performance.activity.RewardsPunishFragmentActivity");
			screens.put("任课教师信息", app + "teacherinfo.activity.TeacherQuerryFragmentActivity");
			screens.put("一卡通", app + "onecard.activity.OnekeyListActivity");
			screens.put("请假管理", app + "leavemanagement.activity.LeaveMainActivity");
			screens.put("班级相册", app + "classalbum.activity.PhotosFragmentActivity");
			for (String h5 : new String[] { "学习资源", "手机报", "成绩分析", "进出校", "消费查询" }) {
				screens.put(h5, app + "h5.H5Activity");
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				View tile = tile(grid, i);
				grid.performItemClick(tile, i, i);
				Intent next = shadowOf(main).getNextStartedActivity();
				String expected = screens.get(label(tile));
				// A label with no entry must be the salary tile, which starts nothing and only
				// shows a not-yet-available toast. Every other tile passes its own label as the
				// title extra.
				if (expected == null) {
					assertEquals("工资查询", label(tile));
					assertNull(next);
					assertEquals("功能正在努力开发中，敬请期待", ShadowToast.getTextOfLatestToast());
				} else {
					assertEquals(expected, next.getComponent().getClassName());
					assertEquals(label(tile), next.getStringExtra("title"));
				}
			}
		}
	}

	@Test
	public void anAccountSeesOnlyItsFeatures() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("lisi", "654321")) {
			GridView grid = grid(Robolectric.buildActivity(MainActivity.class).setup().get());
			// This account's roles give exactly three tiles in this order, including the salary
			// tile that has no screen.
			assertEquals(3, grid.getAdapter().getCount());
			assertEquals("学生作业", label(tile(grid, 0)));
			assertEquals("成绩查询", label(tile(grid, 1)));
			assertEquals("工资查询", label(tile(grid, 2)));
		}
	}
}
