/*
 * Runs the login screen from start-up to the main menu. onCreate prepares the tables, unread rows,
 * views and server list, then restores the last account. It logs in at once when that account has
 * auto-login and the screen wasn't opened by a logout. login chooses between the stored MD5 and a
 * fresh hash of the typed text and sends it through LoginAction. When the reply carries no
 * message, onSuccessResponse saves the account settings and opens MainActivity.
 */
package com.pelletia.jxhd.application.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.login.action.LoginAction;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.crypto.Md5Utils;
import com.pelletia.jxhd.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（启动页）<br>
 * 保存过的账号、记住密码（以*占位显示）、自动登录、服务器选择和网络配置。
 * 注销（isLogout）或修改密码后（isModifyPwdLogout）打开时不自动登录。
 */
public class LoginActivity extends NavigationActivity implements ResponseCallback, OnClickListener {

	// 登录请求
	private final int LOGIN = 0;

	// 打开网络配置
	private final int NET_CONFIG = 1;

	private LoginAction action;
	private AutoCompleteTextView loginName;
	private EditText password;
	private CheckBox rememberPwd;
	private CheckBox autoLogin;
	private Spinner server;

	// 服务器配置名称，第一个为当前使用的
	private List<String> netNames = new ArrayList<String>();

	// 记住的密码（MD5）、它的占位符和所属用户名
	private String savedName;
	private String savedPassword;
	private String placeholder;

