/*
 * Gives each test a fresh local school server on a free port, seeded from SchoolServer.SEED, and
 * points the app at it. It does this by backdating the default NET_CONFIG row and saving a newer
 * "本机" row with the server's address. login sends the app's own LoginAction request and passes the
 * reply to userInfo. settle polls the upload client's thread pool until it is idle. close settles,
 * cancels pending requests, stops the server and clears singleton state, so tests that use
 * try-with-resources start clean.
 */
package com.pelletia.jxhd;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.app.config.ServerUrlProvider;
import com.pelletia.jxhd.application.login.action.LoginAction;
import com.pelletia.jxhd.application.login.dao.NetConfigDao;
import com.pelletia.jxhd.crypto.Md5Utils;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.net.upload.UploadClient;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.support.db.DatabaseOpenHelper;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import school.SchoolServer;

/**
 * 测试用：在本机起一个学校服务器替身（数据取自种子文件），让应用指向它，必要时用应用自己的登录请求登录。
 * 每个测试一个新服务器；close() 停掉它并清掉应用里跨测试留下的静态状态。
 */
public class SchoolFixture implements AutoCloseable {
	public final SchoolServer server;
	public final Context context;

	public SchoolFixture() throws Exception {
		// Port 0 lets the system pick a free port, so the real address must always come from
		// server.address().
		server = SchoolServer.start(0, "/zhjy", SchoolServer.SEED);
		context = RuntimeEnvironment.getApplication();
		// This runs before the tables are created, so a URL, DAO or session left by an earlier
		// test cannot affect this test's first calls.
		resetStatics();
		LoginAction action = action();
		action.createTable();
		action.initUnreadCounts();
		// 默认服务器是早先配置的；新配置的“本机”指向替身，成为当前服务器
		new DatabaseOpenHelper(context, "jxhd.db3").execute("update NET_CONFIG set TIME=? where NETNAME=?",
				new Object[] { "2000-01-01 00:00:00", "智慧教育" });
		new NetConfigDao(context).saveConfigInfos("本机", server.address());
	}

	/** 用应用的登录请求与应答处理登录，会话由 LoginAction.userInfo 存下 */
	public SchoolFixture login(String loginName, String password) throws Exception {
		// The one-slot array lets the anonymous callback hand the reply body out; null means no
		// answer yet. A failure stores the text "failure", which makes the JSON parse below throw
		// instead of leaving the wait hanging.
		final String[] body = new String[1];
		action().initData(loginName, new ResponseCallback() {
			public boolean onSuccessResponse(int id, int status, Header[] headers, byte[] content) {
				body[0] = new String(content);
				return true;
			}

			public boolean onFailureResponse(int id, int status, Header[] headers, byte[] content, Throwable e) {
				body[0] = "failure";
				return true;
			}
		}, Md5Utils.md5(password), 0);
		Waits.until(() -> body[0] != null);
		// An empty string from userInfo counts as a successful login; any other returned text
		// fails the test and shows that text.
		assertEquals("", action().userInfo(new JSONObject(body[0])));
		return this;
	}

	/**
	 * Each call builds a new LoginAction, but all of them share the ServerRequestClient singleton
	 * and therefore its server URL and params.
	 */
	public LoginAction action() {
		LoginAction action = new LoginAction();
		action.setContext(context);
		action.setRequest(ServerRequestClient.getInstance());
		return action;
	}

	/** 等到应用发出的请求都已答完、回调都已执行（之后再清会话，不会有应答找不到它） */
	public void settle() throws Exception {
		// Reads the pool of the static client held by UploadClient; the cast assumes that pool is
		// a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
		// Waits.until runs main-looper tasks while it polls, so callbacks posted by finished
		// requests have also run when this returns.
		Waits.until(() -> pool.getActiveCount() == 0);
	}

	@Override
	public void close() throws Exception {
		// Settling first lets in-flight replies arrive while the server is still running.
		settle();
		// 还没答的请求不再回调到下一个测试里
		client().cancelAllRequests(true);
		server.stop();
		resetStatics();
	}

	private static AsyncHttpClient client() throws Exception {
		// Reflection on a private static field; get(null) works only because the field is static.
		Field client = UploadClient.class.getDeclaredField("client");
		client.setAccessible(true);
		return (AsyncHttpClient) client.get(null);
	}

	/** 单例里缓存的服务器地址、上一个测试的数据库上下文与会话 */
	private void resetStatics() throws Exception {
		// Empty URLs reset the client to the "no address yet" state that ServerRequestClientTest
		// also starts from.
		ServerRequestClient.getInstance().setServerUrl("");
		ServerRequestClient.getInstance().setSecondaryServerUrl("");
		Field dao = ServerUrlProvider.class.getDeclaredField("netConfigDao");
		dao.setAccessible(true);
		// Nulling the cached NetConfigDao makes ServerUrlProvider build a new one, instead of
		// keeping one tied to an earlier test's database.
		dao.set(ServerUrlProvider.getInstance(), null);
		UserSessionStore.clearUser(context);
	}
}
