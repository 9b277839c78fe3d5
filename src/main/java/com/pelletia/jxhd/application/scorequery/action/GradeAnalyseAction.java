/*
 * Fetches per-level student counts for one exam subject and shows them as a pie chart plus a list.
 * sendRequest posts operFlag "count" with the student and exam/subject ids to GRADE_QUERY, using
 * the hosting GradeAnalyseActivity as the callback. handleData takes such a JSON reply, turns each
 * level count into a slice angle in degrees, and attaches an adapter with the level rows.
 */
package com.pelletia.jxhd.application.scorequery.action;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.scorequery.activity.GradeAnalyseActivity;
import com.pelletia.jxhd.application.scorequery.adapter.GradeAnalyseAdapter;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.PieChart.PieChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradeAnalyseAction extends BaseAction{
	

	/**
	 * On state "0", every entry needs levename and levecount. A null in either shows a toast and
	 * returns before any adapter is attached, so the ListView keeps its old content. Otherwise the
	 * counts are summed and scaled to degrees: counts 3 and 1 give 360/4 = 90 per student, so
	 * slices of 270 and 90.
	 */
	public void handleData(JSONObject json, ListView listview, PieChart pieChart) {
		// The adapter starts empty. A non-"0" state then still attaches a list with no rows, which
		// lets the empty view show.
		GradeAnalyseAdapter adapter = new GradeAnalyseAdapter(getContext(), new ArrayList());
		try {
			String status = json.getString("state");
			if ("0".equals(status)) {
				List list = new ArrayList();
				JSONArray jsona = json.getJSONArray("list");
				int listCount = jsona.length();
				float[] data = new float[listCount];
				String[] grades = new String[listCount];
				int gradetotal = 0;
				for (int i = 0; i < listCount; i++) {
					JSONObject jo = jsona.getJSONObject(i);
					Map map = new HashMap();
					if (jo.isNull("levename") || jo.isNull("levecount")) {
						Toast.makeText(getContext(), "服务器数据异常", Toast.LENGTH_SHORT).show();
						return;
					}
					map.put("name", jo.getString("levename"));
					map.put("count", jo.getString("levecount"));
					// levecount goes through Integer.parseInt. A non-numeric string throws
					// NumberFormatException, which the catch below swallows, so neither the chart
					// nor the adapter is updated.
					gradetotal += Integer.parseInt(jo.getString("levecount"));
					list.add(map);
				}
				//计算列表数据所占面积转化为相对总列表的比例
				// With no one counted every slice stays 0 instead of 360 / 0.
				float allmount = gradetotal == 0 ? 0 : 360f / gradetotal;
				// data, grades and list share an index, so slice j and label j describe the same
				// level.
				for (int j = 0; j < list.size(); j++) {
					data[j] = allmount
							*  Integer.parseInt((String) ((Map) list.get(j)).get("count"));
					grades[j] = (String) ((Map) list.get(j)).get("name");
				}
				pieChart.setAngles(data);
				pieChart.setGrades(grades);
				adapter.setMaps(list);
			} else {
				// For any other state, a "暂无记录" TextView is added to the list's parent and set as
				// the empty view. Starting it as GONE is fine because the ListView switches the
				// empty view's visibility itself when the adapter is empty.
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				tv.setText("暂无记录");
				tv.setTextSize(30F);
				tv.setGravity(Gravity.CENTER);
				tv.setVisibility(View.GONE);
				((ViewGroup) listview.getParent()).addView(tv);
				listview.setEmptyView(tv);
			}
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void sendRequest(String xssfz, String ks_id, String kc_id){
		UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		getRequest().put("operFlag", "count");
		getRequest().put("xssfz", xssfz);//学生身份证
		getRequest().put("cjcxQO.xx_nj_ks_id", ks_id);//考试id
		getRequest().put("cjcxQO.xx_nj_ks_kc_id", kc_id);//科目id
		// getContext() must be a GradeAnalyseActivity, or this cast throws ClassCastException
		// before anything is sent.
		getRequest().send(getContext().getString(R.string.GRADE_QUERY), 1, getContext(), (GradeAnalyseActivity)getContext());
	}
	
}
