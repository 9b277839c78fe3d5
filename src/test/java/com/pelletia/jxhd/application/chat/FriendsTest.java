/*
 * Walks the address-book features through real activities under Robolectric. Each test logs in as
 * zhangsan on a fresh SchoolFixture and checks the server store's JSON rows. The static helpers,
 * also used by ChatTest, load the main screen, follow started intents with opened, hand results
 * back with returned, fill dialogs and wait for lists and toasts. counted wraps a server handler
 * to count calls made from that point on. A typical flow starts at the address tab, opens a child
 * screen, submits with the navigation button, waits for a toast, then reads groups and requests
 * from the store.
 */
package com.pelletia.jxhd.application.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.chat.activity.AddChoseActivity;
import com.pelletia.jxhd.application.chat.activity.AddFriendActivity;
import com.pelletia.jxhd.application.chat.activity.AddFriendAttibuteActivity;
import com.pelletia.jxhd.application.chat.activity.AddFriendAttibutePushActivity;
import com.pelletia.jxhd.application.chat.activity.ChooseGroupActivity;
import com.pelletia.jxhd.application.chat.activity.DetailChooseGroupActivity;
import com.pelletia.jxhd.application.chat.activity.FriendDetailActivity;
import com.pelletia.jxhd.application.chat.activity.GroupManagerActivity;
import com.pelletia.jxhd.application.chat.activity.HandleRequestActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.session.UserSessionStore;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import school.Api;
import school.Store;

