package com.pelletia.jxhd.session;

import android.content.Context;

import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.application.common.pojo.UserListPojo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户会话<br>
 * 登录用户（家长、孩子）和通讯录分组保存在内存中，进程结束即失效；
 * 一卡通消息等列表按键保存在应用私有目录的文件中，下次启动仍可读取。
 */
public class UserSessionStore {

	// 当前登录用户
	private static UserListPojo user = null;

	// 通讯录分组
	private static List<UserClass> friends = null;

	private UserSessionStore() {

	}

	/**
	 * 获取当前登录用户
	 * @param context 上下文
	 * @return 当前登录用户，未登录时为null
	 */
	public static UserListPojo getUser(Context context) {
		return user;
	}

	/**
	 * 获取当前登录用户（同getUser）
	 * @param context 上下文
	 * @return 当前登录用户，未登录时为null
	 */
	public static UserListPojo getInstance(Context context) {
		return getUser(context);
	}

	/**
	 * 保存登录用户
	 * @param context 上下文
	 * @param userListPojo 登录用户
	 */
	public static void saveUser(Context context, UserListPojo userListPojo) {
		user = userListPojo;
	}

	/**
	 * 注销：清除登录用户和通讯录分组
	 * @param context 上下文
	 */
	public static void clearUser(Context context) {
		user = null;
		friends = null;
	}

	/**
	 * 获取通讯录分组
	 * @param context 上下文
	 * @return 通讯录分组，未获取过时为null
	 */
	public static List<UserClass> getFriends(Context context) {
		return friends;
	}

	/**
	 * 保存通讯录分组（AddressAction.anaJson 解析的结果）
	 * @param context 上下文
	 * @param list 通讯录分组
	 */
	public static void saveFriends(Context context, List<UserClass> list) {
		friends = list;
	}

	/**
	 * 按键得到保存列表的文件
	 */
	private static File getListFile(Context context, String key) {
		String name = key;
		try {
			name = URLEncoder.encode(String.valueOf(key), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new File(context.getFilesDir(), "list_" + name + ".dat");
	}

	/**
	 * 读取按键保存的列表
	 * @param context 上下文
	 * @param key 键（如登录名）
	 * @return 保存的列表，没有保存过或读取失败时为null
	 */
	public static List getList(Context context, String key) {
		File file = getListFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (List) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按键保存列表（覆盖原有内容），元素须可序列化
	 * @param context 上下文
	 * @param list 列表
	 * @param key 键（如登录名）
	 */
	public static void saveList(Context context, LinkedList list, String key) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getListFile(
					context, key)));
			out.writeObject(list);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
