/*
 * Creates NET_CONFIG through LoginDao, then saves and updates rows with NetConfigDao. After each
 * step it checks that ServerUrlProvider returns the address that was written most recently.
 */
package com.pelletia.jxhd.app.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelletia.jxhd.application.login.dao.LoginDao;
import com.pelletia.jxhd.application.login.dao.NetConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 服务器地址规则：NET_CONFIG 中最新保存的一行就是请求所用的地址 */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlProviderTest {

	@Test
	public void savedConfigBecomesTheServerUri() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new LoginDao(context).createTable();
		NetConfigDao dao = new NetConfigDao(context);
		// 时间精确到秒：与默认行错开一秒
		Thread.sleep(1100);
		dao.saveConfigInfos("本机", "127.0.0.1:8080/zhjy");
		assertEquals("127.0.0.1:8080/zhjy", ServerUrlProvider.getInstance().getServerUri(context));
		// 1100 ms instead of 1000 makes sure the second-precision TIME value really moves on, even
		// with timer jitter.
		Thread.sleep(1100);
		dao.saveConfigInfos("备用", "127.0.0.1:9090/zhjy");
		// A different name inserts a second row instead of replacing the first one.
		assertEquals("127.0.0.1:9090/zhjy", ServerUrlProvider.getInstance().getServerUri(context));
		// 更新已有名称的地址后，它成为当前地址
		Thread.sleep(1100);
		// Updating an existing name moves its TIME forward as well, which is why it becomes
		// current again.
		dao.updateConfigInfos("本机", "127.0.0.1:8081/zhjy");
		assertEquals("127.0.0.1:8081/zhjy", ServerUrlProvider.getInstance().getServerUri(context));
	}
}
