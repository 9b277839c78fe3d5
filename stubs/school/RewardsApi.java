/*
 * 学校服务器替身（stand-in for the school server's rewards / one-card calls, written for this project）：
 * 学生奖惩（列表、奖励详情、处分详情）与一卡通消息（未送达的消息列表、推送消息详情）。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RewardsApi {
	static final String REWARDS = "/jxhdapp/xsjcAppAction.do";
	static final String ONEKEY = "/push/pushServiceAction.do";
	/** jclb：奖励、处分 */
	static final String REWARD = "1";
	static final String PUNISH = "2";

	static void register(SchoolServer server) {
		server.on(REWARDS, "query", RewardsApi::query);
		server.on(REWARDS, "detail", RewardsApi::detail);
		server.on(ONEKEY, "getMessageList", RewardsApi::messageList);
		server.on(ONEKEY, "getMessageDetail", RewardsApi::messageDetail);
	}

	/** 请求的家长账号（uid），没有时为 null */
	private static JsonObject account(Req req, Store store) {
		return store.parent(req.p("uid"));
	}

	/** 奖惩列表：孩子本学年、本学期的奖励与处分，各自带 state（没有记录时为 "1"） */
	static Object query(Req req, Store store) {
		String xssfz = req.p("xssfz");
		boolean own = store.child(req.p("uid"), xssfz) != null;
		JsonObject student = store.student(xssfz);
		JsonObject answer = new JsonObject();
		answer.add("jlInfo", info(own ? term(store.where("rewards", "xssfz", xssfz), req) : null, student, "jlxxList",
				"hjmc", "dw", "hjdate", REWARD));
		answer.add("cfInfo", info(own ? term(store.where("punishments", "xssfz", xssfz), req) : null, student,
				"cfxxList", "cfmc", "cfdw", "cfdate", PUNISH));
		return answer;
	}

	private static List<JsonObject> term(List<JsonObject> rows, Req req) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			if (Store.s(o, "xn").equals(req.p("xn")) && Store.s(o, "xq").equals(req.p("xq"))) {
				list.add(o);
			}
		}
		return list;
	}

	/** 一类记录的列表行：id、njmc、bjmc、xh、jclb、xm、jcmc（名称）、dw（单位）、hjdate（日期），新的在前 */
	private static JsonObject info(List<JsonObject> rows, JsonObject student, String listKey, String nameKey,
			String unitKey, String dateKey, String jclb) {
		if (rows == null) {
			return Store.fail("无权查看该学生的奖惩信息");
		}
		if (rows.isEmpty()) {
			return Store.fail("暂无记录");
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : Store.page(rows, dateKey, "", "", 0)) {
			JsonObject row = Store.pick(o, "id", "xh");
			row.addProperty("njmc", Store.s(student, "njmc"));
			row.addProperty("bjmc", Store.s(student, "bjmc"));
			row.addProperty("jclb", jclb);
			row.addProperty("xm", Store.s(student, "xsmc"));
			row.addProperty("jcmc", Store.s(o, nameKey));
			row.addProperty("dw", Store.s(o, unitKey));
			row.addProperty("hjdate", Store.s(o, dateKey));
			list.add(row);
		}
		JsonObject info = Store.ok();
		info.add(listKey, list);
		return info;
	}

	/** 奖励或处分详情（按 jclb 选表），只给该学生的家长看 */
	static Object detail(Req req, Store store) {
		String table = REWARD.equals(req.p("jclb")) ? "rewards" : PUNISH.equals(req.p("jclb")) ? "punishments" : null;
		JsonObject row = table == null ? null : store.find(table, "id", req.p("id"));
		if (row == null) {
			return Store.fail("记录不存在");
		}
		if (store.child(req.p("uid"), Store.s(row, "xssfz")) == null) {
			return Store.fail("无权查看该记录");
		}
		JsonObject item = table.equals("rewards")
				? Store.pick(row, "hjmc", "djmc", "lbmc", "fsmc", "hjdate", "bdlj", "hjnr", "dw", "bz")
				: Store.pick(row, "cfmc", "cflx", "cfyy", "cfwh", "cfnr", "cfdw", "cfdate", "bz");
		item.addProperty("xm", Store.s(store.student(Store.s(row, "xssfz")), "xsmc"));
		JsonArray list = new JsonArray();
		list.add(item);
		JsonObject answer = Store.ok();
		answer.add("list", list);
		return answer;
	}

	/** 请求的账号，登录名须与之相符 */
	private static JsonObject onekeyAccount(Req req, Store store) {
		JsonObject account = account(req, store);
		return account != null && Store.s(account, "loginname").equals(req.p("loginname")) ? account : null;
	}

	private static final String[] MESSAGE_KEYS = { "app", "client", "content", "module", "receivetimestamp", "sender",
			"username" };

	/** 一卡通消息列表：还没送到这个登录名的消息，新的在前；答出后记为已送达 */
	static Object messageList(Req req, Store store) {
		JsonObject account = onekeyAccount(req, store);
		if (account == null) {
			return Store.fail("账号不符");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : store.where("onekeymsgs", "username", req.p("loginname"))) {
			if (Store.s(o, "module").equals(req.p("module")) && !"1".equals(Store.s(o, "delivered"))) {
				rows.add(o);
			}
		}
		JsonArray info = new JsonArray();
		for (JsonObject o : Store.page(rows, "receivetimestamp", "", "", 0)) {
			info.add(Store.pick(o, MESSAGE_KEYS));
			o.addProperty("delivered", "1");
		}
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/** 推送的一条一卡通消息（按 id），只给收信人看；不改送达状态 */
	static Object messageDetail(Req req, Store store) {
		JsonObject account = onekeyAccount(req, store);
		JsonObject row = store.find("onekeymsgs", "id", req.p("id"));
		if (account == null || row == null || !Store.s(row, "username").equals(req.p("loginname"))) {
			return Store.fail("消息不存在");
		}
		JsonObject answer = Store.ok();
		answer.add("info", Store.pick(row, MESSAGE_KEYS));
		return answer;
	}
}
