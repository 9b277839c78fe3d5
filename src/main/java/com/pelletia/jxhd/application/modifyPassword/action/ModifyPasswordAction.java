/*
 * Builds and sends the change-password request for the parent user held in the session, with both
 * passwords hashed. The reply goes to the ModifyPasswordActivity that owns this action, which must
 * also be the action's context.
 */
package com.pelletia.jxhd.application.modifyPassword.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.modifyPassword.activity.ModifyPasswordActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.crypto.Md5Utils;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.Locale;

public class ModifyPasswordAction extends BaseAction {
	
	/**
	 * 修改密码请求
	 * 
	 * @param oldPwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 */
	public void sendRequest(String oldPwd, String newPwd) {
		// Both hashes are upper-cased with a fixed locale, so the text sent does not vary with the
		// device's language setting.
		String md5Oldpwd = Md5Utils.md5(oldPwd).toUpperCase(Locale.CHINA);
		String md5Newpwd = Md5Utils.md5(newPwd).toUpperCase(Locale.CHINA);
		UserInfo parent = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		// 指定参数
		getRequest().addParam("userid", parent.getUserId());
        getRequest().addParam("loginname", parent.getLoginName());
        getRequest().addParam("password", md5Oldpwd);
		getRequest().addParam("newpassword",md5Newpwd);
		getRequest().addParam("operFlag","update");
		// 执行请求
		String url = getContext().getString(R.string.HTTP_LOGIN);
		// Operation type 1 is handed back to the callbacks. Because the context is cast, a context
		// of any other type fails with ClassCastException before the request is sent.
		getRequest().send(url, 1, getContext(),
				(ModifyPasswordActivity) getContext());
	}

}
