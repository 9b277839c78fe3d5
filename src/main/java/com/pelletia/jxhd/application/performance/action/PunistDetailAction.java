/*
 * Builds the punishment-detail request from the signed-in parent's session and turns the server's
 * reply into a PunistDetailPojo. sendData posts the request with request code 1, using the
 * PunistDetailActivity behind the context as the callback, and that activity then passes the
 * parsed reply to PunishJsonObject.
 */
package com.pelletia.jxhd.application.performance.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.performance.activity.PunistDetailActivity;
import com.pelletia.jxhd.application.performance.pojo.PunistDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PunistDetailAction extends BaseAction {
	
	/**
	 * Reads only the first element of "list", and only when "state" is "0"; otherwise the pojo is
	 * returned as created. Absent keys become empty strings, but a missing "state" or "list", or
	 * an empty list, throws JSONException, which is printed before the untouched pojo is returned.
	 */
	public PunistDetailPojo PunishJsonObject(JSONObject json){
		PunistDetailPojo p = new PunistDetailPojo() ;
		try {
			if("0".equals(json.getString("state"))){
				JSONObject o = json.getJSONArray("list").getJSONObject(0);
				p.setXm(o.has("xm")?o.getString("xm"):"");
				p.setCfmc(o.has("cfmc")?o.getString("cfmc"):"");
				p.setCflx(o.has("cflx")?o.getString("cflx"):"");
				p.setCfyy(o.has("cfyy")?o.getString("cfyy"):"");
				p.setCfwh(o.has("cfwh")?o.getString("cfwh"):"");
				p.setCfnr(o.has("cfnr")?o.getString("cfnr"):"");
				p.setCfdw(o.has("cfdw")?o.getString("cfdw"):"");
				p.setCfdate(o.has("cfdate")?o.getString("cfdate"):"");
				p.setBz(o.has("bz")?o.getString("bz"):"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}
	public void sendData(String jclb,String id){
		// Like the reward detail, the parent's id card and user id are sent with the record id.
		UserInfo parentUser = UserSessionStore.getInstance(getContext().getApplicationContext()).getParentUser();
		// These parameters are added before send, which posts everything queued on the shared
		// request.
		getRequest().addParam("operFlag","detail");
		getRequest().addParam("jclb", jclb);
		getRequest().addParam("id", id);
		getRequest().addParam("sfz", parentUser.getIdCard());
		getRequest().addParam("userid", parentUser.getUserId());
		// The cast requires the context to be a PunistDetailActivity; the same
		// reward-and-punishment URL serves the reward detail too.
		getRequest().send(getContext().getString(R.string.HTTP_REWARDSPUNISH_URL), 1, getContext(), (PunistDetailActivity)getContext());
	}
}
