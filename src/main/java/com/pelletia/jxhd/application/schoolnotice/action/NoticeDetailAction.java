/*
 * Requests the detail of one notice and turns the JSON reply into a NoticeDetailPojo. sendRequest
 * fills the shared request with operFlag "detail" and three caller values, then sends it to the
 * notice URL with the hosting NoticeDetailActivity as the callback. analyticalJsonObject reads the
 * reply's "Tzfbtznr" object and its "fjlist" attachment array.
 */
package com.pelletia.jxhd.application.schoolnotice.action;

import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.schoolnotice.activity.NoticeDetailActivity;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticeDetailPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailAction extends BaseAction
{
	/**
	 * params needs at least three entries, taken in order as tznrid, tzryid and ckzt. The request
	 * id is always 1, and the context must be a NoticeDetailActivity because it is cast to one.
	 */
	public void sendRequest(String[] params) {
		UserInfo parentUser = UserSessionStore.getUser(
				this.getContext().getApplicationContext()).getParentUser();
		this.getRequest().addParam("operFlag", "detail");
		this.getRequest().addParam("tznrid", params[0]);
		this.getRequest().addParam("tzryid", params[1]);
		this.getRequest().addParam("ckzt", params[2]);
		this.getRequest().send(
				this.getContext().getString(R.string.HTTP_NOTICE_URL),
				1, this.getContext(),
				(NoticeDetailActivity) (this.getContext()));
	}
	
	/**
	 * 得到通知内容详情
	 */
	public NoticeDetailPojo analyticalJsonObject(JSONObject rs)
	{
		NoticeDetailPojo noticeDetailbean = null;
		try {
			// Any state other than "0" shows the 暂无详情 toast and returns null. A missing "state"
			// key also ends in null, since the pojo does not exist yet.
			if ("0".equals(rs.getString("state"))) {
				
				noticeDetailbean = new NoticeDetailPojo();
				
				// Every key here is required. If "fjlist" is missing, for example, the caught
				// exception leaves bt, fbsj, fbrxm and fbnr set, and the pojo is returned without
				// an attachment list.
				JSONObject dto = rs.getJSONObject("Tzfbtznr");
				
				noticeDetailbean.setBt(dto.getString("bt"));
				noticeDetailbean.setFbsj(dto.getString("fbsj"));
				noticeDetailbean.setFbrxm(dto.getString("fbrxm"));
				noticeDetailbean.setFbnr(dto.getString("fbnr"));
				JSONArray fjlist = dto.getJSONArray("fjlist");
				List<Map<String, String>> list=new ArrayList<Map<String, String>>();
				for (int i = 0; i < fjlist.length(); i++) 
				{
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
