/*
 * Personal-center screen. It lists items from a string array and handles taps by position: change
 * password, check for updates, or log out to the login screen. The update path runs checkUpdate,
 * then onSuccessResponse, then showUpdateTip, which saves the version map, the progress maximum
 * and the prompt builder in fields. onClick reads those fields to open a progress dialog and start
 * the download. updateProgress and downloadFailed then use pDialog and builder, so they depend on
 * that earlier order.
 */
package com.pelletia.jxhd.application.personalcenter.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.modifyPassword.activity.ModifyPasswordActivity;
import com.pelletia.jxhd.application.personalcenter.action.PersonalCenterAction;
import com.pelletia.jxhd.application.personalcenter.adapter.PersonalCenterAdapter;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.http.UpdateCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.app.DensityUtil;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.session.UserSessionStore;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面Activity
 * 
 * 
 */
public class PersonalCenterActivity extends NavigationActivity implements
		DialogInterface.OnClickListener, AdapterView.OnItemClickListener, UpdateCallback, ResponseCallback {
	PersonalCenterAction action;

	/**
	 * Request code sent with the version check so that onSuccessResponse can recognise that reply.
	 */
	private final int CHECK_UPDATE = 0;

	/** 更新包大小，用作进度条最大值 */
	private double progress;
	/** 功能列表 */
	private ListView personalCenterListview;
	/** 提示消息构造器 */
	private AlertDialog.Builder builder = null;
	/** 进度条 */
	private ProgressDialog pDialog = null;
	/** 用户取消更新时为false */
	private boolean isUpdate = true;
	/** 版本信息 */
	private Map map = null;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_personal_center), null, CSNAVIGATION_NONE_IMAGE, new String[0]);
		action = (PersonalCenterAction) getAction();

		initView();
		requestAdapter();
	}


	private void initView() {
		personalCenterListview = (ListView) findViewById(R.id.personalcenter_listview);
		personalCenterListview.setOnItemClickListener(this);
	}

	private void requestAdapter() {
		// Array order must match the checks in onItemClick: 0 is password, 1 is update, 2 is
		// logout.
		List<String> list = Arrays.asList(getResources().getStringArray(
				R.array.persional_center_items));
		PersonalCenterAdapter adapter = new PersonalCenterAdapter(list, this);
		personalCenterListview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	

	
	/**
	 * 版本更新
	 * <p>
	 * Title: checkUpdate
	 * </p>
	 * */
	private void checkUpdate() {
		com.pelletia.jxhd.application.common.pojo.UserListPojo session = UserSessionStore
				.getUser(getApplicationContext());
		session.getParentUser();
		// Sends the installed version with operFlag "check" and sfflag "1" under CHECK_UPDATE, so
		// the reply returns to onSuccessResponse.
		getRequest().addParam("version", DensityUtil.getVersion(getApplicationContext()));
		getRequest().addParam("operFlag", "check"); // 参数
		getRequest().addParam("sfflag", "1"); // 参数
		getRequest().send(getString(R.string.HTTP_VERSION_UPDATE_CHECK),
				CHECK_UPDATE, this, this);
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		try {
			// A malformed body throws JSONException, which is only logged, so no prompt or toast
			// appears.
			JSONObject data = new JSONObject(new String(responseBody));
			if (requestCode == CHECK_UPDATE) {	
					// This local map hides the field, and showUpdateTip copies it into the field.
					Map map = new Hashtable();
					if ("0".equals(data.getString("state"))) {// 判断是否存在新版本
						JSONObject version = data.getJSONObject("single");
						map.put("src", version.getString("apk_src"));
						map.put("version", version.getString("vernumber"));
						map.put("name", version.getString("vername"));
						map.put("size", version.getString("apksize"));
						String tips = version.getString("style");
						showUpdateTip(tips, map);
					} else {
						// Any state other than "0" passes "-1" with an empty map, which only shows
						// a toast.
						showUpdateTip("-1", map);
					}
					return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		// A failed request only hides the loading indicator, with no message or retry.
		this.cancelLoading();
		return false;
	}

	/**
	 * 下载更新包
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// One listener serves both the progress dialog and the update prompt, so the dialog's
		// identity tells which one was clicked.
		if (pDialog == dialog) { // 进度框的按钮
			if (DialogInterface.BUTTON_POSITIVE == which) {
				// isUpdate() then reports false to the download's UpdateCallback.
				isUpdate = false;
				pDialog.cancel();
				builder.show();// 重新弹出更新提示
			}
		} else { // 弹出提示后，下载
			// BUTTON_NEGATIVE is the button both prompts label as the download button. The optional
			// prompt's positive button only closes it.
			if (DialogInterface.BUTTON_NEGATIVE == which) {
				isUpdate = true;
				builder.show().cancel(); // 消耗不在显示
				pDialog = new ProgressDialog(this);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的形式为水平进度条
				pDialog.setMessage(this
						.getString(R.string.persional_center_downloading));// 设置提示信息
				pDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
				pDialog.show();
				pDialog.setMax((int) progress);
				// The download goes to the same path that installApk later reads.
				File file = FileUtils.getFile("/jxhd/cache.apk");
				getRequest().download((String) map.get("src"), file, this);
			}
		}
	}
	
	@Override
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * 检测到新版本弹出提示框，提示是否下载 <p>Title: showUpdateTip</p>
	 * 
	 * @param type
	 *            更新类型:"1"为强制更新，"2"为普通更新，"-1"为没有新版本
	 * @param map
	 *            版本信息:key值<src>为地址、key值<size>为大小，key值<version>为版本号
	 */
	public boolean showUpdateTip(String type, Map map) {
		this.map = map;
		if ("-1".equals(type)) {
			Toast.makeText(this, getString(R.string.persional_center_version_msg),
					Toast.LENGTH_SHORT).show();
		} else {
			// Example: a size of "2.5" gives 2560.0. A non-numeric size throws
			// NumberFormatException, which onSuccessResponse does not catch because it catches
			// only JSONException.
			progress = Double.parseDouble((String) map.get("size")) * 1024;
			if ("2".equals(type)) { // 普通更新弹出提示
				// Optional prompt: it can be dismissed, and its positive button only closes it
				// because onClick acts only on the negative button.
				builder = new AlertDialog.Builder(this).setTitle(getString(R.string.persional_center_version_update)).setMessage(getString(R.string.persional_center_unrequired_update));
				builder.setPositiveButton(getString(R.string.persional_center_after),this);
				builder.setNegativeButton(getString(R.string.persional_center_prompt),this);
				builder.setCancelable(true);
				builder.show();
			} else if ("1".equals(type)) {// 强制升级弹出提示
				// Forced prompt: it has only the download button and cannot be cancelled.
				builder = new AlertDialog.Builder(this).setTitle(getString(R.string.persional_center_version_update))
						.setMessage(getString(R.string.persional_center_required_update));
				builder.setNegativeButton(getString(R.string.persional_center_prompt),this);
				// Any type other than "1", "2" or "-1" still sets progress but shows nothing.
				builder.setCancelable(false);
				builder.show();
			}
		}
		return false;

	}

	@Override
	public void updateProgress(int count) { // 更新进度条
		// Integer division, for example a count of 5120 gives 5.
		pDialog.setProgress(count / 1024);
	}

	@Override
	public void downloadFailed() { // 下载失败，重新弹出更新提示
		pDialog.cancel();
		// Shows the saved prompt again so the user can retry the download.
		builder.show();
	}

	@Override
	public boolean installApk() { // 安装
		File apk = FileUtils.getFile("/jxhd/cache.apk");
		// The app installs only an archive whose package name and signatures match this app;
		// otherwise it returns false and starts nothing.
		if (!isSignedLikeThisApp(apk)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://"
						+ apk.getAbsolutePath()),
				"application/vnd.android.package-archive");
		startActivity(intent);
		return true;
	}

	/** 安装包须与当前应用包名相同且签名一致 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null for a file it cannot parse.
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so a different count or order of
			// signatures fails.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position==0){
			startActivity(new Intent(this,ModifyPasswordActivity.class));
			finish();
		}else if(position==1){
			checkUpdate();
		}else if(position==2){
            // Logout only clears the locally stored user before opening the login screen and
            // finishing.
            UserSessionStore.clearUser(this.getApplicationContext());
            startActivity(new Intent(PersonalCenterActivity.this, LoginActivity.class));
            finish();			
		}
	}
}
