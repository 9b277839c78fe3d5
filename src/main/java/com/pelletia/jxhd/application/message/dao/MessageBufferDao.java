/*
 * Runs SQL against MESSAGEBUFFER for one user at a time, and every statement filters on USERID. No
 * method here removes rows: deleteById flips YXFLAG, and the list queries keep only valid rows.
 * queryHasOrNoByYwid ignores YXFLAG, so callers can check it before insertData and avoid storing a
 * deleted message again. Read state moves one way, from CHECKFLAG "0" on insert to "1" through
 * either updateCheckFlag overload.
 */
package com.pelletia.jxhd.application.message.dao;

import android.content.Context;

import com.pelletia.jxhd.application.message.pojo.MessageBufferPojo;
import com.pelletia.jxhd.db.DataBaseHolder;

import java.util.List;
import java.util.Map;

/**
 * 消息缓存表MESSAGEBUFFER的增删改查（表由LoginDao.createTable创建）<br>
 * CHECKFLAG：'0' 未查看，'1' 已查看（与通知的ckzt相同）；
 * YXFLAG：'1' 有效，'0' 已删除（删除的消息仍保留，推送或刷新再次送来时不会重复存入）。
 */
public class MessageBufferDao extends DataBaseHolder {

	// 未查看
	private static final String UNCHECKED = "0";

	// 已查看
	private static final String CHECKED = "1";

	// 有效
	private static final String VALID = "1";

	// 已删除
	private static final String INVALID = "0";

	public MessageBufferDao(Context context) {
		super(context);
	}

	/**
	 * 删除一条消息（置为无效）
	 * @param id 消息ID
	 * @param userid 用户ID
	 */
	public void deleteById(String id, String userid) {
		String sql = "update MESSAGEBUFFER set YXFLAG = ? where ID = ? and USERID = ?";
		// Also scoped by userid, so the ID of another user's row changes nothing.
		getDataBase().execute(sql, new Object[] { INVALID, id, userid });
	}

	/**
	 * 存入一条消息，状态为未查看
	 * @param pojo 消息
	 */
	public void insertData(MessageBufferPojo pojo) {
		String sql = "insert into MESSAGEBUFFER (YWID, USERID, TYPE, MSGTITLE, CREATETIME, CHECKFLAG, YXFLAG, UPDATETIME, DETAILTYPE, IDCARD)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// CHECKFLAG is always UNCHECKED here whatever the pojo holds, while YXFLAG is taken from
		// the pojo.
		getDataBase().execute(sql, new Object[] { pojo.getYwId(), pojo.getUserId(),
				pojo.getType(), pojo.getMsgTitle(), pojo.getCreateTime(), UNCHECKED,
				pojo.getYxFlag(), pojo.getUpdateTime(), pojo.getDetailtype(),
				pojo.getIdCard() });
	}

	/**
	 * 用户所有未查看消息的条数
	 * @param userid 用户ID
	 * @return 未查看条数
	 */
	public int queryAllUnread(String userid) {
		String sql = "select count(*) as UNREAD from MESSAGEBUFFER where USERID = ? and CHECKFLAG = ? and YXFLAG = ?";
		List<Map<String, String>> list = getDataBase().queryList(sql,
				new String[] { userid, UNCHECKED, VALID });
		// count(*) always returns one row, so get(0) exists, and the value is "0" when nothing is
		// unread.
		return Integer.parseInt(list.get(0).get("UNREAD"));
	}

	/**
	 * 每种消息（TYPE）最新的一条，按时间倒序；UNREAD为该种消息未查看的条数
	 * @param userid 用户ID
	 * @return 每行一种消息
	 */
	public List queryByTime(String userid) {
		// For each TYPE the inner subquery picks the valid row with the latest CREATETIME,
		// breaking ties by the larger ID, and the outer row is kept only if it is that row.
		// Example: two valid homework rows with the same time and IDs 5 and 7 give one homework
		// line, for ID 7. Parameters follow placeholder order: the unread pair, then userid, then
		// VALID.
		String sql = "select m.*, (select count(*) from MESSAGEBUFFER u where u.USERID = m.USERID and u.TYPE = m.TYPE"
				+ " and u.CHECKFLAG = ? and u.YXFLAG = ?) as UNREAD"
				+ " from MESSAGEBUFFER m where m.USERID = ? and m.ID = (select n.ID from MESSAGEBUFFER n"
				+ " where n.USERID = m.USERID and n.TYPE = m.TYPE and n.YXFLAG = ?"
				+ " order by n.CREATETIME desc, n.ID desc limit 1)"
				+ " order by m.CREATETIME desc";
		return getDataBase().queryList(sql,
				new String[] { UNCHECKED, VALID, userid, VALID });
	}

	/**
	 * 用户某种消息，最新的在前
	 * @param type 消息类型（100 作业，200 公告，300 成绩）
	 * @param userid 用户ID
	 * @return 消息列表
	 */
	public List queryByYwid(String type, String userid) {
		// Ties on CREATETIME put the higher ID first, the same rule queryByTime uses, so this
		// list's first row is the row shown for that kind in the message box.
		String sql = "select * from MESSAGEBUFFER where TYPE = ? and USERID = ? and YXFLAG = ?"
				+ " order by CREATETIME desc, ID desc";
		return getDataBase().queryList(sql, new String[] { type, userid, VALID });
	}

	/**
	 * 是否已存有这条业务消息（含已删除的）
	 * @param ywid 业务ID
	 * @param type 消息类型
	 * @param userid 用户ID
	 * @return 存在返回true
	 */
	public boolean queryHasOrNoByYwid(String ywid, String type, String userid) {
		// No YXFLAG filter, so a deleted row still counts as present.
		String sql = "select ID from MESSAGEBUFFER where YWID = ? and TYPE = ? and USERID = ?";
		List list = getDataBase().queryList(sql, new String[] { ywid, type, userid });
		return !list.isEmpty();
	}

	/**
	 * 按消息ID标记为已查看
	 * @param userid 用户ID
	 * @param id 消息ID
	 */
	public void updateCheckFlag(String userid, String id) {
		String sql = "update MESSAGEBUFFER set CHECKFLAG = ? where USERID = ? and ID = ?";
		getDataBase().execute(sql, new Object[] { CHECKED, userid, id });
	}

	/**
	 * 按业务ID和类型标记为已查看（从推送或详情页打开时）
	 * @param userid 用户ID
	 * @param ywid 业务ID
	 * @param type 消息类型
	 */
	public void updateCheckFlag(String userid, String ywid, String type) {
		// Marks every row with this YWID and TYPE at once, so duplicates become read together.
		String sql = "update MESSAGEBUFFER set CHECKFLAG = ? where USERID = ? and YWID = ? and TYPE = ?";
		getDataBase().execute(sql, new Object[] { CHECKED, userid, ywid, type });
	}
}
