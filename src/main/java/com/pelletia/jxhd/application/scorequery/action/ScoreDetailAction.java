/*
 * Turns a score-detail reply into CjcxDetailPojo rows. For state "0", each element of "list"
 * becomes one row with eight fields copied; any other state yields an empty list.
 */
package com.pelletia.jxhd.application.scorequery.action;

import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.scorequery.Pojo.CjcxDetailPojo;
import com.pelletia.jxhd.application.scorequery.adapter.DetialAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreDetailAction extends BaseAction {
	DetialAdapter detialadapter;
 
	/**
	 * No field is null-checked here. A missing key or a non-numeric fscjcj throws JSONException,
	 * which is caught, so only the rows before the bad element are returned: a fault in the third
	 * element returns two rows.
	 */
	public List handleData(JSONObject json) {
		List datalist = new ArrayList();
		try {
			String status = json.getString("state");
			if ("0".equals(status)) {
				JSONArray jsona = json.getJSONArray("list");
				int listCount = jsona.length();
				for (int i = 0; i < listCount; i++) {
					JSONObject jo = jsona.getJSONObject(i);
					CjcxDetailPojo c = new CjcxDetailPojo();
					c.setNjksid(jo.getString("njksid"));
					c.setNjkskcid(jo.getString("njkskcid"));
					c.setKcdm(jo.getString("kcdm"));
					c.setKcmc(jo.getString("kcmc"));
					c.setFscjcj(jo.getDouble("fscjcj"));
					c.setDjcj(jo.getString("djcj"));
					c.setNjkskclx(jo.getString("njkskclx"));
					c.setCj(jo.getString("cj"));
					datalist.add(c);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datalist;
	}
}
