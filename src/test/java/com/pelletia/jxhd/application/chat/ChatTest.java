/*
 * Drives the chat screen end to end against the fixture server while logged in as zhangsan,
 * reusing FriendsTest's navigation helpers. chatWithLisi opens a conversation from the address
 * book, send types text and taps send, and menu long-presses a message, taps a ContextMenu entry
 * and returns its result. The checks cover the server's chats rows, the in-memory conversation,
 * and how renaming or deleting the contact from ChatDetailActivity changes both users' groups.
 */
package com.pelletia.jxhd.application.chat;

import static com.pelletia.jxhd.application.chat.FriendsTest.addressTab;
import static com.pelletia.jxhd.application.chat.FriendsTest.contact;
import static com.pelletia.jxhd.application.chat.FriendsTest.members;
import static com.pelletia.jxhd.application.chat.FriendsTest.nav;
import static com.pelletia.jxhd.application.chat.FriendsTest.opened;
import static com.pelletia.jxhd.application.chat.FriendsTest.returned;
import static com.pelletia.jxhd.application.chat.FriendsTest.start;
import static com.pelletia.jxhd.application.chat.FriendsTest.text;
import static com.pelletia.jxhd.application.chat.FriendsTest.toast;
import static com.pelletia.jxhd.application.chat.FriendsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.chat.activity.ChatActivity;
import com.pelletia.jxhd.application.chat.activity.ChatDetailActivity;
import com.pelletia.jxhd.application.chat.activity.ContextMenu;
import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import school.Store;

/** 聊天：给好友发文字消息、消息的长按菜单、在聊天界面修改或删除好友 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** 在通讯录标签点李四，打开聊天界面（先登出聊天，清掉别的测试留下的会话） */
	static ChatActivity chatWithLisi() {
		EMChatManager.getInstance().logout(null);
		MainActivity main = addressTab();
		// Group 0, child 0 is the first contact of the first group; the title check below shows
		// that this is lisi.
		contact(main, 0, 0);
		return opened(main, ChatActivity.class);
	}

	static void send(ChatActivity chat, String text) {
		type(chat, R.id.chat_input, text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	/** 长按第 position 条消息，在菜单里点第 item 项 */
	static void menu(ChatActivity chat, int position, int item) {
		ListView list = chat.findViewById(R.id.chat_message_list);
		// The listener is called directly with no view; the position is also passed as the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ContextMenu menu = opened(chat, ContextMenu.class);
		// ContextMenu receives the message type as an int extra; -1 would mean the extra is
		// missing.
		assertEquals(EMMessage.Type.TXT.ordinal(), menu.getIntent().getIntExtra("type", -1));
		((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(item).performClick();
		// Hands the menu's result back to the chat screen, which is what carries out the chosen
		// action, such as copy or delete.
		returned(chat, menu);
	}

	@Test
	public void sendTextMessagesAndCopyOrDeleteThem() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ChatActivity chat = chatWithLisi();
			assertEquals("李四", text(chat, R.id.CSNavigationTextTitle));
			// 以张三登录聊天；服务器上建了与李四的会话
			assertEquals("zhangsan", EMChatManager.getInstance().getCurrentUser());
			// The session row is created by an asynchronous request, so the test polls for it.
			Waits.until(() -> f.server.store().rows("chats").size() == 1);
			JsonObject session = f.server.store().rows("chats").get(0);
			// The fields are joined so that one assert shows all three values if they do not
			// match.
			assertEquals("1001 1002 0", Store.s(session, "userid") + " " + Store.s(session, "jsrid") + " " + Store.s(session, "ltlx"));

			ListView list = chat.findViewById(R.id.chat_message_list);
			// Input made only of spaces adds no message.
			send(chat, "   ");
			assertEquals(0, list.getAdapter().getCount());
			send(chat, "明天的家长会几点开始？");
			send(chat, "我下午三点到");
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("", text(chat, R.id.chat_input));
			View mine = list.getAdapter().getView(0, null, list);
			assertEquals("明天的家长会几点开始？", text(mine, R.id.chat_message_text));
			// Messages from the current user are right-aligned; only the horizontal bits of the
			// gravity are compared.
			assertEquals(Gravity.RIGHT, ((LinearLayout) mine).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
			assertEquals("zhangsan", EMChatManager.getInstance().getConversation("lisi").getAllMessages().get(0).getFrom());

			// Entry 0 on message 1 copies its text; entry 2 on message 0 then deletes the first
			// message, which leaves one.
			menu(chat, 1, 0);
			ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
			assertEquals("我下午三点到", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			menu(chat, 0, 2);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("我下午三点到", text(list.getAdapter().getView(0, null, list), R.id.chat_message_text));

			// 会话留在内存里，再次打开仍看得到；会话编号不变
			chat.finish();
			// Reopening with the same intent still shows the one remaining message, and the chats
			// table still has a single row afterwards.
			ChatActivity again = start(ChatActivity.class, chat.getIntent());
			assertEquals(1, ((ListView) again.findViewById(R.id.chat_message_list)).getAdapter().getCount());
			Waits.until(() -> f.server.store().rows("chats").size() == 1);
		}
	}

	@Test
	public void renameThenDeleteAFriendFromTheChatScreen() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ChatActivity chat = chatWithLisi();
			send(chat, "你好");
			// The navigation button on the chat screen opens the contact's detail page.
			nav(chat);
			ChatDetailActivity detail = opened(chat, ChatDetailActivity.class);
			assertEquals("李四 13800000002 李小华家长 默认分组", text(detail, R.id.name) + " " + text(detail, R.id.tel_et)
					+ " " + text(detail, R.id.remarks) + " " + text(detail, R.id.group));
			type(detail, R.id.name, "李小华爸爸");
			// On the detail page the navigation button submits the edit; the server stores the new
			// name as the member's cybz in group 2001.
			nav(detail);
			toast("修改成功");
			assertEquals("李小华爸爸 王老师", members(f, "2001"));
			// The chat button closes the detail page, and its result updates the chat title to the
			// new name.
			detail.findViewById(R.id.chat).performClick();
			returned(chat, detail);
			assertEquals("李小华爸爸", text(chat, R.id.CSNavigationTextTitle));

			// 通讯录已重新载入，再进详细资料删除李四：双方都不再是好友，会话也删去
			Waits.until(() -> "李小华爸爸".equals(((UserClass) UserSessionStore.getFriends(chat).get(0)).getList().get(0).getNickName()));
			// Details are opened again only after the session's friend list carries the new name,
			// so the delete prompt quotes that name.
			nav(chat);
			detail = opened(chat, ChatDetailActivity.class);
			detail.findViewById(R.id.del_btn).performClick();
			assertEquals("确定要将“李小华爸爸”从分组“默认分组”中移除吗？",
					text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt));
			ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
			toast("删除成功");
			assertEquals("王老师", members(f, "2001"));
			// Group 2004 is lisi's group, which held zhangsan; emptying it shows the removal
			// affects both sides.
			assertEquals("", members(f, "2004"));
			// The local conversation's messages are cleared too.
			assertTrue(EMChatManager.getInstance().getConversation("lisi").getAllMessages().isEmpty());
			assertTrue(detail.isFinishing());
			// After the deletion both the detail page and the chat screen close.
			assertTrue(chat.isFinishing());
		}
	}
}
