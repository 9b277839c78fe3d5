/*
 * Reports the active connection as a small int, so callers can test for 0 (no connection) or
 * compare network types.
 */
package com.pelletia.jxhd.net.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkStatus {

	/**
	 * 获取当前网络类型
	 * @param context 上下文
	 * @return 0 没有已连接的网络；否则为 ConnectivityManager 的网络类型 + 1（如 1 移动网络，2 WIFI）
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Adding 1 frees 0 to mean no connection: TYPE_MOBILE (0) becomes 1 and TYPE_WIFI (1)
		// becomes 2.
		return info.getType() + 1;
	}
}
