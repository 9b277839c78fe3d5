/*
 * Drives the app under Robolectric from start to finish. It launches the manifest's launcher
 * activity and adds a server entry in the network settings screen. When an account is given, it
 * logs in and builds the activity that the login screen starts. After each screen, print walks its
 * view tree and writes the visible texts, list items and any new toast to standard output. The
 * steps follow the order a user would take, and each relies on the screen state the previous one
 * left.
 */
package com.pelletia.jxhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.application.login.activity.NetConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动应用（不是测试，mvn test 不运行它）：像 Android 一样先建 Application，再开清单里的启动器 Activity，
 * 在“服务器设置”里把学校服务器指向 -Djxhd.server，给了 -Djxhd.account / -Djxhd.password 就登录，
 * 并打印每个界面上显示的内容。见 README。
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

	@Test
	public void start() throws Exception {
		// The defaults point at a local server, and an empty account ends the run after the
		// settings step.
		String server = System.getProperty("jxhd.server", "127.0.0.1:8080/zhjy");
		String account = System.getProperty("jxhd.account", "");
		String password = System.getProperty("jxhd.password", "");
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The launcher is resolved through the package manager, so the run starts at whatever
		// activity the manifest marks as the launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		// setup takes the activity through create, start, resume and becoming visible, like a real
		// launch.
		Activity login = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		print(login);

		// 服务器设置：加一个名为“本机”的服务器（比启动时建的默认配置晚至少一秒，成为当前服务器）
		Thread.sleep(1100);
		login.findViewById(R.id.login_net_config).performClick();
		// The click starts the settings screen for a result; its intent is reused both to build
		// that activity and later to deliver the result.
		Intent configIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		NetConfigActivity config = Robolectric.buildActivity(NetConfigActivity.class, configIntent).setup().get();
		config.findViewById(R.id.CSNavigationOther).performClick();
		LinearLayout rows = config.findViewById(R.id.config_layout);
		// The row edited is the last child of config_layout after the click above.
		View row = rows.getChildAt(rows.getChildCount() - 1);
		((EditText) row.findViewById(R.id.net_setup_name1)).setText("本机");
		((EditText) row.findViewById(R.id.net_setup_uri1)).setText(server);
		config.findViewById(R.id.save_config).performClick();
		print(config);
		config.onBackPressed();
		// Delivering RESULT_OK to the login activity lets it react as if the settings screen had
		// returned.
		shadowOf(login).receiveResult(configIntent, Activity.RESULT_OK, null);
		if (account.isEmpty()) {
			return;
		}

		// Drains the queued started intents so the wait below only sees an activity started by the
		// login click.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// 已打开过的网络配置
		}
		((EditText) login.findViewById(R.id.login_name)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		final Intent[] next = new Intent[1];
		// The condition becomes true once login has started an activity or the latest toast
		// differs from the one seen before the click; the assignment inside it keeps the started
		// intent.
		final String before = ShadowToast.getTextOfLatestToast();
		Waits.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
				|| ShadowToast.getTextOfLatestToast() != before);
		// No started activity means the toast changed, and that toast is printed as the failure
		// reason.
		if (next[0] == null) {
			System.out.println("== 登录失败：" + ShadowToast.getTextOfLatestToast());
			return;
		}
		Activity home = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
				.setup().get();
		// 首页上的请求（消息等）应答后再打印
		Thread.sleep(500);
		// Running the main looper's queued tasks applies any responses posted back to the UI
		// before the screen is printed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		print(home);
	}

	/** 打印界面上看得见的文字：标签、按钮、输入框（空时为提示）、勾选框，以及列表里每一项的文字 */
	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		StringBuilder out = new StringBuilder();
		print(activity.getWindow().getDecorView(), out);
		System.out.print(out);
		// lastToast holds the toast seen at the previous print, so the same toast is not repeated
		// under the next screen.
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("  (提示) " + toast);
		}
		lastToast = toast;
	}

	private static String lastToast;

	private static void print(View view, StringBuilder out) {
		// Views that are invisible or gone are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each adapter item is built with getView and no convertView, so every item is printed
		// even if it is not on screen. An item's lines are joined with " | " on one line.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				StringBuilder item = new StringBuilder();
				print(list.getAdapter().getView(i, null, list), item);
				out.append("  [").append(i).append("] ").append(item.toString().trim().replace("\n  ", " | "))
						.append("\n");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), out);
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			// An empty EditText shows its hint in brackets, and a checkable button gets [x] or [ ]
			// before its text.
			if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
				shown = "(" + text.getHint() + ")";
			}
			if (view instanceof CompoundButton) {
				shown = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown;
			}
			if (!shown.trim().isEmpty()) {
				out.append("  ").append(shown.trim()).append("\n");
			}
		}
	}
}
