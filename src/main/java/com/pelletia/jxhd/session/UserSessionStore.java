/*
 * Keeps the logged-in user in a static field backed by a serialized file, the contact groups in a
 * static field only, and other lists in files named from a key. getUser reloads from the file when
 * the static field is empty, saveUser writes both copies, and clearUser drops both along with the
 * groups. All file work goes through readObject and writeObject, which log errors and swallow
 * them.
 */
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
 * 登录用户（家长、孩子、功能菜单）保存在内存和应用私有目录的文件中，进程结束后（如从推送通知打开）从文件读回；
 * 通讯录分组只在内存中；一卡通消息等列表按键保存在应用私有目录的文件中，下次启动仍可读取。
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
		// 进程重建后内存中没有，从文件读回
		if (user == null) {
			// If the file is missing or unreadable this returns null, and the next call tries the
			// file again because user stays null.
			user = (UserListPojo) readObject(getUserFile(context));
		}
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
		// The copy in memory is set before the write, so after a failed write the user is still
		// there for this process but not after a restart.
		writeObject(getUserFile(context), userListPojo);
	}

	/**
	 * 注销：清除登录用户和通讯录分组
	 * @param context 上下文
	 */
	public static void clearUser(Context context) {
		user = null;
		friends = null;
		// Lists saved with saveList are not deleted here, so they outlast logout.
		getUserFile(context).delete();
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
	 * 保存登录用户的文件
	 */
	private static File getUserFile(Context context) {
		return new File(context.getFilesDir(), "user.dat");
	}

	/**
	 * 按键得到保存列表的文件
	 */
	private static File getListFile(Context context, String key) {
		String name = key;
		try {
			// Encoding makes the key usable in a file name: "a/b c" becomes "a%2Fb+c", giving
			// list_a%2Fb+c.dat, and a null key becomes the text "null".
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
		return (List) readObject(getListFile(context, key));
	}

	/**
	 * 读取文件中保存的对象
	 * @return 保存的对象，文件不存在或读取失败时为null
	 */
	private static Object readObject(File file) {
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The object comes back as stored and callers cast it, so a file holding another type
			// fails at the caller's cast, not here.
			return in.readObject();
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
		writeObject(getListFile(context, key), list);
	}

	/**
	 * 把对象写入文件（覆盖原有内容），对象须可序列化
	 */
	private static void writeObject(File file, Object object) {
		ObjectOutputStream out = null;
		try {
			// FileOutputStream empties the file first; a write that fails partway leaves a
			// truncated file, which readObject later logs and reports as null.
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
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
