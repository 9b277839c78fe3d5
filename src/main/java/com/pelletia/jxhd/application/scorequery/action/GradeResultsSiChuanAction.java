/*
 * Keeps a separate paged exam list and first-load flag for each child of the session user, stored
 * in gradeMap by child index. initParams() with no arguments must run first, because parseJson and
 * sendRequest both fetch gradeMap.get(childIndex) and unbox its isFirstLoad. sendRequest builds a
 * time-anchored "query1" request with the hosting GradeResultsSiChuanActivity as callback.
 * parseJson merges the reply into that child's list and returns the shared data map holding
 * endFlag and list.
 */
package com.pelletia.jxhd.application.scorequery.action;

import android.annotation.SuppressLint;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.scorequery.Pojo.GradeQueryPojo;
import com.pelletia.jxhd.application.scorequery.activity.GradeResultsSiChuanActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeResultsSiChuanAction extends BaseAction {

	/**
	 * Maps each child index (an Integer key) to a map holding isFirstLoad and, once parseJson has
	 * run, that child's list.
	 */
	@SuppressLint("UseSparseArrays")
	private Map gradeMap = new HashMap(); //成绩列表
	
	/**
	 * rowcount is sent as "num" on a first load and on bottom loads (direction 0), but not on head
	 * refreshes.
	 */
	private static final int rowcount = 5;
	
	private LinkedList list;
	
	/**
	 * data is reused by every parseJson call, so callers get the same map each time. An endFlag
	 * from an earlier reply stays until it is overwritten.
	 */
	private Map data = new HashMap();
	
	/**
	 * With no argument, every child is reset to a first load. With maps, true is put under each
	 * child index in params[0] only, gradeMap is not touched, and any further maps are ignored.
	 */
	public void initParams(Map... params) {
		if (params.length == 0) {
			initParams(gradeMap, true);
		} else {
			initParams(params[0], false);
		}
	}
	/**
	 * In first-load mode, each child's gradeMap entry is replaced by a fresh map holding only
	 * isFirstLoad, which drops any loaded list. The child count comes from the session: 2 children
	 * give keys 0 and 1.
	 */
	private void initParams(Map map, boolean isFirstLoad) {
		int count = UserSessionStore.getUser(getContext().getApplicationContext()).getChildList().size();
		for (int i = 0; i < count; i++) {
			if (isFirstLoad) {
				Map childMap = new HashMap();
				childMap.put("isFirstLoad", true);
				gradeMap.put(i, childMap);
			} else {
				map.put(i, true);
			}
		}
	}
	/**
	 * A first load starts a new list, and later loads reuse the child's stored one. Both paths
	 * return the same list object that gets stored back into gradeMap.
	 */
	public Map parseJson(JSONObject json, int childIndex, int direction) {
		 Map childMap = (Map) gradeMap.get(childIndex);
	        boolean isFirstLoad = (Boolean) childMap.get("isFirstLoad");
	        
	        if (isFirstLoad) {
	            list = new LinkedList();
	        } else {
	            list = (LinkedList) childMap.get("list");
	        }
	        try { 
	            String status = json.getString("state"); // 查询成功标识
	            if ("0".equals(status)) {
	                String endFlag = json.getJSONObject("TimePage").getString("endFlag");// 查询结束标识
	                data.put("endFlag", endFlag);
	                JSONArray array = json.getJSONArray("list");
	                for (int i = 0; i < array.length(); i++) {
	                    JSONObject j = array.getJSONObject(i);
	                    GradeQueryPojo g = new GradeQueryPojo();
	                    g.setId(j.getLong("id"));
	                    if(j.has("njid")) {
	                    	g.setNjid(j.getLong("njid"));
	                    }
	                    g.setKsmc(j.isNull("ksmc") ? "" : j.getString("ksmc"));
	                    g.setKsrq(j.isNull("ksrq") ? "" : j.getString("ksrq"));
	                    g.setXsdm(j.isNull("xsdm") ? "" : j.getString("xsdm"));
	                    g.setKcmc(j.isNull("kcmc") ? "" : j.getString("kcmc")); 
	                    g.setKslx(j.isNull("kslx") ? "" : j.getString("kslx"));
	                    g.setKsrqks(j.isNull("ksrqks") ? "" : j.getString("ksrqks"));
	                    g.setKsrqjz(j.isNull("ksrqjz") ? "" : j.getString("ksrqjz"));
	                    g.setGxtime(j.isNull("gxtime") ? "" : j.getString("gxtime"));
	                    // Direction 1 inserts at i to keep server order at the head, and direction
	                    // 0 appends. Any other direction adds rows only on a first load, so a -1
	                    // reply after the first load leaves the list unchanged.
	                    if (direction == 1) {
	                        list.add(i, g);
	                    } else if (direction == 0) {
	                        list.addLast(g);
	                    }else if(isFirstLoad){
						    list.add(g);
					}
	                }
	                // The flag is cleared only on state "0", so after a failed first load
	                // sendRequest still takes the first-load branch.
	                childMap.put("isFirstLoad", false); // 第一次加载完成，之后都不是第一次了
	            } else {
	                // On failure, endFlag is set to "-1" for a head refresh (direction 1) and "-2"
	                // for anything else. A JSONException leaves the previous endFlag in data.
	                if (direction == 1) {
	                    data.put("endFlag", "-1");
	                }else {
	                    data.put("endFlag", "-2");
	                }
	            }
	            // The list is stored even on failure, so a failed first load still replaces the
	            // child's old list with the new empty one.
	            childMap.put("list", list);
	            gradeMap.put(childIndex, childMap);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        data.put("list", list);
	        return data;
	}
	/**
	 * The stored isFirstLoad is checked before direction. A first load ignores direction and sends
	 * timeFlag 0. After that, direction 0 anchors on the last entry's gxtime and any other value
	 * on the first entry's, so the child's list must be non-empty. For example, direction 1 then
	 * sends timeFlag 1 with the first entry's gxtime.
	 */
	public void sendRequest(int childIndex, int direction) {
		Map childMap = (Map) gradeMap.get(childIndex);
        LinkedList mlist = (LinkedList) childMap.get("list");
        UserInfo userInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(childIndex);
        if ((Boolean) childMap.get("isFirstLoad")) {// 第一次加载
            getRequest().put("time", DateUtils2.getCurrentTime());
            getRequest().put("num", Integer.valueOf(rowcount));
        } else if (direction == 0) {// 底部加载数据
        	getRequest().put("num", Integer.valueOf(rowcount));
        	String gxtime = ((GradeQueryPojo) mlist.get(mlist.size() - 1)).getGxtime();
            getRequest().put("time", gxtime);
        } else {// 頭部刷新
            String gxtime = ((GradeQueryPojo) mlist.get(0)).getGxtime();
            getRequest().put("time", gxtime);
        }
        int timeFlag = ((Boolean) childMap.get("isFirstLoad")) ? 0
                : direction;
        UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
        // Unlike the other actions, timeFlag is sent here as an Integer, not a String.
        getRequest().put("timeFlag", Integer.valueOf(timeFlag));
        getRequest().put("operFlag", "query1");
        getRequest().put("xssfz", userInfo.getXssfz());
        // getContext() must be a GradeResultsSiChuanActivity, or this cast throws
        // ClassCastException.
        getRequest().send(getContext().getString(R.string.GRADE_QUERY),
        		childIndex,
                getContext(), (GradeResultsSiChuanActivity) getContext());
    }

}
