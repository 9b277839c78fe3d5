/*
 * Fetches one record's detail by delegating to the shared LeaveCommonDetailAction with operFlag
 * qj_xj_init, and parses that reply into a caller-supplied LeaveDetailPojo. It also sends a qj_xj
 * request with the record id (qjid), the xjbz text and the parent user's jzsfz and userid to the
 * HTTP_LEAVE_DEAL endpoint.
 */
package com.pelletia.jxhd.application.leavemanagement.action;

import android.content.Context;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

public class LeaveAcceptDetailAction extends BaseAction{
	/**
	 * Every instance holds the same singleton, so detail loading goes through that object's own
	 * request client rather than this class's getRequest().
	 */
	LeaveCommonDetailAction commonDetailAction = LeaveCommonDetailAction.getLeaveCommonDetailAction();

	public static final int REQUEST_LEAVE_CANCEL = 0x01;
	
	public void sendRequest(String id, Context ctx, ResponseCallback callback){
		commonDetailAction.sendRequest(id, "qj_xj_init", ctx, callback);
	}
	
	public void getJson(String json, LeaveDetailPojo pojo){
		commonDetailAction.getJson(json, pojo);
	}
	
	public void cancelLeave(ResponseCallback callback, String leaveId, String xjbz){
		getRequest().addParam("operFlag", "qj_xj");
		getRequest().addParam("qjid", leaveId);
		getRequest().addParam("xjbz", xjbz);
		// Only the session's parent user supplies jzsfz and userid; a null user or parent here
		// would throw NullPointerException before anything is sent.
		UserInfo userInfo = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		String jzsfz = userInfo.getJzsfz();
		String userid = userInfo.getUserId();
		getRequest().addParam("jzsfz", jzsfz);
		getRequest().addParam("userid", userid);
		getRequest().sendRequest(getContext().getString(R.string.HTTP_LEAVE_DEAL), REQUEST_LEAVE_CANCEL, getContext(), callback);
	}
}
