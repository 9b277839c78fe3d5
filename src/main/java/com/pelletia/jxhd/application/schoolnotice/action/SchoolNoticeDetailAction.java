/*
 * Requests one notice's detail from the school notice URL and parses the reply into a
 * SchoolNoticeDetailPojo. sendRequest adds the parent's id card and user id to three caller values
 * and sends them with the hosting SchoolNoticeDetailActivity as the callback. analyticalJsonObject
 * reads the "Tzfbtznr" object and fills in a default for each field it lacks.
 */
package com.pelletia.jxhd.application.schoolnotice.action;

import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeDetailActivity;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticeDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeDetailAction extends BaseAction
{
	/**
	 * params needs at least three entries, used in order as tznrid, tzryid and ckzt. The request
	 * id is 1, and the context must be a SchoolNoticeDetailActivity.
	 */
	public void sendRequest(String[] params) {
		UserInfo user = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getParentUser();
		this.getRequest().addParam("sfz", user.getIdCard());
		this.getRequest().addParam("userid", user.getUserId());
		this.getRequest().addParam("operFlag", "querytz_phone_detail");
		this.getRequest().addParam("tznrid", params[0]);
		this.getRequest().addParam("tzryid", params[1]);
		this.getRequest().addParam("ckzt", params[2]);
		
		this.getRequest().send(
				this.getContext().getString(R.string.HTTP_SCHOOLNOTICE_URL),
				1, this.getContext(),
				(SchoolNoticeDetailActivity) (this.getContext()));
	}
	
	/**
	 * 得到通知内容详情
	 */
	public SchoolNoticeDetailPojo analyticalJsonObject(JSONObject rs)
	{
		SchoolNoticeDetailPojo noticeDetailbean = null;
		try {
			// A non-"0" state shows 暂无详情 and returns null.
			if ("0".equals(rs.getString("state"))) {
				
				noticeDetailbean = new SchoolNoticeDetailPojo();
				
				JSONObject dto = rs.getJSONObject("Tzfbtznr");
				// Each text field falls back to an empty string when absent, so a reply without
				// "bt" still yields a pojo.
				if (dto.has("bt")) {
					noticeDetailbean.setBt(dto.getString("bt"));
				} else {
					noticeDetailbean.setBt("");
				}
				
				if (dto.has("fbsj")) {
					noticeDetailbean.setFbsj(dto.getString("fbsj"));
				} else {
					noticeDetailbean.setFbsj("");
				}
				
				if (dto.has("fbrxm")) {
					noticeDetailbean.setFbrxm(dto.getString("fbrxm"));
				} else {
					noticeDetailbean.setFbrxm("");
				}
				
				if (dto.has("fbnr")) {
					noticeDetailbean.setFbnr(dto.getString("fbnr"));
				} else {
					noticeDetailbean.setFbnr("");
				}
				
				if (dto.has("ckzt")) {
					noticeDetailbean.setCkzt(dto.getString("ckzt"));
				} else {
					// ckzt alone defaults to "0" rather than an empty string.
					noticeDetailbean.setCkzt("0");
				}
				
				
				JSONArray fjlist;
				if (dto.has("fjlist")) {
					 fjlist = dto.getJSONArray("fjlist");
				} else {
					 // A missing "fjlist" becomes an empty array, which gives an empty attachment
					 // list instead of an exception.
					 fjlist = new JSONArray();
				}
				
				
				List<Map<String, String>> list=new ArrayList<Map<String, String>>();
				for (int i = 0, j = fjlist.length(); i < j; i++) 
				{
					// Entries inside fjlist still need both "fjmc" and "ms". A missing one throws
					// and is caught, and the pojo comes back with its other fields set but no
					// attachment list.
					JSONObject jsona=fjlist.getJSONObject(i);				
					Map<String,String> map=new HashMap<String, String>();
					map.put("fjmc", jsona.getString("fjmc"));
					map.put("ms", jsona.getString("ms"));
					list.add(map);
				}
				noticeDetailbean.setFjlist(list);
			} else {
				Toast.makeText(getContext(), "暂无详情", Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return noticeDetailbean;
	}


}
