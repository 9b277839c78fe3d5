/*
 * Sends a logout request. It adds operFlag "logout" and the device's JPush registration id as
 * parameters, then sends them to the HTTP_LOGOUT URL with request code 1.
 */
package com.pelletia.jxhd.application.personalcenter.action;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.personalcenter.activity.PersonalCenterActivity;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.session.UserSessionStore;

public class PersonalCenterAction extends BaseAction {
	
	/**发送登出请求
	 *<p>Title: requestLogout</p>   
	 * @return void
	 */
	public void requestLogout() {
		com.pelletia.jxhd.application.common.pojo.UserListPojo session = UserSessionStore
				.getUser(getContext().getApplicationContext());
		session.getParentUser();
		getRequest().addParam("operFlag", "logout"); // 参数
		getRequest().addParam("jPushid", JPushInterface.getRegistrationID(this.getContext())); // 参数
		// The context is cast to PersonalCenterActivity to receive the response, so any other host
		// context throws ClassCastException.
		getRequest().send(getContext().getString(R.string.HTTP_LOGOUT),
				1, this.getContext(),
				(PersonalCenterActivity) this.getContext());
	}
}
