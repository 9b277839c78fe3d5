/*
 * Returns the server URI from the first stored network-config row. It builds the DAO lazily on the
 * first call and returns "" when there are no rows or the URI value is null.
 */
package com.pelletia.jxhd.app.config;

import android.content.Context;

import com.pelletia.jxhd.application.login.dao.NetConfigDao;

import java.util.List;
import java.util.Map;

public class ServerUrlProvider {
	private static final ServerUrlProvider instance = new ServerUrlProvider();
	private NetConfigDao netConfigDao;

	private ServerUrlProvider() {

	}

	public static ServerUrlProvider getInstance() {
		return instance;
	}

	public String getServerUri(Context context) {
		String serverURI = "";
		if (null == netConfigDao) {
			// The DAO is created once, so contexts passed on later calls are not used.
			netConfigDao = new NetConfigDao(context);
		}
		List<Map<String, Object>> list = netConfigDao.queryAllConfigs();
		if (list.size() > 0) {
			Map<String, Object> map = list.get(0);
			serverURI = null == map.get("URI") ? ""
					: (String) map.get("URI");
		}
		return serverURI;
	}
}
