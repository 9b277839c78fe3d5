/*
 * Robolectric tests drive the personal tab of MainActivity and the separate
 * PersonalCenterActivity. Both show a four-entry menu that is chosen by position: change password,
 * check for updates, switch account (which does nothing on the tab), and logout. An update check
 * asks the server and shows either an AlertDialog or a "latest version" toast. A forced update
 * downloads the package with a ProgressDialog, then starts the installer, or prompts again if the
 * download fails. Logout asks the server and clears the local session only when the server
 * succeeds.
 */
package com.pelletia.jxhd.application.personalcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.modifyPassword.activity.ModifyPasswordActivity;
import com.pelletia.jxhd.application.personalcenter.activity.PersonalCenterActivity;
import com.pelletia.jxhd.crypto.Md5Utils;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** “我的”标签（PersionalFragment）与个人中心界面：资料、菜单、版本更新、注销 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	/** 主界面的“我的”标签 */
	private static MainActivity personalTab(SchoolFixture f) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 消息页的请求先答完（注销后才到的应答找不到会话）
		f.settle();
		// The tab is selected only after the pending replies have settled.
		main.findViewById(R.id.main_tab_persional).performClick();
		return main;
	}

	private static void choose(Activity screen, int position) {
		ListView menu = screen.findViewById(R.id.personalcenter_listview);
		// The position is passed as both position and id, and a null view is enough for the menu's
		// click handler.
		menu.performItemClick(null, position, position);
	}

	private static Class<?> started(Intent intent) throws ClassNotFoundException {
		// The started class is loaded by name so it can be compared with a class literal.
		return Class.forName(intent.getComponent().getClassName());
	}

	/** 点“版本更新”并等服务器的应答（更新提示框或提示“已是最新版本”） */
	private static AlertDialog checkUpdate(Activity screen) {
		// Resetting both shadows means that only a dialog or toast from this check can end the
		// wait below.
		ShadowDialog.reset();
		ShadowToast.reset();
		choose(screen, 1);
		Waits.until(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
		// Returns null when the server reports no newer version and only a toast was shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void personalTabShowsTheParentAndOpensTheMenuByPosition() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = personalTab(f);
			assertEquals("张三", ((TextView) main.findViewById(R.id.userName)).getText().toString());
			ImageView photo = main.findViewById(R.id.userPhoto);
			// 头像取自服务器（txtplj），载入后才是圆角图
			Waits.until(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
			ListView menu = main.findViewById(R.id.personalcenter_listview);
			// The menu has exactly four entries, and entry 0 is the change-password item.
			assertEquals(4, menu.getAdapter().getCount());
			assertEquals("修改密码", menu.getAdapter().getItem(0));

			choose(main, 0);
			assertEquals(ModifyPasswordActivity.class, started(shadowOf(main).getNextStartedActivity()));
			choose(main, 2);
			// On the tab, entry 2 neither starts a screen nor shows a dialog.
			assertNull(shadowOf(main).getNextStartedActivity());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void forcedUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = personalTab(f);
			AlertDialog prompt = checkUpdate(main);
			assertEquals(main.getString(R.string.persional_center_required_update), shadowOf(prompt).getMessage());
			// A forced prompt cannot be cancelled, and its positive button is hidden, so the
			// negative button that starts the download is the only way on.
			assertFalse(shadowOf(prompt).isCancelable());
			assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
			prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

			// The download runs in the background, so the test waits for the installer Intent.
			Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// This is the standard APK MIME type that the package installer handles.
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("file://" + FileUtils.getFile("/jxhd/cache.apk").getAbsolutePath(), install.getDataString());
			byte[] apk = Files.readAllBytes(Paths.get("stubs/school/files/jxhd.apk"));
			// The cached file must match the stub package byte for byte.
			assertArrayEquals(apk, Files.readAllBytes(FileUtils.getFile("/jxhd/cache.apk").toPath()));
			// 进度以 KB 计，最大值是应答的大小（MB）×1024
			ProgressDialog progress = null;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only the last ProgressDialog that was shown is kept.
				progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
			}
			// The server reports the size as 0.10 MB, so the maximum is (int)(0.10 × 1024) =
			// (int)102.4 = 102 KB.
			assertEquals((int) (0.10 * 1024), progress.getMax());
			// The final progress is the byte count divided by 1024, in whole KB.
			assertEquals(apk.length / 1024, progress.getProgress());
			assertFalse(progress.isShowing());
		}
	}

	/** 正显示的提示框数（进度框除外） */
	private static int prompts() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Each dialog that is showing and is not a ProgressDialog counts as one prompt.
			n += d.isShowing() && !(d instanceof ProgressDialog) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void forcedUpdatePromptsOnceAndAFailedDownloadPromptsAgain() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 安装包不在服务器上
			f.server.on("/jxhdapp/versionAppAction.do", "check", (req, store) -> {
				JsonObject single = new JsonObject();
				for (String[] kv : new String[][] { { "vernumber", "3" }, { "vername", "3.0" }, { "style", "1" },
						{ "apk_src", req.base + "/files/none.apk" }, { "apksize", "0.10" } }) {
					single.addProperty(kv[0], kv[1]);
				}
				JsonObject answer = Store.ok();
				answer.add("single", single);
				return answer;
			});
			MainActivity main = personalTab(f);
			// The same flow runs on both screens; checkUpdate resets the dialog shadow, so the
			// second pass does not see the first pass's dialogs.
			for (Activity screen : new Activity[] { main, Robolectric.buildActivity(PersonalCenterActivity.class).setup().get() }) {
				AlertDialog prompt = checkUpdate(screen);
				// The check shows exactly one prompt.
				assertEquals(1, prompts());
				prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				Waits.until(() -> {
					for (Dialog d : ShadowDialog.getShownDialogs()) {
						if (d instanceof ProgressDialog) {
							// Success here means the download dialog has closed and the prompt is
							// showing again, still only once.
							return !d.isShowing() && prompts() == 1;
						}
					}
					return false;
				});
			}
		}
	}

	@Test
	public void optionalUpdateCanWaitAndNoNewerVersionIsSaid() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// With version 3 removed, the newest version left on the server is 2, which the app
			// offers as an optional update.
			f.server.store().remove("versions", "vernumber", "3");
			MainActivity main = personalTab(f);
			AlertDialog prompt = checkUpdate(main);
			assertEquals(main.getString(R.string.persional_center_unrequired_update), shadowOf(prompt).getMessage());
			assertTrue(shadowOf(prompt).isCancelable());
			// “以后再说”只关掉提示
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The dismiss is posted to the main looper, so it has to run before isShowing is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prompt.isShowing());
			// Closing the prompt opened no other dialog.
			assertEquals(prompt, ShadowDialog.getLatestDialog());

			f.server.store().remove("versions", "vernumber", "2");
			// With version 2 also gone, no dialog appears and only the toast is shown.
			assertNull(checkUpdate(main));
			assertEquals(main.getString(R.string.persional_center_version_msg), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void logoutTellsTheServerAndOpensTheLoginScreenWithoutAutoLogin() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			// 上次登录选了自动登录
			f.action().saveLoginConfig("zhangsan", Md5Utils.md5("123456"), "123456", true, true);
			MainActivity main = personalTab(f);
			// Entry 3 asks for confirmation in a custom dialog.
			choose(main, 3);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals(main.getString(R.string.main_menu_logout_msg),
					((TextView) ask.findViewById(R.id.message)).getText().toString());
			// dialog_button_cancel is the button that goes ahead with the logout, as the asserts
			// below show.
			ask.findViewById(R.id.dialog_button_cancel).performClick();
			Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);

			Intent login = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class, started(login));
			assertTrue(login.getBooleanExtra("isLogout", true));
			assertTrue(main.isFinishing());
			// The local session is gone, and the server has cleared the stored jpushid for parent
			// 1001.
			assertNull(UserSessionStore.getUser(main));
			assertEquals("", Store.s(f.server.store().parent("1001"), "jpushid"));
			LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
			// Even though auto-login was saved, the login screen opened by the logout Intent
			// starts nothing by itself.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void aFailedLogoutKeepsTheUserLoggedIn() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			MainActivity main = personalTab(f);
			// 服务器出错（HTTP 500）
			f.server.on("/jxhdapp/logoutAppAction.do", "logout", (req, store) -> {
				throw new IllegalStateException("down");
			});
			choose(main, 3);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
			// showedToast is polled because the failure arrives from the background request.
			Waits.until(() -> ShadowToast.showedToast("注销失败"));
			// After a failed logout the screen stays open and the session is kept.
			assertFalse(main.isFinishing());
			assertTrue(UserSessionStore.getUser(main) != null);
		}
	}

	@Test
	public void personalCenterScreenRunsItsMenu() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
			choose(screen, 0);
			assertEquals(ModifyPasswordActivity.class, started(shadowOf(screen).getNextStartedActivity()));
			// Opening change password also finishes this screen.
			assertTrue(screen.isFinishing());

			// A new screen is built because the previous one is finishing.
			screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
			assertEquals(screen.getString(R.string.persional_center_required_update),
					shadowOf(checkUpdate(screen)).getMessage());
			// 切换账号：只在本机清除会话
			choose(screen, 2);
			Intent login = shadowOf(screen).getNextStartedActivity();
			assertEquals(LoginActivity.class, started(login));
			// Switching account starts login with no extras, unlike logout's isLogout flag, and
			// only clears the local session.
			assertNull(login.getExtras());
			assertNull(UserSessionStore.getUser(screen));
			assertTrue(screen.isFinishing());
		}
	}
}
