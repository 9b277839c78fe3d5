/*
 * Boots the app the way the launcher does and checks the first screen. The manifest's Application
 * must be MainApplication, and the package manager turns the MAIN/LAUNCHER intent into an activity
 * class. Robolectric then builds that class with the same intent, and the login widgets are
 * inspected.
 */
package com.pelletia.jxhd.application.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Spinner;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 像 Android 一样启动：先是清单里的 Application，再是启动器 Activity，看到登录界面 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsTheLoginScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolving by intent rather than naming LoginActivity ties the test to the manifest's
		// launcher entry; if nothing matched, resolveActivity returns null and the next line
		// fails.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();

		for (int id : new int[] { R.id.login_name, R.id.login_password, R.id.login_remember_pwd,
				R.id.login_auto_login, R.id.login_button }) {
			// isShown needs the view and every ancestor to be visible, so a hidden container fails
			// this too.
			assertTrue(activity.findViewById(id).isShown());
		}
		// 没有保存过的服务器时，只有默认的一个
		assertEquals(1, ((Spinner) activity.findViewById(R.id.login_server)).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_net_config).getVisibility());
	}
}
