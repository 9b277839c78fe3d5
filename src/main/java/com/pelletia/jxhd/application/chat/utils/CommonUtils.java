/*
 * Turns a chat message into a display string. A text message gives its own text, image, voice,
 * video and location messages give a localized label, and any other type gives the empty string.
 * MessageAdapter in ChatActivity uses it for every row, so non-text messages show only their
 * label.
 */
package com.pelletia.jxhd.application.chat.utils;

import android.content.Context;

import com.pelletia.jxhd.R;
import com.easemob.chat.EMMessage;

/**
 * 聊天相关的工具方法
 */
public class CommonUtils {

	/**
	 * 消息的摘要（通知栏、会话列表显示用）：文字消息为其内容，其他类型为“[图片]”之类的说明
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case TXT:
			digest = message.getText();
			break;
		case IMAGE:
			digest = context.getString(R.string.chat_msg_picture);
			break;
		case VOICE:
			digest = context.getString(R.string.chat_msg_voice);
			break;
		case VIDEO:
			digest = context.getString(R.string.chat_msg_video);
			break;
		case LOCATION:
			digest = context.getString(R.string.chat_msg_location);
			break;
		// Other types keep the initial empty string, so their row shows no text.
		default:
			break;
		}
		return digest;
	}
}
