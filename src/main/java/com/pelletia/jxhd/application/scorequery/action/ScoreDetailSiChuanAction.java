/*
 * Turns a score-detail JSON reply into a list of CjcxDetailPojo, one per entry of its "list"
 * array. handleData copies onto each pojo only the keys that entry actually has, so absent keys
 * leave the pojo's defaults. It never returns null: a non-"0" state or a parse error yields
 * whatever list was built so far.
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

public class ScoreDetailSiChuanAction extends BaseAction {
	/** 成绩详情页面的数据适配器 */
	DetialAdapter detialadapter;

	/**
	 * 处理返回的JSONObject，以获取所需数据
	 */
	public List handleData(JSONObject obJson) {
		// Created before the try so every exit path returns this same list.
		List<CjcxDetailPojo> list = new ArrayList<CjcxDetailPojo>();
		try {
			// getString throws JSONException when "state" is missing, which ends in the catch and
			// returns the empty list.
			if ("0".equals(obJson.getString("state"))) {
				// 每门课程为list中的一项
				JSONArray subList = obJson.getJSONArray("list");
				for (int i = 0; i < subList.length(); i++) {
					// 每门课程的JSON对象
					JSONObject jobj = subList.getJSONObject(i);
					CjcxDetailPojo pojo = new CjcxDetailPojo();
					if (jobj.has("njksid")) {
						pojo.setNjksid(jobj.getString("njksid"));// 考试序号
					}
					if (jobj.has("njkskcid")) {
						pojo.setNjkskcid(jobj.getString("njkskcid"));// 考试课程ID
					}
					if (jobj.has("kcdm")) {
						pojo.setKcdm(jobj.getString("kcdm"));// 课程代码
					}
					if (jobj.has("kcmc")) {
						pojo.setKcmc(jobj.getString("kcmc"));// 课程名称
					}
					if (jobj.has("fscjcj")) {
						// getDouble takes a number or numeric string; any other value throws,
						// stops the loop, and the courses already added are still returned.
						pojo.setFscjcj(jobj.getDouble("fscjcj"));// 考试分数成绩
					}
					if (jobj.has("djcj")) {
						pojo.setDjcj(jobj.getString("djcj"));// 等级分数（成绩）
					}
					if (jobj.has("njkskclx")) {
						pojo.setNjkskclx(jobj.getString("njkskclx"));// 考试课程类型
					}
					if (jobj.has("cj")) {
						pojo.setCj(jobj.getString("cj"));
					}
					if (jobj.has("zf")) {
						pojo.setZf(jobj.getString("zf"));
						System.out.println("zf--->" + jobj.getString("zf"));
					}
					if (jobj.has("mc")) {
						pojo.setMc(jobj.getString("mc"));
					}
					if (jobj.has("bc")) {
						pojo.setBc(jobj.getString("bc"));
					}
					// Added even when none of the keys were present, giving a pojo with only
					// default values.
					list.add(pojo);
				}
				return list;
			} else {
				return list;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
