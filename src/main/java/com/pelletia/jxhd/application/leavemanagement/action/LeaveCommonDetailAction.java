/*
 * One eagerly created instance sends detail requests and parses detail replies for several action
 * classes, which differ only in the operFlag they pass. sendRequest adds the parent user's jzsfz
 * and userid and the record id to its own ServerRequestClient and sends with request code 0.
 * getJson copies qjinfo fields and the isXj flag into a caller-supplied LeaveDetailPojo. Every
 * caller shares this object and its request field.
 */
package com.pelletia.jxhd.application.leavemanagement.action;

import android.content.Context;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveCommonDetailAction extends BaseAction {
	/**
	 * Requests go through this client from getInstance(), not through BaseAction's getRequest(),
	 * so a Context must come in with each call.
	 */
	final ServerRequestClient request = ServerRequestClient.getInstance();
	/**
	 * Built at class load; the private constructor leaves getLeaveCommonDetailAction as the only
	 * way to reach it.
	 */
	private static final LeaveCommonDetailAction commonDetailAction = new LeaveCommonDetailAction();
	
	private LeaveCommonDetailAction(){};
	
	public static LeaveCommonDetailAction getLeaveCommonDetailAction(){
		return commonDetailAction;
	}
	
	public void sendRequest(String id, String operFlag, Context ctx, ResponseCallback callback){
		UserInfo userInfo = UserSessionStore.getUser(ctx.getApplicationContext()).getParentUser();
		String jzsfz = userInfo.getJzsfz();
		String userid = userInfo.getUserId();
		
		request.addParam("operFlag", operFlag);
		request.addParam("jzsfz", jzsfz);
		request.addParam("userid", userid);
		request.addParam("qjid", id);
		// The request code is always 0, whatever operFlag the caller chose.
		request.sendRequest(ctx.getString(R.string.HTTP_LEAVE_DEAL), 0, ctx, callback);
	}
	
	public void getJson(String json, LeaveDetailPojo leaveDetailPojo){
		try {
			JSONObject jsonObj = new JSONObject(json);
			String state = jsonObj.getString("state");
			
			// isXj is read before state is checked, so canCancelLeave is set even when state is
			// not "0"; a missing isXj counts as "0", giving false.
			String isXj = jsonObj.has("isXj") ? jsonObj.getString("isXj") : "0";
			leaveDetailPojo.setCanCancelLeave("1".equals(isXj));
			
			if("0".equals(state)){
				// A state "0" reply without qjinfo throws here, and the catch leaves the other
				// detail fields as they were.
				JSONObject jsonObject = jsonObj.getJSONObject("qjinfo");
				String id = jsonObject.has("id") ? jsonObject
						.getString("id") : "";
				String xsmc = jsonObject.has("xsmc") ? jsonObject
						.getString("xsmc") : "";
				String sprxm = jsonObject.has("sprxm") ? jsonObject
						.getString("sprxm") : "";
				String qjrqqs = jsonObject.has("qjrqqs") ? jsonObject
						.getString("qjrqqs") : "";
				String qjrqjz = jsonObject.has("qjrqjz") ? jsonObject
						.getString("qjrqjz") : "";
				String qjsy = jsonObject.has("qjsy") ? jsonObject
						.getString("qjsy") : "";
				String qjlx = jsonObject.has("qjlx") ? jsonObject
						.getString("qjlx") : "";
				String bhyy = jsonObject.has("bhyy") ? jsonObject
						.getString("bhyy") : "";
				leaveDetailPojo.setId(id);
				leaveDetailPojo.setXsmc(xsmc);
				leaveDetailPojo.setSprxm(sprxm);
				leaveDetailPojo.setQjrqqs(qjrqqs);
				leaveDetailPojo.setQjrqjz(qjrqjz);
				leaveDetailPojo.setQjsy(qjsy);
				leaveDetailPojo.setQjlx(qjlx);
				leaveDetailPojo.setBhyy(bhyy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
