/*
 * Logs in through the fixture, opens MainActivity and checks the contacts tab built from the
 * server's friend groups. Both tests first wait for the expandable list's adapter, then switch to
 * the tab. The first test inflates group and member rows straight from the adapter and clicks
 * their message and call buttons, reading the started intents from the activity's shadow. The
 * second drives the title-bar search, which swaps the grouped list for a flat result list and
 * back.
 */
package com.pelletia.jxhd.application.mainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.chat.activity.FriendDetailActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.util.app.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 通讯录：服务器上的好友分组与成员，给成员发短信、打电话，搜索联系人 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	@Test
	public void friendGroupsAreShownAndMembersCanBeTextedOrCalled() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ExpandableListView list = main.findViewById(R.id.main_address_list);
			// Waiting for the adapter keeps the checks below from reading an empty list while the
			// groups are still loading.
			Waits.until(() -> list.getExpandableListAdapter() != null);
			main.findViewById(R.id.main_tab_address).performClick();
			assertEquals(View.VISIBLE, list.getVisibility());

			ExpandableListAdapter groups = list.getExpandableListAdapter();
			// Three groups are loaded, but the third has no members, so its child count is 0 while
			// the first group holds two.
			assertEquals(3, groups.getGroupCount());
			assertEquals("默认分组", text(groups.getGroupView(0, false, null, list), R.id.group_name));
			assertEquals("任课老师", text(groups.getGroupView(1, false, null, list), R.id.group_name));
			assertEquals(2, groups.getChildrenCount(0));
			assertEquals(0, groups.getChildrenCount(2));
			// 分组存入会话，聊天界面以“默认分组”为默认
			assertEquals(3, UserSessionStore.getFriends(main).size());
			// The default group id is read back through DensityUtil, separately from the friend
			// list kept in the session store.
			assertEquals("2001", DensityUtil.getDefaultGroupId(main));

			View zhao = groups.getChildView(1, 0, false, null, list);
			assertEquals("赵老师", text(zhao, R.id.name));
			zhao.findViewById(R.id.address_msg).performClick();
			// Both buttons of the same member row build their URI from one phone number: smsto:
			// for the message intent and tel: for the call intent.
			Intent sms = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto:13900000002", sms.getDataString());
			zhao.findViewById(R.id.address_tel).performClick();
			Intent call = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:13900000002", call.getDataString());

			// 没有电话号码的成员
			View liu = groups.getChildView(1, 1, true, null, list);
			assertEquals("刘老师", text(liu, R.id.name));
			// Without a number, call shows a toast instead of starting ACTION_CALL, and message
			// starts nothing at all, so the started-activity queue stays empty.
			liu.findViewById(R.id.address_tel).performClick();
			assertEquals("未取得电话号码", ShadowToast.getTextOfLatestToast());
			liu.findViewById(R.id.address_msg).performClick();
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void searchListsTheContactsWhoseNameHasTheText() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ExpandableListView book = main.findViewById(R.id.main_address_list);
			Waits.until(() -> book.getExpandableListAdapter() != null);
			main.findViewById(R.id.main_tab_address).performClick();
			EditText input = main.findViewById(R.id.CSNavigationSearchInput);
			assertEquals("通讯录", input.getHint().toString());
			// 标题栏是搜索框与搜索按钮，没有返回键
			assertEquals(true, input.isShown() && main.findViewById(R.id.CSNavigationSearchButton).isShown());
			assertEquals(View.INVISIBLE, main.findViewById(R.id.CSNavigationReturn).getVisibility());
			input.setText("老师");
			main.findViewById(R.id.CSNavigationSearchButton).performClick();
			ListView found = main.findViewById(R.id.main_search_list);
			// Searching hides the grouped list and shows the flat result list in its place.
			assertEquals(View.GONE, book.getVisibility());
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < found.getAdapter().getCount(); i++) {
				names.append(text(found.getAdapter().getView(i, null, found), R.id.name)).append(' ');
			}
			// Every name that contains the search text is listed; the trailing space comes from
			// the loop appending one after each name.
			assertEquals("王老师 赵老师 刘老师 ", names.toString());
			// 手工添加的赵老师打开详细资料
			found.performItemClick(null, 1, 1);
			Intent detail = shadowOf(main).getNextStartedActivity();
			assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("3003", detail.getStringExtra("CYBID"));

			// 没有输入时回到分组
			input.setText(" ");
			main.findViewById(R.id.CSNavigationSearchButton).performClick();
			assertEquals(View.VISIBLE, book.getVisibility());
			assertEquals(View.GONE, found.getVisibility());
		}
	}

	/**
	 * Reads the text of a TextView inside a row inflated from an adapter.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
