/*
 * Drives the leave-management screens end to end under Robolectric against a SchoolFixture server,
 * logging in as a parent and checking both what the views show and the rows in the fixture's
 * "leaves" store. Helpers reach each screen the way the app does, by clicking the menu tile or a
 * navigation button, then take the intent the shadow recorded and build the next activity by hand.
 * List rows are read through the HeaderViewListAdapter that the pull list wraps its data in.
 * Replies arrive asynchronously, so every check on loaded data polls with Waits.until instead of
 * asserting once.
 */
package com.pelletia.jxhd.application.leavemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveAcceptDetailActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveAddActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveFragment;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveMainActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveNotAcceptDetailActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveRefuseDetailActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveRefuseDetailModifyActivity;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeavePojo;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.mainMenu.pojo.MainMenuItem;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.view.pullListView.PullListView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** 请假管理：列表、删除、请假、三种详情（也从推送打开）、销假、修改未批准的再提交 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
	/**
	 * Value the server row must carry in xssfz when a leave is asked for the first child in the
	 * student chooser, index 0.
	 */
	static final String MING = "110101201001011111";

	/** 主界面点“请假管理” */
	private static LeaveMainActivity openFromTile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.main_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("请假管理".equals(((MainMenuItem) grid.getAdapter().getItem(i)).getmTitle())) {
				// A null convertView makes the adapter build a fresh row to pass as the clicked
				// view, and the position and id are both i.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// Robolectric records started activities but does not launch them, so the menu's intent is
		// taken from the shadow and used to build the leave screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(LeaveMainActivity.class, intent).setup().get();
	}

	private static LeaveFragment page(LeaveMainActivity activity, int index) {
		// The tag follows the "android:switcher:<pager id>:<position>" scheme of
		// FragmentPagerAdapter, so a page is found only after the pager has created that position.
		return (LeaveFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
	}

	private static PullListView list(LeaveMainActivity activity, int index) {
		return page(activity, index).getView().findViewById(R.id.leave_list);
	}

	/** 列表里的请假编号，自上而下 */
	private static String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		// The list's adapter is header-wrapped, so ids are read from the wrapped adapter, which
		// holds only data rows. Ten leaves give "5001 5002 … 5010".
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			ids.append(i == 0 ? "" : " ").append(((LeavePojo) adapter.getWrappedAdapter().getItem(i)).getId());
		}
		return ids.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** 列表第 index 行（0 起）显示的文字 */
	private static String row(ListView list, int index, int id) {
		// The wrapped list has one header ahead of the data, so data row 0 is rendered from
		// position 1.
		return text(list.getAdapter().getView(index + 1, null, list), id);
	}

	private static PullListView loaded(LeaveMainActivity activity, int index) {
		PullListView list = list(activity, index);
		// The count includes the extra header views, so a count above two is taken to mean that
		// the first page of leaves has arrived.
		Waits.until(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	private static Dialog clickNavigation(Activity activity) {
		activity.findViewById(R.id.CSNavigationOther).performClick();
		// If the click shows no dialog, this returns whatever dialog was shown last, so callers
		// rely on the click opening one.
		return ShadowDialog.getLatestDialog();
	}

	private static JsonObject leave(SchoolFixture f, String id) {
		// Returns the live store row, so tests can change server state by calling addProperty on
		// it. It returns null once the row is deleted.
		return f.server.store().find("leaves", "id", id);
	}

	@Test
	public void listsAChildsLeavesWithTheirStateAndLoadsMore() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity activity = openFromTile();
			PullListView list = loaded(activity, 0);
			assertEquals("张小明", text(page(activity, 0).getView(), R.id.student_name));
			assertEquals("5001 5002 5003 5004 5005 5006 5007 5008 5009 5010", ids(list));
			assertEquals("未审批", row(list, 0, R.id.leave_state));
			assertEquals("已批准", row(list, 1, R.id.leave_state));
			assertEquals("未批准", row(list, 2, R.id.leave_state));
			assertEquals("事假", row(list, 1, R.id.leave_type));
			// qjsj is stored in seconds, and appending "000" turns it into the millisecond string
			// that formatTime takes.
			assertEquals(DateUtils2.formatTime(Store.s(leave(f, "5001"), "qjsj") + "000"),
					row(list, 0, R.id.leave_time));

			list.notifyLoadMore();
			// The first page holds ten leaves, and loading more appends the two remaining ones
			// after 5010.
			Waits.until(() -> ids(list).endsWith("5010 5011 5012"));
		}
	}

	@Test
	public void theRecreatedScreenLoadsItsRestoredPage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 旋转后系统重建界面与它的页面，应答送到显示的那一页
			ActivityController<LeaveMainActivity> controller = Robolectric.buildActivity(LeaveMainActivity.class).setup();
			loaded(controller.get(), 0);
			// recreate destroys and rebuilds the activity and its fragments, so the page is looked
			// up again on controller.get(). Old view references would point at destroyed views.
			controller.recreate();
			assertEquals("5001 5002 5003 5004 5005 5006 5007 5008 5009 5010", ids(loaded(controller.get(), 0)));
		}
	}

	@Test
	public void refreshPutsNewerLeavesOnTopAndLoadMoreAppendsInOrderOnEveryPage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity activity = openFromTile();
			PullListView list = loaded(activity, 0);
			for (String id : new String[] { "6001", "6002" }) {
				// deepCopy keeps 5001's own row unchanged while the copy gets a new id and time.
				JsonObject newer = leave(f, "5001").deepCopy();
				newer.addProperty("id", id);
				// The last digit of the id picks the time: "6001" gives qjsj 1483000001 and "6002"
				// gives 1483000002. The refreshed list is expected to read "6002 6001 5001".
				newer.addProperty("qjsj", "148300000" + id.charAt(3));
				f.server.store().add("leaves", newer);
			}
			// onRefresh is called directly, standing in for the pull gesture.
			page(activity, 0).onRefresh();
			Waits.until(() -> ids(list).startsWith("6002 6001 5001"));

			// 第二个孩子的一页在翻到时才请求
			((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
			// The second child has eleven leaves, 5101 to 5111. The first page brings ten and
			// load-more brings the last one.
			PullListView second = loaded(activity, 1);
			second.notifyLoadMore();
			Waits.until(() -> ids(second).equals("5101 5102 5103 5104 5105 5106 5107 5108 5109 5110 5111"));
		}
	}

	@Test
	public void aChildWithNoLeavesShowsTheEmptyMessage() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("lisi", "654321")) {
			// Built directly rather than from the tile. lisi's first child has no leaves, so the
			// list is hidden and the empty message is shown.
			LeaveMainActivity activity = Robolectric.buildActivity(LeaveMainActivity.class).setup().get();
			View empty = page(activity, 0).getView().findViewById(R.id.empty_msg);
			Waits.until(() -> empty.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, list(activity, 0).getVisibility());
		}
	}

	@Test
	public void deletesAPendingLeave() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity activity = openFromTile();
			PullListView list = loaded(activity, 0);
			// Position 1 is the first data row, 5001, which is pending. In this confirm dialog,
			// the button with id dialog_button_cancel is the one that performs the delete.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
			Waits.until(() -> leave(f, "5001") == null);
			Waits.until(() -> ids(list).startsWith("5002 5003"));
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void onlyPendingLeavesOfferDelete() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity activity = openFromTile();
			PullListView list = loaded(activity, 0);
			// Remembering the latest dialog lets the test prove that the long clicks on 5002
			// (approved) and 5003 (refused) opened no new one.
			Dialog before = ShadowDialog.getLatestDialog();
			// 已批准、未批准的长按没有删除框
			list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
			list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
			assertEquals(before, ShadowDialog.getLatestDialog());
		}
	}

	/** 从列表的“+”打开请假界面 */
	private static LeaveAddActivity openAdd() {
		LeaveMainActivity main = openFromTile();
		// On the list screen CSNavigationOther is the "+" that starts the leave form.
		main.findViewById(R.id.CSNavigationOther).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(LeaveAddActivity.class, intent).setup().get();
	}

	/** 在学生框的弹出列表里选第 index 个孩子（随即查这个班的老师） */
	private static void pickStudent(LeaveAddActivity activity, int index) {
		activity.findViewById(R.id.auto_stuent).performClick();
		// The student chooser is a popup window, so its list is found in the latest popup. It is
		// clicked with a null view.
		ListView students = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_view);
		students.performItemClick(null, index, index);
	}

	/** 在老师框里输入 typed（重复输入，直到老师列表回来、筛出 count 个），选第一个 */
	private static void pickTeacher(LeaveAddActivity activity, String typed, int count) {
		ListView teachers = activity.findViewById(R.id.leave_name_list);
		EditText input = activity.findViewById(R.id.auto_teacher);
		// The text is set again on every poll because the teacher list comes from the server only
		// after a student is picked. Text typed before the list arrives would filter nothing.
		Waits.until(() -> {
			input.setText(typed);
			return teachers.getAdapter().getCount() == count;
		});
		teachers.performItemClick(null, 0, 0);
	}

	private static String submit(LeaveAddActivity activity) {
		// Resetting first makes a missing toast return null instead of a toast left over from an
		// earlier step.
		ShadowToast.reset();
		activity.findViewById(R.id.CSNavigationOther).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void asksForALeaveWithATeacherFromTheServersList() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity main = openFromTile();
			loaded(main, 0);
			main.findViewById(R.id.CSNavigationOther).performClick();
			Intent start = shadowOf(main).getNextStartedActivity();
			LeaveAddActivity activity = Robolectric.buildActivity(LeaveAddActivity.class, start).setup().get();
			// The added row is appended to the store, so it is read back at index before.
			int before = f.server.store().rows("leaves").size();
			pickStudent(activity, 0);
			assertEquals("张小明", text(activity, R.id.auto_stuent));
			pickTeacher(activity, "wang", 1);
			assertEquals("王芳", text(activity, R.id.teacher_text));
			// layout_affair picks 事假, which is stored as qjlx "1".
			activity.findViewById(R.id.layout_affair).performClick();
			((EditText) activity.findViewById(R.id.et_msg)).setText("参加亲戚婚礼");
			((EditText) activity.findViewById(R.id.start_time)).setText("2016-12-26 08:00");
			// 结束时间用时间选择器选
			activity.findViewById(R.id.end_img).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The picker's positive button accepts its default time, so only the format is
			// checked, not the value.
			String end = text(activity, R.id.end_time);
			assertTrue(end.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

			activity.findViewById(R.id.CSNavigationOther).performClick();
			Waits.until(() -> f.server.store().rows("leaves").size() == before + 1);
			JsonObject added = f.server.store().rows("leaves").get(before);
			assertEquals(MING, Store.s(added, "xssfz"));
			// The user id stored for the chosen teacher, 王芳, in the fixture.
			assertEquals("2001", Store.s(added, "spruserid"));
			assertEquals("1", Store.s(added, "qjlx"));
			assertEquals("参加亲戚婚礼", Store.s(added, "qjsy"));
			assertEquals("0", Store.s(added, "spzt"));
			// The form's millisecond times are stored in seconds, so parseTime is divided by 1000
			// before comparing.
			assertEquals(String.valueOf(DateUtils2.parseTime("2016-12-26 08:00") / 1000), Store.s(added, "qjrqqs"));
			assertEquals(String.valueOf(DateUtils2.parseTime(end) / 1000), Store.s(added, "qjrqjz"));
			// After a successful submit the form clears its reason field, which marks the reply as
			// handled.
			Waits.until(() -> "".equals(text(activity, R.id.et_msg)));
			assertEquals("请假申请已提交，请等待老师审批", ShadowToast.getTextOfLatestToast());

			// 返回列表，列表重新读
			activity.findViewById(R.id.CSNavigationReturn).performClick();
			// Returning after a successful submit sets result code 2. Feeding that result to the
			// list makes it reload, so the new leave sits above 5001.
			assertEquals(2, shadowOf(activity).getResultCode());
			shadowOf(main).receiveResult(start, 2, shadowOf(activity).getResultIntent());
			Waits.until(() -> ids(list(main, 0)).startsWith(Store.s(added, "id") + " 5001"));
		}
	}

	@Test
	public void theLeaveFormChecksItsInputAndTheServerTheTeacher() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveAddActivity activity = openAdd();
			int before = f.server.store().rows("leaves").size();
			// The checks run in this order (student, teacher, reason, then end not before start),
			// and each failure only shows a toast without calling the server.
			assertEquals("请选择学生", submit(activity));
			pickStudent(activity, 0);
			assertEquals("请选择审批老师", submit(activity));
			// 按全拼、简拼或姓名筛选，不分大小写
			pickTeacher(activity, "ly", 1);
			assertEquals("刘洋", text(activity, R.id.teacher_text));
			assertEquals("请填写请假事由", submit(activity));
			((EditText) activity.findViewById(R.id.et_msg)).setText("感冒");
			((EditText) activity.findViewById(R.id.start_time)).setText("2016-12-26 08:00");
			((EditText) activity.findViewById(R.id.end_time)).setText("2016-12-25 17:00");
			assertEquals("请假时间有误，结束时间不能早于开始时间", submit(activity));
			assertEquals(before, f.server.store().rows("leaves").size());

			// 换了孩子，先前选的老师不教这个孩子的班：服务器不收，表单留着
			pickStudent(activity, 1);
			((EditText) activity.findViewById(R.id.end_time)).setText("2016-12-26 17:00");
			// With the second child picked, the old teacher no longer matches. The server rejects
			// the request and only a toast appears, so the test waits for any toast and checks
			// that the store and the form are unchanged.
			ShadowToast.reset();
			activity.findViewById(R.id.CSNavigationOther).performClick();
			Waits.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(before, f.server.store().rows("leaves").size());
			assertEquals("感冒", text(activity, R.id.et_msg));
			activity.findViewById(R.id.CSNavigationReturn).performClick();
			// KEY defaults to true here, so the assertion holds only if the screen put KEY=false
			// into its result.
			assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("KEY", true));
		}
	}

	@Test
	public void aRefusedAskWhoseReplyHasAZeroKeepsTheForm() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Replaces the fixture's handler for the jz_qj_add action with a failure reply
			// carrying this message.
			f.server.on("/jxhdapp/qjglAppAction.do", "jz_qj_add", (req, store) -> Store.fail("与 12 月 20 日的请假重叠"));
			LeaveAddActivity activity = openAdd();
			pickStudent(activity, 0);
			pickTeacher(activity, "wang", 1);
			((EditText) activity.findViewById(R.id.et_msg)).setText("感冒");
			ShadowToast.reset();
			activity.findViewById(R.id.CSNavigationOther).performClick();
			Waits.until(() -> ShadowToast.getLatestToast() != null);
			assertEquals("感冒", text(activity, R.id.et_msg));
			activity.findViewById(R.id.CSNavigationReturn).performClick();
			assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("KEY", true));
		}
	}

	@Test
	public void pullingAListWhoseFirstLoadFailedLoadsIt() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Port 1 is unreachable, so the first list request fails. settle lets that failure
			// finish before the address is set again for the refresh.
			ServerRequestClient.getInstance().setServerUrl("http://127.0.0.1:1/zhjy");
			LeaveMainActivity activity = Robolectric.buildActivity(LeaveMainActivity.class).setup().get();
			f.settle();
			ServerRequestClient.getInstance().setServerUrl("");
			page(activity, 0).onRefresh();
			Waits.until(() -> ids(list(activity, 0)).startsWith("5001 5002"));
		}
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Detail screens fill leave_student only after their reply arrives, so opening waits for
		// it. A screen that never fills it would time out here.
		Waits.until(() -> !"".equals(text(activity, R.id.leave_student)));
		return activity;
	}

	private static Intent push(String jglx, String qjid) {
		// Builds a push payload in EXTRA_EXTRA. For example push("0", "5002") gives
		// {"gnFlag":"qjgl","jglx":"0","qjid":"5002"}.
		return new Intent().putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"gnFlag\":\"qjgl\",\"jglx\":\"" + jglx + "\",\"qjid\":\"" + qjid + "\"}");
	}

	@Test
	public void viewsPendingAcceptedAndRefusedLeaves() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity main = openFromTile();
			PullListView list = loaded(main, 0);
			// Position 1 is 5001, which is pending, so the list starts the not-accepted detail
			// screen.
			list.performItemClick(null, 1, 1);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(LeaveNotAcceptDetailActivity.class.getName(), intent.getComponent().getClassName());
			Activity pending = open(LeaveNotAcceptDetailActivity.class, intent);
			assertEquals("张小明", text(pending, R.id.leave_student));
			assertEquals("王芳", text(pending, R.id.leave_teachers));
			assertEquals("病假", text(pending, R.id.leave_type));
			assertEquals("发烧，需要去医院看病", text(pending, R.id.leave_reason));
			assertEquals(DateUtils2.formatTime(Store.s(leave(f, "5001"), "qjrqqs") + "000"),
					text(pending, R.id.start_time));

			// 推送：jglx "0" 是批准了，其它是没批准
			Activity accepted = open(LeaveAcceptDetailActivity.class, push("0", "5002"));
			assertEquals("家中有事，需要家长陪同办理", text(accepted, R.id.leave_reason));
			assertEquals(DateUtils2.formatTime(Store.s(leave(f, "5002"), "qjrqjz") + "000"),
					text(accepted, R.id.end_time));
			Activity refused = open(LeaveRefuseDetailActivity.class, push("1", "5003"));
			// Only the refused detail shows the bhyy layout holding the refusal reason.
			assertEquals(View.VISIBLE, refused.findViewById(R.id.bhyy_layout).getVisibility());
			assertEquals("请先电话联系班主任", text(refused, R.id.refuse_reason));
		}
	}

	@Test
	public void cancelsAnAcceptedLeave() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			Activity activity = open(LeaveAcceptDetailActivity.class, new Intent().putExtra("qjid", "5002"));
			assertTrue(activity.findViewById(R.id.CSNavigationOther).isEnabled());
			// The dialog's dialog_button_cancel confirms the cancellation. The server sets xjzt to
			// "1" and the button is then disabled so it cannot be sent twice.
			clickNavigation(activity).findViewById(R.id.dialog_button_cancel).performClick();
			Waits.until(() -> "1".equals(Store.s(leave(f, "5002"), "xjzt")));
			Waits.until(() -> "销假成功".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(activity.findViewById(R.id.CSNavigationOther).isEnabled());
		}
	}

	@Test
	public void onlyAnAcceptedLeaveNotYetCancelledCanBeCancelled() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 已销假的（5004）按钮不可用
			Activity done = open(LeaveAcceptDetailActivity.class, new Intent().putExtra("qjid", "5004"));
			assertFalse(done.findViewById(R.id.CSNavigationOther).isEnabled());
			// 打开后被别处销了假：服务器不收
			Activity activity = open(LeaveAcceptDetailActivity.class, new Intent().putExtra("qjid", "5007"));
			// Changing the live row after the screen loaded makes the server see the leave as
			// already cancelled, so it refuses and the button stays enabled.
			leave(f, "5007").addProperty("xjzt", "1");
			clickNavigation(activity).findViewById(R.id.dialog_button_cancel).performClick();
			Waits.until(() -> "销假失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(activity.findViewById(R.id.CSNavigationOther).isEnabled());
			// 别人孩子的请假看不到
			f.server.store().find("leaves", "id", "5005").addProperty("xssfz", "110101201103033333");
			LeaveNotAcceptDetailActivity other = Robolectric.buildActivity(LeaveNotAcceptDetailActivity.class,
					new Intent().putExtra("qjid", "5005")).setup().get();
			// The loading dialog closes once the reply is handled, and leave_student stays empty.
			Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", text(other, R.id.leave_student));
		}
	}

	@Test
	public void modifiesAndResubmitsARefusedLeave() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			LeaveMainActivity main = openFromTile();
			PullListView list = loaded(main, 0);
			// Position 3 is 5003, the refused leave, which opens the refused detail screen.
			list.performItemClick(null, 3, 3);
			Intent detail = shadowOf(main).getNextStartedActivity();
			LeaveRefuseDetailActivity refused = open(LeaveRefuseDetailActivity.class, detail);
			// On the refused detail, CSNavigationOther starts the modify screen with that leave.
			refused.findViewById(R.id.CSNavigationOther).performClick();
			Intent intent = shadowOf(refused).getNextStartedActivity();
			LeaveRefuseDetailModifyActivity modify = Robolectric
					.buildActivity(LeaveRefuseDetailModifyActivity.class, intent).setup().get();
			assertEquals("肠胃不适，需要休息一天", text(modify, R.id.leave_reason));
			assertEquals("请先电话联系班主任", text(modify, R.id.refuse_reason));
			((EditText) modify.findViewById(R.id.leave_reason)).setText("肠胃不适，医生要求休息一天");
			((EditText) modify.findViewById(R.id.end_time)).setText("2016-12-15 12:00");
			modify.findViewById(R.id.layout_affair).performClick();
			modify.findViewById(R.id.CSNavigationOther).performClick();
			// A successful resubmit finishes the modify screen with RESULT_OK.
			Waits.until(modify::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
			JsonObject leave = leave(f, "5003");
			assertEquals("0", Store.s(leave, "spzt"));
			// Resubmitting sets spzt back to "0" (pending) and clears the refusal reason bhyy.
			assertEquals("", Store.s(leave, "bhyy"));
			assertEquals("1", Store.s(leave, "qjlx"));
			assertEquals("肠胃不适，医生要求休息一天", Store.s(leave, "qjsy"));
			assertEquals(String.valueOf(DateUtils2.parseTime("2016-12-15 12:00") / 1000), Store.s(leave, "qjrqjz"));

			// 改好回来：详情重新读，返回时告诉列表
			shadowOf(refused).receiveResult(intent, Activity.RESULT_OK, null);
			// On RESULT_OK the detail reloads and now shows the empty refusal reason.
			Waits.until(() -> "".equals(text(refused, R.id.refuse_reason)));
			refused.findViewById(R.id.CSNavigationReturn).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(refused).getResultCode());
			shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
			// The list reloads on RESULT_OK, and row 2 (5003) now shows as pending.
			Waits.until(() -> "未审批".equals(row(list, 2, R.id.leave_state)));

			// 已不是未批准的，再提交不收，界面留着
			LeaveRefuseDetailModifyActivity again = Robolectric
					.buildActivity(LeaveRefuseDetailModifyActivity.class, intent).setup().get();
			// The same intent opens the modify screen again for 5003. Since 5003 is no longer
			// refused, the server rejects the submit.
			again.findViewById(R.id.CSNavigationOther).performClick();
			Waits.until(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
			// A rejected submit leaves the screen open so the edits are kept.
			assertFalse(again.isFinishing());
		}
	}
}
