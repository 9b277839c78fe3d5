/*
 * 学校服务器替身（stand-in for the school server's friend, friend-group and chat calls, written for this project）：
 * 好友分组（列表、新建、改名、删除；默认分组 fzlb "0" 不能改、不能删，删掉的分组的成员移入默认分组）、
 * 手工添加通讯录联系人、按姓名查找用户并发好友申请、处理收到的申请（同意后双方互为好友）、
 * 修改 / 删除联系人与聊天好友、创建聊天会话。
 * 数据：friendgroups（家长 jzid 的一个分组及其成员 members，与通讯录 getFriendList 同一张表）、
 * chatusers（可查找的用户：家长和老师，userid、loginname、xm、usertype "1" 家长 "2" 老师、cylxfs、cysfz、tjflag）、
 * friendrequests（好友申请 hysqid：from 申请人、to 被申请人、sqly 申请理由、sqzt "0" 待处理 "1" 已同意 "2" 已拒绝、
 * 申请人为对方选的分组 fzid 与填写的姓名 cybz、电话 cylxfs、备注 bz，sqsj 申请时间）、chats（会话 hhid 及双方）。
 * 改、删的应答以文字（保存成功 / 修改成功 / 删除成功）表示成功，客户端只找这几个字。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ChatApi {
	static final String CHAT = PersonalApi.CHAT;
	static final String GROUPS = "friendgroups";
	static final String USERS = "chatusers";
	static final String REQUESTS = "friendrequests";
	static final String CHATS = "chats";

	static void register(SchoolServer server) {
		server.on(CHAT, "getZdyfzList", ChatApi::groups);
		server.on(CHAT, "addZdyfz", ChatApi::addGroup);
		server.on(CHAT, "modifyZdyfz", ChatApi::renameGroup);
		server.on(CHAT, "delZdyfz", ChatApi::deleteGroup);
		server.on(CHAT, "addFriend", ChatApi::addFriend);
		server.on(CHAT, "queryUsers", ChatApi::queryUsers);
		server.on(CHAT, "getHysqList", ChatApi::requests);
		server.on(CHAT, "doFriend", ChatApi::doFriend);
		server.on(CHAT, "modifyCommonFriendInfo", ChatApi::modifyFriend);
		server.on(CHAT, "modifyFriendInfo", ChatApi::modifyFriend);
		server.on(CHAT, "delCommonFriend", ChatApi::deleteContact);
		server.on(CHAT, "delFriend", ChatApi::deleteFriend);
		server.on(CHAT, "creatChat", ChatApi::createChat);
	}

	/** 请求的家长账号：userid 为家长编号，sfz 须是其身份证号；不符时为 null */
	static JsonObject account(Req req, Store store) {
		JsonObject account = store.parent(req.p("userid"));
		return account != null && Store.s(account, "jzsfz").equals(req.p("sfz")) ? account : null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 应答 {"state":"0","info":text} */
	static JsonObject done(String text) {
		JsonObject answer = Store.ok();
		answer.addProperty("info", text);
		return answer;
	}

	/** 一个家长的分组：默认分组在前，其余按创建时间 */
	static List<JsonObject> groupsOf(Store store, String jzid) {
		List<JsonObject> groups = store.where(GROUPS, "jzid", jzid);
		Collections.sort(groups, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int byKind = Store.s(a, "fzlb").compareTo(Store.s(b, "fzlb"));
				return byKind != 0 ? byKind : Store.s(a, "cjtime").compareTo(Store.s(b, "cjtime"));
			}
		});
		return groups;
	}

	/** 家长 jzid 的分组 fzid，不是他的时为 null */
	static JsonObject groupOf(Store store, String jzid, String fzid) {
		JsonObject group = store.find(GROUPS, "fzid", fzid);
		return group != null && Store.s(group, "jzid").equals(jzid) ? group : null;
	}

	static JsonArray members(JsonObject group) {
		if (!group.has("members")) {
			group.add("members", new JsonArray());
		}
		return group.getAsJsonArray("members");
	}

	/** 家长 jzid 的分组里成员编号为 cybid 的成员，没有时为 null */
	static JsonObject member(Store store, String jzid, String cybid) {
		for (JsonObject group : store.where(GROUPS, "jzid", jzid)) {
			for (JsonElement e : members(group)) {
				if (Store.s(e.getAsJsonObject(), "cybid").equals(cybid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** 家长 jzid 的分组里是否有用户 userid */
	static boolean isFriend(Store store, String jzid, String userid) {
		for (JsonObject group : store.where(GROUPS, "jzid", jzid)) {
			for (JsonElement e : members(group)) {
				if (Store.s(e.getAsJsonObject(), "userid").equals(userid)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 从家长 jzid 的分组中删去符合的成员（按字段 key 的值），返回删去的个数 */
	static int removeMembers(Store store, String jzid, String key, String value) {
		int n = 0;
		for (JsonObject group : store.where(GROUPS, "jzid", jzid)) {
			for (Iterator<JsonElement> it = members(group).iterator(); it.hasNext();) {
				if (Store.s(it.next().getAsJsonObject(), key).equals(value)) {
					it.remove();
					n++;
				}
			}
		}
		return n;
	}

	/** 把一个成员加入分组 */
	static void addMember(Store store, JsonObject group, String userid, String loginname, String cybz, String cylxfs, String bz) {
		JsonObject member = new JsonObject();
		member.addProperty("userid", userid);
		member.addProperty("loginname", loginname);
		member.addProperty("cybz", cybz);
		member.addProperty("cylxfs", cylxfs);
		member.addProperty("cybid", store.nextId());
		member.addProperty("bz", bz);
		members(group).add(member);
	}

	/** 分组名是否已被这个家长的另一个分组用了 */
	static boolean nameTaken(Store store, String jzid, String fzmc, String exceptFzid) {
		for (JsonObject group : store.where(GROUPS, "jzid", jzid)) {
			if (Store.s(group, "fzmc").equals(fzmc) && !Store.s(group, "fzid").equals(exceptFzid)) {
				return true;
			}
		}
		return false;
	}

	/** 自定义分组列表（含默认分组） */
	static Object groups(Req req, Store store) {
		JsonObject account = account(req, store);
		if (account == null) {
			return Store.fail("用户不存在");
		}
		JsonArray info = new JsonArray();
		for (JsonObject group : groupsOf(store, Store.s(account, "jzid"))) {
			info.add(Store.pick(group, "fzid", "fzmc", "fzlb", "cjtime", "xn", "xq"));
		}
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/** 新建分组；应答的分组编号为 id */
	static Object addGroup(Req req, Store store) {
		JsonObject account = account(req, store);
		String fzmc = req.p("fzmc").trim();
		if (account == null) {
			return Store.fail("用户不存在");
		}
		if (fzmc.isEmpty() || nameTaken(store, Store.s(account, "jzid"), fzmc, "")) {
			return Store.fail("分组名称为空或已存在");
		}
		JsonObject group = new JsonObject();
		group.addProperty("jzid", Store.s(account, "jzid"));
		group.addProperty("fzid", store.nextId());
		group.addProperty("fzmc", fzmc);
		group.addProperty("fzlb", "1");
		group.addProperty("cjtime", now());
		group.addProperty("xn", req.p("xn"));
		group.addProperty("xq", req.p("xq"));
		group.add("members", new JsonArray());
		store.add(GROUPS, group);
		JsonObject info = Store.pick(group, "fzmc", "fzlb", "cjtime", "xn", "xq");
		info.addProperty("id", Store.s(group, "fzid"));
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/** 分组改名：只能改自己的、非默认的分组 */
	static Object renameGroup(Req req, Store store) {
		JsonObject account = account(req, store);
		JsonObject group = account == null ? null : groupOf(store, Store.s(account, "jzid"), req.p("fzid"));
		String fzmc = req.p("fzmc").trim();
		if (group == null) {
			return Store.fail("分组不存在");
		}
		if ("0".equals(Store.s(group, "fzlb"))) {
			return Store.fail("默认分组不能改名");
		}
		if (fzmc.isEmpty() || nameTaken(store, Store.s(account, "jzid"), fzmc, Store.s(group, "fzid"))) {
			return Store.fail("分组名称为空或已存在");
		}
		group.addProperty("fzmc", fzmc);
		return done("修改成功");
	}

	/** 删除分组：只能删自己的、非默认的分组，其成员移入默认分组 */
	static Object deleteGroup(Req req, Store store) {
		JsonObject account = account(req, store);
		JsonObject group = account == null ? null : groupOf(store, Store.s(account, "jzid"), req.p("fzid"));
		if (group == null) {
			return Store.fail("分组不存在");
		}
		if ("0".equals(Store.s(group, "fzlb"))) {
			return Store.fail("默认分组不能删除");
		}
		for (JsonObject other : store.where(GROUPS, "jzid", Store.s(account, "jzid"))) {
			if ("0".equals(Store.s(other, "fzlb"))) {
				members(other).addAll(members(group));
			}
		}
		store.remove(GROUPS, "fzid", Store.s(group, "fzid"));
		return done("删除成功");
	}

	/**
	 * 添加好友：isfind 0 为手工添加的联系人（没有用户编号），直接存入分组 fzid；
	 * isfind 1 向用户 cyuserid 发好友申请（对方同意后才成为好友），fzid 为申请人给对方选的分组
	 */
	static Object addFriend(Req req, Store store) {
		JsonObject account = account(req, store);
		String jzid = Store.s(account, "jzid");
		JsonObject group = account == null ? null : groupOf(store, jzid, req.p("fzid"));
		if (group == null) {
			return Store.fail("分组不存在");
		}
		if (req.p("cybz").isEmpty() || req.p("cylxfs").isEmpty()) {
			return Store.fail("姓名和电话不能为空");
		}
		if (!"1".equals(req.p("isfind"))) {
			addMember(store, group, "", "", req.p("cybz"), req.p("cylxfs"), req.p("bz"));
			return done("保存成功");
		}
		String to = req.p("cyuserid");
		if (store.find(USERS, "userid", to) == null || to.equals(jzid)) {
			return Store.fail("用户不存在");
		}
		if (isFriend(store, jzid, to)) {
			return Store.fail("对方已是您的好友");
		}
		for (JsonObject r : store.where(REQUESTS, "from", jzid)) {
			if (Store.s(r, "to").equals(to) && "0".equals(Store.s(r, "sqzt"))) {
				return Store.fail("已发过好友申请，请等待对方处理");
			}
		}
		JsonObject request = new JsonObject();
		request.addProperty("hysqid", store.nextId());
		request.addProperty("from", jzid);
		request.addProperty("to", to);
		request.addProperty("sqly", req.p("bz").isEmpty() ? "我是" + req.p("username") : req.p("bz"));
		request.addProperty("sqzt", "0");
		request.addProperty("fzid", Store.s(group, "fzid"));
		request.addProperty("cybz", req.p("cybz"));
		request.addProperty("cylxfs", req.p("cylxfs"));
		request.addProperty("bz", req.p("bz"));
		request.addProperty("sqsj", now());
		store.add(REQUESTS, request);
		return done("保存成功");
	}

	/** 按姓名（包含）查找用户，不含自己 */
	static Object queryUsers(Req req, Store store) {
		JsonObject account = account(req, store);
		String xm = req.p("xm").trim();
		if (account == null) {
			return Store.fail("用户不存在");
		}
		JsonArray info = new JsonArray();
		for (JsonObject user : store.rows(USERS)) {
			if (!xm.isEmpty() && Store.s(user, "xm").contains(xm) && !Store.s(user, "userid").equals(Store.s(account, "jzid"))) {
				info.add(Store.pick(user, "userid", "loginname", "usertype", "cylxfs", "tjflag", "cysfz", "xm"));
			}
		}
		if (info.size() == 0) {
			return Store.fail("没有符合条件的查询结果");
		}
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/** 收到的待处理好友申请，新的在前；每条带申请人的资料 */
	static Object requests(Req req, Store store) {
		JsonObject account = account(req, store);
		if (account == null) {
			return Store.fail("用户不存在");
		}
		List<JsonObject> pending = new ArrayList<JsonObject>();
		for (JsonObject r : store.where(REQUESTS, "to", Store.s(account, "jzid"))) {
			if ("0".equals(Store.s(r, "sqzt"))) {
				pending.add(r);
			}
		}
		JsonArray info = new JsonArray();
		for (JsonObject r : Store.page(pending, "sqsj", "", "", 0)) {
			JsonObject from = store.find(USERS, "userid", Store.s(r, "from"));
			JsonObject row = Store.pick(from, "userid", "loginname", "xm", "cylxfs", "usertype");
			row.addProperty("cysfz", Store.s(from, "cysfz"));
			row.addProperty("hysqid", Store.s(r, "hysqid"));
			row.addProperty("sqly", Store.s(r, "sqly"));
			row.addProperty("sqzt", Store.s(r, "sqzt"));
			info.add(row);
		}
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/**
	 * 处理好友申请 hysqid（须是发给本人、申请人为 cyuserid、还未处理的）：doFlag "1" 同意，申请人存入本人的分组 fzid，
	 * 申请人有分组时本人也存入申请人当初选的分组（已在对方通讯录里的不重复存）；"2" 拒绝
	 */
	static Object doFriend(Req req, Store store) {
		JsonObject account = account(req, store);
		String jzid = Store.s(account, "jzid");
		JsonObject request = store.find(REQUESTS, "hysqid", req.p("hysqid"));
		if (account == null || request == null || !Store.s(request, "to").equals(jzid)
				|| !Store.s(request, "from").equals(req.p("cyuserid")) || !"0".equals(Store.s(request, "sqzt"))) {
			return Store.fail("好友申请不存在或已处理");
		}
		if ("2".equals(req.p("doFlag"))) {
			request.addProperty("sqzt", "2");
			return done("已拒绝");
		}
		JsonObject group = groupOf(store, jzid, req.p("fzid"));
		if (!"1".equals(req.p("doFlag")) || group == null) {
			return Store.fail("分组不存在");
		}
		JsonObject from = store.find(USERS, "userid", Store.s(request, "from"));
		if (!isFriend(store, jzid, Store.s(from, "userid"))) {
			addMember(store, group, Store.s(from, "userid"), Store.s(from, "loginname"), req.p("cybz"), req.p("cylxfs"), req.p("bz"));
		}
		JsonObject theirs = groupOf(store, Store.s(request, "from"), Store.s(request, "fzid"));
		if (theirs != null && !isFriend(store, Store.s(request, "from"), jzid)) {
			addMember(store, theirs, jzid, Store.s(account, "loginname"), Store.s(request, "cybz"),
					Store.s(request, "cylxfs"), Store.s(request, "bz"));
		}
		request.addProperty("sqzt", "1");
		return done("保存成功");
	}

	/** 修改联系人（好友）：姓名、电话、备注，分组 fzid 不同时移入该分组 */
	static Object modifyFriend(Req req, Store store) {
		JsonObject account = account(req, store);
		String jzid = Store.s(account, "jzid");
		JsonObject member = account == null ? null : member(store, jzid, req.p("cybid"));
		JsonObject group = account == null ? null : groupOf(store, jzid, req.p("fzid"));
		if (member == null || group == null) {
			return Store.fail("联系人或分组不存在");
		}
		if (req.p("cybz").isEmpty() || req.p("cylxfs").isEmpty()) {
			return Store.fail("姓名和电话不能为空");
		}
		member.addProperty("cybz", req.p("cybz"));
		member.addProperty("cylxfs", req.p("cylxfs"));
		member.addProperty("bz", req.p("bz"));
		if (!members(group).contains(member)) {
			removeMembers(store, jzid, "cybid", req.p("cybid"));
			members(group).add(member);
		}
		return done("修改成功");
	}

	/** 从分组中删去一个联系人 */
	static Object deleteContact(Req req, Store store) {
		JsonObject account = account(req, store);
		if (account == null || removeMembers(store, Store.s(account, "jzid"), "cybid", req.p("cybid")) == 0) {
			return Store.fail("联系人不存在");
		}
		return done("删除成功");
	}

	/** 删除聊天好友：双方互相从对方的分组中删去 */
	static Object deleteFriend(Req req, Store store) {
		JsonObject account = account(req, store);
		String jzid = Store.s(account, "jzid");
		JsonObject member = account == null ? null : member(store, jzid, req.p("cybid"));
		if (member == null) {
			return Store.fail("好友不存在");
		}
		String friend = Store.s(member, "userid");
		removeMembers(store, jzid, "cybid", req.p("cybid"));
		if (!friend.isEmpty()) {
			removeMembers(store, jzid, "userid", friend);
			removeMembers(store, friend, "userid", jzid);
		}
		return done("删除成功");
	}

	/** 创建（或取已有的）与好友 jsrid 的会话，ltlx "0" 为单聊 */
	static Object createChat(Req req, Store store) {
		JsonObject account = account(req, store);
		String jzid = Store.s(account, "jzid");
		String jsrid = req.p("jsrid");
		if (account == null || jsrid.isEmpty() || !isFriend(store, jzid, jsrid)) {
			return Store.fail("对方不是您的好友");
		}
		JsonObject chat = null;
		for (JsonObject c : store.where(CHATS, "ltlx", req.p("ltlx"))) {
			String a = Store.s(c, "userid"), b = Store.s(c, "jsrid");
			if (a.equals(jzid) && b.equals(jsrid) || a.equals(jsrid) && b.equals(jzid)) {
				chat = c;
			}
		}
		if (chat == null) {
			chat = new JsonObject();
			chat.addProperty("hhid", store.nextId());
			chat.addProperty("userid", jzid);
			chat.addProperty("jsrid", jsrid);
			chat.addProperty("ltlx", req.p("ltlx"));
			chat.addProperty("cjsj", now());
			store.add(CHATS, chat);
		}
		JsonObject answer = Store.ok();
		answer.add("info", Store.pick(chat, "hhid"));
		return answer;
	}
}
