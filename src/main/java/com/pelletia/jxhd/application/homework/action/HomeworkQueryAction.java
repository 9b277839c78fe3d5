/*
 * Builds the homework requests for one child of the logged-in parent and parses their replies.
 * sendRequest asks for the child's course list, which getCourses turns into name and code maps.
 * getJson sends a paged homework query for a course and date range, and handleData turns that
 * reply into homework pojos plus the paging fields under TimePage. Both request methods pick the
 * child by index from the session's child list and pass requestId and childIndex to the
 * HomeworkQueryFragmentActivity that serves as context.
 */
package com.pelletia.jxhd.application.homework.action;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.application.homework.activity.HomeworkQueryFragmentActivity;
import com.pelletia.jxhd.application.homework.pojo.HomeworkAttibutePojo;
import com.pelletia.jxhd.application.homework.pojo.HomeworkPojo;
import com.pelletia.jxhd.application.homework.pojo.HomeworkQueryPojo;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkQueryAction extends BaseAction {

	/**
	 * Returns an empty list unless state is "0", and each entry is a raw Map holding courseName
	 * from kcmc and courseCode from kcdm. "list" is read before state is checked, so a reply
	 * without it is printed and gives an empty list. Entries added before a bad element are kept.
	 */
	public List getCourses(JSONObject json) {
		List ls = new ArrayList();
		Map courses = null;
		try {
			String state = json.getString("state");
			JSONArray list = json.getJSONArray("list");
			if ("0".equals(state)) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonObject = list.getJSONObject(i);
					courses = new HashMap();
					courses.put("courseName", jsonObject.getString("kcmc"));
					courses.put("courseCode", jsonObject.getString("kcdm"));
					ls.add(courses);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ls;
	}

	public void getJson(int requestId, int childIndex, String courseCode,
			String startTime, String endTime, String time, String num,
			String timeFlag) {
		// childIndex must be a valid position in the session's child list, or get throws before
		// any parameter is added.
		UserInfo ui = UserSessionStore.getUser(getContext().getApplicationContext()).getChildList().get(childIndex);
		String xxdm = ui.getSchoolCode();
		String xn = ui.getSchoolYear();
		String xq = ui.getSemester();
		UserInfo parentUser = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();

		getRequest().addParam("jzsfz", parentUser.getIdCard());
		getRequest().addParam("userid", parentUser.getUserId());
		
		getRequest().addParam("operFlag", "jz_xszy_query");
		getRequest().addParam("xssfz", ui.getStudentIdCard());
		getRequest().addParam("kcdm", courseCode);
		getRequest().addParam("xxdm", xxdm);
		getRequest().addParam("xn", xn);
		getRequest().addParam("xq", xq);
		
		// If DateUtils2.toMillis throws for a date, that bound stays 0 and is sent as "0".
		long time1 = 0, time2 = 0;
		try {
			time1 = DateUtils2.toMillis(startTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			time2 = DateUtils2.toMillis(endTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 保证开始时间不大于结束时间（未选结束日期时为 0，不交换）
		if (time1 > time2 && time2 != 0) {
			// XOR swap without a temporary. For example, time1=5 and time2=3 become time1=6, then
			// time2=5, then time1=3.
			time1 = time1 ^ time2;
			time2 = time1 ^ time2;
			time1 = time1 ^ time2;
		}

		getRequest().addParam("sksjks", time1+"");
		getRequest().addParam("sksjjs", time2+"");
		getRequest().addParam("time", time);
		getRequest().addParam("num", num);
		getRequest().addParam("timeFlag", timeFlag);
		
		UserInfo user = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		getRequest().sendRequest(
				getContext().getString(R.string.HTTP_HOMEWORKQUERY_URL),
				childIndex, requestId, getContext(), (HomeworkQueryFragmentActivity) getContext());
	}

	/**
	 * Always returns a query pojo, possibly with an empty list and default attributes. A missing
	 * list counts as empty and missing item fields become "". TimePage and its four fields are
	 * required, though: if one is missing, the exception is printed and the attribute pojo keeps
	 * only the values set before it.
	 */
	public HomeworkQueryPojo handleData(JSONObject json) {
		List homeworkPojoList = new ArrayList();
		HomeworkAttibutePojo homeworkAttibutePojo = new HomeworkAttibutePojo();
		HomeworkQueryPojo homeworkQueryPojo = new HomeworkQueryPojo();
		try {
			String state = json.getString("state");
			if ("0".equals(state)) {
				JSONArray list = new JSONArray();
				if (json.has("list")) {
					list = json.getJSONArray("list");
				}
				for (int i = 0; i < list.length(); i++) {
					HomeworkPojo homeworkPojo = new HomeworkPojo();
					JSONObject jsonObject = list.getJSONObject(i);
					homeworkPojo
							.setId(jsonObject.has("id") ? jsonObject
									.getString("id") : "");
					homeworkPojo.setKcdm(jsonObject.has("kcdm") ? jsonObject
							.getString("kcdm") : "");
					homeworkPojo.setKcmc(jsonObject.has("kcmc") ? jsonObject
							.getString("kcmc") : "");
					homeworkPojo.setZynr(jsonObject.has("zynr") ? jsonObject
							.getString("zynr") : "");
					homeworkPojo.setFbr(jsonObject.has("fbr") ? jsonObject
							.getString("fbr") : "");
					homeworkPojo.setSkrq(jsonObject.has("skrq") ? jsonObject
							.getString("skrq") : "");
					homeworkPojo.setGxtime(jsonObject.has("gxtime") ? jsonObject
							.getString("gxtime") : "");
					homeworkPojoList.add(homeworkPojo);
				}
			}

			if ("0".equals(state)) {
				JSONObject timePage = json.getJSONObject("TimePage");
				homeworkAttibutePojo.setEndFlag(timePage.getString("endFlag"));
				homeworkAttibutePojo.setTime(timePage.getString("time"));
				homeworkAttibutePojo.setTimeFlag(timePage
						.getString("timeFlag"));
				homeworkAttibutePojo.setNum(timePage.getString("num"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		homeworkQueryPojo.setHomeworkAttibutePojo(homeworkAttibutePojo);
		homeworkQueryPojo.setHomeworkPojoList(homeworkPojoList);
		return homeworkQueryPojo;
	}

	/**
	 * Requests the chosen child's course list with operFlag kcxx and the student's id card only.
	 */
	public void sendRequest(int requestId, int childIndex) {
		UserInfo ui = UserSessionStore.getUser(getContext().getApplicationContext()).getChildList().get(childIndex);
		UserInfo user = UserSessionStore.getUser(getContext().getApplicationContext()).getParentUser();
		
		getRequest().addParam("operFlag", "kcxx");
		getRequest().addParam("xssfz", ui.getStudentIdCard());

		getRequest().sendRequest(
				getContext().getString(R.string.HTTP_HOMEWORKQUERY_URL),
				childIndex, requestId, getContext(), (HomeworkQueryFragmentActivity) getContext());
	}

}
