package com.pelletia.jxhd.application.leavemanagement.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeavePojo;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveTimePojo;
import com.pelletia.jxhd.application.leavemanagement.pojo.ReLeavePojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAction extends BaseAction{
	/**
	 * Page size sent as "num" with each query.
	 */
	private static final int rowcount = 10;

	/**
	 * responseType is also the index into the session's child list, so it must be a valid index
	 * there. It is forwarded to the callback.
	 */
	public void sendRequest(final int timeFlag, String time, final int responseType, int formerResMsgCode, final ExtendedResponseCallback callback) {
		
		// The child at index responseType supplies the xssfz, bjid and njid fields, and the parent
		// user supplies jzsfz and userid.
		getRequest().addParam("operFlag", "jz_qj_query");
		UserInfo userInfo = UserSessionStore.getUser(getContext().getApplicationContext()).getChildList().get(responseType);
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		String xssfz = userInfo.getXssfz();
		String xsbjid = userInfo.getBjid();
		String xsnjid = userInfo.getNjid();
		String jzsfz = parentUser.getJzsfz();
		String userid = parentUser.getUserId();
		// uid takes the same parent userid as userid, and both keys are sent.
		String uid = parentUser.getUserId();

		getRequest().addParam("xssfz", xssfz);
		getRequest().addParam("bjid", xsbjid);
		getRequest().addParam("njid", xsnjid);
		getRequest().addParam("time", time);
		// timeFlag and num are added as Integer objects, not strings.
		getRequest().addParam("timeFlag", Integer.valueOf(timeFlag));
		getRequest().addParam("num", Integer.valueOf(rowcount));
		getRequest().addParam("jzsfz", jzsfz);
		getRequest().addParam("userid", userid);
		getRequest().addParam("uid", uid);

		// formerResMsgCode is passed along with the send; getJson's formerMsgCode treats -1 as a
		// fresh load, 0 as load-more and any other value as a refresh.
		getRequest().sendRequest(getContext().getString(R.string.HTTP_LEAVE_DEAL), responseType, formerResMsgCode, getContext(), callback);
		
	}
	
	/**
	 * Fills leavePojo in place and returns the reply's state, which stays "" when the JSON cannot
	 * be parsed or the state key is missing.
	 */
	public String getJson(String json, int responseType, int formerMsgCode, ReLeavePojo leavePojo) {
		LinkedList<LeavePojo> leaveList = leavePojo.getLeaveList();
		LeaveTimePojo leaveTimePojo = leavePojo.getLeaveTimePojo();
		
		// -1 means a fresh load that replaces the list
		boolean isFirst = false;
		if (formerMsgCode == -1) {
			isFirst = true;
		}
		String state = "";
		try {
			JSONObject jsonObj = new JSONObject(json);
			state = jsonObj.getString("state");
			if ("0".equals(state)) {
				// With state "0" but no TimePage, this throws, and the catch returns "0" with the
				// list and time fields unchanged.
				JSONObject timePage = jsonObj.getJSONObject("TimePage");
				// Each missing TimePage or item key becomes an empty string rather than an
				// exception.
				String time = timePage.has("time") ? timePage
						.getString("time") : "";
				String timeFlag = timePage.has("timeFlag") ? timePage
						.getString("timeFlag") : "";
				String num = timePage.has("num") ? timePage
						.getString("num") : "";
				String endFlag = timePage.has("endFlag") ? timePage
						.getString("endFlag") : "";
				leaveTimePojo.setTime(time);
				leaveTimePojo.setTimeFlag(timeFlag);
				leaveTimePojo.setNum(num);
				leaveTimePojo.setEndFlag(endFlag);

				JSONArray jsonArr = jsonObj.getJSONArray("xsqjList");
				// The clear runs only after TimePage and xsqjList have been read, so a reply
				// missing either keeps the old list.
				if (isFirst) {
					leaveList.clear();
				}
				int len = jsonArr.length();

				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = (JSONObject) jsonArr.get(i);
					LeavePojo leave = new LeavePojo();
					String id = jsonObject.has("id") ? jsonObject
							.getString("id") : "";
					String spzt = jsonObject.has("spzt") ? jsonObject
							.getString("spzt") : "";
					String qjsj = jsonObject.has("qjsj") ? jsonObject
							.getString("qjsj") : "";
					String qjlx = jsonObject.has("qjlx") ? jsonObject
							.getString("qjlx") : "";
					String qjrqjz = jsonObject.has("qjrqjz") ? jsonObject
							.getString("qjrqjz") : "";
					String xjzt = jsonObject.has("xjzt") ? jsonObject
							.getString("xjzt") : "";
					leave.setId(id);
					leave.setSpzt(spzt);
					leave.setQjsj(qjsj);
					leave.setQjlx(qjlx);
					leave.setQjrqjz(qjrqjz);
					leave.setXjzt(xjzt);
					
					// A fresh load keeps reply order. Otherwise, load-more (0) appends the page,
					// and a refresh pushes each item onto the front, so its reply runs oldest
					// first: reply [a,b] onto [x] gives [b,a,x].
					if(isFirst){
						leaveList.add(leave);
					}else{
						if (formerMsgCode == 0) {
							leaveList.addLast(leave);
						}else{
							leaveList.addFirst(leave);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Failures are only logged; items added before the failure stay in the list, and the
			// time fields may already be updated.
			e.printStackTrace();
		}
		
		// These setters get back the same objects read at the top, which were changed in place.
		leavePojo.setLeaveTimePojo(leaveTimePojo);
		leavePojo.setLeaveList(leaveList);
		
		return state;
	}
	
	/**
	 * Sends qj_delete for leaveId with the parent's jzsfz and userid; responseType and
	 * formerResMsgCode go to the send unchanged.
	 */
	public void deleRequest(String leaveId, int responseType, int formerResMsgCode, final ExtendedResponseCallback callback){
		UserInfo userInfo = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		String jzsfz = userInfo.getJzsfz();
		String userid = userInfo.getUserId();
		
		getRequest().addParam("operFlag", "qj_delete");
		getRequest().addParam("qjid", leaveId);
		getRequest().addParam("jzsfz", jzsfz);
		getRequest().addParam("userid", userid);
		
		getRequest().sendRequest(getContext().getString(R.string.HTTP_LEAVE_DEAL), responseType, formerResMsgCode, getContext(), callback);
	}
	
	/**
	 * Both getString calls run before either put, so the map holds both state and info, or is
	 * empty when the JSON fails to parse or lacks either key.
	 */
	public Map deleJson(String json){
		Map map = new HashMap();
		try {
			JSONObject jsonObj = new JSONObject(json);
			String state = jsonObj.getString("state");
			String info = jsonObj.getString("info");
			map.put("state", state);
			map.put("info", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return map;
	}
}
