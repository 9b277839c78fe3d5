/*
 * 学校服务器替身（stand-in for the school server's homework calls, written for this project）：学生作业——
 * 孩子所在班级的作业列表（按课程、上课日期筛选，按时间游标分页）、课程列表、作业详情与附件。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeworkApi {
	static final String PATH = "/jxhdapp/xszyAppAction.do";
	private static final long DAY = 24L * 60 * 60 * 1000;

	static void register(SchoolServer server) {
		server.on(PATH, "jz_xszy_query", HomeworkApi::query);
		server.on(PATH, "kcxx", HomeworkApi::courses);
		server.on(PATH, "jz_xszy_detail", HomeworkApi::detail);
	}

	/** 作业列表：xssfz 须是本家长（uid）的孩子；kcdm 为空时不限课程；上课日期在 sksjks～sksjjs（毫秒，0 = 不限）之间 */
	static Object query(Req req, Store store) {
		JsonObject child = store.child(req.p("uid"), req.p("xssfz"));
		if (child == null) {
			return Store.fail("不是您的孩子");
		}
		long from = millis(req.p("sksjks"));
		long to = millis(req.p("sksjjs"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : store.where("homework", "bjid", Store.s(child, "bjid"))) {
			long day = day(Store.s(row, "skrq"));
			if ((req.p("kcdm").isEmpty() || req.p("kcdm").equals(Store.s(row, "kcdm")))
					&& (from == 0 || day >= from) && (to == 0 || day < to + DAY)) {
				rows.add(row);
			}
		}
		String time = req.p("time");
		String timeFlag = req.p("timeFlag");
		List<JsonObject> page = Store.page(rows, "gxtime", time, timeFlag, req.num("num", 10));
		boolean more = Store.page(rows, "gxtime", time, timeFlag, 0).size() > page.size();
		JsonArray list = new JsonArray();
		for (JsonObject row : page) {
			list.add(Store.pick(row, "id", "kcdm", "kcmc", "zynr", "fbr", "skrq", "gxtime"));
		}
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", more ? "1" : "0");
		timePage.addProperty("num", String.valueOf(page.size()));
		timePage.addProperty("time", page.isEmpty() ? time : Store.s(page.get(page.size() - 1), "gxtime"));
		timePage.addProperty("timeFlag", timeFlag);
		JsonObject answer = Store.ok();
		answer.add("list", list);
		answer.add("TimePage", timePage);
		return answer;
	}

	/** 课程列表：孩子所在班级布置过作业的课程 */
	static Object courses(Req req, Store store) {
		JsonObject child = store.child(req.p("uid"), req.p("xssfz"));
		if (child == null) {
			return Store.fail("不是您的孩子");
		}
		JsonArray list = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (JsonObject row : store.where("homework", "bjid", Store.s(child, "bjid"))) {
			if (!seen.contains(Store.s(row, "kcdm"))) {
				seen.add(Store.s(row, "kcdm"));
				list.add(Store.pick(row, "kcdm", "kcmc"));
			}
		}
		JsonObject answer = Store.ok();
		answer.add("list", list);
		return answer;
	}

	/** 作业详情与附件：作业须布置给本家长某个孩子的班级 */
	static Object detail(Req req, Store store) {
		JsonObject homework = store.find("homework", "id", req.p("zyid"));
		if (homework == null) {
			return Store.fail("作业不存在");
		}
		boolean own = false;
		for (JsonObject child : store.children(req.p("uid"))) {
			own |= Store.s(homework, "bjid").equals(Store.s(child, "bjid"));
		}
		if (!own) {
			return Store.fail("不是您孩子的作业");
		}
		JsonObject answer = Store.ok();
		answer.add("xszycxPO", Store.pick(homework, "zynr", "kcmc", "skrq", "fbr", "fbrq"));
		JsonArray files = new JsonArray();
		for (JsonObject file : store.where("homework_files", "zyid", req.p("zyid"))) {
			files.add(Store.pick(file, "fjmc", "fjlj", "fjdx", "fjgs"));
		}
		answer.add("bjzyFjList", files);
		return answer;
	}


	private static long millis(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 上课日期（yyyy-MM-dd）当天零点的毫秒数 */
	private static long day(String skrq) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(skrq).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