/** 通讯录好友（都从主界面的通讯录标签打开）：手工添加联系人、查找用户发好友申请、处理申请、分组管理、联系人详情 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** 主界面（载入通讯录，分组存入会话） */
	static MainActivity main() {
		// Clearing the saved friends makes the null check below wait for this launch's own load,
		// not for a list left by an earlier screen.
		UserSessionStore.saveFriends(RuntimeEnvironment.getApplication(), null);
		// setup() takes the activity through create to resume, and that is what starts the address
		// book request.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Waits.until(() -> UserSessionStore.getFriends(main) != null);
		return main;
	}

	/** 主界面显示通讯录标签 */
	static MainActivity addressTab() {
		MainActivity main = main();
		main.findViewById(R.id.main_tab_address).performClick();
		return main;
	}

	/** 点通讯录第 group 组的第 child 个联系人 */
	static void contact(MainActivity main, int group, int child) {
		ExpandableListView book = main.findViewById(R.id.main_address_list);
		// The group has to be expanded first, otherwise its children have no flat list position to
		// click.
		book.expandGroup(group);
		// A null view and an id of 0 are passed; the click is routed only by the flat position.
		book.performItemClick(null, book.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** 要添加的人（同查找结果一行的 extras） */
	static Intent person(String name, String userid, String phone) {
		// Every person gets the same TJFLAG and USERTYPE of "1" and an empty CYSFZ; empty name, id
		// and phone give a blank form.
		return new Intent().putExtra("NAME", name).putExtra("USERID", userid).putExtra("CYLXFS", phone)
				.putExtra("CYSFZ", "").putExtra("TJFLAG", "1").putExtra("USERTYPE", "1");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** from 打开的下一个界面 */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Takes the next intent that from has started; each call uses up one intent, so screens
		// must be followed in the order they were started. If nothing was started, the intent is
		// null and the assert throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** child 已关闭，把它的结果交给打开它的 from */
	static void returned(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// Delivers the result using the child's own start intent, which is how the shadow matches
		// it to the request code the child was started with.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** 此后服务器答 path 上 operFlag 的次数 */
	@SuppressWarnings("unchecked")
	static int[] counted(SchoolFixture f, String path, String operFlag) {
		// Reads the server's private apis map (path, then operFlag, then handler) to get the
		// current handler. A path or flag that is not there throws a NullPointerException.
		Api api = ((Map<String, Map<String, Api>>) ReflectionHelpers.getField(f.server, "apis")).get(path).get(operFlag);
		int[] n = { 0 };
		// Replaces the handler with one that counts and then delegates, so the replies stay the
		// same; calls made before this point are not counted.
		f.server.on(path, operFlag, (req, store) -> {
			n[0]++;
			return api.call(req, store);
		});
		// Returned as an array so the caller sees the count grow while it waits.
		return n;
	}

	static void later(int ms) {
		// Moves the main looper's clock forward by ms and runs the delayed tasks that fall due,
		// without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void toast(String text) {
		// Polls instead of reading once, because the toast may come from an asynchronous reply.
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void nav(Activity a) {
		a.findViewById(R.id.CSNavigationOther).performClick();
	}

	/** 最近的对话框里填上文字再点 button */
	static void dialog(String input, int button) {
		// Uses only the newest dialog; text goes into group_name, so a non-null input only fits
		// dialogs that have that field.
		Dialog d = ShadowDialog.getLatestDialog();
		if (input != null) {
			((EditText) d.findViewById(R.id.group_name)).setText(input);
		}
		d.findViewById(button).performClick();
	}

	static ListView list(Activity a, int count) {
		ListView list = a.findViewById(R.id.listView);
		// Waits for an exact count, because the adapter fills asynchronously; for example, 3 waits
		// for the three seeded groups.
		Waits.until(() -> list.getAdapter().getCount() == count);
		return list;
	}

	static void click(ListView list, int position) {
		// Builds a new row view to pass as the clicked view; the position is also passed as the
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static JsonObject group(SchoolFixture f, String name) {
		// Linear search by fzmc over every user's groups; the first match wins, and null means no
		// group has that name.
		for (JsonObject g : f.server.store().rows("friendgroups")) {
			if (Store.s(g, "fzmc").equals(name)) {
				return g;
			}
		}
		return null;
	}

	/** 分组里的成员姓名，以空格分开 */
	static String members(SchoolFixture f, String fzid) {
		StringBuilder names = new StringBuilder();
		// Names come from each member's cybz, in stored order; an empty string means the group has
		// no members.
		for (JsonElement m : f.server.store().find("friendgroups", "fzid", fzid).getAsJsonArray("members")) {
			names.append(names.length() == 0 ? "" : " ").append(Store.s(m.getAsJsonObject(), "cybz"));
		}
		return names.toString();
	}

	@Test
	public void addAContactByHandIntoANewGroup() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = addressTab();
			nav(main);
			AddChoseActivity chose = opened(main, AddChoseActivity.class);
			click(chose.findViewById(R.id.listView), 0);
			AddFriendAttibuteActivity form = opened(chose, AddFriendAttibuteActivity.class);
			// The form preselects the default group, which is only possible because the address
			// book has been loaded.
			assertEquals("默认分组", text(form, R.id.group_name));

			form.findViewById(R.id.group_view).performClick();
			ChooseGroupActivity groups = opened(form, ChooseGroupActivity.class);
			// The three seeded groups become four after the new one is created, and the new one
			// appears last, at index 3.
			ListView list = list(groups, 3);
			nav(groups);
			dialog("舞蹈班家长", R.id.sure);
			list(groups, 4);
			assertEquals("舞蹈班家长", text(list.getAdapter().getView(3, null, list), R.id.chat_group_name));
			click(list, 3);
			returned(form, groups);
			assertEquals("舞蹈班家长", text(form, R.id.group_name));

			type(form, R.id.name, "周阿姨");
			type(form, R.id.tel, "13611112222");
			type(form, R.id.remark, "舞蹈老师");
			nav(form);
			toast(form.getString(R.string.Request_add_buddy_success));
			JsonObject added = group(f, "舞蹈班家长").getAsJsonArray("members").get(0).getAsJsonObject();
			// A hand-added member is stored with an empty userid, so the joined string ends with a
			// space.
			assertEquals("周阿姨 13611112222 舞蹈老师 ", Store.s(added, "cybz") + " " + Store.s(added, "cylxfs") + " "
					+ Store.s(added, "bz") + " " + Store.s(added, "userid"));
			// Lets the delayed close of the form run.
			later(500);
			assertTrue(form.isFinishing());
			// 通讯录收到广播后重新载入
			ExpandableListView book = main.findViewById(R.id.main_address_list);
			// The reload after the broadcast shows four groups, and the new group holds one
			// contact.
			Waits.until(() -> book.getExpandableListAdapter().getGroupCount() == 4);
			assertEquals(1, book.getExpandableListAdapter().getChildrenCount(3));
		}
	}

	@Test
	public void findAUserByNameAndSendAFriendRequest() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = addressTab();
			nav(main);
			AddChoseActivity chose = opened(main, AddChoseActivity.class);
			// Entry 1 in the chooser opens user search, while entry 0 opens the manual form.
			click(chose.findViewById(R.id.listView), 1);
			AddFriendActivity search = opened(chose, AddFriendActivity.class);
			type(search, R.id.edit_note, " 王 ");
			nav(search);
			ListView list = list(search, 2);
			assertEquals("王老师", text(list.getAdapter().getView(0, null, list), R.id.chat_addfriend_name));
			// Tapping add on row 1 closes the search and opens the form filled from that row's
			// data.
			list.getAdapter().getView(1, null, list).findViewById(R.id.chat_addfriend_add).performClick();
			assertTrue(search.isFinishing());

			AddFriendAttibuteActivity form = opened(search, AddFriendAttibuteActivity.class);
			assertEquals("王五", text(form, R.id.name));
			assertEquals("13700000003", text(form, R.id.tel));
			type(form, R.id.remark, "我是张小明的爸爸");
			nav(form);
			toast(form.getString(R.string.send_successful));
			JsonObject request = f.server.store().find("friendrequests", "sqly", "我是张小明的爸爸");
			// The stored request records sender, receiver, status 0 and the chosen group, all
			// joined so one assert compares them.
			assertEquals("1001 1003 0 2001", Store.s(request, "from") + " " + Store.s(request, "to") + " "
					+ Store.s(request, "sqzt") + " " + Store.s(request, "fzid"));
			// 王五还没同意，不在通讯录里
			assertEquals("李四 王老师", members(f, "2001"));
		}
	}

	@Test
	public void agreeToAFriendRequest() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = addressTab();
			main.findViewById(R.id.main_new_friend).performClick();
			HandleRequestActivity requests = opened(main, HandleRequestActivity.class);
			// 12 条待处理的申请，先显示最新的 10 条
			ListView list = list(requests, 10);
			View first = list.getAdapter().getView(0, null, list);
			assertEquals("蒋六", text(first, R.id.chat_handler_name));
			assertEquals("我是蒋六，孩子的同学家长", text(first, R.id.chat_handler_reason));
			// Agree opens the push form for the sender of that request.
			first.findViewById(R.id.chat_handler_agree).performClick();

			AddFriendAttibutePushActivity agree = opened(requests, AddFriendAttibutePushActivity.class);
			assertEquals("蒋六", text(agree, R.id.name));
			assertEquals("默认分组", text(agree, R.id.group_name));
			type(agree, R.id.remark, "小明同桌的家长");
			nav(agree);
			toast(agree.getString(R.string.chat_agree_success));
			// Request 6012 moves to status 1 once it is accepted.
			assertEquals("1", Store.s(f.server.store().find("friendrequests", "hysqid", "6012"), "sqzt"));
			assertEquals("李四 王老师 蒋六", members(f, "2001"));
			// Lets the push form finish before its result is handed back.
			later(500);
			returned(requests, agree);
			// 处理过的一行移走，排队的第 11 条补上
			assertEquals(10, list.getAdapter().getCount());
			// Row 0 and row 9 show the list moved up by one, with the next queued request added at
			// the end.
			assertEquals("卫五", text(list.getAdapter().getView(0, null, list), R.id.chat_handler_name));
			assertEquals("赵六", text(list.getAdapter().getView(9, null, list), R.id.chat_handler_name));

			// 同意时的广播已让通讯录载入过一次；返回后按结果再载入，默认分组里有了蒋六
			requests.findViewById(R.id.CSNavigationReturn).performClick();
			ExpandableListView book = main.findViewById(R.id.main_address_list);
			// Settling first keeps the reload started by the earlier broadcast out of the count.
			f.settle();
			// Counts only the getFriendList calls made after returning to the main screen.
			int[] loads = counted(f, "/jxhdapp/jstxAppAction.do", "getFriendList");
			returned(main, requests);
			// Exactly one reload is caused by the result, and the first group then has three
			// children.
			Waits.until(() -> loads[0] == 1 && book.getExpandableListAdapter().getChildrenCount(0) == 3);
		}
	}

	@Test
	public void addRenameAndDeleteGroups() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = addressTab();
			main.findViewById(R.id.main_group_manager).performClick();
			GroupManagerActivity manager = opened(main, GroupManagerActivity.class);
			// Waits for the three seeded groups before acting on the list.
			ListView list = list(manager, 3);
			nav(manager);
			dialog("兴趣班", R.id.sure);
			list(manager, 4);
			// New groups are stored with an fzlb of 1.
			assertEquals("1", Store.s(group(f, "兴趣班"), "fzlb"));

			// Tapping a row opens the rename dialog; the renamed group keeps its id.
			click(list, 2);
			dialog("同学的家长", R.id.sure);
			toast(manager.getString(R.string.modify_success));
			assertEquals("同学的家长", text(list.getAdapter().getView(2, null, list), R.id.chat_group_name));
			assertEquals("2003", Store.s(group(f, "同学的家长"), "fzid"));

			// 删除“任课老师”，其成员移入默认分组
			list.getAdapter().getView(1, null, list).findViewById(R.id.chat_group_delete).performClick();
			// The delete button shows a popup; its del_layout opens a confirm dialog, and the del
			// button in that dialog sends the request.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(R.id.del_layout).performClick();
			dialog(null, R.id.del);
			toast(manager.getString(R.string.delete_success));
			assertEquals(3, list.getAdapter().getCount());
			assertNull(group(f, "任课老师"));
			// The members of the deleted group are added after the existing members of group 2001.
			assertEquals("李四 王老师 赵老师 刘老师", members(f, "2001"));
		}
	}

	@Test
	public void editAndDeleteAnAddressBookContact() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 赵老师是手工添加的联系人（没有登录名），点他打开详细资料
			MainActivity main = addressTab();
			// Group 1, child 0 is the hand-added contact.
			contact(main, 1, 0);
			FriendDetailActivity detail = opened(main, FriendDetailActivity.class);
			assertEquals("赵老师 13900000002 数学 任课老师", text(detail, R.id.name) + " " + text(detail, R.id.tel_et)
					+ " " + text(detail, R.id.remarks) + " " + text(detail, R.id.group));
			// The phone and the group are both changed and then sent in one submit.
			type(detail, R.id.tel_et, "13900000012");
			// 手工添加的联系人没有 userid，选分组时列出全部分组
			detail.findViewById(R.id.group_view).performClick();
			DetailChooseGroupActivity groups = opened(detail, DetailChooseGroupActivity.class);
			ListView list = list(groups, 3);
			// The third row in the list is the group stored with id 2003.
			assertEquals("同学家长", text(list.getAdapter().getView(2, null, list), R.id.chat_group_name));
			click(list, 2);
			returned(detail, groups);
			nav(detail);
			toast("修改成功");
			// replace removes the other member's name, so this check holds whether or not that
			// member is still in the old group.
			assertEquals("", members(f, "2002").replace("刘老师", ""));
			assertEquals("赵老师", members(f, "2003"));
			assertEquals("13900000012", Store.s(f.server.store().find("friendgroups", "fzid", "2003")
					.getAsJsonArray("members").get(0).getAsJsonObject(), "cylxfs"));

			detail.findViewById(R.id.del_btn).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertEquals("确定要将“赵老师”从分组“同学家长”中移除吗？", text(confirm.getWindow().getDecorView(), R.id.prompt));
			confirm.findViewById(R.id.sure).performClick();
			toast("删除成功");
			assertEquals("", members(f, "2003"));
			later(500);
			// The detail page only closes after the delayed task has run.
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void formsCheckTheirInputBeforeSending() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 通讯录未载入时没有默认分组，须先选分组
			AddFriendAttibuteActivity form = start(AddFriendAttibuteActivity.class, person("", "", ""));
			nav(form);
			assertEquals(form.getString(R.string.group_name_null), ShadowToast.getTextOfLatestToast());
			// Loading the main screen fills the session groups, so the next form has a default
			// group and the check moves on to name and phone.
			main();
			form = start(AddFriendAttibuteActivity.class, person("", "", ""));
			type(form, R.id.name, "周阿姨");
			nav(form);
			assertEquals(form.getString(R.string.check_name_tel), ShadowToast.getTextOfLatestToast());

			AddFriendActivity search = start(AddFriendActivity.class, null);
			type(search, R.id.edit_note, "  ");
			nav(search);
			// Search text made only of spaces is refused at once, while an unknown name is only
			// refused after the server replies.
			assertEquals(search.getString(R.string.username_null), ShadowToast.getTextOfLatestToast());
			type(search, R.id.edit_note, "欧阳");
			nav(search);
			toast(search.getString(R.string.not_find_friend));

			ChooseGroupActivity groups = start(ChooseGroupActivity.class, null);
			list(groups, 3);
			nav(groups);
			dialog(" ", R.id.sure);
			assertEquals(groups.getString(R.string.group_name_null), ShadowToast.getTextOfLatestToast());

			FriendDetailActivity detail = start(FriendDetailActivity.class, new Intent().putExtra("CYBID", "3001"));
			nav(detail);
			// Submitting details that were not changed is refused, and so is a blank name.
			assertEquals("您未作任何修改，无需提交", ShadowToast.getTextOfLatestToast());
			type(detail, R.id.name, " ");
			nav(detail);
			assertEquals("姓名或者电话不能为空", ShadowToast.getTextOfLatestToast());
			// None of these forms stored anything: the store still holds the same four group rows.
			assertEquals(4, f.server.store().rows("friendgroups").size());
		}
	}

	@Test
	public void theDefaultGroupIsProtectedAndFriendsAreNotRequestedTwice() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = addressTab();
			main.findViewById(R.id.main_group_manager).performClick();
			GroupManagerActivity manager = opened(main, GroupManagerActivity.class);
			ListView list = list(manager, 3);
			// Row 0, the default group, can be neither renamed nor deleted, and both attempts are
			// refused with a toast at once.
			click(list, 0);
			dialog("家人", R.id.sure);
			assertEquals(manager.getString(R.string.no_modify), ShadowToast.getTextOfLatestToast());
			list.getAdapter().getView(0, null, list).findViewById(R.id.chat_group_delete).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.del_layout).performClick();
			assertEquals(manager.getString(R.string.no_delete), ShadowToast.getTextOfLatestToast());
			// 改名为已有的名字，服务器不接受
			click(list, 1);
			dialog("默认分组", R.id.sure);
			toast(manager.getString(R.string.modify_fail));
			assertEquals("任课老师", Store.s(f.server.store().find("friendgroups", "fzid", "2002"), "fzmc"));

			// 已是好友的李四、已申请过的王五都不能再申请
			Intent wangwu = person("王五", "1003", "13700000003");
			// Three tries: a current friend, then the same new person twice. The toast is reset
			// before each try so that each wait sees its own toast.
			for (Intent to : new Intent[] { person("李四", "1002", "13800000002"), wangwu, wangwu }) {
				ShadowToast.reset();
				nav(start(AddFriendAttibuteActivity.class, to));
				Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
			}
			// Only the last toast is checked, which is the refusal for the repeated request.
			assertEquals(manager.getString(R.string.Request_add_buddy_failure), ShadowToast.getTextOfLatestToast());
			// Only one request from 1001 is stored, so neither refused try created a row.
			assertEquals(1, f.server.store().where("friendrequests", "from", "1001").size());
		}
	}

	@Test
	public void anAcceptedRequestMakesTwoParentsFriendsOnBothSides() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// Loads the address book so the forms below have groups in the session.
			main();
			// 张三从通讯录删去李四（只删自己这边），再向李四发好友申请，放进“同学家长”
			FriendDetailActivity detail = start(FriendDetailActivity.class, new Intent().putExtra("CYBID", "3001"));
			detail.findViewById(R.id.del_btn).performClick();
			dialog(null, R.id.sure);
			toast("删除成功");
			assertEquals("王老师", members(f, "2001"));
			AddFriendAttibuteActivity form = start(AddFriendAttibuteActivity.class, person("李四", "1002", "13800000002"));
			form.findViewById(R.id.group_view).performClick();
			ChooseGroupActivity groups = opened(form, ChooseGroupActivity.class);
			// Picks the third group for the request.
			click(list(groups, 3), 2);
			returned(form, groups);
			nav(form);
			toast(form.getString(R.string.send_successful));

			// 李四登录后同意，放进自己的默认分组
			f.login("lisi", "654321");
			MainActivity main = addressTab();
			main.findViewById(R.id.main_new_friend).performClick();
			HandleRequestActivity requests = opened(main, HandleRequestActivity.class);
			// lisi has two pending requests, and zhangsan's new one is shown first.
			ListView list = list(requests, 2);
			assertEquals("张三", text(list.getAdapter().getView(0, null, list), R.id.chat_handler_name));
			list.getAdapter().getView(0, null, list).findViewById(R.id.chat_handler_agree).performClick();
			AddFriendAttibutePushActivity agree = opened(requests, AddFriendAttibutePushActivity.class);
			nav(agree);
			toast(agree.getString(R.string.chat_agree_success));
			// 李四原有的张三不重复，张三的“同学家长”里有了李四
			assertEquals("张三", members(f, "2004"));
			assertEquals("李四", members(f, "2003"));
		}
	}
}
