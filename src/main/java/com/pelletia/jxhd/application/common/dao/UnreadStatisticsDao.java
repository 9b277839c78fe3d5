/*
 * Runs fixed SQL against the database supplied by DataBaseHolder.
 */
package com.pelletia.jxhd.application.common.dao;

import android.content.Context;

import com.pelletia.jxhd.db.DataBaseHolder;

import java.util.List;
import java.util.Map;

/**
 * 未读信息条数表UNREAD_COUNTS（POSITION, COUNTS）的查询和更新<br>
 * 表由LoginDao.createTable创建，LoginAction.initUnreadCounts写入POSITION 0~9。
 * POSITION为主菜单标题（main_menu_titles）的下标，0 为校园公告。
 */
public class UnreadStatisticsDao extends DataBaseHolder {

	public UnreadStatisticsDao(Context context) {
		super(context);
	}

	/**
	 * 查询所有未读条数
	 * @return 每行含POSITION和COUNTS
	 */
	public List<Map<String, String>> query() {
		// Returns every stored position, in whatever order the table yields.
		return getDataBase().queryList("select POSITION, COUNTS from UNREAD_COUNTS");
	}

	/**
	 * 更新某个位置的未读条数
	 * @param position 位置
	 * @param count 新的条数
	 */
	public void update(int position, int count) {
		// Both values are bound as strings. A position without a row updates nothing, so rows must
		// already exist from initUnreadCounts.
		getDataBase().execute("update UNREAD_COUNTS set COUNTS = ? where POSITION = ?",
				new Object[] { String.valueOf(count), String.valueOf(position) });
	}
}
