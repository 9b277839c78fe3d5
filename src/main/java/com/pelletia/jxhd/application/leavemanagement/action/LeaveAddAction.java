/*
 * Builds two requests to the HTTP_LEAVE_DEAL endpoint and parses their replies. jz_chooseSpr takes
 * xxdm, bjid and xm, and parseTeaJson turns an spr array into TeacherInfoPojo entries. jz_qj_add
 * sends the record fields passed in, plus the parent user's jzsfz and userid. getJson reads the
 * info text of a state "0" reply.
 */
package com.pelletia.jxhd.application.leavemanagement.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.leavemanagement.pojo.TeacherInfoPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAddAction extends BaseAction{
	/**
	 * xxdm, bjid and xm are sent exactly as passed; the parent user is not added to this request.
	 */
	public void sendRequest(String xm, String xxdm, String bjid, int responseType, ResponseCallback callback){
		UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();

		getRequest().addParam("operFlag", "jz_chooseSpr");
		getRequest().addParam("xxdm", xxdm);
		getRequest().addParam("bjid", bjid);
		getRequest().addParam("xm", xm);

		getRequest().sendRequest(getContext().getString(R.string.HTTP_LEAVE_DEAL), responseType, getContext(), callback);
	}
	
	/**
	 * sfflag is fixed at "0", and jzsfz and userid come from the session parent, not from the
	 * arguments.
	 */
	public void saveRequest(String spruserid, String njid, String bjid, String xssfz, String qjrqqs, String qjrqjz, String qjlx, String qjsy, String spruserid1, String lrrid, String lrrgroupid, String sprxm, String xsmc, int responseType, ResponseCallback callback){
		UserInfo parentUser = UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		String jzsfz = parentUser.getJzsfz();
		String userid = parentUser.getUserId();

		getRequest().addParam("operFlag", "jz_qj_add");
		getRequest().addParam("spruserid", spruserid);
		getRequest().addParam("sfflag", "0");
		getRequest().addParam("njid", njid);
		getRequest().addParam("bjid", bjid);
		getRequest().addParam("xssfz", xssfz);
		getRequest().addParam("qjrqqs", qjrqqs);
		getRequest().addParam("qjrqjz", qjrqjz);
		getRequest().addParam("qjlx", qjlx);
		getRequest().addParam("qjsy", qjsy);
		// spruserid is added a second time, here with spruserid1; what the server receives for
		// that key depends on how addParam handles a repeated name.
		getRequest().addParam("spruserid", spruserid1);
		getRequest().addParam("lrrid", lrrid);
		getRequest().addParam("jzsfz", jzsfz);
		getRequest().addParam("userid", userid);
		getRequest().addParam("lrrgroupid", lrrgroupid);
		getRequest().addParam("sprxm", sprxm);
		getRequest().addParam("xsmc", xsmc);

		getRequest().sendRequest(getContext().getString(R.string.HTTP_LEAVE_DEAL), responseType, getContext(), callback);		
	}
	
	/**
	 * Returns info only when state is "0"; any other state, a parse failure or a missing info all
	 * give "", so the caller sees the same value for each.
	 */
	public String getJson(String json){
		String info = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			String state = jsonObject.getString("state");
			if("0".equals(state)){
				info = jsonObject.getString("info");
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * Appends to teacherNameList without clearing it, so calling twice with the same reply lists
	 * each entry twice.
	 */
	public void parseTeaJson(String json, List teacherNameList){
		try {
			JSONObject jsonObj = new JSONObject(json);
			String state = jsonObj.getString("state");
			if("0".equals(state)){
				JSONArray sprArr = null;
				// A state "0" reply without spr is treated as an empty list and adds nothing.
				if(jsonObj.has("spr")){
					sprArr = jsonObj.getJSONArray("spr");
				}else{
					sprArr = new JSONArray();
				}

				int sprLen = sprArr.length();

				for (int i = 0; i < sprLen; i++) {
					TeacherInfoPojo teaPojo = new TeacherInfoPojo();
					JSONObject _sprJsonObj = (JSONObject) sprArr.get(i);
					String jzgmc = _sprJsonObj.has("jzgmc") ? _sprJsonObj
							.getString("jzgmc") : "";
					String jssfz = _sprJsonObj.has("jssfz") ? _sprJsonObj
							.getString("jssfz") : "";
					String xmqp = _sprJsonObj.has("xmqp") ? _sprJsonObj
							.getString("xmqp") : "";
					String xmjp = _sprJsonObj.has("xmjp") ? _sprJsonObj
							.getString("xmjp") : "";
					String jzguserid = _sprJsonObj.has("jzguserid") ? _sprJsonObj
							.getString("jzguserid") : "";
					teaPojo.setJzgmc(jzgmc);
					teaPojo.setJssfz(jssfz);
					// xmqp is stored through setPinyin and xmjp through setPY; absent keys store
					// "".
					teaPojo.setPinyin(xmqp);
					teaPojo.setPY(xmjp);
					teaPojo.setJzguserid(jzguserid);
					
					teacherNameList.add(teaPojo);
					
				}
			}
		} catch (JSONException e) {
			// A failure partway through the array keeps the entries already appended.
			e.printStackTrace();
		}
	}
}
