/*
 * 学校服务器替身（stand-in for the school server's notice, teacher and remark calls, written for this project）：
 * 校园公告（孩子收到的公告，分未读 / 已读；看详情即标为已读并答出剩下的未读数）、旧通知（发给家长的通知：
 * 列表、详情、删除）、任课教师（班级的班主任与各科老师）、教师寄语（老师写给孩子的寄语及回复，家长回复）。
 * 数据：schoolnotices（一个孩子收到的一条公告，tzryid 为这条接收记录，ckzt "0" 未读、"1" 已读）、
 * notices（一个家长 jzsfz 收到的一条通知）、classteachers（班级的课程与老师，bzr "1" 为班主任）、
 * remarks（老师写给一个学生的寄语，xsxbid）、remarkcomments（寄语下的回复，hfflag "0" 老师、"1" 家长）。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NoticesApi {
	static final String SCHOOLNOTICE = "/jxhdapp/xyggAppAction.do";
	static final String NOTICE = "/jxhdapp/noticeAppAction.do";
	static final String TEACHER = "/jxhdapp/rkjsAppAction.do";
	static final String REMARKS = "/jxhdapp/jsjycxAppAction.do";

	static void register(SchoolServer server) {
		server.on(SCHOOLNOTICE, "querytz_phone", NoticesApi::schoolNotices);
		server.on(SCHOOLNOTICE, "querytz_phone_yd", NoticesApi::readSchoolNotices);
		server.on(SCHOOLNOTICE, "querytz_phone_detail", NoticesApi::schoolNoticeDetail);
		server.on(NOTICE, "query", NoticesApi::notices);
		server.on(NOTICE, "detail", NoticesApi::noticeDetail);
		server.on(NOTICE, "delete", NoticesApi::deleteNotice);
		server.on(TEACHER, "query", NoticesApi::teachers);
		server.on(REMARKS, "getXsJyList_jz", NoticesApi::remarks);
		server.on(REMARKS, "addJsjyPl", NoticesApi::reply);
	}

	/** 校园公告首次加载：孩子（须是本家长 uid 的）的全部未读公告（resultWdMap）与按游标分页的已读公告（resultYdMap） */
	static Object schoolNotices(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("不是您的孩子");
		}
		List<JsonObject> unread = new ArrayList<JsonObject>();
		List<JsonObject> read = new ArrayList<JsonObject>();
		for (JsonObject row : store.where("schoolnotices", "xssfz", xssfz)) {
			("0".equals(Store.s(row, "ckzt")) ? unread : read).add(row);
		}
		JsonObject answer = Store.ok();
		answer.add("resultWdMap", noticePage(unread, req.p("time"), req.p("timeFlag"), 0));
		answer.add("resultYdMap", noticePage(read, req.p("time"), req.p("timeFlag"), req.num("num", 10)));
		return answer;
	}

	/** 已读公告的下一页（单独一组，在顶层） */
	static Object readSchoolNotices(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("不是您的孩子");
		}
		List<JsonObject> read = new ArrayList<JsonObject>();
		for (JsonObject row : store.where("schoolnotices", "xssfz", xssfz)) {
			if (!"0".equals(Store.s(row, "ckzt"))) {
				read.add(row);
			}
		}
		return noticePage(read, req.p("time"), req.p("timeFlag"), req.num("num", 10));
	}

	/**
	 * 公告详情：本家长孩子收到的这条公告（tzryid 为空时是他孩子收到的所有这条公告），标为已读；
	 * JxhdXhd.wdtzCount 为他所有孩子剩下的未读公告数（首页“校园公告”的未读数）。
	 */
	static Object schoolNoticeDetail(Req req, Store store) {
		String tzryid = req.p("tzryid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : store.where("schoolnotices", "tznrid", req.p("tznrid"))) {
			if (store.child(req.p("uid"), Store.s(row, "xssfz")) != null && (tzryid.isEmpty() || tzryid.equals(Store.s(row, "tzryid")))) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return Store.fail("公告不存在");
		}
		for (JsonObject row : rows) {
			row.addProperty("ckzt", "1");
		}
		int unread = 0;
		for (JsonObject child : store.children(req.p("uid"))) {
			for (JsonObject row : store.where("schoolnotices", "xssfz", Store.s(child, "xssfz"))) {
				unread += "0".equals(Store.s(row, "ckzt")) ? 1 : 0;
			}
		}
		JsonObject notice = Store.pick(rows.get(0), "bt", "fbsj", "fbrxm", "fbnr", "ckzt");
		notice.add("fjlist", files(rows.get(0)));
		JsonObject count = new JsonObject();
		count.addProperty("wdtzCount", unread);
		JsonObject answer = Store.ok();
		answer.add("Tzfbtznr", notice);
		answer.add("JxhdXhd", count);
		return answer;
	}

	/** 旧通知列表：jzsfz 须是本家长（uid）的身份证号；按 gxtime 游标分页 */
	static Object notices(Req req, Store store) {
		JsonObject parent = store.parent(req.p("uid"));
		if (parent == null || !Store.s(parent, "jzsfz").equals(req.p("jzsfz"))) {
			return Store.fail("无权查看");
		}
		List<JsonObject> rows = store.where("notices", "jzsfz", req.p("jzsfz"));
		return noticePage(rows, req.p("time"), req.p("timeFlag"), req.num("num", 10));
	}

	/** 旧通知详情：发给本家长的这条通知（tzryid），标为已读 */
	static Object noticeDetail(Req req, Store store) {
		JsonObject row = ownNotice(req, store);
		if (row == null || !Store.s(row, "tznrid").equals(req.p("tznrid"))) {
			return Store.fail("通知不存在");
		}
		row.addProperty("ckzt", "1");
		JsonObject notice = Store.pick(row, "bt", "fbsj", "fbrxm", "fbnr");
		notice.add("fjlist", files(row));
		JsonObject answer = Store.ok();
		answer.add("Tzfbtznr", notice);
		return answer;
	}

	/** 删除发给本家长的一条通知（tzryid）；成功时 info 为“删除成功” */
	static Object deleteNotice(Req req, Store store) {
		JsonObject row = ownNotice(req, store);
		if (row == null) {
			return Store.fail("通知不存在");
		}
		store.remove("notices", "tzryid", Store.s(row, "tzryid"));
		JsonObject answer = Store.ok();
		answer.addProperty("info", "删除成功");
		return answer;
	}

	/** 任课教师：班级（须是本家长某个孩子的班级）的年级、班级名、班主任与各科老师 */
	static Object teachers(Req req, Store store) {
		String bjid = req.p("bjid");
		JsonObject child = null;
		for (JsonObject student : store.children(req.p("uid"))) {
			if (bjid.equals(Store.s(student, "bjid"))) {
				child = student;
			}
		}
		if (child == null) {
			return Store.fail("不是您孩子的班级");
		}
		JsonObject answer = Store.ok();
		answer.addProperty("njmc", Store.s(child, "njmc"));
		answer.addProperty("bjmc", Store.s(child, "bjmc"));
		String bzr = "";
		JsonArray list = new JsonArray();
		for (JsonObject row : store.where("classteachers", "bjid", bjid)) {
			if ("1".equals(Store.s(row, "bzr"))) {
				bzr = Store.s(row, "jsmc");
			}
			list.add(Store.pick(row, "kcmc", "jsmc"));
		}
		answer.addProperty("bzr", bzr);
		answer.add("list", list);
		return answer;
	}

	/**
	 * 教师寄语：孩子（须是本家长的）本学期（xn、xq，为空时不限）的寄语，新的在前，按 fbsj 游标分页，
	 * 每条带它的回复（commentList，早的在前）。
	 */
	static Object remarks(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("不是您的孩子");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : store.where("remarks", "xssfz", xssfz)) {
			if ((req.p("xn").isEmpty() || req.p("xn").equals(Store.s(row, "xn")))
					&& (req.p("xq").isEmpty() || req.p("xq").equals(Store.s(row, "xq")))) {
				rows.add(row);
			}
		}
		String time = req.p("time");
		String timeFlag = req.p("timeFlag");
		List<JsonObject> page = Store.page(rows, "fbsj", time, timeFlag, req.num("num", 7));
		boolean more = Store.page(rows, "fbsj", time, timeFlag, 0).size() > page.size();
		JsonArray info = new JsonArray();
		for (JsonObject row : page) {
			JsonObject remark = Store.pick(row, "jsjyid", "xsxbid", "jzgsfz", "jzgxm", "xssfz", "fbnr", "fbsj");
			remark.addProperty("days", Store.s(row, "fbsj").substring(0, 16));
			// 按回复时间从早到晚；同一秒的按存入的先后
			List<JsonObject> comments = store.where("remarkcomments", "xsxbid", Store.s(row, "xsxbid"));
			comments.sort(Comparator.comparing(c -> Store.s(c, "plhfsj")));
			JsonArray commentList = new JsonArray();
			for (JsonObject comment : comments) {
				commentList.add(Store.pick(comment, "xsxbid", "plxbid", "jzgsfz", "jzsfz", "hfnr", "hfflag", "plhfsj",
						"jzgxm", "jzxm"));
			}
			remark.add("commentList", commentList);
			info.add(remark);
		}
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", more ? "1" : "0");
		timePage.addProperty("num", String.valueOf(page.size()));
		timePage.addProperty("time", page.isEmpty() ? time : Store.s(page.get(page.size() - 1), "fbsj"));
		timePage.addProperty("timeFlag", timeFlag);
		JsonObject answer = Store.ok();
		answer.add("timePage", timePage);
		answer.add("info", info);
		return answer;
	}

	/**
	 * 家长回复寄语（jssfz 为空）或回复某位老师（jssfz 为老师的身份证号）：寄语按 xsxbid 找，须是写给
	 * 本家长孩子 xssfz 的；回复存为 hfflag "1"，以后随寄语的 commentList 答出。
	 */
	static Object reply(Req req, Store store) {
		JsonObject remark = store.find("remarks", "xsxbid", req.p("xsxbid"));
		String xssfz = Store.s(remark, "xssfz");
		if (remark == null || !xssfz.equals(req.p("xssfz")) || store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("寄语不存在");
		}
		if (req.p("plnr").trim().isEmpty()) {
			return Store.fail("回复内容不能为空");
		}
		String jssfz = req.p("jssfz");
		JsonObject teacher = store.find("classteachers", "jzgsfz", jssfz);
		if (!jssfz.isEmpty() && teacher == null) {
			return Store.fail("老师不存在");
		}
		JsonObject parent = store.parent(req.p("uid"));
		JsonObject comment = new JsonObject();
		comment.addProperty("plxbid", store.nextId());
		comment.addProperty("xsxbid", Store.s(remark, "xsxbid"));
		comment.addProperty("jzgsfz", jssfz);
		comment.addProperty("jzgxm", Store.s(teacher, "jsmc"));
		comment.addProperty("jzsfz", Store.s(parent, "jzsfz"));
		comment.addProperty("jzxm", Store.s(parent, "name"));
		comment.addProperty("hfnr", req.p("plnr"));
		comment.addProperty("hfflag", "1");
		comment.addProperty("plhfsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		store.add("remarkcomments", comment);
		return Store.ok();
	}

	/** 发给本家长（uid）的一条旧通知（按 tzryid）；不是他的时为 null */
	private static JsonObject ownNotice(Req req, Store store) {
		JsonObject row = store.find("notices", "tzryid", req.p("tzryid"));
		JsonObject parent = store.parent(req.p("uid"));
		return row != null && parent != null && Store.s(parent, "jzsfz").equals(Store.s(row, "jzsfz")) ? row : null;
	}

	/** 通知列表的一页：state、TimePage（endFlag "1" 还有）与 list（id 为 tznrid，fbTime 为发布日期，校园公告另有范围 gglx） */
	private static JsonObject noticePage(List<JsonObject> rows, String time, String timeFlag, int num) {
		List<JsonObject> page = Store.page(rows, "gxtime", time, timeFlag, num);
		boolean more = Store.page(rows, "gxtime", time, timeFlag, 0).size() > page.size();
		JsonArray list = new JsonArray();
		for (JsonObject row : page) {
			JsonObject item = Store.pick(row, "tzryid", "bt", "fbrxm", "ckzt", "fbt", "gxtime");
			if (row.has("gglx")) {
				item.addProperty("gglx", Store.s(row, "gglx"));
			}
			item.addProperty("id", Store.s(row, "tznrid"));
			item.addProperty("fbTime", Store.s(row, "fbsj").substring(0, 10));
			list.add(item);
		}
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", more ? "1" : "0");
		timePage.addProperty("num", String.valueOf(page.size()));
		timePage.addProperty("time", page.isEmpty() ? time : Store.s(page.get(page.size() - 1), "gxtime"));
		timePage.addProperty("timeFlag", timeFlag);
		JsonObject answer = Store.ok();
		answer.add("TimePage", timePage);
		answer.add("list", list);
		return answer;
	}

	/** 附件（fjmc、ms）的副本 */
	private static JsonArray files(JsonObject row) {
		JsonArray files = new JsonArray();
		if (row.has("fjlist")) {
			for (JsonElement file : row.getAsJsonArray("fjlist")) {
				files.add(Store.pick(file.getAsJsonObject(), "fjmc", "ms"));
			}
		}
		return files;
	}
}
