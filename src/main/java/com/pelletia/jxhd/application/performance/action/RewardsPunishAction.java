/*
 * Fetches one child's reward and punishment records and splits the reply into two lists. getJson
 * picks the child by position from the session's child list, adds that child's student id card,
 * school code, school year and term plus the parent's id card and user id, and sends a "query"
 * request whose reply goes to the calling activity. analyJson then turns the reply's "jlInfo" and
 * "cfInfo" objects into lists of RePuPojo.
 */
package com.pelletia.jxhd.application.performance.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.performance.activity.RewardsPunishFragmentActivity;
import com.pelletia.jxhd.application.performance.pojo.RePuPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsPunishAction extends BaseAction {
	
	/**
	 * 解析Json数据,得到返回的list.
	 * @param json
	 * @return 返回的list.
	 */
	public List analyJson(String json){
		// The result has either two entries, rewards at index 0 and punishments at index 1, or
		// none: both lists are added only after all parsing is done, so one JSONException anywhere
		// returns an empty list.
		List all = new ArrayList();
		List listJLV = new ArrayList();
		List listCFV = new ArrayList();
		try {
			JSONObject json_all = new JSONObject(json);
			JSONObject jlInfo = json_all.getJSONObject("jlInfo");
			JSONObject cfinfo = json_all.getJSONObject("cfInfo");
			
			// getString throws on a missing key instead of returning null, so the "0" check is
			// what decides; any other state leaves the reward list empty.
			if(jlInfo.getString("state")!=null){
				if("0".equals(jlInfo.getString("state"))){
					JSONArray arrJl = jlInfo.getJSONArray("jlxxList");
					for(int i=0;i<arrJl.length();i++){
						RePuPojo rp = new RePuPojo();
						// Each record must carry all nine keys read below; one missing key aborts
						// the whole parse.
						JSONObject o = (JSONObject) arrJl.opt(i);
						rp.setId(o.getString("id"));
						rp.setNjmc(o.getString("njmc"));
						rp.setBjmc(o.getString("bjmc"));
						rp.setXh(o.getString("xh"));
						rp.setJclb(o.getString("jclb"));
						rp.setXm(o.getString("xm"));
						rp.setJcmc(o.getString("jcmc"));
						rp.setDw(o.getString("dw"));
						rp.setHjdate(o.getString("hjdate"));
						listJLV.add(rp);
					}
				}
			}
			// Punishments follow the same rules, read from "cfxxList".
			if(cfinfo.getString("state")!=null){
				if("0".equals(cfinfo.getString("state"))){
					JSONArray arrCf = cfinfo.getJSONArray("cfxxList");
					for(int j=0;j<arrCf.length();j++){
						RePuPojo rp = new RePuPojo();
						JSONObject o = (JSONObject) arrCf.opt(j);
						rp.setId(o.getString("id"));
						rp.setNjmc(o.getString("njmc"));
						rp.setBjmc(o.getString("bjmc"));
						rp.setXh(o.getString("xh"));
						rp.setJclb(o.getString("jclb"));
						rp.setXm(o.getString("xm"));
						rp.setJcmc(o.getString("jcmc"));
						rp.setDw(o.getString("dw"));
						rp.setHjdate(o.getString("hjdate"));
						listCFV.add(rp);
					}
				}
			}
			all.add(listJLV);
			all.add(listCFV);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return all;
	}
	public void getJson(int position){
		// position must be a valid index into the session's child list; the same value is passed
		// on with the request.
		UserInfo childUser = UserSessionStore.getInstance(getContext().getApplicationContext()).getChildList().get(position);
		getRequest().addParam("operFlag","query");
		getRequest().addParam("xssfz", childUser.getStudentIdCard());
		getRequest().addParam("xxdm", childUser.getSchoolCode());
		getRequest().addParam("xn", childUser.getSchoolYear());
		getRequest().addParam("xq", childUser.getTerm());
		UserInfo parentUser = UserSessionStore.getInstance(getContext().getApplicationContext()).getParentUser();
		getRequest().addParam("sfz", parentUser.getIdCard());
		getRequest().addParam("userid", parentUser.getUserId());
		// RewardsPunishFragmentActivity 按 requestType 找页；RewardsPunishActivity（ParentsViewPagerActivity）以请求号为页号
		if (getContext() instanceof RewardsPunishFragmentActivity) {
			getRequest().sendWithPosition(getContext().getString(R.string.HTTP_REWARDSPUNISH_URL), position, 0,getContext(),(RewardsPunishFragmentActivity)getContext());
		} else {
			getRequest().send(getContext().getString(R.string.HTTP_REWARDSPUNISH_URL), position, getContext(), (ResponseCallback) getContext());
		}
	}
}
