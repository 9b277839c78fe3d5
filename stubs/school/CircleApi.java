/*
 * 学校服务器替身（stand-in for the school server's class circle calls, written for this project）：班级圈。
 * 主题（circleposts：发布人 sfz、班级 bjid、学校 xxdm、学年 xn、学期 xq、内容 fbnr、发布时间 fbrq），
 * 主题的图片（circlefiles：所属主题 xxfbid、类型 fjlx、缩略图 fmlj、原图 lj、序号 xh），
 * 赞、评论与回复（circlecomments：所属主题 xxfbid、lx 01 赞 / 02 评论 / 03 回复、评论人 plrsfz、
 * 被评论人 bplrsfz、bplrxm、内容 hfnr、时间 hfsj）。发布人是家长（accounts）或老师（circleteachers）。
 * 家长看得到自己孩子所在班级的主题和自己发的主题；只能删除自己的主题和评论。时间都是 Unix 秒。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CircleApi {
	static final String PATH = "/jxhdapp/classcirAppAction.do";
	static final String POSTS = "circleposts";
	static final String FILES = "circlefiles";
	static final String COMMENTS = "circlecomments";
	static final String TEACHERS = "circleteachers";
	/** 个人相册每页的天数 */
	static final int PERSONAL_DAYS = 3;

	static void register(SchoolServer server) {
		server.on(PATH, "jz_classcir_lb_query", CircleApi::feed);
		server.on(PATH, "add_ztfb", CircleApi::add);
		server.on(PATH, "comment", CircleApi::comment);
		server.on(PATH, "delete_pl_hf_zan", CircleApi::deleteComment);
		server.on(PATH, "delete_zt_self", CircleApi::deletePost);
		server.on(PATH, "zt_query_self", CircleApi::personal);
		server.on(PATH, "zt_query_self_comment_detail", CircleApi::detail);
		server.on(PATH, "zt_query_self_detail_picture", CircleApi::counts);
	}

	/** 家长或老师的姓名 xm、性别 xb（"1" 男）、头像 txzplj；查不到时为 null */
	static JsonObject person(Store store, String sfz) {
		JsonObject parent = store.find("accounts", "jzsfz", sfz);
		if (parent != null) {
			JsonObject o = new JsonObject();
			o.addProperty("xm", Store.s(parent, "name"));
			o.addProperty("xb", "男".equals(Store.s(parent, "xb")) ? "1" : "2");
			o.addProperty("txzplj", Store.s(parent, "txtplj"));
			return o;
		}
		JsonObject teacher = store.find(TEACHERS, "sfz", sfz);
		return teacher == null ? null : Store.pick(teacher, "xm", "xb", "txzplj");
	}

	/** 请求者（uid）的家长账号 */
	static JsonObject caller(Req req, Store store) {
		return store.parent(req.p("uid"));
	}

	/** 家长孩子所在的班级 */
	static List<String> classes(Store store, JsonObject account) {
		List<String> list = new ArrayList<String>();
		for (JsonObject child : store.children(Store.s(account, "jzid"))) {
			list.add(Store.s(child, "bjid"));
		}
		return list;
	}

	/** 家长看得到的主题：本校（xxdm）孩子所在班级的，或自己发的 */
	static boolean visible(Store store, JsonObject account, JsonObject post, String xxdm) {
		return post != null && Store.s(post, "xxdm").equals(xxdm)
				&& (classes(store, account).contains(Store.s(post, "bjid"))
						|| Store.s(post, "sfz").equals(Store.s(account, "jzsfz")));
	}

	/** 家长看得到的一个主题（学校取自孩子），没有时为 null */
	static JsonObject visiblePost(Store store, JsonObject account, String xxfbid) {
		JsonObject post = store.find(POSTS, "id", xxfbid);
		for (JsonObject child : store.children(Store.s(account, "jzid"))) {
			if (visible(store, account, post, Store.s(child, "xxdm"))) {
				return post;
			}
		}
		return null;
	}

	/** 主题的图片，按序号 */
	static JsonArray files(Store store, String xxfbid) {
		List<JsonObject> rows = store.where(FILES, "xxfbid", xxfbid);
		Collections.sort(rows, (a, b) -> Integer.parseInt(Store.s(a, "xh")) - Integer.parseInt(Store.s(b, "xh")));
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			list.add(Store.pick(row, "fjlx", "fmlj", "lj", "xh"));
		}
		return list;
	}

	/** 一条赞、评论或回复，带评论人的姓名、性别、头像 */
	static JsonObject entry(Store store, JsonObject row) {
		JsonObject o = Store.pick(row, "id", "xxfbid", "lx", "plrsfz", "bplrsfz", "bplrxm", "hfnr", "hfsj");
		JsonObject author = person(store, Store.s(row, "plrsfz"));
		o.addProperty("plrxm", Store.s(author, "xm"));
		o.addProperty("txzplj", Store.s(author, "txzplj"));
		o.addProperty("xb", Store.s(author, "xb"));
		return o;
	}

	/** 主题的赞（"01"）与评论、回复（"02"），按时间先后 */
	static JsonObject comments(Store store, String xxfbid) {
		List<JsonObject> rows = store.where(COMMENTS, "xxfbid", xxfbid);
		Collections.sort(rows, (a, b) -> Store.s(a, "hfsj").compareTo(Store.s(b, "hfsj")));
		JsonArray likes = new JsonArray();
		JsonArray others = new JsonArray();
		for (JsonObject row : rows) {
			("01".equals(Store.s(row, "lx")) ? likes : others).add(entry(store, row));
		}
		JsonObject o = new JsonObject();
		o.add("01", likes);
		o.add("02", others);
		return o;
	}

	/** 主题本身：内容、时间与发布人 */
	static JsonObject info(Store store, JsonObject post) {
		JsonObject o = Store.pick(post, "id", "fbnr", "fbrq", "sfz");
		JsonObject author = person(store, Store.s(post, "sfz"));
		o.addProperty("xm", Store.s(author, "xm"));
		o.addProperty("txzplj", Store.s(author, "txzplj"));
		o.addProperty("xb", Store.s(author, "xb"));
		return o;
	}

	/** 某人对主题的某种评论（如赞）之一，没有时为 null */
	static JsonObject mine(Store store, String xxfbid, String lx, String sfz) {
		for (JsonObject row : store.where(COMMENTS, "xxfbid", xxfbid)) {
			if (Store.s(row, "lx").equals(lx) && Store.s(row, "plrsfz").equals(sfz)) {
				return row;
			}
		}
		return null;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 班级圈列表：孩子所在班级（本校 xxdm、学年 xn、学期 xq）和自己的主题，按时间游标 time / timeFlag 分页，
	 * 每页 num 条（0 为全部）。下拉刷新（timeFlag 1）取紧接 time 之后的 num 条，都由新到旧。
	 * endFlag "0" 表示这一方向上没有更多了。
	 */
	static Object feed(Req req, Store store) {
		JsonObject account = caller(req, store);
		if (account == null) {
			return Store.fail("用户不存在");
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject post : store.rows(POSTS)) {
			if (visible(store, account, post, req.p("xxdm")) && Store.s(post, "xn").equals(req.p("xn"))
					&& Store.s(post, "xq").equals(req.p("xq"))) {
				all.add(post);
			}
		}
		String time = req.p("time");
		String timeFlag = req.p("timeFlag");
		int num = req.num("num", 10);
		List<JsonObject> rows = Store.page(all, "fbrq", time, timeFlag, 0);
		if ("1".equals(timeFlag)) {
			Collections.reverse(rows);
		}
		List<JsonObject> shown = new ArrayList<JsonObject>(num <= 0 ? rows : rows.subList(0, Math.min(num, rows.size())));
		if ("1".equals(timeFlag)) {
			Collections.reverse(shown);
		}
		JsonArray list = new JsonArray();
		for (JsonObject post : shown) {
			String id = Store.s(post, "id");
			JsonObject item = info(store, post);
			item.addProperty("isZan", mine(store, id, "01", Store.s(account, "jzsfz")) == null ? "02" : "01");
			item.add("fjList", files(store, id));
			item.add("comment", comments(store, id));
			list.add(item);
		}
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", rows.size() > shown.size() ? "1" : "0");
		timePage.addProperty("num", String.valueOf(shown.size()));
		timePage.addProperty("time", shown.isEmpty() ? time : Store.s(shown.get(shown.size() - 1), "fbrq"));
		timePage.addProperty("timeFlag", timeFlag);
		JsonObject answer = Store.ok();
		answer.add("timePage", timePage);
		answer.add("list", list);
		return answer;
	}

	/**
	 * 发布主题：sfz 须是请求者本人；文字与图片至少有一样。主题属于第一个孩子的班级和学校，学年、学期取自请求；
	 * 图片是 fjList[i].attach 的上传文件，缩略图与原图同一个地址。
	 */
	static Object add(Req req, Store store) {
		JsonObject account = caller(req, store);
		if (account == null || !Store.s(account, "jzsfz").equals(req.p("sfz"))) {
			return Store.fail("身份不符");
		}
		List<String> pictures = new ArrayList<String>();
		for (int i = 0; req.files.containsKey("fjList[" + i + "].attach"); i++) {
			pictures.add(req.files.get("fjList[" + i + "].attach"));
		}
		if (req.p("fbnr").trim().isEmpty() && pictures.isEmpty()) {
			return Store.fail("内容不能为空");
		}
		JsonObject child = store.student(account.getAsJsonArray("children").get(0).getAsString());
		JsonObject post = new JsonObject();
		String id = store.nextId();
		post.addProperty("id", id);
		post.addProperty("sfz", req.p("sfz"));
		post.addProperty("bjid", Store.s(child, "bjid"));
		post.addProperty("xxdm", Store.s(child, "xxdm"));
		post.addProperty("xn", req.p("xn"));
		post.addProperty("xq", req.p("xq"));
		post.addProperty("fbnr", req.p("fbnr").trim());
		post.addProperty("fbrq", now());
		store.add(POSTS, post);
		for (int i = 0; i < pictures.size(); i++) {
			JsonObject file = new JsonObject();
			file.addProperty("id", store.nextId());
			file.addProperty("xxfbid", id);
			String type = req.p("fjList[" + i + "].attachType");
			file.addProperty("fjlx", type.isEmpty() ? "01" : type);
			file.addProperty("fmlj", pictures.get(i));
			file.addProperty("lj", pictures.get(i));
			file.addProperty("xh", String.valueOf(i + 1));
			store.add(FILES, file);
		}
		JsonObject answer = Store.ok();
		answer.addProperty("id", id);
		return answer;
	}

	/**
	 * 赞（lx 01）、评论（02）或回复（03）请求者看得到的主题：plrsfz 须是请求者本人；评论、回复要有内容；
	 * 同一主题只能赞一次。被评论人缺省为发布人，其姓名按身份证查，查不到时用请求里的 bplrxm。
	 */
	static Object comment(Req req, Store store) {
		JsonObject account = caller(req, store);
		if (account == null || !Store.s(account, "jzsfz").equals(req.p("plrsfz"))) {
			return Store.fail("身份不符");
		}
		JsonObject post = visiblePost(store, account, req.p("xxfbid"));
		if (post == null) {
			return Store.fail("主题不存在");
		}
		String lx = req.p("lx");
		if (!"01".equals(lx) && !"02".equals(lx) && !"03".equals(lx)) {
			return Store.fail("类型不对");
		}
		if (!"01".equals(lx) && req.p("hfnr").trim().isEmpty()) {
			return Store.fail("内容不能为空");
		}
		if ("01".equals(lx) && mine(store, Store.s(post, "id"), lx, req.p("plrsfz")) != null) {
			return Store.fail("已经赞过了");
		}
		String bplrsfz = req.p("bplrsfz").isEmpty() ? Store.s(post, "sfz") : req.p("bplrsfz");
		JsonObject addressee = person(store, bplrsfz);
		JsonObject row = new JsonObject();
		row.addProperty("id", store.nextId());
		row.addProperty("xxfbid", Store.s(post, "id"));
		row.addProperty("lx", lx);
		row.addProperty("plrsfz", req.p("plrsfz"));
		row.addProperty("bplrsfz", bplrsfz);
		row.addProperty("bplrxm", addressee == null ? req.p("bplrxm") : Store.s(addressee, "xm"));
		row.addProperty("hfnr", req.p("hfnr"));
		row.addProperty("hfsj", now());
		store.add(COMMENTS, row);
		JsonObject answer = Store.pick(row, "id", "xxfbid", "lx", "hfsj", "hfnr", "bplrsfz", "bplrxm");
		answer.addProperty("state", "0");
		return answer;
	}

	/**
	 * 删除赞、评论或回复：按 id，或（看大图时取消赞）按主题 xxfbid 与类型 lx 找请求者自己的那条。
	 * 只能删除自己（plrsfz）的。
	 */
	static Object deleteComment(Req req, Store store) {
		JsonObject account = caller(req, store);
		if (account == null || !Store.s(account, "jzsfz").equals(req.p("plrsfz"))) {
			return Store.fail("身份不符");
		}
		JsonObject row = req.p("id").isEmpty() ? mine(store, req.p("xxfbid"), req.p("lx"), req.p("plrsfz"))
				: store.find(COMMENTS, "id", req.p("id"));
		if (row == null) {
			return Store.fail("评论不存在");
		}
		if (!Store.s(row, "plrsfz").equals(req.p("plrsfz"))) {
			return Store.fail("只能删除自己的评论");
		}
		store.remove(COMMENTS, "id", Store.s(row, "id"));
		return Store.ok();
	}

	/** 删除自己的主题，连同它的图片和评论 */
	static Object deletePost(Req req, Store store) {
		JsonObject account = caller(req, store);
		if (account == null || !Store.s(account, "jzsfz").equals(req.p("sfz"))) {
			return Store.fail("身份不符");
		}
		JsonObject post = store.find(POSTS, "id", req.p("xxfbid"));
		if (post == null) {
			return Store.fail("主题不存在");
		}
		if (!Store.s(post, "sfz").equals(req.p("sfz"))) {
			return Store.fail("只能删除自己的主题");
		}
		store.remove(POSTS, "id", req.p("xxfbid"));
		store.remove(FILES, "xxfbid", req.p("xxfbid"));
		store.remove(COMMENTS, "xxfbid", req.p("xxfbid"));
		return Store.ok();
	}

	/**
	 * 某人（sfz）的相册：请求者看得到的、本校（xxdm）的他的主题，按天分组，由新到旧；每页 PERSONAL_DAYS 天，
	 * time 不空时取早于它的。每组的 fbrq 是这一天最早一条的时间（下一页的游标）。endFlag "01" 表示还有更早的。
	 * 头部是这个人的姓名 xm、性别 xb、头像 txtplj。
	 */
	static Object personal(Req req, Store store) {
		JsonObject account = caller(req, store);
		JsonObject person = person(store, req.p("sfz"));
		if (account == null || person == null) {
			return Store.fail("用户不存在");
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject post : store.where(POSTS, "sfz", req.p("sfz"))) {
			if (visible(store, account, post, req.p("xxdm"))) {
				all.add(post);
			}
		}
		List<JsonObject> rows = Store.page(all, "fbrq", req.p("time"), req.p("time").isEmpty() ? "" : "0", 0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JsonArray list = new JsonArray();
		JsonObject group = null;
		String groupDay = "";
		int taken = 0;
		for (JsonObject post : rows) {
			String d = day.format(new Date(Long.parseLong(Store.s(post, "fbrq")) * 1000));
			if (!d.equals(groupDay)) {
				if (list.size() == PERSONAL_DAYS) {
					break;
				}
				groupDay = d;
				group = new JsonObject();
				group.add("ztinfo", new JsonArray());
				list.add(group);
			}
			JsonObject item = Store.pick(post, "id", "fbnr", "sfz", "fbrq");
			item.add("fjList", files(store, Store.s(post, "id")));
			group.getAsJsonArray("ztinfo").add(item);
			group.addProperty("fbrq", Store.s(post, "fbrq"));
			taken++;
		}
		JsonObject answer = Store.ok();
		answer.addProperty("endFlag", rows.size() > taken ? "01" : "00");
		answer.addProperty("xm", Store.s(person, "xm"));
		answer.addProperty("xb", Store.s(person, "xb"));
		answer.addProperty("txtplj", Store.s(person, "txzplj"));
		answer.add("list", list);
		return answer;
	}

	/** 主题详情：主题、图片、赞与评论 */
	static Object detail(Req req, Store store) {
		JsonObject account = caller(req, store);
		JsonObject post = account == null ? null : visiblePost(store, account, req.p("xxfbid"));
		if (post == null) {
			return Store.fail("主题不存在");
		}
		JsonObject answer = Store.ok();
		answer.add("ztinfo", info(store, post));
		answer.add("fjList", files(store, Store.s(post, "id")));
		answer.add("comment", comments(store, Store.s(post, "id")));
		return answer;
	}

	/** 看大图时的赞数、评论数（评论与回复），以及请求者是否赞过 */
	static Object counts(Req req, Store store) {
		JsonObject account = caller(req, store);
		JsonObject post = account == null ? null : visiblePost(store, account, req.p("xxfbid"));
		if (post == null) {
			return Store.fail("主题不存在");
		}
		int likes = 0;
		int others = 0;
		for (JsonObject row : store.where(COMMENTS, "xxfbid", Store.s(post, "id"))) {
			if ("01".equals(Store.s(row, "lx"))) {
				likes++;
			} else {
				others++;
			}
		}
		JsonObject zanCount = new JsonObject();
		zanCount.addProperty("zancount", String.valueOf(likes));
		zanCount.addProperty("plcount", String.valueOf(others));
		JsonObject answer = Store.ok();
		answer.addProperty("isZan", mine(store, Store.s(post, "id"), "01", Store.s(account, "jzsfz")) == null ? "02" : "01");
		answer.add("zanCount", zanCount);
		return answer;
	}
}
