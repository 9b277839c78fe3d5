/*
 * 学校服务器替身（stand-in for the school server, written for this project）：一次请求的参数。
 * 参数值已按 GBK 解码（客户端 ServerRequestClient 先自己 URL 编码一次，HTTP 客户端再编码一次）。
 */
package school;

import java.util.HashMap;
import java.util.Map;

public class Req {
	public final String path;
	public final String method;
	/** 本服务器的根地址，如 http://127.0.0.1:8080/zhjy */
	public final String base;
	public final Map<String, String> params = new HashMap<String, String>();
	/** 上传的文件：参数名 → 服务器上的地址（相对根地址，如 /files/upload/3.jpg） */
	public final Map<String, String> files = new HashMap<String, String>();

	public Req(String path, String method, String base) {
		this.path = path;
		this.method = method;
		this.base = base;
	}

	/** 参数值，没有时为 "" */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public int num(String key, int dflt) {
		try {
			return Integer.parseInt(p(key).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
