/*
 * Sends one curriculum query per child and parses the reply. getJson takes the child from the
 * session by index and adds its school, year, term, class and ID-card parameters. It routes the
 * reply to the hosting CurriculumFragmentActivity, with that index as the page. analyJson then
 * turns the returned text into CoursePojo rows for display.
 */
package com.pelletia.jxhd.application.curriculum.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.curriculum.activity.CurriculumFragmentActivity;
import com.pelletia.jxhd.application.curriculum.pojo.CoursePojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表查询Action: 按孩子请求本学期课表,并解析返回的课表行.
 */
public class CurriculumAction extends BaseAction {

	/**
	 * position 是孩子在会话孩子列表中的索引,随请求带回,用来找到该孩子的页面; 请求码 0.
	 */
	public void getJson(int position) {
		// The index must be valid for the session's child list, or get throws.
		UserInfo childUser = UserSessionStore.getUser(
				getContext().getApplicationContext()).getChildList().get(position);
		getRequest().addParam("operFlag", "query");
		getRequest().addParam("xxdm", childUser.getSchoolCode());
		getRequest().addParam("xn", childUser.getSchoolYear());
		getRequest().addParam("xq", childUser.getTerm());
		getRequest().addParam("bjid", childUser.getClassId());
		getRequest().addParam("xssfz", childUser.getStudentIdCard());
		// The context is cast to CurriculumFragmentActivity, so this action only works inside that
		// activity.
		getRequest().sendRequest(getContext().getString(R.string.HTTP_CURRICULUM),
				position, 0, getContext(),
				(CurriculumFragmentActivity) getContext());
	}

	/**
	 * 解析课表: {"state":"0","list":[{sxw,jhmc,jc,z1kcmc..z7kcmc}]}.
	 * state 不为 "0" 或解析出错时返回已解析的行(可能为空).缺少的字段为 "".
	 */
	public List<CoursePojo> analyJson(String json) {
		List<CoursePojo> list = new ArrayList<CoursePojo>();
		try {
			JSONObject result = new JSONObject(json);
			if ("0".equals(result.getString("state"))) {
				JSONArray array = result.getJSONArray("list");
				// If one row is malformed, the rows before it are kept and the later ones are
				// dropped, because the catch sits outside the loop.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CoursePojo course = new CoursePojo();
					course.setSxw(obj.optString("sxw", ""));
					course.setJhmc(obj.optString("jhmc", ""));
					course.setJc(obj.optString("jc", ""));
					course.setZ1kcmc(obj.optString("z1kcmc", ""));
					course.setZ2kcmc(obj.optString("z2kcmc", ""));
					course.setZ3kcmc(obj.optString("z3kcmc", ""));
					course.setZ4kcmc(obj.optString("z4kcmc", ""));
					course.setZ5kcmc(obj.optString("z5kcmc", ""));
					course.setZ6kcmc(obj.optString("z6kcmc", ""));
					course.setZ7kcmc(obj.optString("z7kcmc", ""));
					list.add(course);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
