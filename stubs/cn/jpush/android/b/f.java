// Local stand-in for the push SDK, written for this project; it uses no network.
// The app calls the SDK under this short name: a(boolean) switches debug logging, a(Context)
// starts it, b(Context) gives this install's registration id, and w is the Bundle key of a
// pushed message's JSON extras.
package cn.jpush.android.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

public class f {

	/** 推送消息附加字段（JSON）在 Bundle 中的键 */
	public static final String w = JPushInterface.EXTRA_EXTRA;

	private static final String TAG = "JPush";
	private static final String PREFS = "cn.jpush.android.prefs";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static boolean debug = false;

	/**
	 * 调试开关
	 */
	public static void a(boolean enable) {
		debug = enable;
	}

	/**
	 * 初始化：第一次运行时生成注册 ID
	 */
	public static void a(Context context) {
		String regId = b(context);
		if (debug) {
			Log.d(TAG, "init, registration id: " + regId);
		}
	}

	/**
	 * 本次安装的注册 ID：第一次调用时生成并保存在 SharedPreferences 中，以后不变
	 */
	public static synchronized String b(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString(KEY_REGISTRATION_ID, null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, regId).commit();
		}
		return regId;
	}
}
