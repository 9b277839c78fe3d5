/*
 * 学校服务器替身（stand-in for the school server that the app talks to, written for this project）。
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver): it answers the paths the app calls by
 * their operFlag, in the JSON shapes the app reads. Its data is loaded from a seed file
 * (stubs/school/seed.json), kept in memory and changed by the calls that write; every answer is computed
 * from that data and the request. Files it serves (/files/...) are small placeholders in stubs/school/files,
 * or what the app uploaded.
 *
 * 用法：java school.SchoolServer <端口> <上下文路径> [种子文件]，如 8080 /zhjy；
 * 应用的服务器地址（NET_CONFIG 的 URI）即 127.0.0.1:8080/zhjy。
 */
package school;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SchoolServer {
	public static final String SEED = "stubs/school/seed.json";
	static final String FILES = "stubs/school/files";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final String context;
	private final Store store;
	private final Map<String, Map<String, Api>> apis = new HashMap<String, Map<String, Api>>();
	/** 上传的文件：/files/upload/... → 内容 */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String context = args.length > 1 ? args[1] : "/zhjy";
		SchoolServer server = start(port, context, args.length > 2 ? args[2] : SEED);
		System.out.println("school server: http://127.0.0.1:" + server.port() + server.context
				+ "  (app server address: 127.0.0.1:" + server.port() + server.context + ")");
	}

	/** 在 127.0.0.1 的 port 端口（0 = 任一空闲端口）启动，数据取自种子文件 */
	public static SchoolServer start(int port, String context, String seedFile) throws IOException {
		SchoolServer server = new SchoolServer(port, context, new Store(seedFile));
		server.http.start();
		return server;
	}

	private SchoolServer(int port, String context, Store store) throws IOException {
		this.context = context.startsWith("/") ? context : "/" + context;
		this.store = store;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(this.context, exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		// 各功能的接口
		AccountApi.register(this);
		// 消息、系统通知、通讯录、个人中心、版本（core）
		MessageApi.register(this);
		WebPageApi.register(this);
		PersonalApi.register(this);
		// 作业（homework）
		HomeworkApi.register(this);
		// 校园公告、任课教师、教师寄语（notices）
		NoticesApi.register(this);
		// 成绩、课表（scores）
		ScoresApi.register(this);
		// 请假（leave）
		LeaveApi.register(this);
		// 奖惩、一卡通（rewards）
		RewardsApi.register(this);
		// 班级相册（album）
		AlbumApi.register(this);
		// 班级圈（circle）
		CircleApi.register(this);
		// 好友、分组与聊天（chat）
		ChatApi.register(this);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** 应用里填写的服务器地址，如 127.0.0.1:8080/zhjy */
	public String address() {
		return "127.0.0.1:" + port() + context;
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	/** 登记 path 上 operFlag 的处理者（operFlag 为 "*" 时处理该路径上其它所有请求） */
	public void on(String path, String operFlag, Api api) {
		Map<String, Api> byFlag = apis.get(path);
		if (byFlag == null) {
			byFlag = new HashMap<String, Api>();
			apis.put(path, byFlag);
		}
		byFlag.put(operFlag, api);
	}

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring(context.length());
		if (path.startsWith("/files/")) {
			byte[] data = uploads.get(path);
			Path file = Paths.get(FILES, path.substring("/files/".length()));
			if (data == null && !path.contains("..") && Files.isRegularFile(file)) {
				data = Files.readAllBytes(file);
			}
			if (data == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				// 按扩展名给出类型（如语音附件 audio/x-wav），认不出的仍是 application/octet-stream
				String type = java.net.URLConnection.guessContentTypeFromName(path);
				send(ex, 200, type == null ? "application/octet-stream" : type, data);
			}
			return;
		}
		Req req = new Req(path, ex.getRequestMethod(), "http://" + ex.getRequestHeaders().getFirst("Host") + context);
		// 地址中的参数（如 ?operFlag=...）只编码了一次
		parseForm(ex.getRequestURI().getRawQuery(), req, "UTF-8", 1);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
		} else if (body.length > 0) {
			// 表单值：应用先按 GBK 编码一次，HTTP 客户端再编码一次
			parseForm(new String(body, StandardCharsets.ISO_8859_1), req, "GBK", 2);
		}
		System.out.println("[school] " + req.method + " " + path + " " + req.params);
		Map<String, Api> byFlag = apis.get(path);
		Api api = byFlag == null ? null : byFlag.get(req.p("operFlag"));
		if (api == null && byFlag != null) {
			api = byFlag.get("*");
		}
		Object result = api == null ? Store.fail("未知的请求：" + path + " " + req.p("operFlag"))
				: api.call(req, store);
		if (result instanceof String) {
			send(ex, 200, "text/html; charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parseForm(String form, Req req, String charset, int times)
			throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			for (int i = 0; i < times; i++) {
				value = URLDecoder.decode(value, charset);
			}
			req.params.put(key, value);
		}
	}

	/** multipart/form-data：文字部分按 GBK 解码一次（应用已编码过），文件部分存入上传区 */
	private void parseMultipart(byte[] body, String boundary, Req req) throws UnsupportedEncodingException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				req.params.put(name, URLDecoder.decode(new String(content, StandardCharsets.ISO_8859_1), "GBK"));
			} else {
				String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
				String url = "/files/upload/" + store.nextId() + ext;
				synchronized (uploads) {
					uploads.put(url, content);
				}
				req.files.put(name, url);
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
