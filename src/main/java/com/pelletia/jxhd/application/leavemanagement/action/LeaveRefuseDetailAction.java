/*
 * Loads and parses a record's detail through the shared LeaveCommonDetailAction, using operFlag
 * qj_update_init.
 */
package com.pelletia.jxhd.application.leavemanagement.action;

import android.content.Context;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;

public class LeaveRefuseDetailAction extends BaseAction{
	
	/**
	 * Same value as the fixed request code 0 that the common detail action sends with.
	 */
	public static final int REQUEST_DETAIL = 0;

	LeaveCommonDetailAction commonDetailAction = LeaveCommonDetailAction.getLeaveCommonDetailAction();

	public void sendRequest(String id, Context ctx, ResponseCallback callback){
		commonDetailAction.sendRequest(id, "qj_update_init", ctx, callback);
	}
	
	public void getJson(String json, LeaveDetailPojo pojo){
		commonDetailAction.getJson(json, pojo);
	}
}
