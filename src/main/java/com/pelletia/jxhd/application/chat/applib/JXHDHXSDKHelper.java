/*
 * Keeps the chat account's user name and password in the private SharedPreferences file hx_sdk.
 * Each value is cached in a field after its first read or write. The contact map lives in memory
 * only. onInit must come first, because every preference access uses the context it stores. logout
 * clears the stored password and the contacts but keeps the user name, then calls
 * EMChatManager.logout with the given callback.
 */
package com.pelletia.jxhd.application.chat.applib;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.Map;

/**
 * 环信聊天的应用级封装，由 MainApplication 持有
 * 环信用户名和密码存在 SharedPreferences 中，好友列表只在内存中。
 */
public class JXHDHXSDKHelper {

	private static final String PREF_NAME = "hx_sdk";
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PASSWORD = "password";

	/**
	 * 应用上下文，onInit 时设置
	 */
	private Context appContext;

	/**
	 * 环信用户名和密码，第一次读取时从 SharedPreferences 取
	 */
	private String hxId;
	private String password;

	/**
	 * 好友列表
	 */
	private Map contactList;

	/**
	 * 初始化，在 Application 的 onCreate 中调用
	 */
	public void onInit(Context context) {
		appContext = context;
	}

	public Map getContactList() {
		return contactList;
	}

	public void setContactList(Map contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		// While the field is null, preferences are read again. If they hold nothing, null is
		// returned and the read repeats on the next call.
		if (hxId == null) {
			hxId = getPreferences().getString(PREF_USERNAME, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		// commit writes synchronously before the cache is updated.
		getPreferences().edit().putString(PREF_USERNAME, hxId).commit();
		this.hxId = hxId;
	}

	public String getPassword() {
		if (password == null) {
			password = getPreferences().getString(PREF_PASSWORD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		getPreferences().edit().putString(PREF_PASSWORD, password).commit();
		this.password = password;
	}

	/**
	 * 登出环信：清除密码和好友列表，用户名保留
	 */
	public void logout(EMCallBack callback) {
		// Storing null through putString removes the key, so getPassword returns null afterwards.
		setPassword(null);
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}

	private SharedPreferences getPreferences() {
		return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
