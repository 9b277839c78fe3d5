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
	 * Returns null both when "state" is not "0" and when parsing fails, so callers cannot tell the
	 * two apart. A missing "state" key throws and ends up as null too.
	 */
	public SystemListTimePojo analyticJson(String json) {
		
		SystemListTimePojo systemJson = null;
		
		try {
		
			JSONObject obj = new JSONObject(json);
			String state = obj.getString("state");
			
            if (state.equals("0")) {
            	
            	systemJson = new SystemListTimePojo();
                // "TimePage" and "list" are required. If either is missing, a JSONException makes
                // the whole result null.
                JSONObject timePageObj = new JSONObject(json).getJSONObject("TimePage");

                JSONArray listObj = new JSONObject(json).getJSONArray("list");

                // Optional keys fall back to "" instead of failing, so every setter gets a
                // non-null string.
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
					
					// Each array element must be a JSON object for this cast to hold.
					JSONObject obj2 = (JSONObject) listObj.get(i);
					String bt = obj2.has("bt") ? obj2.getString("bt") : "";
                    String bz = obj2.has("bz") ? obj2.getString("bz") : "";
                    String fbt = obj2.has("fbt") ? obj2.getString("fbt") : "";
                    String gxtime = obj2.has("gxtime") ? obj2.getString("gxtime") : "";
                    String id = obj2.has("id") ? obj2.getString("id") : "";
                    String khdlx = obj2.has("khdlx") ? obj2.getString("khdlx") : "";
                    String lrrgroupid = obj2.has("lrrgroupid") ? obj2.getString("lrrgroupid") : "";
                    String lrrid = obj2.has("lrrid") ? obj2.getString("lrrid") : "";
                    String lrtime = obj2.has("lrtime") ? obj2.getString("lrtime") : "";
                    String lx = obj2.has("lx") ? obj2.getString("lx") : "";
                    String sfjrxxlb = obj2.has("sfjrxxlb") ? obj2.getString("sfjrxxlb") : "";
                    String wjdz = obj2.has("wjdz") ? obj2.getString("wjdz") : "";
                    String yxflag = obj2.has("yxflag") ? obj2.getString("yxflag") : "";
                    String fbsj = obj2.has("fbsj") ? obj2.getString("fbsj") : "";
                    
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
			
			// Discards any partly filled result so that no half-parsed page reaches the caller.
			Toast.makeText(getContext(),getContext().getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
			systemJson = null;
		}
        return systemJson;
	}
	
	/**
	 * The activity picks the page with timeFlag and time: "-1" with an empty time for the first
	 * load, "1" with the newest fbsj for a refresh, and "0" with the oldest fbsj for more.
	 * getContext() must be a SystemInfoActivity, because the response callback is cast to it.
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