	// 本次登录的用户名、输入的密码、发送的密码（MD5），是否用的是记住的密码
	private String name;
	private String typedPassword;
	private String md5Password;
	private boolean useSavedPassword;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getNavigation(NavigationType.NORMAL, CSNAVIGATION_NONE_IMAGE,
				getString(R.string.login_title), null, CSNAVIGATION_NONE_IMAGE);
		action = (LoginAction) getAction();
		// 建表（含默认服务器）须在任何请求之前
		action.createTable();
		// Unread rows are set up here so that later updates of a position find a row to change.
		action.initUnreadCounts();
		initView();
		showConfigs();
		// 上次登录的账号
		Map last = action.getLastLoginUser();
		if (!last.isEmpty()) {
			String lastName = (String) last.get("LOGIN_NAME");
			loginName.setText(lastName);
			showUser(lastName);
			// Either flag means the user just left on purpose, so the saved auto-login is skipped
			// this time; the fields are still filled.
			boolean logout = getIntent().getBooleanExtra("isLogout", false)
					|| getIntent().getBooleanExtra("isModifyPwdLogout", false);
			// Stored flags use "0" for on; for example, AUTO_LOGIN "0" logs in straight away with
			// the password state filled by showUser.
			if (!logout && "0".equals(last.get("AUTO_LOGIN"))) {
				login();
			}
		}
	}

	private void initView() {
		loginName = (AutoCompleteTextView) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		rememberPwd = (CheckBox) findViewById(R.id.login_remember_pwd);
		autoLogin = (CheckBox) findViewById(R.id.login_auto_login);
		server = (Spinner) findViewById(R.id.login_server);
		Button netConfig = (Button) findViewById(R.id.login_net_config);
		Button loginButton = (Button) findViewById(R.id.login_button);
		netConfig.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// 保存过的账号
		loginName.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, action.getAllUsername()));
		// The saved-account dropdown opens after one typed character.
		loginName.setThreshold(1);
		loginName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a saved account refills its password placeholder and both checkboxes.
				showUser((String) parent.getItemAtPosition(position));
			}
		});
		// 自动登录需要记住密码
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checking rememberPwd here fires its own listener with true, which changes
					// nothing, so the two listeners cannot loop.
					rememberPwd.setChecked(true);
				}
			}
		});
		rememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					autoLogin.setChecked(false);
				}
			}
		});
		// 选择服务器：被选中的配置时间更新为最新，即成为当前使用的服务器
		server.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is already the current server. showConfigs puts the spinner back at
				// 0, and this guard keeps that reset from writing the config again.
				if (position > 0) {
					// Example: configs A, B and C with A current; choosing C updates its time, and
					// showConfigs reloads them as C, A, B.
					action.updateConfigs(netNames.get(position));
					clearServer();
					showConfigs();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 显示保存的服务器配置，按时间倒序，第一个为当前使用的
	 */
	private void showConfigs() {
		List configs = action.queryAllConfigs();
		netNames.clear();
		for (int i = 0; i < configs.size(); i++) {
			netNames.add((String) ((Map) configs.get(i)).get("NETNAME"));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, netNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		server.setAdapter(adapter);
	}

	/**
	 * 清除缓存的服务器地址，下次请求时读取当前的配置
	 */
	private void clearServer() {
		getRequest().setServerUrl("");
		getRequest().setSecondaryServerUrl("");
	}

	/**
	 * 显示保存的账号设置：记住密码时以*占位显示密码
	 * @param username 用户名
	 */
	private void showUser(String username) {
		Map user = action.getUserByUsername(username);
		// Cleared first so a password remembered for one account is never sent for another.
		savedName = null;
		savedPassword = null;
		placeholder = null;
		if ("0".equals(user.get("REMEMBER_PWD"))) {
			Map pwd = action.getPasswordByUsername(username);
			savedName = username;
			savedPassword = (String) pwd.get("PASSWORD");
			// The placeholder is built from the stored length LEN, not from the password itself.
			placeholder = action.drawPlaceholder((String) pwd.get("LEN"));
			password.setText(placeholder);
			rememberPwd.setChecked(true);
		} else {
			password.setText("");
			rememberPwd.setChecked(false);
		}
		autoLogin.setChecked("0".equals(user.get("AUTO_LOGIN")));
	}

	/**
	 * 登录：占位符未改动时发送记住的密码，否则发送输入密码的MD5
	 */
	private void login() {
		// Only the name is trimmed; the password is taken exactly as typed.
		name = loginName.getText().toString().trim();
		typedPassword = password.getText().toString();
		if ("".equals(name)) {
			Toast.makeText(this, getString(R.string.login_name_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(typedPassword)) {
			Toast.makeText(this, getString(R.string.login_password_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// All three conditions must hold. Any edit to the field, or a different name, makes login
		// hash the typed text instead.
		useSavedPassword = savedPassword != null && name.equals(savedName)
				&& typedPassword.equals(placeholder);
		if (useSavedPassword) {
			md5Password = savedPassword;
		} else {
			md5Password = Md5Utils.md5(typedPassword);
		}
		showLoading(getString(R.string.login_loading));
		// LOGIN is the request id; the reply arrives in onSuccessResponse or onFailureResponse.
		action.initData(name, this, md5Password, LOGIN);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_button) {
			login();
		} else if (v.getId() == R.id.login_net_config) {
			startActivityForResult(new Intent(this, NetConfigActivity.class), NET_CONFIG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, including a cancel.
		if (requestCode == NET_CONFIG) {
			// 配置可能已修改
			showConfigs();
			clearServer();
		}
	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode, Header[] headers,
			byte[] responseBody) {
		cancelLoading();
		String msg;
		// A body that isn't JSON becomes the server-exception message and is shown like any other
		// error.
		try {
			// 成功时返回空串，用户信息已保存到会话中
			msg = action.userInfo(new JSONObject(new String(responseBody)));
		} catch (JSONException e) {
			e.printStackTrace();
			msg = getString(R.string.cs_error_server_exception);
		}
		if ("".equals(msg)) {
			boolean remember = rememberPwd.isChecked();
			boolean auto = autoLogin.isChecked();
			// With the saved password there is nothing new to store. Otherwise the new hash is
			// saved only when remember is on, and an empty string is stored in its place when it
			// is off.
			if (useSavedPassword) {
				// 密码未变，只更新登录时间和标志
				action.update(name, remember, auto);
			} else {
				action.saveLoginConfig(name, remember ? md5Password : "", typedPassword,
						remember, auto);
			}
			startActivity(new Intent(this, MainActivity.class));
			// finish removes the login screen so that pressing back from the main menu does not
			// return here.
			finish();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode, Header[] headers,
			byte[] errorResponse, Throwable e) {
		// 网络错误的提示由RequestResponseHandler显示
		cancelLoading();
		return false;
	}
}
