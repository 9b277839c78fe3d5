/*
 * Single shared entry point for the unread-count table. Each call builds a new UnreadStatisticsDao
 * on the given context and forwards to it, so the action holds no state beyond the instance.
 */
package com.pelletia.jxhd.application.common.action;

import android.content.Context;

import com.pelletia.jxhd.application.common.dao.UnreadStatisticsDao;

import java.util.List;
import java.util.Map;

/**
 * 主菜单未读条数（UNREAD_COUNTS）的读取和更新
 */
public class UnreadStatisticsAction {

	private static UnreadStatisticsAction action = null;

	private UnreadStatisticsAction() {

	}

	public static UnreadStatisticsAction getAction() {
		// Created on the first request and reused afterwards.
		if (action == null) {
			action = new UnreadStatisticsAction();
		}
		return action;
	}

	/**
	 * 查询所有未读条数
	 * @param context 上下文
	 * @return 每行含POSITION和COUNTS
	 */
	public List<Map<String, String>> query(Context context) {
		return new UnreadStatisticsDao(context).query();
	}

	/**
	 * 更新某个位置的未读条数
	 * @param context 上下文
	 * @param position 位置（0 为校园公告）
	 * @param count 新的条数
	 */
	public void updateCounts(Context context, int position, int count) {
		new UnreadStatisticsDao(context).update(position, count);
	}
}
