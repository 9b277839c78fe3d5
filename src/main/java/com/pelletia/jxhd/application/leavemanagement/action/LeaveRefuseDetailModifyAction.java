/*
 * Sends a jz_qj_update request with the record id, two dates converted by DateUtils2, qjlx, qjsy
 * and the parent user's jzsfz and userid, tagged with REQUEST_MODIFY. parseJSONOfAfterModify
 * builds a new LeaveDetailPojo from the qjinfo in a state "0" reply. A reply with any other state,
 * or one that fails to parse, gives null.
 */
package com.pelletia.jxhd.application.leavemanagement.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRefuseDetailModifyAction extends BaseAction {

	public static final int REQUEST_MODIFY = 0;

	public void modifyLeaveRequest(String qjid, String qjrqqs,
			String qjrqjz, String qjlx, String qjsy, ResponseCallback callback) {
		UserInfo parentUser = UserSessionStore
				.getUser(getContext().getApplicationContext()).getParentUser();

		getRequest().addParam("operFlag", "jz_qj_update");
		getRequest().addParam("qjid", qjid);
		getRequest().addParam("sfflag", "0");
		// If convertDate throws for qjrqqs, neither date is added; if only qjrqjz fails, qjrqqs is
		// kept. In both cases the request is still sent without the missing date.
		try {
			// Concatenating with "" turns whatever convertDate returns into its string form.
			getRequest().addParam("qjrqqs", ""+DateUtils2.convertDate(qjrqqs));
			getRequest().addParam("qjrqjz", ""+DateUtils2.convertDate(qjrqjz));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(qjlx + "*********");

		getRequest().addParam("qjlx", qjlx);
		getRequest().addParam("qjsy", qjsy);
		getRequest().addParam("jzsfz", parentUser.getJzsfz());
		getRequest().addParam("userid", parentUser.getUserId());

		getRequest().sendRequest(getContext().getString(R.string.HTTP_LEAVE_DEAL),
				REQUEST_MODIFY, getContext(), callback);
	}

	/**
	 * A missing state counts as "1", so the result is null; a state "0" reply without qjinfo
	 * yields a pojo whose fields are all "".
	 */
	public LeaveDetailPojo parseJSONOfAfterModify(String json) {
		LeaveDetailPojo pojo = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String state = jsonObj.has("state") ? jsonObj.getString("state")
					: "1";
			if ("0".equals(state)) {
				JSONObject jsonQjObj = null;
				if (jsonObj.has("qjinfo")) {
					jsonQjObj = jsonObj.getJSONObject("qjinfo");
				} else {
					jsonQjObj = new JSONObject();
				}

				pojo = new LeaveDetailPojo();
				pojo.setId(jsonQjObj.has("id") ? jsonQjObj.getString("id") : "");
				pojo.setQjlx(jsonQjObj.has("qjlx") ? jsonQjObj
						.getString("qjlx") : "");
				pojo.setQjrqjz(jsonQjObj.has("qjrqjz") ? jsonQjObj
						.getString("qjrqjz") : "");
				pojo.setQjrqqs(jsonQjObj.has("qjrqqs") ? jsonQjObj
						.getString("qjrqqs") : "");
				pojo.setQjsy(jsonQjObj.has("qjsy") ? jsonQjObj
						.getString("qjsy") : "");
				pojo.setSprxm(jsonQjObj.has("sprxm") ? jsonQjObj
						.getString("sprxm") : "");
				pojo.setXsmc(jsonQjObj.has("xsmc") ? jsonQjObj
						.getString("xsmc") : "");
				pojo.setBhyy(jsonQjObj.has("bhyy") ? jsonQjObj
						.getString("bhyy") : "");
			}
		} catch (JSONException e) {
			// A parse failure before the state check returns null; one after the pojo is created
			// returns that pojo with only some fields set.
			e.printStackTrace();
		}

		return pojo;
	}
}
