/*
 * Static, stateless helpers used across the app. They read the package versionCode and convert dip
 * to pixels. They keep the unhandled friend-request count in private SharedPreferences. They also
 * find the default contact group among the friend groups stored by UserSessionStore. getVersion
 * and dipToPx only delegate to getVersionCode and dip2px, so both names always give the same
 * value.
 */
package com.pelletia.jxhd.util.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;

import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;

/**
 * 应用工具类：版本号、尺寸换算、好友申请数、默认好友分组
 */
public class DensityUtil {

	// 保存好友申请数的SharedPreferences名称
	private static final String PREFS_NAME = "FRIEND";

	// 未处理的好友申请数
	private static final String KEY_FRIEND_REQUEST_COUNT = "FRIEND_REQUEST_COUNT";

	// 默认好友分组的名称（不能修改、删除）
	private static final String DEFAULT_GROUP_NAME = "默认分组";

	/**
	 * 获取应用的版本号（versionCode），版本检查时发送给服务器
	 * @param context 上下文
	 * @return 版本号，获取失败时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flag 0 asks only for basic package info; a NameNotFoundException yields 0 instead of
			// a version.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 获取应用的版本（同getVersionCode，两处版本检查发送同一个值）
	 * @param context 上下文
	 * @return 版本号，获取失败时为0
	 */
	public static int getVersion(Context context) {
		return getVersionCode(context);
	}

	/**
	 * dip转换为px
	 * @param context 上下文
	 * @param dpValue dip值
	 * @return px值
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3dp at density 1.5 is 4.5, plus 0.5 is 5.0, giving 5 rather than a truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dip转换为px（同dip2px）
	 * @param context 上下文
	 * @param dpValue dip值
	 * @return px值
	 */
	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * 获取未处理的好友申请数
	 * @param context 上下文
	 * @return 好友申请数
	 */
	public static int getFriendRequestCount(Context context) {
		SharedPreferences share = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns 0 when no count has ever been saved.
		return share.getInt(KEY_FRIEND_REQUEST_COUNT, 0);
	}

	/**
	 * 保存未处理的好友申请数
	 * @param context 上下文
	 * @param count 好友申请数
	 */
	public static void setFriendRequestCount(Context context, int count) {
		SharedPreferences share = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so a getFriendRequestCount that follows sees the new value.
		share.edit().putInt(KEY_FRIEND_REQUEST_COUNT, count).commit();
	}

	/**
	 * 从保存的通讯录分组中取“默认分组”的分组id
	 * @param context 上下文
	 * @return 默认分组id，没有时为空串
	 */
	public static String getDefaultGroupId(Context context) {
		List<UserClass> groups = UserSessionStore.getFriends(context);
		if (groups != null) {
			for (UserClass group : groups) {
				// The first group whose getFzmc equals the default name wins, and its getFzid is
				// returned; a null list or no match falls through to the empty string.
				if (DEFAULT_GROUP_NAME.equals(group.getFzmc())) {
					return group.getFzid();
				}
			}
		}
		return "";
	}
}
