/*
 * Shows the signed-in parent's name and photo above a fixed settings list, and runs three list
 * actions: changing the password, checking for an app update, and logging out. Both network calls
 * go through the base fragment's request helper and come back to onSuccessResponse or
 * onFailureResponse, which tell them apart by request code. The update check records the server's
 * version data in versionMap and shows a prompt. Accepting the prompt starts an APK download.
 * Through the UpdateCallback methods, the download reports progress, failure and completion back
 * here.
 */
package com.pelletia.jxhd.application.mainMenu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.http.UpdateCallback;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.app.DensityUtil;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.modifyPassword.activity.ModifyPasswordActivity;
import com.pelletia.jxhd.application.personalcenter.adapter.PersonalCenterAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersionalFragment extends BaseFragment implements DialogInterface.OnClickListener,OnItemClickListener,ResponseCallback,UpdateCallback {

	/**
	 * Request codes passed to sendRequest and matched in the response callbacks to route each
	 * reply.
	 */
	private final int CHECK_UPDATE = 0;
	private final int LOG_OUT = 1;
	private Context context;
	private ListView personalCenterListview;
	private TextView userName;
	private ImageView userPhoto;
	private UserListPojo pojo;
	private AlertDialog.Builder builder = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Reported through isUpdate() to the download callback; set true when a download starts and
	 * false when the user stops it from the progress dialog.
	 */
	private boolean isUpdate = true;
	/**
	 * Progress-bar maximum derived from the server's apksize, kept between showUpdateTip and the
	 * download start.
	 */
	private double progress;
	/**
	 * Version data from the last update check; onClick reads its "src" entry as the download URL,
	 * so showUpdateTip must run first.
	 */
	private Map versionMap = null;

	DisplayImageOptions options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_menu_fragment_persional, container, false);
		initView(v);
		requestAdapter();
		return v;
	}

	private void checkUpdate() {
		UserSessionStore.getUser(context.getApplicationContext()).getParentUser();
		getRequest().addParam("version", DensityUtil.getVersionCode(context.getApplicationContext()));
		getRequest().addParam("operFlag", "check");
		getRequest().addParam("sfflag", "1");
		getRequest().sendRequest(getString(R.string.HTTP_VERSION_UPDATE_CHECK), CHECK_UPDATE, context, this);
	}

	private void initView(View view) {
		// The host activity must be MainActivity, or this cast fails; the logout path later casts
		// it again to finish it.
		context = (MainActivity) getActivity();
		personalCenterListview = (ListView) view.findViewById(R.id.personalcenter_listview);
		personalCenterListview.setOnItemClickListener(this);
		userName = (TextView)view.findViewById(R.id.userName);
		userPhoto =(ImageView)view.findViewById(R.id.userPhoto);
		pojo=UserSessionStore.getUser(context);
		userName.setText(pojo.getParentUser().getName());
		
		
		//创建显示图片的配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.nophoto)
		.showImageForEmptyUri(R.drawable.nophoto)
		.showImageOnFail(R.drawable.nophoto) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(100))
		.build();
		ImageLoader imageLoader =ImageLoader.getInstance(); 
		// With no photo path, an empty URI makes the loader show the nophoto image configured by
		// showImageForEmptyUri; otherwise the relative path is appended to the secondary server
		// URL.
		if(pojo.getParentUser()==null||TextUtils.isEmpty(pojo.getParentUser().getPhotoPath().trim())){
			imageLoader.displayImage("", userPhoto, options, null);
			
		}else{
			imageLoader.displayImage(ServerRequestClient.getInstance().getSecondaryServerUrl(context)+pojo.getParentUser().getPhotoPath(), userPhoto, options, null);
			
		}
	
	}
	final void logoOut() {
		showLoading(getResources().getString(R.string.show_logouting));
		UserInfo parentUser = UserSessionStore.getUser(context.getApplicationContext()).getParentUser();
		getRequest().addParam("operFlag", "logout");
		// Sends the push registration ID with the user's identifiers so the server can associate
		// the logout with this device.
		getRequest().addParam("jPushid", JPushInterface.getRegistrationID(context.getApplicationContext()));
		getRequest().addParam("sfz", parentUser.getSfz());
		getRequest().addParam("userid", parentUser.getUserId());
		getRequest().addParam("apptype", "J");
		getRequest().sendRequest(getString(R.string.HTTP_LOGOUT), LOG_OUT, context, this);
	}

	private void requestAdapter() {
		List<String> lists = Arrays.asList(getResources().getStringArray(R.array.persional_center_items));
		PersonalCenterAdapter adapter = new PersonalCenterAdapter(lists, context);
		personalCenterListview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	public boolean installApk() {
		// The progress dialog exists only after a download has started, so it is cancelled only
		// when present.
		if (null != progressDialog) {
			progressDialog.cancel();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + FileUtils.getFile("/jxhd/cache.apk").getAbsolutePath()),
				"application/vnd.android.package-archive");
		startActivity(intent);
		return true;
	}
	@Override
	public boolean isUpdate() {
		return isUpdate;
	}
	@Override
	public void downloadFailed() {
		progressDialog.cancel();
		builder.show();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clicks from the progress dialog are told apart from clicks on the update prompt by
		// comparing the dialog instance.
		if (progressDialog == dialog) {
			if (DialogInterface.BUTTON_POSITIVE == which) {
				isUpdate = false;
				progressDialog.cancel();
				builder.show();
			}
		}

		else if (DialogInterface.BUTTON_NEGATIVE == which) {
			isUpdate = true;
			builder.show().cancel();
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.persional_center_downloading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The maximum is size×1024 and updateProgress sets total/1024, so the bar is full when
			// total reaches size×1024×1024; for example, apksize "2" gives a max of 2048, reached
			// at total 2,097,152.
			progressDialog.setMax((int) progress);
			File file = FileUtils.getFile("/jxhd/cache.apk");
			getRequest().downloadFile((String) versionMap.get("src"), file, this);
		}
	}
	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
		cancelLoading();
		// Only a failed logout shows a message; a failed update check just hides the loading
		// indicator.
		if (requestCode == LOG_OUT) {
			Toast.makeText(context, "注销失败", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions follow the persional_center_items array; position 2 and any later rows have no
		// action here.
		if (position==0) {
			startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
		} else if (position == 1) {
			checkUpdate();
		
		} else if (position == 3) {
			//注销系统
			final PhotoDeleteDialog dialog = new PhotoDeleteDialog(context);
			dialog.setMessage(getString(R.string.main_menu_logout_msg));
			// The negative button carries the confirm label, so it is the one that performs the
			// logout.
			dialog.setNegativeButton(getString(R.string.leave_delete_sure), new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
						logoOut();
					}
				});
			dialog.setPositiveButton(getString(R.string.msg_quit), new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		}
		
	}
	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody) {
		try {
			if (requestCode == CHECK_UPDATE) {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				Map versionMap = new Hashtable();
				String state = jsonObject.getString("state");
				// A state of "0" means the server returned version details in "single"; any other
				// state is shown as "no update" by passing style "-1".
				if ("0".equals(state)) {

					final JSONObject single = jsonObject.getJSONObject("single");
					versionMap.put("src", single.getString("apk_src"));
					versionMap.put("version", single.getString("vernumber"));
					versionMap.put("name", single.getString("vername"));
					versionMap.put("size", single.getString("apksize"));
					showUpdateTip(single.getString("style"), versionMap);
				} else {
					showUpdateTip("-1", versionMap);
				}
			} else if (requestCode == LOG_OUT) {
				cancelLoading();
				// The stored session is cleared before the login screen opens, and isLogout tells
				// LoginActivity the user signed out on purpose; finishing MainActivity removes it
				// from the back stack.
				UserSessionStore.clearUser(context);
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				((MainActivity)context).finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			cancelLoading();
		}
		return false;
	}
	public boolean showUpdateTip(String style, Map versionMap) {
		this.versionMap = versionMap;
		// Style "-1" means no update. "2" is an optional update that can be dismissed or
		// postponed. "1" is a required update whose prompt cannot be cancelled and offers only the
		// download button. Any other style still sets progress but shows nothing.
		if ("-1".equals(style)) {
			Toast.makeText(context, getString(R.string.persional_center_version_msg), Toast.LENGTH_SHORT).show();
		} else {
			// The apksize string must parse as a number, or parseDouble throws here before any
			// dialog is shown.
			progress = Double.parseDouble((String) versionMap.get("size")) * 1024;
			if ("2".equals(style)) {
				builder = new AlertDialog.Builder(context).setTitle(getString(R.string.persional_center_version_update))
						.setMessage(getString(R.string.persional_center_unrequired_update));
				builder.setPositiveButton(getString(R.string.persional_center_after), this);
				builder.setNegativeButton(getString(R.string.persional_center_prompt), this);
				builder.setCancelable(true);
				builder.show();
			} else if ("1".equals(style)) {
				builder = new AlertDialog.Builder(context).setTitle(getString(R.string.persional_center_version_update))
						.setMessage(getString(R.string.persional_center_required_update));
				builder.setNegativeButton(getString(R.string.persional_center_prompt), this);
				builder.setCancelable(false);
				builder.show();
			}
		}
		return false;
	}
	@Override
	public void updateProgress(int total) {
		progressDialog.setProgress(total / 1024);
	}
}
