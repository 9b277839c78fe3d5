/*
 * Drives LoginActivity against the SchoolFixture server by typing credentials and clicking the
 * button. Because the reply arrives asynchronously, the tests then poll with Waits.until until
 * MainActivity is the next started activity. One test goes through NetConfigActivity to add and
 * validate server entries. Others check that the session store holds the parsed user after a
 * success and stays empty after failures. LoginAction.userInfo is also called directly with
 * hand-built JSON replies to check the error messages and the role filtering.
 */
package com.pelletia.jxhd.application.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.application.login.action.LoginAction;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.login.activity.NetConfigActivity;
import com.pelletia.jxhd.application.login.dao.NetConfigDao;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 服务器设置、登录（记住密码、自动登录、保存的账号）与登录失败 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static LoginActivity open(Intent intent) {
		// setup drives the activity through creation and resume, so whatever the screen starts
		// while opening, such as auto-login, is already under way when this returns.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void typeAndLogin(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	private static boolean mainStarted(Activity login) {
		// Each call pops one recorded start from the shadow's queue, so repeated polling drains
		// any other starts until MainActivity shows up.
		Intent next = shadowOf(login).getNextStartedActivity();
		return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
	}

	@Test
	public void serverSettingsAreSavedCheckedAndUsed() throws Exception {
		try (SchoolFixture f = new SchoolFixture()) {
			// 当前服务器的地址不对（本机上没有服务的端口）
			new NetConfigDao(f.context).updateConfigInfos("本机", "127.0.0.1:1/zhjy");
			LoginActivity login = open(new Intent());
			login.findViewById(R.id.login_net_config).performClick();
			// The login screen starts the settings screen for a result; the same intent is used to
			// build the settings activity and later to hand the result back.
			Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
			NetConfigActivity config = Robolectric.buildActivity(NetConfigActivity.class, intent).setup().get();
			LinearLayout rows = config.findViewById(R.id.config_layout);
			// One entry is saved and two rows already exist; the add button below appends a third
			// at index 2.
			assertEquals(2, rows.getChildCount());
			config.findViewById(R.id.CSNavigationOther).performClick();
			EditText name2 = rows.getChildAt(2).findViewById(R.id.net_setup_name1);
			EditText uri2 = rows.getChildAt(2).findViewById(R.id.net_setup_uri1);
			name2.setText("本机");
			config.findViewById(R.id.save_config).performClick();
			// Save is tried three times to walk the checks in order. A name equal to an existing
			// one is refused as a repeat. With a fresh name, the still-empty address is refused.
			// Only with every address filled does the save succeed.
			assertEquals(config.getString(R.string.net_setup_repeat), ShadowToast.getTextOfLatestToast());
			name2.setText("备用");
			config.findViewById(R.id.save_config).performClick();
			assertEquals(config.getString(R.string.net_setup_empty), ShadowToast.getTextOfLatestToast());
			uri2.setText(f.server.address());
			((EditText) rows.getChildAt(0).findViewById(R.id.net_setup_uri1)).setText(f.server.address());
			config.findViewById(R.id.save_config).performClick();
			assertEquals(config.getString(R.string.net_setup_success), ShadowToast.getTextOfLatestToast());
			// Three stored entries show the save wrote every row, including the new one.
			assertEquals(3, new NetConfigDao(f.context).queryAllConfigs().size());

			config.onBackPressed();
			// Delivering RESULT_OK with the original request intent returns control to the login
			// screen the way the framework would after the settings screen finishes.
			shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
			typeAndLogin(login, "zhangsan", "123456");
			Waits.until(() -> mainStarted(login));
		}
	}

	@Test
	public void logInRemembersTheAccountAndLogsInAgain() throws Exception {
		try (SchoolFixture f = new SchoolFixture()) {
			LoginActivity login = open(new Intent());
			((CheckBox) login.findViewById(R.id.login_auto_login)).setChecked(true);
			typeAndLogin(login, "zhangsan", "123456");
			Waits.until(() -> mainStarted(login));
			UserListPojo user = UserSessionStore.getUser(f.context);
			assertEquals("张三", user.getParentUser().getName());
			assertEquals("张小明", ((UserInfo) user.getChildList().get(0)).getName());
			assertEquals(2, user.getChildList().size());
			// 17 roles is the same count HomePageTest expects as tiles on the home grid for this
			// account.
			assertEquals(17, user.getRoles().size());

			// 注销后回到登录页：不自动登录，账号可选，密码以占位符显示，照样能登录
			LoginActivity again = open(new Intent().putExtra("isLogout", true));
			// No main start is recorded even though auto-login was ticked above, because the
			// isLogout extra suppresses it.
			assertFalse(mainStarted(again));
			ListAdapter accounts = ((android.widget.AutoCompleteTextView) again.findViewById(R.id.login_name)).getAdapter();
			assertEquals("zhangsan", accounts.getItem(0));
			assertEquals("******", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
			again.findViewById(R.id.login_button).performClick();
			Waits.until(() -> mainStarted(again));

			// 普通启动：自动登录
			LoginActivity auto = open(new Intent());
			Waits.until(() -> mainStarted(auto));
		}
	}

	@Test
	public void loginFailuresShowTheirMessages() throws Exception {
		try (SchoolFixture f = new SchoolFixture()) {
			LoginActivity login = open(new Intent());
			typeAndLogin(login, "zhangsan", "wrong");
			// Each failure is recognised only by the toast text the server's reply produces, which
			// is why the check polls instead of asserting at once.
			Waits.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
			typeAndLogin(login, "nobody", "123456");
			Waits.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(mainStarted(login));
			// Two failed attempts leave no user in the session store.
			assertNull(UserSessionStore.getUser(f.context));

			// A non-zero state maps to the server-error message, and the success reply below maps
			// to the app-error message; neither writes a session, as the final check shows.
			LoginAction action = f.action();
			assertEquals(login.getString(R.string.cs_error_server_exception),
					action.userInfo(new JSONObject("{\"state\":\"1\"}")));
			// 缺 jzid 的成功应答
			assertEquals(login.getString(R.string.cs_error_app_exception),
					action.userInfo(new JSONObject("{\"state\":\"0\",\"name\":\"x\"}")));
			assertNull(UserSessionStore.getUser(f.context));
		}
	}

	@Test
	public void rolesKeepOnlyKnownNonEmptyFeatures() throws Exception {
		try (SchoolFixture f = new SchoolFixture()) {
			// Of the four rolePO keys, the empty cjcx value and the unrecognised key are dropped,
			// while xszy and gzcx survive under their display names. A value of "0" still counts
			// as present, so only an empty value or an unknown key filters a role out.
			f.action().userInfo(new JSONObject("{\"state\":\"0\",\"jzid\":\"9\",\"rolePO\":"
					+ "{\"xszy\":\"1\",\"cjcx\":\"\",\"unknown\":\"1\",\"gzcx\":\"0\"},\"list\":[]}"));
			Map<String, String> roles = UserSessionStore.getUser(f.context).getRoles();
			assertEquals(2, roles.size());
			assertTrue(roles.containsKey("学生作业") && roles.containsKey("工资查询"));
		}
	}
}
