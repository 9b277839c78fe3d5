/*
 * Pages a child's exam list by update time for the hosting SCGradeResultsFragmentActivity.
 * sendRequest posts operFlag "query1" with the child's student id plus the parent's sfz and userid
 * taken from the session. parseJSON merges each reply into the list supplied by setList, which
 * must be set before either call: parseJSON inserts into it, and sendRequest reads its first or
 * last gxtime as the next anchor.
 */
package com.pelletia.jxhd.application.scorequery.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.scorequery.Pojo.GradeQueryPojo;
import com.pelletia.jxhd.application.scorequery.activity.SCGradeResultsFragmentActivity;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCGradeResultsAction extends BaseAction{
	/**
	 * rowcount is sent as "num" only on the first load (direction -1).
	 */
	private static final int rowcount = 10;
	private LinkedList list;

	public LinkedList getList() {
		return list;
	}
	
	/**
	 * hasData mirrors state "0". isEnd is true when endFlag is "0" or the state fails, so state
	 * "1" gives hasData false and isEnd true. A JSONException keeps the rows already added and may
	 * leave isEnd out of the map.
	 */
	public Map parseJSON(String jsonStr, int childIndex, int direction) {
		Map data = new HashMap();
        try {
            JSONObject json = new JSONObject(jsonStr); 
            String status = json.getString("state");
            data.put("hasData", "0".equals(status));
            if ("0".equals(status)) {
                String endFlag = json.getJSONObject("TimePage").getString("endFlag");
                JSONArray array = json.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    GradeQueryPojo g = new GradeQueryPojo();
                    g.setId(j.getLong("id")); 
                    g.setKsmc(j.isNull("ksmc") ? "" : j.getString("ksmc"));
                    g.setKsrq(j.isNull("ksrq") ? "" : j.getString("ksrq"));
                    g.setXsdm(j.isNull("xsdm") ? "" : j.getString("xsdm"));
                    g.setKcmc(j.isNull("kcmc") ? "" : j.getString("kcmc")); 
                    g.setKslx(j.isNull("kslx") ? "" : j.getString("kslx"));
                    g.setKsrqks(j.isNull("ksrqks") ? "" : j.getString("ksrqks"));
                    g.setKsrqjz(j.isNull("ksrqjz") ? "" : j.getString("ksrqjz"));
                    g.setGxtime(j.isNull("gxtime") ? "" : j.getString("gxtime"));
                    // Direction 1 inserts at i, so rows A,B arriving for [C] become [A,B,C].
                    // Direction 0 and direction -1 append.
                    if (direction == 1) {
                        this.list.add(i, g);
                    } else if (direction == 0) {
                        this.list.addLast(g);
                    } else if (direction == -1) {
                        this.list.add(g);
                    }
                }
                data.put("isEnd", "0".equals(endFlag));
            } else {
                data.put("isEnd", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
	
    /**
     * childIndex must index the session's child list. Directions 0 and 1 read the last or first
     * entry's gxtime, so the list must be non-empty or get throws IndexOutOfBoundsException.
     */
    public void sendRequest(int childIndex, int direction) {
        UserInfo userInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(childIndex);
        
        if (direction == -1) {// 首次加载
            this.getRequest().put("time", DateUtils2.getCurrentTime());
            this.getRequest().put("num", Integer.valueOf(rowcount));
        } else if (direction == 0) {// 以末条记录时间加载
            String gxtime = ((GradeQueryPojo) this.list.get(list.size() - 1)).getGxtime();
            this.getRequest().put("time", gxtime);
        } else if (direction == 1) { // 以首条记录时间加载
            String gxtime = ((GradeQueryPojo) this.list.get(0)).getGxtime();
            this.getRequest().put("time", gxtime);
        }
        // Direction -1 becomes 0, so a first load and a direction-0 load both send timeFlag "0",
        // differing only in their time anchor.
        int timeFlag = direction == -1 ? 0 : direction;
        this.getRequest().put("timeFlag", String.valueOf(timeFlag));
        this.getRequest().put("operFlag", "query1");
        this.getRequest().put("xssfz", userInfo.getXssfz());
        //家长信息
		UserInfo parentInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
		// The session's parent user must be non-null, since its sfz and userid are read directly.
		this.getRequest().put("sfz", parentInfo.getSfz()); //家长身份证
		this.getRequest().put("userid", parentInfo.getUserid());//家长ID
        // getContext() must be a SCGradeResultsFragmentActivity, or this cast throws
        // ClassCastException before the request goes out.
        this.getRequest().send(this.getContext().getString(R.string.GRADE_QUERY), childIndex, direction,
                this.getContext(), (SCGradeResultsFragmentActivity) this.getContext());
    }
    
    public void setList(LinkedList list) {
        this.list = list;
    }
}
