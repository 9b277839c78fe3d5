/*
 * Loads a child's exam list page by page, anchored on update times. setList must supply the list
 * the screen shows before any paging call, since parseJSON inserts into it and sendRequest reads
 * its ends. sendRequest looks up the child's student id in the session by index and sends the time
 * anchor, timeFlag and operFlag "query" with the given callback. parseJSON merges the returned
 * rows into the shared list and reports hasData and isEnd.
 */
package com.pelletia.jxhd.application.scorequery.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.application.scorequery.Pojo.GradeQueryPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeResultsAction extends BaseAction {
    /**
     * Only the first-load branch sends rowcount, as "num"; later pages put no num.
     */
    private static final int rowcount = 10;
	private LinkedList list;

	public LinkedList getList() {
		return list;
	}
	/**
	 * hasData is true only for state "0". isEnd is true when endFlag is "0" or when the state is
	 * not "0". A JSONException partway through keeps the rows added so far and can return a map
	 * without isEnd, or an empty map if "state" itself is missing.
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
                    // Directions other than -1, 0 and 1 drop the row.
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
     * Direction -1 anchors on the current time. Direction 0 uses the last entry's gxtime and
     * direction 1 uses the first entry's, so both need a non-empty list; on an empty LinkedList,
     * get throws IndexOutOfBoundsException.
     */
    public void sendRequest(int childIndex, int direction, ExtendedResponseCallback callback) {
        // childIndex must be a valid index into the session user's child list.
        UserInfo userInfo = UserSessionStore.getUser(this.getContext().getApplicationContext()).getChildList().get(childIndex);
        UserSessionStore.getUser(this.getContext().getApplicationContext()).getParentUser();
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
        // Direction -1 becomes timeFlag 0, so a first load sends "0" with the current time.
        // Direction 1 sends "1" with the first entry's gxtime, and the value goes out as a String.
        int timeFlag = direction == -1 ? 0 : direction;
        this.getRequest().put("timeFlag", String.valueOf(timeFlag));
        this.getRequest().put("operFlag", "query");
        this.getRequest().put("xssfz", userInfo.getXssfz());
        this.getRequest().send(this.getContext().getString(R.string.GRADE_QUERY), childIndex, direction,
                this.getContext(), callback);
    }
    public void setList(LinkedList list) {
        this.list = list;
    }
}
