/*
 * Requests one photo's details from the server and copies the reply into a PhotoDetailPojo.
 * RequestData sends operFlag xc_xp_detail with the xpid to the PHOTO_QUERY address, and the reply
 * is delivered to the callback under requestCode. getJson then fills the pojo from the reply's
 * "single" object.
 */
package com.pelletia.jxhd.application.classalbum.action;

import android.content.Context;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classalbum.pojo.PhotoDetailPojo;
import com.pelletia.jxhd.session.UserSessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailAction extends BaseAction {

	public void RequestData(String xpid, int requestCode,Context context,ResponseCallback callback) {
		UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();

		getRequest().put("operFlag", "xc_xp_detail");
		getRequest().put("xpid", xpid);
		getRequest().send(getContext().getString(R.string.PHOTO_QUERY), requestCode,context,callback);
		
	}
	
	/**
	 * Fills the pojo only when state is "0"; any other state leaves it untouched. A missing
	 * "single" object or a missing key gives empty strings rather than an exception.
	 */
	public void getJson(String result, PhotoDetailPojo pojo) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String state = jsonObject.getString("state");
				if ("0".equals(state)) {
					JSONObject json;
					if(jsonObject.has("single")){
						json = jsonObject.getJSONObject("single");
					}
					else
						json = new JSONObject();

					pojo.setXcmc(json.has("xcmc") ? json.getString("xcmc") : "");
					pojo.setNjmc(json.has("njmc") ? json.getString("njmc") : "");
					pojo.setBjmc(json.has("bjmc") ? json.getString("bjmc") : "");
					pojo.setName(json.has("name") ? json.getString("name") : "");
					pojo.setXcms(json.has("xcms") ? json.getString("xcms") : "");
					pojo.setFbsj(json.has("fbsj") ? json.getString("fbsj") : "");
					pojo.setSltlj(json.has("sltlj") ? json.getString("sltlj") : "");
				}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

}
