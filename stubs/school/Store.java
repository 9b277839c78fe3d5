/*
 * 学校服务器替身（stand-in for the school server, written for this project）：内存中的数据。
 * 启动时从种子文件（stubs/school/seed.json）读入，之后由写数据的调用修改；不写回文件。
 */
package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Store {
	private final JsonObject root;
	private int nextId = 90000;

	public Store(String seedFile) throws IOException {
		root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** 表中的所有行（表不存在时建一个空表） */
	public synchronized List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** 某列等于 value 的行 */
	public synchronized List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : rows(table)) {
			if (s(o, key).equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	/** 某列等于 value 的第一行，没有时为 null */
	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> list = where(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized void add(String table, JsonObject row) {
		table(table).add(row);
	}

	/** 删去某列等于 value 的行，返回删去的行数 */
	public synchronized int remove(String table, String key, String value) {
		JsonArray array = table(table);
		int n = 0;
		for (int i = array.size() - 1; i >= 0; i--) {
			if (s(array.get(i).getAsJsonObject(), key).equals(value)) {
				array.remove(i);
				n++;
			}
		}
		return n;
	}

	/** 新记录的编号 */
	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}

	private JsonArray table(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	/** 家长账号（按 jzid） */
	public JsonObject parent(String jzid) {
		return find("accounts", "jzid", jzid);
	}

	/** 学生（按 xssfz） */
	public JsonObject student(String xssfz) {
		return find("students", "xssfz", xssfz);
	}

	/** 家长（jzid）的孩子（学生行）；没有这个家长时为空 */
	public synchronized List<JsonObject> children(String jzid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject parent = parent(jzid);
		if (parent != null) {
			for (JsonElement id : parent.getAsJsonArray("children")) {
				list.add(student(id.getAsString()));
			}
		}
		return list;
	}

	/** 家长（jzid）的孩子 xssfz；不是他的孩子时为 null */
	public JsonObject child(String jzid, String xssfz) {
		for (JsonObject child : children(jzid)) {
			if (s(child, "xssfz").equals(xssfz)) {
				return child;
			}
		}
		return null;
	}

	/** 字段的字符串值，没有时为 "" */
	public static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	/**
	 * 按时间游标分页（客户端的 time / timeFlag / num）：先按 timeKey 从新到旧排序；
	 * timeFlag "1" 取比 time 新的，"0" 取比 time 旧的，其它（"-1" 或空）从最新开始；最多 num 条。
	 * 时间值同一格式（定长的 yyyy-MM-dd HH:mm:ss 或同位数的秒），按字符串比较。
	 */
	public static List<JsonObject> page(List<JsonObject> rows, final String timeKey, String time,
			String timeFlag, int num) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(b, timeKey).compareTo(s(a, timeKey));
			}
		});
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : sorted) {
			String t = s(o, timeKey);
			boolean take = "1".equals(timeFlag) ? t.compareTo(time) > 0
					: "0".equals(timeFlag) ? t.compareTo(time) < 0 : true;
			if (take && (num <= 0 || out.size() < num)) {
				out.add(o);
			}
		}
		return out;
	}

	/** 应答：{"state":"0"} */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("state", "0");
		return o;
	}

	/** 应答：{"state":"1","info":info} */
	public static JsonObject fail(String info) {
		JsonObject o = new JsonObject();
		o.addProperty("state", "1");
		o.addProperty("info", info);
		return o;
	}

	/** 一行的副本，只留给出的字段（没有的字段为 ""） */
	public static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, s(row, k));
		}
		return o;
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}
}
