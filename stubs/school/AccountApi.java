/*
 * 学校服务器替身（stand-in for the school server, written for this project）：家长账号——登录。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountApi {
	static final String LOGIN = "/jxhdapp/loginAppAction.do";

	static void register(SchoolServer server) {
		server.on(LOGIN, "jz_login", AccountApi::login);
	}

	/** 家长登录：账号与密码（MD5，大写）相符时答家长、权限和孩子 */
	static Object login(Req req, Store store) {
		JsonObject account = store.find("accounts", "loginname", req.p("loginName"));
		if (account == null) {
			return Store.fail("用户不存在");
		}
		if (!Store.s(account, "password").equalsIgnoreCase(req.p("password"))) {
			return Store.fail("密码错误");
		}
		account.addProperty("jpushid", req.p("jpushid"));
		JsonObject answer = Store.pick(account, "jzid", "jzsfz", "jzgroupid", "txtplj", "xb", "loginname", "name");
		answer.addProperty("state", "0");
		JsonObject roles = new JsonObject();
		for (JsonElement role : account.getAsJsonArray("roles")) {
			roles.addProperty(role.getAsString(), "1");
		}
		answer.add("rolePO", roles);
		JsonArray list = new JsonArray();
		for (JsonElement id : account.getAsJsonArray("children")) {
			JsonObject child = Store.pick(store.student(id.getAsString()), "xsmc", "xssfz", "bjid", "bjmc",
					"njid", "njmc", "xxdm", "xdm", "xn", "xq");
			int unread = 0;
			for (JsonObject notice : store.where("schoolnotices", "xssfz", id.getAsString())) {
				if ("0".equals(Store.s(notice, "ckzt"))) {
					unread++;
				}
			}
			child.addProperty("wdtzCount", String.valueOf(unread));
			list.add(child);
		}
		answer.add("list", list);
		return answer;
	}
}
