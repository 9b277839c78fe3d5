// Local stand-in for the push SDK, written for this project; it uses no network.
// It holds the broadcast action and extra names the push service uses; setDebugMode switches debug
// logging, init starts it, getRegistrationID gives this install's registration id, and
// deliverCustomMessage lets the app (or a test) hand itself a custom message the way the push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	/** 注册成功后发出，带 EXTRA_REGISTRATION_ID */
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	/** 自定义消息，带 EXTRA_MESSAGE 和 EXTRA_EXTRA */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	/** 消息内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** 附加字段，JSON 字符串 */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String TAG = "JPush";
	private static final String PREFS = "cn.jpush.android.prefs";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static boolean debug = false;

	/**
	 * 调试开关
	 */
	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	/**
	 * 初始化：第一次运行时生成注册 ID
	 */
	public static void init(Context context) {
		// The JPush SDK's init starts its push service and registers with the server; this one
		// only makes or reads the id.
		String regId = getRegistrationID(context);
		if (debug) {
			Log.d(TAG, "init, registration id: " + regId);
		}
	}

	/**
	 * 本次安装的注册 ID：第一次调用时生成并保存在 SharedPreferences 中，以后不变
	 */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString(KEY_REGISTRATION_ID, null);
		if (regId == null) {
			// The JPush SDK gets this id from its server and returns an empty string until
			// registration is done; here the id exists from the first call, with no server.
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, regId).commit();
		}
		return regId;
	}

	/**
	 * 像推送服务一样把一条自定义消息发给本应用：广播 ACTION_MESSAGE_RECEIVED，
	 * 只发给本应用的包，类别为包名，所以清单中声明的接收器会收到。
	 * @param message 消息内容（EXTRA_MESSAGE）
	 * @param extrasJson 附加字段的 JSON（EXTRA_EXTRA）
	 */
	public static void deliverCustomMessage(Context context, String message, String extrasJson) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extrasJson);
		context.sendBroadcast(intent);
	}
}
