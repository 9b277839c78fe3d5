/*
 * Tests ModifyPasswordActivity against a logged-in fixture session. submit fills the three fields,
 * clears earlier dialogs and taps confirm. It returns the confirm dialog only when the input
 * passed the local checks. The tests then press the dialog's button and wait for the server's
 * verdict to appear as a toast. The stored password is read straight from the fixture store's
 * parent record to confirm what the server kept.
 */
package com.pelletia.jxhd.application.modifyPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.SchoolFixture;
import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.modifyPassword.activity.ModifyPasswordActivity;
import com.pelletia.jxhd.crypto.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.Store;

/** 修改密码：输入检查、服务器核对原密码并存入新密码、回到登录界面 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

	private static ModifyPasswordActivity open() {
		return Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
	}

	/** 填写三栏并点“确定”，返回出现的确认对话框（没有时为 null） */
	private static Dialog submit(ModifyPasswordActivity screen, String old, String neu, String sure) {
		((EditText) screen.findViewById(R.id.modify_password_oldpassword)).setText(old);
		((EditText) screen.findViewById(R.id.modify_password_newpassword)).setText(neu);
		((EditText) screen.findViewById(R.id.modify_password_newpassword_sure)).setText(sure);
		// Resetting first means a dialog found afterwards was opened by this click, not left over
		// from an earlier submit.
		ShadowDialog.reset();
		screen.findViewById(R.id.btn_modify_sure).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String password(SchoolFixture f) {
		// Reads the password field of parent record 1001 in the fixture store.
		return Store.s(f.server.store().parent("1001"), "password");
	}

	@Test
	public void newPasswordIsStoredAndTheLoginScreenOpens() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ModifyPasswordActivity screen = open();
			Dialog confirm = submit(screen, "123456", "abc789", "abc789");
			// The confirm dialog's cancel-id button is the one that goes ahead with the change.
			confirm.findViewById(R.id.dialog_button_cancel).performClick();
			Waits.until(() -> screen.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
			// The server keeps the lowercased MD5 of the new password, not the text itself.
			assertEquals(Md5Utils.md5("abc789").toLowerCase(), password(f));
			Intent login = shadowOf(screen).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// The login screen is opened with isModifyPwdLogout set to true.
			assertTrue(login.getBooleanExtra("isModifyPwdLogout", false));
			// 新密码能登录
			f.login("zhangsan", "abc789");
		}
	}

	@Test
	public void inputIsCheckedAndAWrongOldPasswordIsRefused() throws Exception {
		try (SchoolFixture f = new SchoolFixture().login("zhangsan", "123456")) {
			ModifyPasswordActivity screen = open();
			// Each case gives the old, new and repeat inputs and the string resource name expected
			// as the toast. The cases are an empty old password, an empty new one, an empty
			// repeat, a mismatch, and a new password equal to the old. Each case breaks only its
			// own rule.
			String[][] cases = { { "", "a", "a", "oldpassword_msg" }, { "1", "", "a", "newpassword_msg" },
					{ "1", "a", "", "newpassword_sure_msg" }, { "1", "a", "b", "password_sure_error" },
					{ "a", "a", "a", "same_old_new_password" } };
			for (String[] c : cases) {
				// Input refused by a local check never opens the confirm dialog.
				assertNull(submit(screen, c[0], c[1], c[2]));
				int id = screen.getResources().getIdentifier(c[3], "string", screen.getPackageName());
				assertEquals(screen.getString(id), ShadowToast.getTextOfLatestToast());
			}
			// A wrong old password gets past the local checks but the server refuses it, so the
			// stored value is unchanged and no login screen starts.
			String before = password(f);
			submit(screen, "000000", "abc789", "abc789").findViewById(R.id.dialog_button_cancel).performClick();
			Waits.until(() -> screen.getString(R.string.modify_failure).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(before, password(f));
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}
}
