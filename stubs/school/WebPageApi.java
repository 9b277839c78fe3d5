/*
 * 学校服务器替身（stand-in for the school server's web pages, written for this project）：
 * 应用在网页里打开的五个页面（学习资源、手机报、成绩分析、进出校、消费查询），按 uid 的家长及其孩子的数据生成。
 */
package school;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebPageApi {

	static void register(SchoolServer server) {
		server.on("/szxy/apphtml/xxzy/index_xxzy.html", "*", WebPageApi::resources);
		server.on("/jxhdapp/newsClientAction.do", "channel", WebPageApi::news);
		server.on("/yzzxks/jzCjKsfxAction.do", "jzinit", WebPageApi::scoreAnalysis);
		server.on("/jxhdapp/stuInOutAction.do", "queryInit", WebPageApi::inOut);
		server.on("/jxhdapp/stuInOutAction.do", "xfQueryInit", WebPageApi::consume);
	}

	/** 学习资源：孩子所在年级的资源 */
	static Object resources(Req req, Store store) {
		JsonObject parent = store.parent(req.p("uid"));
		if (parent == null) {
			return unknown();
		}
		StringBuilder body = new StringBuilder(heading(parent, "学习资源"));
		for (JsonObject child : store.children(Store.s(parent, "jzid"))) {
			body.append("<h4>").append(esc(Store.s(child, "xsmc") + "（" + Store.s(child, "njmc") + "）")).append("</h4><ul>");
			for (JsonObject r : store.where("xxzy", "njid", Store.s(child, "njid"))) {
				body.append("<li>[").append(esc(Store.s(r, "kcmc"))).append("] ").append(esc(Store.s(r, "bt"))).append("</li>");
			}
			body.append("</ul>");
		}
		return html("学习资源", body.toString());
	}

	/** 手机报：学校（xxdm）面向全校或所给班级（xdm，逗号分隔）的新闻，新的在前 */
	static Object news(Req req, Store store) {
		JsonObject parent = store.parent(req.p("uid"));
		if (parent == null) {
			return unknown();
		}
		List<String> classes = Arrays.asList(req.p("xdm").split(","));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : store.where("news", "xxdm", req.p("xxdm"))) {
			if ("".equals(Store.s(n, "xdm")) || classes.contains(Store.s(n, "xdm"))) {
				rows.add(n);
			}
		}
		StringBuilder body = new StringBuilder(heading(parent, "手机报")).append("<ul>");
		for (JsonObject n : Store.page(rows, "fbsj", "", "-1", 0)) {
			body.append("<li>").append(esc(Store.s(n, "bt"))).append(" <small>").append(esc(Store.s(n, "fbsj")))
					.append("</small></li>");
		}
		return html("手机报", body.append("</ul>").toString());
	}

	/** 成绩分析：每个孩子各科成绩与班级平均分之差 */
	static Object scoreAnalysis(Req req, Store store) {
		JsonObject parent = store.parent(req.p("uid"));
		if (parent == null) {
			return unknown();
		}
		StringBuilder body = new StringBuilder(heading(parent, "成绩分析"));
		for (JsonObject child : store.children(Store.s(parent, "jzid"))) {
			body.append("<h4>").append(esc(Store.s(child, "xsmc"))).append("</h4><ul>");
			for (JsonObject r : store.where("cjfx", "xssfz", Store.s(child, "xssfz"))) {
				double diff = Double.parseDouble(Store.s(r, "cj")) - Double.parseDouble(Store.s(r, "bjpjf"));
				body.append("<li>").append(esc(Store.s(r, "ksmc") + " " + Store.s(r, "kcmc") + "：" + Store.s(r, "cj")
						+ " 分，" + (diff >= 0 ? "高于" : "低于") + "班级平均 " + Math.abs(diff) + " 分")).append("</li>");
			}
			body.append("</ul>");
		}
		return html("成绩分析", body.toString());
	}

	/** 进出校：每个孩子的进出校记录，新的在前 */
	static Object inOut(Req req, Store store) {
		JsonObject parent = store.parent(req.p("uid"));
		if (parent == null) {
			return unknown();
		}
		StringBuilder body = new StringBuilder(heading(parent, "进出校"));
		for (JsonObject child : store.children(Store.s(parent, "jzid"))) {
			body.append("<h4>").append(esc(Store.s(child, "xsmc"))).append("</h4><ul>");
			for (JsonObject r : Store.page(store.where("stuinout", "xssfz", Store.s(child, "xssfz")), "sj", "", "-1", 0)) {
				body.append("<li>").append(esc(Store.s(r, "sj") + " " + Store.s(r, "lx") + "（" + Store.s(r, "mw") + "）"))
						.append("</li>");
			}
			body.append("</ul>");
		}
		return html("进出校", body.toString());
	}

	/** 消费查询：每个孩子的一卡通消费，新的在前，并合计 */
	static Object consume(Req req, Store store) {
		JsonObject parent = store.parent(req.p("uid"));
		if (parent == null) {
			return unknown();
		}
		StringBuilder body = new StringBuilder(heading(parent, "消费查询"));
		for (JsonObject child : store.children(Store.s(parent, "jzid"))) {
			body.append("<h4>").append(esc(Store.s(child, "xsmc"))).append("</h4><ul>");
			long total = 0;
			for (JsonObject r : Store.page(store.where("consume", "xssfz", Store.s(child, "xssfz")), "sj", "", "-1", 0)) {
				total += Math.round(Double.parseDouble(Store.s(r, "je")) * 100);
				body.append("<li>").append(esc(Store.s(r, "sj") + " " + Store.s(r, "dd") + " " + Store.s(r, "je") + " 元"))
						.append("</li>");
			}
			body.append("</ul><p>合计：").append(String.format("%.2f", total / 100.0)).append(" 元</p>");
		}
		return html("消费查询", body.toString());
	}


	private static String heading(JsonObject parent, String title) {
		return "<h3>" + esc(Store.s(parent, "name")) + "家长：" + title + "</h3>";
	}

	private static String unknown() {
		return html("出错了", "<p>用户不存在，请重新登录</p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
