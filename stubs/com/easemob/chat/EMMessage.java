// Local stand-in for the chat SDK, written for this project; it uses no network.
// One chat message: its type and the user it came from.
package com.easemob.chat;

public class EMMessage {

	/** 消息类型；顺序与 ordinal() 相关，不可调换 */
	public enum Type {
		/**
		 * The Easemob SDK's Type also has FILE and CMD, which this enum lacks.
		 */
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	Type type;
	String from;
	/** 接收人（发出的消息） */
	String to;
	/** 文字消息的内容 */
	String text;

	public EMMessage(Type type, String from) {
		this.type = type;
		this.from = from;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * 新建一条发给 username 的文字消息；发送人为登录的用户（未登录时为 null）
	 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage(Type.TXT, EMChatManager.getInstance().getCurrentUser());
		message.text = content;
		message.to = username;
		return message;
	}

	/**
	 * 文字消息的内容，其他类型为 null
	 */
	public String getText() {
		return text;
	}
}
