/*
 * 学校服务器替身（stand-in for the school server's message calls, written for this project）：
 * 推送消息（消息盒子与某类消息列表）、系统通知列表与通知页面。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {
	static final String MESSAGE = "/jxhdapp/messagePushAppAction.do";
	static final String SYSTEM_INFO = "/jxhdapp/xxlbAppAction.do";

	static void register(SchoolServer server) {
		server.on(MESSAGE, "queryRefresh", MessageApi::queryRefresh);
		server.on(SYSTEM_INFO, "query", MessageApi::systemNotices);
		server.on(SYSTEM_INFO, "page", MessageApi::systemNoticePage);
	}

	/**
	 * 推送给家长（uid）的某类消息（ywlx：100 作业、200 公告、300 成绩），按 creatTime（秒）分页：
	 * timeFlag "1" 比 time 新的，"0" 比 time 旧的，其它从最新开始，最多 num 条。
	 * 两处读者用的键不同，每条同时给 ywid/tznrid 与 creatTime/creatTimeStamp。
	 */
	static Object queryRefresh(Req req, Store store) {
		if (store.parent(req.p("uid")) == null) {
			return Store.fail("用户不存在");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject m : store.where("messages", "jzid", req.p("uid"))) {
			if (Store.s(m, "ywlx").equals(req.p("ywlx"))) {
				mine.add(m);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : Store.page(mine, "creatTime", req.p("time"), req.p("timeFlag"), req.num("num", 10))) {
			JsonObject o = Store.pick(m, "ywid", "ywlx", "msgtitle", "creatTime", "detailtype", "xssfz");
			o.addProperty("tznrid", Store.s(m, "ywid"));
			o.addProperty("creatTimeStamp", Store.s(m, "creatTime"));
			list.add(o);
		}
		JsonObject info = new JsonObject();
		info.add("list", list);
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/**
	 * 系统通知：某类客户端（khdlx）有效的通知，按发布时间 fbsj 分页；TimePage 说明这一页
	 * （endFlag "1" 表示更旧的已没有）。
	 */
	static Object systemNotices(Req req, Store store) {
		if (store.parent(req.p("uid")) == null) {
			return Store.fail("用户不存在");
		}
		List<JsonObject> valid = new ArrayList<JsonObject>();
		for (JsonObject n : store.where("systemnotices", "khdlx", req.p("khdlx"))) {
			if ("1".equals(Store.s(n, "yxflag"))) {
				valid.add(n);
			}
		}
		List<JsonObject> page = Store.page(valid, "fbsj", req.p("time"), req.p("timeFlag"), req.num("num", 10));
		String last = page.isEmpty() ? req.p("time") : Store.s(page.get(page.size() - 1), "fbsj");
		boolean end = Store.page(valid, "fbsj", last, "0", 1).isEmpty();
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", end ? "1" : "0");
		timePage.addProperty("num", String.valueOf(page.size()));
		timePage.addProperty("time", last);
		timePage.addProperty("timeFlag", req.p("timeFlag"));
		JsonObject answer = Store.ok();
		answer.add("TimePage", timePage);
		answer.add("list", Store.array(page));
		return answer;
	}

	/** 一条系统通知的页面（通知的 wjdz 指向这里） */
	static Object systemNoticePage(Req req, Store store) {
		JsonObject n = store.find("systemnotices", "id", req.p("id"));
		if (n == null || !"1".equals(Store.s(n, "yxflag"))) {
			return WebPageApi.html("系统通知", "<p>通知不存在或已撤回</p>");
		}
		return WebPageApi.html(Store.s(n, "bt"), "<h3>" + WebPageApi.esc(Store.s(n, "bt")) + "</h3>"
				+ "<p>" + WebPageApi.esc(Store.s(n, "fbt")) + "</p>"
				+ "<p>" + WebPageApi.esc(Store.s(n, "bz")) + "</p>"
				+ "<p>发布时间：" + WebPageApi.esc(Store.s(n, "fbsj")) + "</p>");
	}
}
