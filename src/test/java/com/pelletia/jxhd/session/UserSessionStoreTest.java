/*
 * Round-trip test for UserSessionStore. A parent with one child is saved with saveUser and read
 * back through getUser and getInstance. A per-account string list goes through saveList and
 * getList. After clearUser, both getUser and getInstance return null. The setters and the getters
 * checked have different names, such as setJzid against getUserId and setXsmc against getName. The
 * test therefore also fixes which saved fields those getters read.
 */
package com.pelletia.jxhd.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 会话：保存的家长、孩子与列表原样取回，clearUser 之后不再有 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionStoreTest {

	@Test
	public void returnsWhatWasSavedAndNothingAfterClear() {
		Context context = RuntimeEnvironment.getApplication();
		UserInfo parent = new UserInfo();
		parent.setJzid("1001");
		parent.setJzsfz("110101198001011234");
		UserInfo child = new UserInfo();
		child.setXsmc("张小明");
		child.setXssfz("110101201001011111");
		UserListPojo user = new UserListPojo();
		user.setParentUser(parent);
		user.setChildList(Arrays.asList(child));
		UserSessionStore.saveUser(context, user);

		UserListPojo saved = UserSessionStore.getUser(context);
		assertEquals("1001", saved.getParentUser().getUserId());
		assertEquals("110101198001011234", saved.getParentUser().getIdCard());
		UserInfo first = (UserInfo) UserSessionStore.getInstance(context).getChildList().get(0);
		assertEquals("张小明", first.getName());
		assertEquals("110101201001011111", first.getIdCard());

		// The list comes back in saved order, "b" before "a", not sorted.
		UserSessionStore.saveList(context, new LinkedList<String>(Arrays.asList("b", "a")), "zhangsan");
		assertEquals(Arrays.asList("b", "a"), UserSessionStore.getList(context, "zhangsan"));

		UserSessionStore.clearUser(context);
		assertNull(UserSessionStore.getUser(context));
		assertNull(UserSessionStore.getInstance(context));
	}
}
