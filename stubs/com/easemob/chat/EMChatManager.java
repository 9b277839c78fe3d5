// Local stand-in for the chat SDK, written for this project; it uses no network.
// Keeps the conversations in memory, each under the other user's name with its unread count;
// there is no server. Signing in always succeeds and only records who is signed in.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	/** 会话：对方用户名 -> 未读消息数 */
	final Map<String, Integer> unreadCounts = new LinkedHashMap<String, Integer>();

	/** 会话：对方用户名 -> 会话中的消息 */
	final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	/** 登录的用户名，未登录时为 null */
	String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * 登录：没有服务器，记下用户名后回调 onSuccess
	 */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			currentUser = username;
		}
		if (callback != null) {
			// onSuccess runs on the calling thread before login returns, whereas the Easemob SDK
			// signs in over the network and calls back later from its own thread.
			callback.onSuccess();
		}
	}

	/**
	 * 登录的用户名，未登录时为 null
	 */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * 所有会话的未读数清零
	 */
	public synchronized void resetAllUnreadMsgCount() {
		for (Map.Entry<String, Integer> entry : unreadCounts.entrySet()) {
			entry.setValue(0);
		}
	}

	/**
	 * 删除与某用户的会话
	 * @return 是否有这个会话
	 */
	public synchronized boolean deleteConversation(String username) {
		conversations.remove(username);
		return unreadCounts.remove(username) != null;
	}

	/**
	 * 与某用户的会话，没有时新建一个空会话
	 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * 发送消息：没有服务器，只把消息加入与接收人的会话
	 */
	public synchronized void sendMessage(EMMessage message) {
		getConversation(message.to).messages.add(message);
	}

	/**
	 * 登出：清空内存中的会话后回调 onSuccess
	 */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			conversations.clear();
			unreadCounts.clear();
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
