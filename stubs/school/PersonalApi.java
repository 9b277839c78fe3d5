/*
 * 学校服务器替身（stand-in for the school server's address book, personal centre and version calls,
 * written for this project）：通讯录好友分组、修改密码、注销、版本检查。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PersonalApi {
	static final String CHAT = "/jxhdapp/jstxAppAction.do";
	static final String LOGOUT = "/jxhdapp/logoutAppAction.do";
	static final String VERSION = "/jxhdapp/versionAppAction.do";
	/** 服务器上的安装包（stubs/school/files 下） */
	static final String APK = "jxhd.apk";

	static void register(SchoolServer server) {
		server.on(CHAT, "getFriendList", PersonalApi::friendList);
		server.on(AccountApi.LOGIN, "update", PersonalApi::updatePassword);
		server.on(LOGOUT, "logout", PersonalApi::logout);
		server.on(VERSION, "check", PersonalApi::check);
	}

	/** 请求的家长账号：userid 为家长编号，sfz 须是其身份证号；不符时为 null */
	private static JsonObject account(Req req, Store store) {
		JsonObject account = store.parent(req.p("userid"));
		return account != null && Store.s(account, "jzsfz").equals(req.p("sfz")) ? account : null;
	}

	/** 通讯录：家长的好友分组（默认分组在前，其余按创建时间），每组带其成员 */
	static Object friendList(Req req, Store store) {
		JsonObject account = account(req, store);
		if (account == null) {
			return Store.fail("用户不存在");
		}
		List<JsonObject> groups = new ArrayList<JsonObject>(store.where("friendgroups", "jzid", Store.s(account, "jzid")));
		Collections.sort(groups, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int byKind = Store.s(a, "fzlb").compareTo(Store.s(b, "fzlb"));
				return byKind != 0 ? byKind : Store.s(a, "cjtime").compareTo(Store.s(b, "cjtime"));
			}
		});
		JsonArray fzList = new JsonArray();
		for (JsonObject group : groups) {
			JsonObject fz = Store.pick(group, "fzid", "fzmc", "fzlb", "cjtime", "xn", "xq");
			JsonArray members = new JsonArray();
			if (group.has("members")) {
				for (JsonElement e : group.getAsJsonArray("members")) {
					JsonObject member = Store.pick(e.getAsJsonObject(), "userid", "loginname", "cybz", "cylxfs", "cybid", "bz");
					member.addProperty("fzid", Store.s(group, "fzid"));
					members.add(member);
				}
			}
			fz.add("fzcyList", members);
			fzList.add(fz);
		}
		JsonObject info = new JsonObject();
		info.add("fzList", fzList);
		JsonObject answer = Store.ok();
		answer.add("info", info);
		return answer;
	}

	/** 修改密码：原密码（MD5）相符时存入新密码（MD5，存小写） */
	static Object updatePassword(Req req, Store store) {
		JsonObject account = store.find("accounts", "loginname", req.p("loginname"));
		if (account == null || !Store.s(account, "jzid").equals(req.p("userid"))) {
			return Store.fail("用户不存在");
		}
		if (!Store.s(account, "password").equalsIgnoreCase(req.p("password"))) {
			return Store.fail("原密码错误");
		}
		account.addProperty("password", req.p("newpassword").toLowerCase(Locale.ROOT));
		return Store.ok();
	}

	/** 注销：解除登录时绑定在账号上的推送 ID */
	static Object logout(Req req, Store store) {
		JsonObject account = account(req, store);
		if (account == null) {
			return Store.fail("用户不存在");
		}
		if (Store.s(account, "jpushid").equals(req.p("jPushid"))) {
			account.addProperty("jpushid", "");
		}
		return Store.ok();
	}

	/** 版本检查：比客户端版本号新的最新版本；style "1" 强制更新，"2" 可选；没有时 state 为 "1" */
	static Object check(Req req, Store store) {
		int current = req.num("version", 0);
		JsonObject newest = null;
		for (JsonObject row : store.rows("versions")) {
			int number = Integer.parseInt(Store.s(row, "vernumber"));
			if (number > current && (newest == null || number > Integer.parseInt(Store.s(newest, "vernumber")))) {
				newest = row;
			}
		}
		if (newest == null) {
			return Store.fail("当前已是最新版本");
		}
		JsonObject single = Store.pick(newest, "vernumber", "vername", "style");
		single.addProperty("apk_src", req.base + "/files/" + APK);
		// 大小以 MB 计（客户端按 ×1024 得进度条的 KB 数）
		long bytes = new File(SchoolServer.FILES, APK).length();
		single.addProperty("apksize", String.format(Locale.ROOT, "%.2f", bytes / 1048576.0));
		JsonObject answer = Store.ok();
		answer.add("single", single);
		return answer;
	}
}
