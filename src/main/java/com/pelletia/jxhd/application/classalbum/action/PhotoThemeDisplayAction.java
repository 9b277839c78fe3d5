/*
 * Loads a page of photos for one album and parses the reply into a flat list and into rows of
 * four. requestData posts operFlag js_query_lb_detail with the time cursor, timeFlag, a fixed
 * count and xcid to PHOTO_QUERY. parseJson reads the paging fields into the pojo's CommonTimePojo,
 * appends each photo to the caller's list and groups the photos into rows in the pojo's all-list.
 * The returned map tells the caller whether data came back and whether paging has ended.
 */
package com.pelletia.jxhd.application.classalbum.action;

import android.content.Context;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classalbum.pojo.CommonTimePojo;
import com.pelletia.jxhd.application.classalbum.pojo.ReThemeAllPojo;
import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoThemeDisplayAction extends BaseAction{
	
	/**
	 * Number of records asked for per request, sent as num.
	 */
	private static final int NUM = 10;
	
	/**
	 * Returns a map with Boolean hasData and isEnd. Both list and pojo.getAllList() are changed in
	 * place, so each call appends to what earlier pages left there.
	 */
	public Map parseJson(String result, ReThemeAllPojo pojo,int choose,ArrayList list) { 
		Map map = new HashMap();
		         
		CommonTimePojo coTimePojo = pojo.getCoTimePojo();
		List oneFour_list = null;
		ThemeAllPojo tAllPojo = null;
		List all_list = pojo.getAllList();
		List oneFour_list_end = null;
		
		try {
			int i = 0;
			String endFlag = "";
			JSONObject jsonObject = new JSONObject(result);
			String state = jsonObject.getString("state");
			map.put("hasData", "0".equals(state));
			
			if("0".equals(state)){
				JSONObject jsTimePage = jsonObject.getJSONObject("TimePage");
				// isEnd is true only when this endFlag equals "0".
				endFlag = jsTimePage.getString("endFlag");
				JSONObject json;
				if(jsonObject.has("TimePage")){
					json = jsonObject.getJSONObject("TimePage");
				}
				else
					json = new JSONObject();
				JSONArray jsonList;
				if(jsonObject.has("list")){
					jsonList = jsonObject.getJSONArray("list");
				}
				else
					jsonList = new JSONArray();
				
				
				coTimePojo.setTime(json.has("time") ? json.getString("time") : "");
				coTimePojo.setTimeFlag(json.has("timeFlag") ? json.getString("timeFlag") : "");
				coTimePojo.setNum(json.has("num") ? json.getString("num") : "");
				coTimePojo.setEndFlag(json.has("endFlag") ? json.getString("endFlag") : "");
				
			int len =	jsonList.length();	
			// lenFour is the count left over after full rows of four. For example, len 10 gives
			// lenFour 2, so items 0 to 7 form two rows and items 8 and 9 form a short last row.
			int lenFour = len % 4;
			
			
			for(i=0;i<len;i++) {
				
				JSONObject jo = (JSONObject) jsonList.get(i);
				tAllPojo = new ThemeAllPojo();
				// serId is the item's index in the caller's flat list, read before the add, so ids
				// keep counting across pages.
				tAllPojo.setSerId(list.size());
				tAllPojo.setId(jo.has("id") ? jo.getString("id") : "");
				tAllPojo.setXpmc(jo.has("xpmc") ? jo.getString("xpmc"): "");
				tAllPojo.setSltlj(jo.has("sltlj") ? jo.getString("sltlj") : "");
				tAllPojo.setXplj(jo.has("xplj") ? jo.getString("xplj") : "");
				tAllPojo.setXpgs(jo.has("xpgs") ? jo.getString("xpgs") : "");
				tAllPojo.setSltgs(jo.has("sltgs") ? jo.getString("sltgs") : "");
				tAllPojo.setSctime(jo.has("sctime") ? jo.getString("sctime") : "");
				
				
				list.add(tAllPojo);
				
				// With len 10 this holds for i up to 7, which is 10 - 2 - 1.
				if(i<=len-lenFour-1){// 每行的四项数据
					if(i%4 == 0){// 每四项为一组,分别加入list
						oneFour_list = new ArrayList();
						}
					oneFour_list.add(tAllPojo);
					// A row is stored only when its fourth item arrives.
					if((i+1)%4 ==0
					        ){
							all_list.add(oneFour_list);
					}
				}
				else{//剩下的项目
					if(oneFour_list_end == null){
					oneFour_list_end = new ArrayList();
					}
					oneFour_list_end.add(tAllPojo);
					// The short row is added once, at the last item. When len is a multiple of
					// four this branch never runs.
					if(i==len-1)
						all_list.add(oneFour_list_end);
				}//else-剩下的项目
				
			}//for_len	
			
			map.put("isEnd", "0".equals(endFlag));
		}else{
			// A non-zero state counts as the end, so callers stop paging.
			map.put("isEnd", true);
		}
		pojo.setCoTimePojo(coTimePojo);
		pojo.setAllList(all_list);
	}catch (JSONException e1) {
		e1.printStackTrace();
	}
		return map;

	}

	
	/**
	 * The reply goes to callback tagged with requestcode.
	 */
	public void requestData(String time, String timeFlag,String xcid, int requestcode,Context context,ResponseCallback callback) {
		UserSessionStore.getUser(getContext()
				.getApplicationContext()).getParentUser();
		
		getRequest().put("operFlag", "js_query_lb_detail");
		getRequest().put("time", time);
		getRequest().put("timeFlag", timeFlag);
		getRequest().put("num", NUM);//获取记录数
		getRequest().put("xcid", xcid);
		getRequest().send(getContext().getString(R.string.PHOTO_QUERY), requestcode,context,callback);
	}


}
