/*
 * 学校服务器替身（stand-in for the school server's leave calls, written for this project）：请假管理。
 * 家长为孩子请假（待审批 spzt "0"、已批准 "1"、未批准 "2"，未批准的带驳回原因 bhyy），
 * 删除待审批的、对已批准的销假（xjzt "1"）、修改未批准的再提交；审批老师取自各班的老师表 leaveteachers。
 * 时间（qjsj 申请时间、qjrqqs / qjrqjz 起止）都是秒。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class LeaveApi {
	static final String LEAVE = "/jxhdapp/qjglAppAction.do";
	static final String TABLE = "leaves";
	static final String TEACHERS = "leaveteachers";

	static void register(SchoolServer server) {
		server.on(LEAVE, "jz_qj_query", LeaveApi::query);
		server.on(LEAVE, "qj_delete", LeaveApi::delete);
		server.on(LEAVE, "jz_chooseSpr", LeaveApi::teachers);
		server.on(LEAVE, "jz_qj_add", LeaveApi::add);
		server.on(LEAVE, "qj_delete_init", LeaveApi::detail);
		server.on(LEAVE, "qj_xj_init", LeaveApi::detail);
		server.on(LEAVE, "qj_update_init", LeaveApi::detail);
		server.on(LEAVE, "qj_xj", LeaveApi::cancel);
		server.on(LEAVE, "jz_qj_update", LeaveApi::update);
	}

	/** 请求者的孩子的一条请假，没有时为 null */
	static JsonObject own(Req req, Store store) {
		JsonObject leave = store.find(TABLE, "id", req.p("qjid"));
		return leave != null && store.child(req.p("uid"), Store.s(leave, "xssfz")) != null ? leave : null;
	}

	/** 应用发来的时间可能是毫秒，存为秒 */
	static String seconds(String time) {
		long t = Long.parseLong(time.trim());
		return String.valueOf(t > 100000000000L ? t / 1000 : t);
	}

	/** 一个孩子的请假列表，按申请时间 qjsj 分页；下拉刷新（timeFlag 1）的从紧接 time 的一条起由旧到新 */
	static Object query(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("没有该学生的请假记录");
		}
		String timeFlag = req.p("timeFlag");
		int num = req.num("num", 10);
		List<JsonObject> rows = Store.page(store.where(TABLE, "xssfz", xssfz), "qjsj", req.p("time"), timeFlag, 0);
		if ("1".equals(timeFlag)) {
			Collections.reverse(rows);
		}
		if (rows.isEmpty() && !"0".equals(timeFlag) && !"1".equals(timeFlag)) {
			return Store.fail("暂无请假记录");
		}
		JsonObject page = new JsonObject();
		page.addProperty("time", req.p("time"));
		page.addProperty("timeFlag", timeFlag);
		page.addProperty("num", String.valueOf(num));
		page.addProperty("endFlag", rows.size() > num ? "1" : "0");
		JsonArray list = new JsonArray();
		for (JsonObject row : rows.subList(0, Math.min(num, rows.size()))) {
			list.add(Store.pick(row, "id", "spzt", "qjsj", "qjlx", "qjrqjz", "xjzt"));
		}
		JsonObject answer = Store.ok();
		answer.add("TimePage", page);
		answer.add("xsqjList", list);
		return answer;
	}

	/** 删除一条待审批的请假 */
	static Object delete(Req req, Store store) {
		JsonObject leave = own(req, store);
		if (leave == null) {
			return Store.fail("请假记录不存在");
		}
		if (!"0".equals(Store.s(leave, "spzt"))) {
			return Store.fail("已审批的请假不能删除");
		}
		store.remove(TABLE, "id", Store.s(leave, "id"));
		JsonObject answer = Store.ok();
		answer.addProperty("info", "删除成功");
		return answer;
	}

	/** 学校 xxdm 班级 bjid 的老师（可按姓名 xm 筛选） */
	static Object teachers(Req req, Store store) {
		JsonArray spr = new JsonArray();
		for (JsonObject t : store.where(TEACHERS, "bjid", req.p("bjid"))) {
			if (Store.s(t, "xxdm").equals(req.p("xxdm")) && Store.s(t, "jzgmc").contains(req.p("xm"))) {
				spr.add(Store.pick(t, "jzgmc", "jssfz", "xmqp", "xmjp", "jzguserid"));
			}
		}
		JsonObject answer = Store.ok();
		answer.add("spr", spr);
		return answer;
	}

	/** 学生所在班级的老师 jzguserid，没有时为 null */
	static JsonObject teacherOf(Store store, JsonObject student, String jzguserid) {
		for (JsonObject t : store.where(TEACHERS, "jzguserid", jzguserid)) {
			if (Store.s(t, "bjid").equals(Store.s(student, "bjid")) && Store.s(t, "xxdm").equals(Store.s(student, "xxdm"))) {
				return t;
			}
		}
		return null;
	}

	/** 提交请假：存为待审批，申请时间为现在（失败的应答里不能有数字 0：应用见到 "0" 就当成功） */
	static Object add(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("不能为该学生请假");
		}
		JsonObject student = store.student(xssfz);
		JsonObject teacher = teacherOf(store, student, req.p("spruserid"));
		if (teacher == null) {
			return Store.fail("审批老师不是该学生的老师");
		}
		JsonObject leave = new JsonObject();
		leave.addProperty("id", store.nextId());
		leave.addProperty("xssfz", xssfz);
		leave.addProperty("xsmc", Store.s(student, "xsmc"));
		leave.addProperty("spruserid", Store.s(teacher, "jzguserid"));
		leave.addProperty("sprxm", Store.s(teacher, "jzgmc"));
		leave.addProperty("qjlx", req.p("qjlx"));
		leave.addProperty("qjrqqs", seconds(req.p("qjrqqs")));
		leave.addProperty("qjrqjz", seconds(req.p("qjrqjz")));
		leave.addProperty("qjsy", req.p("qjsy"));
		leave.addProperty("qjsj", String.valueOf(System.currentTimeMillis() / 1000));
		leave.addProperty("spzt", "0");
		leave.addProperty("bhyy", "");
		leave.addProperty("xjzt", "0");
		leave.addProperty("lrrid", req.p("lrrid"));
		store.add(TABLE, leave);
		JsonObject answer = Store.ok();
		answer.addProperty("info", "请假申请已提交，请等待老师审批");
		return answer;
	}

	/** 一条请假的详情；isXj "1"：已批准且还没销假 */
	static Object detail(Req req, Store store) {
		JsonObject leave = own(req, store);
		if (leave == null) {
			return Store.fail("请假记录不存在");
		}
		JsonObject answer = Store.ok();
		answer.addProperty("isXj", "1".equals(Store.s(leave, "spzt")) && !"1".equals(Store.s(leave, "xjzt")) ? "1" : "0");
		answer.add("qjinfo", Store.pick(leave, "id", "xsmc", "sprxm", "qjrqqs", "qjrqjz", "qjsy", "qjlx", "bhyy"));
		return answer;
	}

	/** 销假：只对已批准、还没销假的 */
	static Object cancel(Req req, Store store) {
		JsonObject leave = own(req, store);
		if (leave == null || !"1".equals(Store.s(leave, "spzt")) || "1".equals(Store.s(leave, "xjzt"))) {
			return Store.fail("不能销假");
		}
		leave.addProperty("xjzt", "1");
		leave.addProperty("xjbz", req.p("xjbz"));
		leave.addProperty("xjsj", String.valueOf(System.currentTimeMillis() / 1000));
		return Store.ok();
	}

	/** 修改未批准的请假再提交：改回待审批，清掉驳回原因 */
	static Object update(Req req, Store store) {
		JsonObject leave = own(req, store);
		if (leave == null || !"2".equals(Store.s(leave, "spzt"))) {
			return Store.fail("只能修改未批准的请假");
		}
		if (!req.p("qjrqqs").isEmpty()) {
			leave.addProperty("qjrqqs", seconds(req.p("qjrqqs")));
		}
		if (!req.p("qjrqjz").isEmpty()) {
			leave.addProperty("qjrqjz", seconds(req.p("qjrqjz")));
		}
		leave.addProperty("qjlx", req.p("qjlx"));
		leave.addProperty("qjsy", req.p("qjsy"));
		leave.addProperty("spzt", "0");
		leave.addProperty("bhyy", "");
		return Store.ok();
	}
}
