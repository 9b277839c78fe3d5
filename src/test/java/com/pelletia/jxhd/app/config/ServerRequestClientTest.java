/*
 * Checks the request path of ServerRequestClient against a loopback JDK HttpServer that records
 * every URI and decodes every form field. Setup points the singleton at that server and stores a
 * session whose parent id is sent as uid; teardown undoes both. The test class is itself the
 * ResponseCallback: it turns each outcome into a string in results, which tests wait on and
 * compare.
 */
package com.pelletia.jxhd.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelletia.jxhd.Waits;
import com.pelletia.jxhd.application.login.dao.NetConfigDao;
import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.support.db.DatabaseOpenHelper;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 请求经 ServerRequestClient 到达服务器：operFlag、uid、GBK 编码，回调带请求号 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestClientTest implements ResponseCallback {
	private HttpServer server;
	/**
	 * seen keeps raw request URIs in arrival order; form keeps only the last value per field name,
	 * across all requests.
	 */
	private final List<String> seen = new ArrayList<String>();
	private final Map<String, String> form = new HashMap<String, String>();
	private final List<String> results = new ArrayList<String>();
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			seen.add(exchange.getRequestURI().toString());
			// The body is read as ISO-8859-1 so percent escapes reach the decoder byte for byte.
			for (String pair : body.toString(StandardCharsets.ISO_8859_1).split("&")) {
				// A limit of 2 keeps any '=' that appears inside a value.
				String[] kv = pair.split("=", 2);
				// HTTP 客户端一层，应用自己的 GBK 一层
				form.put(kv[0], URLDecoder.decode(URLDecoder.decode(kv[1], "GBK"), "GBK"));
			}
			// Any path ending in fail.do gets status 500 with the same JSON body, so the client's
			// failure callback can be tested.
			int status = exchange.getRequestURI().getPath().endsWith("fail.do") ? 500 : 200;
			byte[] answer = "{\"state\":\"0\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		context = RuntimeEnvironment.getApplication();
		// Only the primary URL is set here; the secondary URL and NET_CONFIG are left as they are.
		ServerRequestClient.getInstance().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
		UserInfo parent = new UserInfo();
		parent.setJzid("1001");
		UserListPojo user = new UserListPojo();
		user.setParentUser(parent);
		// The saved parent user with jzid 1001 is where the expected uid value comes from.
		UserSessionStore.saveUser(context, user);
	}

	@After
	public void tearDown() {
		server.stop(0);
		UserSessionStore.clearUser(context);
		ServerRequestClient.getInstance().setServerUrl("");
	}

	@Test
	public void requestCarriesOperFlagUidAndGbkValues() {
		ServerRequestClient request = ServerRequestClient.getInstance();
		request.addParam("operFlag", "query");
		request.addParam("name", "张三 & 李四");
		request.sendRequest("/jxhdapp/test.do", 7, context, this);
		Waits.until(() -> results.size() == 1);
		// operFlag goes both into the query string and into the form body; other params, such as
		// name and uid, go only into the body.
		assertEquals("/jxhdapp/test.do?operFlag=query", seen.get(0));
		assertEquals("query", form.get("operFlag"));
		assertEquals("1001", form.get("uid"));
		// The space and the ampersand both survive the double encoding, so the value is not split
		// at '&' on the server.
		assertEquals("张三 & 李四", form.get("name"));
		assertEquals("success 7 200 {\"state\":\"0\"}", results.get(0));
		assertTrue("参数发出后清空", request.getParam("name") == null);
	}

	@Test
	public void failureReachesTheCallbackWithItsId() {
		// The request id given here comes back unchanged in the failure callback, together with
		// status 500.
		ServerRequestClient.getInstance().send("/jxhdapp/fail.do", 9, context, this);
		Waits.until(() -> results.size() == 1);
		assertEquals("failure 9 500", results.get(0));
	}

	@Test
	public void nullValueIsSentEmptyAndParamsDoNotCarryOver() {
		ServerRequestClient request = ServerRequestClient.getInstance();
		// A null value is sent as an empty field; it is neither dropped nor sent as "null".
		request.addParam("name", null);
		request.addParam("grade", "3");
		request.sendRequest("/jxhdapp/test.do", 1, context, this);
		Waits.until(() -> results.size() == 1);
		assertEquals("", form.get("name"));
		assertEquals("3", form.get("grade"));
		// The params of this request are gone afterwards, so a later request cannot carry grade
		// along.
		assertTrue(request.getParam("grade") == null);
	}

	@Test
	public void addressStoredAfterAFirstRequestIsUsed() throws Exception {
		// 还没有保存服务器地址（配置表是空的）
		new DatabaseOpenHelper(context, "jxhd.db3").execute("create table NET_CONFIG (NETNAME TEXT, URI TEXT, TIME TEXT)");
		ServerRequestClient request = ServerRequestClient.getInstance();
		// Clearing both the client URL and the cached DAO makes the next send look up the address
		// again, from a NET_CONFIG table that is empty.
		request.setServerUrl("");
		Field dao = ServerUrlProvider.class.getDeclaredField("netConfigDao");
		dao.setAccessible(true);
		dao.set(ServerUrlProvider.getInstance(), null);
		// With no stored address, the first request may succeed or fail; the test only waits for
		// one callback of either kind.
		request.send("/jxhdapp/test.do", 1, context, this);
		Waits.until(() -> results.size() == 1);
		// The saved value has no scheme, unlike the URL set in setUp, and the second send must
		// still reach this server.
		new NetConfigDao(context).saveConfigInfos("本机", "127.0.0.1:" + server.getAddress().getPort());
		request.send("/jxhdapp/test.do", 2, context, this);
		Waits.until(() -> results.size() == 2);
		assertEquals("success 2 200 {\"state\":\"0\"}", results.get(1));
		// Drops the DAO tied to this test's table so the next test does not inherit it.
		dao.set(ServerUrlProvider.getInstance(), null);
	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode, Header[] headers, byte[] content) {
		// Content is decoded with the default charset; the server answers with ASCII JSON, so the
		// result matches exactly.
		results.add("success " + requestId + " " + statusCode + " " + new String(content));
		return true;
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode, Header[] headers, byte[] content,
			Throwable error) {
		results.add("failure " + requestId + " " + statusCode);
		return true;
	}
}
