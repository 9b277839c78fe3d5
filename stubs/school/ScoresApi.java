/*
 * 学校服务器替身（stand-in for the school server's score and timetable calls, written for this project）：
 * 考试列表（query1 / query）、一次考试各科成绩（detail1 / detail）、一科的等级分布（count）与班级课表。
 * 数据：exams（一次考试，kc 为其科目）、examscores（一个学生一次考试的各科分数，fs 与 kc 同序）、courses（课表行）。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ScoresApi {
	static final String GRADE = "/jxhdapp/cjcxAppAction.do";
	static final String DETAIL = "/jxhdapp/cjcxDetailAppAction.do";
	static final String CURRICULUM = "/jxhdapp/kbcxAppAction.do";
	static final String[] LEVELS = { "A", "B", "C", "D", "E" };

	static void register(SchoolServer server) {
		server.on(GRADE, "query1", ScoresApi::exams);
		server.on(GRADE, "query", ScoresApi::exams);
		server.on(GRADE, "count", ScoresApi::count);
		server.on(DETAIL, "detail1", ScoresApi::detail);
		server.on(DETAIL, "detail", ScoresApi::detail);
		server.on(CURRICULUM, "query", ScoresApi::curriculum);
	}

	/** 孩子的考试，新的在前，按 gxtime 游标分页（num 缺省 10） */
	static Object exams(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("无权查看该学生的成绩");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject exam : store.rows("exams")) {
			if (score(store, Store.s(exam, "ksid"), xssfz) != null) {
				mine.add(exam);
			}
		}
		int num = req.num("num", 10);
		List<JsonObject> page = Store.page(mine, "gxtime", req.p("time"), req.p("timeFlag"), num + 1);
		boolean more = page.size() > num;
		JsonArray list = new JsonArray();
		for (JsonObject exam : more ? page.subList(0, num) : page) {
			JsonObject o = Store.pick(exam, "ksmc", "ksrq", "kslx", "ksrqks", "ksrqjz", "gxtime", "njid");
			o.addProperty("id", Long.parseLong(Store.s(exam, "ksid")));
			List<String> names = new ArrayList<String>();
			for (JsonElement kc : exam.getAsJsonArray("kc")) {
				names.add(Store.s(kc.getAsJsonObject(), "kcmc"));
			}
			o.addProperty("kcmc", String.join("、", names));
			o.addProperty("xsdm", xssfz);
			list.add(o);
		}
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", more ? "1" : "0");
		timePage.addProperty("num", String.valueOf(num));
		timePage.addProperty("time", list.size() == 0 ? req.p("time")
				: Store.s(list.get(list.size() - 1).getAsJsonObject(), "gxtime"));
		timePage.addProperty("timeFlag", req.p("timeFlag"));
		JsonObject answer = Store.ok();
		answer.add("TimePage", timePage);
		answer.add("list", list);
		return answer;
	}

	/** 一次考试的各科成绩；每项带总分、年级名次、班级名次。推送里没有 xssfz 时取本账号参加了该考试的孩子 */
	static Object detail(Req req, Store store) {
		String ksid = req.p("cjcxQO.xx_nj_ks_id");
		JsonObject exam = store.find("exams", "ksid", ksid);
		if (exam == null) {
			return Store.fail("考试不存在");
		}
		String xssfz = req.p("xssfz");
		if (xssfz.isEmpty()) {
			for (JsonObject child : store.children(req.p("uid"))) {
				if (score(store, ksid, Store.s(child, "xssfz")) != null) {
					xssfz = Store.s(child, "xssfz");
					break;
				}
			}
		}
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("无权查看该学生的成绩");
		}
		JsonObject mine = score(store, ksid, xssfz);
		JsonArray list = new JsonArray();
		if (mine != null) {
			double total = total(mine);
			int gradeRank = 1;
			int classRank = 1;
			for (JsonObject other : store.where("examscores", "ksid", ksid)) {
				if (total(other) > total) {
					gradeRank++;
					if (Store.s(other, "bjid").equals(Store.s(mine, "bjid"))) {
						classRank++;
					}
				}
			}
			JsonArray kcs = exam.getAsJsonArray("kc");
			for (int i = 0; i < kcs.size(); i++) {
				JsonObject kc = kcs.get(i).getAsJsonObject();
				double fs = mine.getAsJsonArray("fs").get(i).getAsDouble();
				JsonObject o = Store.pick(kc, "kcdm", "kcmc");
				o.addProperty("njksid", ksid);
				o.addProperty("njkskcid", Store.s(kc, "kcid"));
				o.addProperty("fscjcj", fs);
				o.addProperty("djcj", level(fs));
				o.addProperty("njkskclx", "1");
				o.addProperty("cj", text(fs));
				o.addProperty("zf", text(total));
				o.addProperty("mc", String.valueOf(gradeRank));
				o.addProperty("bc", String.valueOf(classRank));
				list.add(o);
			}
		}
		JsonObject answer = Store.ok();
		answer.add("list", list);
		return answer;
	}

	/** 一次考试一科的等级分布：按该科所有考生的分数数出 A–E 各几人 */
	static Object count(Req req, Store store) {
		String ksid = req.p("cjcxQO.xx_nj_ks_id");
		JsonObject exam = store.find("exams", "ksid", ksid);
		if (exam == null || store.child(req.p("uid"), req.p("xssfz")) == null) {
			return Store.fail("无权查看该考试");
		}
		int index = -1;
		JsonArray kcs = exam.getAsJsonArray("kc");
		for (int i = 0; i < kcs.size(); i++) {
			if (Store.s(kcs.get(i).getAsJsonObject(), "kcid").equals(req.p("cjcxQO.xx_nj_ks_kc_id"))) {
				index = i;
			}
		}
		if (index < 0) {
			return Store.fail("科目不存在");
		}
		int[] counts = new int[LEVELS.length];
		for (JsonObject row : store.where("examscores", "ksid", ksid)) {
			String level = level(row.getAsJsonArray("fs").get(index).getAsDouble());
			counts[level.charAt(0) - 'A']++;
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < LEVELS.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("levename", LEVELS[i]);
			o.addProperty("levecount", String.valueOf(counts[i]));
			list.add(o);
		}
		JsonObject answer = Store.ok();
		answer.add("list", list);
		return answer;
	}

	/** 孩子所在班级本学期的课表行（按存放顺序） */
	static Object curriculum(Req req, Store store) {
		if (store.child(req.p("uid"), req.p("xssfz")) == null) {
			return Store.fail("无权查看该学生的课表");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : store.where("courses", "bjid", req.p("bjid"))) {
			if (Store.s(row, "xxdm").equals(req.p("xxdm")) && Store.s(row, "xn").equals(req.p("xn"))
					&& Store.s(row, "xq").equals(req.p("xq"))) {
				rows.add(Store.pick(row, "sxw", "jhmc", "jc", "z1kcmc", "z2kcmc", "z3kcmc", "z4kcmc", "z5kcmc",
						"z6kcmc", "z7kcmc"));
			}
		}
		JsonObject answer = Store.ok();
		answer.add("list", Store.array(rows));
		return answer;
	}

	static JsonObject score(Store store, String ksid, String xssfz) {
		for (JsonObject row : store.where("examscores", "ksid", ksid)) {
			if (Store.s(row, "xssfz").equals(xssfz)) {
				return row;
			}
		}
		return null;
	}

	static double total(JsonObject score) {
		double total = 0;
		for (JsonElement fs : score.getAsJsonArray("fs")) {
			total += fs.getAsDouble();
		}
		return total;
	}

	/** 分数的等级：90 以上 A，80 B，70 C，60 D，其下 E */
	static String level(double fs) {
		return fs >= 90 ? "A" : fs >= 80 ? "B" : fs >= 70 ? "C" : fs >= 60 ? "D" : "E";
	}

	static String text(double value) {
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
