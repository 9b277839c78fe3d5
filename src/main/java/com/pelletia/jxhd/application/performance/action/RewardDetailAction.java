/*
 * Builds the reward-detail request from the signed-in parent's session and turns the server's
 * reply into a RewardDetailPojo. sendData posts the request with request code 1 to the
 * RewardDetailActivity behind the context, which passes the parsed reply to RewardJsonObject.
 */
package com.pelletia.jxhd.application.performance.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.performance.activity.RewardDetailActivity;
import com.pelletia.jxhd.application.performance.pojo.RewardDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDetailAction extends BaseAction {
	
	/**
	 * Only the first element of "list" is read, and only when "state" is "0"; any other state
	 * returns the pojo as created. Absent keys become empty strings, while a missing "state" or
	 * "list", or an empty list, throws JSONException, which is printed before the untouched pojo
	 * is returned.
	 */
	public RewardDetailPojo RewardJsonObject(JSONObject json){
		RewardDetailPojo p = new RewardDetailPojo() ;
		try {
			if("0".equals(json.getString("state"))){
				JSONObject o = json.getJSONArray("list").getJSONObject(0);
				p.setXm(o.has("xm")?o.getString("xm"):"");
				p.setHjmc(o.has("hjmc")?o.getString("hjmc"):"");
				p.setDjmc(o.has("djmc")?o.getString("djmc"):"");
				p.setLbmc(o.has("lbmc")?o.getString("lbmc"):"");
				p.setFsmc(o.has("fsmc")?o.getString("fsmc"):"");
				p.setHjdate(o.has("hjdate")?o.getString("hjdate"):"");
				p.setBdlj(o.has("bdlj")?o.getString("bdlj"):"");
				p.setHjnr(o.has("hjnr")?o.getString("hjnr"):"");
				p.setDw(o.has("dw")?o.getString("dw"):"");
				p.setBz(o.has("bz")?o.getString("bz"):"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}
	
	public void sendData(String jclb,String id){
		// The parent's id card and user id go out with the record id as "sfz" and "userid".
		UserInfo parentUser = UserSessionStore.getInstance(getContext().getApplicationContext()).getParentUser();
		getRequest().addParam("operFlag","detail");
		getRequest().addParam("jclb", jclb);
		getRequest().addParam("id", id);
		getRequest().addParam("sfz", parentUser.getIdCard());
		getRequest().addParam("userid", parentUser.getUserId());
		// The context must be a RewardDetailActivity for this cast to succeed.
		getRequest().send(getContext().getString(R.string.HTTP_REWARDSPUNISH_URL), 1, getContext(), (RewardDetailActivity)getContext());
	}
}
