/*
 * Builds the teacher-list request for one of the logged-in parent's children and turns the
 * response into row objects. TeacherQuerryRequest reads the session's child list and sends that
 * child's class id with a query flag. It hands positon to the host screen so the reply reaches the
 * right page. The host later passes the parsed JSON to handleData, which returns the course and
 * teacher entries for TeacherAdapter.
 */
package com.pelletia.jxhd.application.teacherinfo.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.teacherinfo.Pojo.TeacherListPojo;
import com.pelletia.jxhd.application.teacherinfo.activity.TeacherQuerryFragmentActivity;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看任课老师获取后台传送数据Action
 */
public class TeacherQuerryAction extends BaseAction {

	TeacherListPojo teacherList;

	/**
	 * 传送请求并获得json数据对象
	 * 
	 * @param positon
	 */
	public void TeacherQuerryRequest(int positon) {
		List<UserInfo> childList = UserSessionStore.getUser(
				getContext().getApplicationContext()).getChildList();
		UserSessionStore.getUser(
				getContext().getApplicationContext()).getParentUser();
		getRequest().addParam("operFlag","query");
		// positon must be a valid index into the child list; an empty list or a larger index
		// throws before any request is sent.
		getRequest().addParam("bjid", childList.get(positon).getClassId());

		// positon is passed on so the response can be routed back to that child's page: as the
		// request type to a TeacherQuerryFragmentActivity, as the request id to a
		// TeacherQuerryActivity (a plain ResponseCallback).
		if (getContext() instanceof TeacherQuerryFragmentActivity) {
			getRequest().sendRequest(getContext().getString(R.string.TEACHER_QUERRY),
					positon, 0, getContext(),
					(TeacherQuerryFragmentActivity) getContext());
		} else {
			getRequest().sendRequest(getContext().getString(R.string.TEACHER_QUERRY),
					positon, getContext(), (ResponseCallback) getContext());
		}
	}

	/**
	 * 将返回的json数据解析封装成自定义list集合，方便后续使用
	 * 
	 * @param json
	 * @return :list
	 */
	public List handleData(JSONObject json) {
		List list = new ArrayList();
		try {

			// Any state other than "0" yields an empty list, so the screen shows no rows rather
			// than an error.
			if ("0".equals(json.getString("state"))) {
				JSONArray jsonArray = json.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					TeacherListPojo teacherListPojo = new TeacherListPojo();
					teacherListPojo.setKcmc(jsonObject.getString("kcmc"));
					teacherListPojo.setJsmc(jsonObject.getString("jsmc"));
					list.add(teacherListPojo);
				}
			}
		} catch (JSONException e) {
			// Entries parsed before a bad one are kept: with three entries where the second lacks
			// "jsmc", the list returned holds one item.
			e.printStackTrace();
		}
		return list;
	}

}
