/*
 * String constants for the chat code, named for the new-friends entry, group chats, the voice and
 * video call message attributes, and account removal.
 */
package com.pelletia.jxhd.application.chat;

public class Constant {
	//新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	//群聊
	public static final String GROUP_USERNAME = "item_groups";
	//语音通话
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	//视频通话
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	//账户已被移除
	public static final String ACCOUNT_REMOVED = "account_removed";

}
