/*
 * 学校服务器替身（stand-in for the school server's class album calls, written for this project）：班级相册。
 * 老师为班级发布相册（albums：班级 bjid、学校 xxdm、名称 xcmc、描述 xcms、发布人 name、发布时间 fbsj、封面 sltlj），
 * 相册里是照片（albumphotos：所属相册 xcid、名称 xpmc、缩略图 sltlj、原图 xplj、格式、上传时间 sctime）。
 * 家长只能看自己孩子所在班级的相册。时间都是 yyyy-MM-dd HH:mm:ss。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class AlbumApi {
	static final String PHOTO_QUERY = "/jxhdapp/bjxcAppAction.do";
	static final String ALBUMS = "albums";
	static final String PHOTOS = "albumphotos";

	static void register(SchoolServer server) {
		server.on(PHOTO_QUERY, "jz_query_lb", AlbumApi::albums);
		server.on(PHOTO_QUERY, "js_query_lb_detail", AlbumApi::photos);
		server.on(PHOTO_QUERY, "xc_xp_detail", AlbumApi::photo);
	}

	/** 请求者能看的相册（其某个孩子所在班级的），没有时为 null */
	static JsonObject visibleAlbum(Req req, Store store, String xcid) {
		JsonObject album = store.find(ALBUMS, "id", xcid);
		if (album == null) {
			return null;
		}
		for (JsonObject student : store.children(req.p("uid"))) {
			if (Store.s(student, "bjid").equals(Store.s(album, "bjid"))
					&& Store.s(student, "xxdm").equals(Store.s(album, "xxdm"))) {
				return album;
			}
		}
		return null;
	}

	/**
	 * 按时间游标取一页：time / timeFlag / num（没有 num 时 10 条）。下拉刷新（timeFlag 1）取紧接 time 之后的，
	 * 由旧到新（客户端逐条插到最前面）；其它由新到旧。endFlag "1" 表示这一方向上还有。
	 */
	static JsonObject page(Req req, List<JsonObject> all, String timeKey, JsonArray list) {
		String timeFlag = req.p("timeFlag");
		int num = req.num("num", 10);
		List<JsonObject> rows = Store.page(all, timeKey, req.p("time"), timeFlag, 0);
		if ("1".equals(timeFlag)) {
			Collections.reverse(rows);
		}
		List<JsonObject> shown = rows.subList(0, Math.min(num, rows.size()));
		JsonObject timePage = new JsonObject();
		timePage.addProperty("endFlag", rows.size() > num ? "1" : "0");
		timePage.addProperty("time", shown.isEmpty() ? req.p("time") : Store.s(shown.get(shown.size() - 1), timeKey));
		timePage.addProperty("timeFlag", timeFlag);
		timePage.addProperty("num", String.valueOf(shown.size()));
		for (JsonObject row : shown) {
			list.add(row);
		}
		return timePage;
	}

	/** 一个孩子所在班级的相册列表（按发布时间 fbsj 分页），每个相册带照片数 amount；首次加载没有相册时 state "1" */
	static Object albums(Req req, Store store) {
		String xssfz = req.p("xssfz");
		if (store.child(req.p("uid"), xssfz) == null) {
			return Store.fail("没有该学生的相册");
		}
		JsonObject student = store.student(xssfz);
		List<JsonObject> all = store.where(ALBUMS, "bjid", Store.s(student, "bjid"));
		all.removeIf(a -> !Store.s(a, "xxdm").equals(Store.s(student, "xxdm")));
		JsonArray rows = new JsonArray();
		JsonObject timePage = page(req, all, "fbsj", rows);
		if (rows.size() == 0 && "-1".equals(req.p("timeFlag"))) {
			return Store.fail("暂无相册");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject album = e.getAsJsonObject();
			JsonObject o = Store.pick(album, "id", "xcmc", "sltlj", "njmc", "bjmc", "name", "fbsj");
			o.addProperty("amount", String.valueOf(store.where(PHOTOS, "xcid", Store.s(album, "id")).size()));
			list.add(o);
		}
		JsonObject answer = Store.ok();
		answer.addProperty("xssfz", xssfz);
		answer.add("TimePage", timePage);
		answer.add("list", list);
		return answer;
	}

	/** 一个相册的照片（按上传时间 sctime 由新到旧分页）；首次加载没有照片时 state "1" */
	static Object photos(Req req, Store store) {
		JsonObject album = visibleAlbum(req, store, req.p("xcid"));
		if (album == null) {
			return Store.fail("相册不存在");
		}
		JsonArray rows = new JsonArray();
		JsonObject timePage = page(req, store.where(PHOTOS, "xcid", Store.s(album, "id")), "sctime", rows);
		if (rows.size() == 0 && "-1".equals(req.p("timeFlag"))) {
			return Store.fail("相册里还没有照片");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : rows) {
			list.add(Store.pick(e.getAsJsonObject(), "id", "xpmc", "sltlj", "xplj", "xpgs", "sltgs", "sctime"));
		}
		JsonObject answer = Store.ok();
		answer.add("TimePage", timePage);
		answer.add("list", list);
		return answer;
	}

	/** 一张照片的详情：所属相册的名称、班级、发布人、描述、发布时间，和这张照片的缩略图 */
	static Object photo(Req req, Store store) {
		JsonObject photo = store.find(PHOTOS, "id", req.p("xpid"));
		JsonObject album = photo == null ? null : visibleAlbum(req, store, Store.s(photo, "xcid"));
		if (album == null) {
			return Store.fail("照片不存在");
		}
		JsonObject single = Store.pick(album, "xcmc", "njmc", "bjmc", "name", "xcms", "fbsj");
		single.addProperty("sltlj", Store.s(photo, "sltlj"));
		JsonObject answer = Store.ok();
		answer.add("single", single);
		return answer;
	}
}
