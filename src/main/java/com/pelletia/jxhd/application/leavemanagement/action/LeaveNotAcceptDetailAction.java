/*
 * Loads and parses a record's detail by delegating both steps to the shared
 * LeaveCommonDetailAction, choosing operFlag qj_delete_init for the request.
 */
package com.pelletia.jxhd.application.leavemanagement.action;

import android.content.Context;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;

public class LeaveNotAcceptDetailAction extends BaseAction {
	LeaveCommonDetailAction commonDetailAction = LeaveCommonDetailAction.getLeaveCommonDetailAction();
	
	public void sendRequest(String id, Context ctx, ResponseCallback callback) {
		commonDetailAction.sendRequest(id, "qj_delete_init", ctx, callback);
	}
	
	public void getJson(String json, LeaveDetailPojo pojo) {
		commonDetailAction.getJson(json, pojo);
	}
}
