/*
 * Builds and sends the paged list query for the system-info screen and turns the JSON reply into a
 * SystemListTimePojo. SystemInfoActivity calls requestJson with a request type and paging values.
 * The request object inherited from BaseAction sends them with the activity as callback, and the
 * activity hands the reply body to analyticJson. Both methods need getContext() to be that
 * activity.
 */
package com.pelletia.jxhd.application.systeminfo.action;

import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.systeminfo.activity.SystemInfoActivity;
import com.pelletia.jxhd.application.systeminfo.pojo.SystemInfoPojo;
import com.pelletia.jxhd.application.systeminfo.pojo.SystemListTimePojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoAction extends BaseAction {

	/**
	 * Returns null in two cases, and the caller treats them alike. If state is not "0", nothing is
	 * built and no toast appears. If the text is not JSON or lacks state, TimePage or list, a
	 * toast is shown and null is returned. Other keys are optional and fall back to "", so
	 * {"state":"0","TimePage":{},"list":[]} gives a pojo with four empty strings and an empty
	 * list.
	 */
	public SystemListTimePojo analyticJson(String json) {
		
		SystemListTimePojo systemJson = null;
		
		try {
		
			JSONObject obj = new JSONObject(json);
			String state = obj.getString("state");
			
            if (state.equals("0")) {
            	
            	systemJson = new SystemListTimePojo();
                JSONObject timePageObj = new JSONObject(json).getJSONObject("TimePage");

                JSONArray listObj = new JSONObject(json).getJSONArray("list");

                String endFlag = timePageObj.has("endFlag") ? timePageObj.getString("endFlag") : "";
                String num = timePageObj.has("num") ? timePageObj.getString("num") : "";
                String time = timePageObj.has("time") ? timePageObj.getString("time") : "";
                String timeFlag = timePageObj.has("timeFlag") ? timePageObj.getString("timeFlag") : "";

                systemJson.setEndFlag(endFlag);
                systemJson.setNum(num);
                systemJson.setTime(time);
                systemJson.setTimeFlag(timeFlag);

                List<SystemInfoPojo> list = new ArrayList<SystemInfoPojo>();
				int arrlength = listObj.length();
				for (int i = 0; i < arrlength; i++) {

					SystemInfoPojo systemInfo = new SystemInfoPojo();
					
					JSONObject itemObj = (JSONObject) listObj.get(i);
					// Missing entry keys become "" rather than null, so later reads such as
					// getFbsj on parsed rows need no null check.
					String bt = itemObj.has("bt") ? itemObj.getString("bt") : "";
                    String bz = itemObj.has("bz") ? itemObj.getString("bz") : "";
                    String fbt = itemObj.has("fbt") ? itemObj.getString("fbt") : "";
                    String gxtime = itemObj.has("gxtime") ? itemObj.getString("gxtime") : "";
                    String id = itemObj.has("id") ? itemObj.getString("id") : "";
                    String khdlx = itemObj.has("khdlx") ? itemObj.getString("khdlx") : "";
                    String lrrgroupid = itemObj.has("lrrgroupid") ? itemObj.getString("lrrgroupid") : "";
                    String lrrid = itemObj.has("lrrid") ? itemObj.getString("lrrid") : "";
                    String lrtime = itemObj.has("lrtime") ? itemObj.getString("lrtime") : "";
                    String lx = itemObj.has("lx") ? itemObj.getString("lx") : "";
                    String sfjrxxlb = itemObj.has("sfjrxxlb") ? itemObj.getString("sfjrxxlb") : "";
                    String wjdz = itemObj.has("wjdz") ? itemObj.getString("wjdz") : "";
                    String yxflag = itemObj.has("yxflag") ? itemObj.getString("yxflag") : "";
                    String fbsj = itemObj.has("fbsj") ? itemObj.getString("fbsj") : "";
                    
                    systemInfo.setBt(bt);
                    systemInfo.setBz(bz);
                    systemInfo.setFbt(fbt);
                    systemInfo.setGxtime(gxtime);
                    systemInfo.setId(id);
                    systemInfo.setKhdlx(khdlx);
                    systemInfo.setLrrgroupid(lrrgroupid);
                    systemInfo.setLrrid(lrrid);
                    systemInfo.setLrtime(lrtime);
                    systemInfo.setLx(lx);
                    systemInfo.setSfjrxxlb(sfjrxxlb);
                    systemInfo.setWjdz(wjdz);
                    systemInfo.setYxflag(yxflag);
                    systemInfo.setFbsj(fbsj);
                    
					list.add(systemInfo);
					
				}

				systemJson.setList(list);
			}
		}catch (JSONException e) {
			
			// This toast is the only sign of a parse error, because the caller just receives null.
			Toast.makeText(getContext(),getContext().getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
			systemJson = null;
		}
        return systemJson;
	}
	
	/**
	 * requestType is passed to send and comes back in the callbacks, which is how the activity
	 * tells a first load, a refresh and a load-more reply apart. Callers pass timeFlag "-1" with
	 * an empty time for the first load, "1" with the first row's fbsj to refresh, and "0" with the
	 * last row's fbsj to load more. The context is cast to SystemInfoActivity for the callback, so
	 * any other context throws ClassCastException.
	 */
	public void requestJson(int requestType, String timeFlag,int num, String time,String khdlx) {
		getRequest().addParam("operFlag", "query");
		getRequest().addParam("timeFlag", timeFlag);
		getRequest().addParam("num", num);
		getRequest().addParam("time", time);
		getRequest().addParam("khdlx", khdlx);	
		getRequest().addParam("operFlag", "query");
		getRequest().addParam("xxlbFlag", "0");
		
		getRequest().send("/jxhdapp/xxlbAppAction.do", requestType, getContext(), (SystemInfoActivity) getContext());
	}
}
