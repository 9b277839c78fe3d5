/*
 * Screen for changing the logged-in parent's password. A tap on the confirm button checks the
 * three fields in a fixed order and shows a toast for the first problem found. When every check
 * passes, a confirmation dialog's button shows a loading indicator and hands the old and new
 * passwords to ModifyPasswordAction. The server reply comes back through the ResponseCallback
 * methods, which clear the indicator first; on success the user is sent to LoginActivity with a
 * flag marking the logout as caused by the change.
 */
package com.pelletia.jxhd.application.modifyPassword.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.login.activity.LoginActivity;
import com.pelletia.jxhd.application.login.dao.LoginDao;
import com.pelletia.jxhd.application.modifyPassword.action.ModifyPasswordAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.crypto.Md5Utils;
import com.pelletia.jxhd.session.UserSessionStore;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyPasswordActivity extends NavigationActivity implements
		View.OnClickListener, ResponseCallback {

	private Button btnSureModify;
	private EditText txtNewPasswordSure;
	
	private LoginDao loginDao;
	/**
	 * These fields are package-private rather than private; the anonymous dialog listener reads
	 * these two when it sends the request.
	 */
	EditText txtOldPassword;      //原密码
	EditText txtNewPassword;      //新密码
	
	/*
	 * 初始化布局
	 * 
	 */
	private void initView() {
		txtOldPassword = (EditText) findViewById(R.id.modify_password_oldpassword);
		txtNewPassword = (EditText) findViewById(R.id.modify_password_newpassword);
		txtNewPasswordSure = (EditText) findViewById(R.id.modify_password_newpassword_sure);
		btnSureModify = (Button) findViewById(R.id.btn_modify_sure);
		btnSureModify.setOnClickListener(this);
	}
	
	//将修改后的密码写入数据库
	private void updateUserDB(String newPassword) {
		// Stores the change locally: the login name, the current time in milliseconds, the MD5 of
		// the new password without the upper-casing the request applies, two fixed string values
		// and the plain password's length.
		UserInfo parent = UserSessionStore
				.getUser(getApplicationContext()).getParentUser();
		String password = Md5Utils.md5(newPassword);
		
		loginDao = new LoginDao(getApplicationContext());
		loginDao.updateUser(parent.getLoginName(),
				System.currentTimeMillis(), password, "0", "1", newPassword.length());
	}
	
	@Override
	public void onClick(View v) {
		// The checks run from top to bottom and stop at the first failure, so only one toast
		// appears per tap; "empty" means exactly "", so a field holding only spaces passes.
		if (v.getId() == btnSureModify.getId()) {
			if("".equals(txtOldPassword.getText().toString())){
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.oldpassword_msg), Toast.LENGTH_SHORT).show();
			}else if("".equals(txtNewPassword.getText().toString())){
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.newpassword_msg), Toast.LENGTH_SHORT).show();
			}else if("".equals(txtNewPasswordSure.getText().toString())){
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.newpassword_sure_msg), Toast.LENGTH_SHORT).show();
			}else if(!txtNewPassword.getText().toString().equals(txtNewPasswordSure.getText().toString())){
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.password_sure_error), Toast.LENGTH_SHORT).show();
			}else if(txtOldPassword.getText().toString().equals(txtNewPasswordSure.getText().toString())){
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.same_old_new_password), Toast.LENGTH_SHORT).show();
			}else {
				final PhotoDeleteDialog dialog = new PhotoDeleteDialog(
					ModifyPasswordActivity.this);
				dialog.setMessage(getString(R.string.main_menu_pwd_modify));
				// The negative button is the one that sends the request. The dialog closes right
				// after sending, while the loading indicator stays up until a callback cancels it.
				dialog.setNegativeButton(getString(R.string.leave_delete_sure), new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ModifyPasswordAction action = (ModifyPasswordAction)getAction();
						showLoading(getString(R.string.modify_loading));
						action.sendRequest(txtOldPassword.getText().toString(), txtNewPassword.getText().toString());
						dialog.dismiss();
					}
				});
				// The positive button only closes the dialog and leaves the fields as typed.
				dialog.setPositiveButton(getString(R.string.msg_quit), new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		} 
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, or its findViewById calls return null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_modify_password);

		//初始化导航栏
		super.getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, getString(R.string.app_modify_password), null, CSNAVIGATION_NONE_IMAGE);
		
		initView();
	}

	@Override
	public boolean onFailureResponse(int operType, int httpStatusCode,
			Header[] header, byte[] errorResponse, Throwable error) {
		// Clears the indicator shown before sending; no message is shown for a failed request.
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int operType, int httpStatusCode,
			Header[] header, byte[] responseBody) {
		cancelLoading();
		
		// 将服务器返回的数据转成string
		String result = new String(responseBody);
		// 接口信息是一个json对象
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			// 转化成JSONObject对象
			JSONObject json = (JSONObject) jsonParser.nextValue();
			// A state of "0" means the change succeeded, and any other value gets the failure
			// toast. A missing state key throws JSONException, which is only logged, so the user
			// then sees no message at all.
			if("0".equals(json.getString("state"))){
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
				
				//界面跳转
				Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
				// This extra tells LoginActivity that the user arrives there because of a password
				// change.
				intent.putExtra("isModifyPwdLogout",true);
				startActivity(intent);
			}else{
				Toast.makeText(ModifyPasswordActivity.this, getString(R.string.modify_failure), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
