// Local stand-in for the chat SDK, written for this project; it uses no network.
// The messages exchanged with one other user, kept in memory by EMChatManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	/** 对方用户名 */
	final String username;
	final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	/**
	 * 会话中的消息，按先后顺序；返回的就是会话自己的列表
	 */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/**
	 * 本会话的未读数清零
	 */
	public void resetUnreadMsgCount() {
		EMChatManager manager = EMChatManager.getInstance();
		synchronized (manager) {
			manager.unreadCounts.put(username, 0);
		}
	}
}
