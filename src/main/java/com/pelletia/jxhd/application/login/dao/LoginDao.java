/*
 * Builds and runs raw SQL against the app database for login history, unread counts, the message
 * cache and network configurations. createTable must run before the other methods, because it
 * creates all four tables and seeds a default network configuration when no row with its URI
 * exists. Every caller-supplied string passes through escape before it is placed in a quoted
 * literal. Query helpers return lists or maps from the inherited database object, and the insert
 * and update helpers return nothing.
 */
package com.pelletia.jxhd.application.login.dao;

import android.content.Context;

import com.pelletia.jxhd.application.message.util.DateUtil;
import com.pelletia.jxhd.db.DataBaseHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 对登陆表进行增删改查
 *
 */
public class LoginDao extends DataBaseHolder {

	public LoginDao(Context context) {
		super(context);
	}

	/** 转义SQL字符串中的单引号
	 * @param value 原始值
	 * @return 转义后的值，value为null时返回null
	 */
	private static String escape(String value) {
		// Doubles each single quote so the value stays inside one quoted SQL literal; for example,
		// O'Neil becomes O''Neil. A null input stays null, and concatenating it writes the text
		// null into the statement.
		return value == null ? null : value.replace("'", "''");
	}

	public void createTable() {
		// 创建LOGIN_CONFIG数据库表
		getDataBase().execute(
				"CREATE TABLE IF NOT EXISTS [LOGIN_CONFIG]("
						+ "[LOGIN_NAME]" + " TEXT," + "[PASSWORD]" + " TEXT," 
						+ "[LEN]" + " TEXT," + "[REMEMBER_PWD]" + " TEXT," 
						+"[AUTO_LOGIN]" + " TEXT," + "[LAST_LOGIN_TIME]" + " TEXT);");
		// 创建UNREAD_COUNTS数据库表
		getDataBase().execute(
				"CREATE TABLE IF NOT EXISTS [UNREAD_COUNTS](" 
						+ "[POSITION]" + " TEXT,"+ "[COUNTS]"+ " TEXT);");
		// 新建消息缓存表
		getDataBase().execute(
				"CREATE TABLE IF NOT EXISTS [MESSAGEBUFFER] (" + "[ID]"
						+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + "[YWID]"
						+ " NUMBER, " + "[USERID]" + " VARCHAR(20), " + "[TYPE]"
						+ " CHAR(3), " + "[MSGTITLE]" + " VARCHAR(500), " + "[CREATETIME]"
						+ " DATE, " + "[CHECKFLAG]" + " CHAR(1), " + "[YXFLAG]"
						+ " CHAR(1), " + "[UPDATETIME]" + " DATE, " + "[DETAILTYPE]"
						+ " CHAR(255), " + "[IDCARD]" + " CHAR(255));");
		// 新建网络配置信息表
		getDataBase().execute(
				"CREATE TABLE IF NOT EXISTS [NET_CONFIG] (" + "[NETNAME]"
						+ " TEXT, " + "[URI]" + " TEXT, " + "[TIME] TEXT);");
		// 开始只新建一个名为“智慧教育”的默认网络配置信息，
		// 如果数据库中已经有则不再新建
		List data = getDataBase().queryList(
				"select NETNAME from NET_CONFIG where URI='203.0.113.10:8080/zhjy';");
		// The check matches on URI, not on name. Renaming the default entry therefore does not
		// re-seed it, but changing its URI adds a new default row on the next call.
		if (data.isEmpty()) {
			String date = DateUtil.getCurrentData();
			// Values follow the NET_CONFIG column order: NETNAME, URI, TIME.
			String sql = "insert into NET_CONFIG values('智慧教育','203.0.113.10:8080/zhjy','"
					+ date + "')";
			getDataBase().insert(sql);
		}
		
	}
	
	/** 取所有用户控件数据库中查询的数据
	 * @return 所有登陆过的用户名
	 */
	public List getAllUsername() {
		String sql = "select LOGIN_NAME from LOGIN_CONFIG";
		List allUser = getDataBase().queryList(sql);
		return allUser;
	}
	
	
	/** 获取最后一次登陆的用户的信息
	 * @return 返回最后一次登陆的用户的信息
	 */
	public Map getLastLoginConfig(){
		// The first row after the descending sort on LAST_LOGIN_TIME is taken as the latest login.
		String sql = "select * from LOGIN_CONFIG order by LAST_LOGIN_TIME desc";
		List data = getDataBase().queryList(sql);
		Map map = new HashMap();
		// With no rows, the empty HashMap is returned, so callers never receive null.
		if(data.size()>0)
			map = (Map) data.get(0);
		return map;
	}

	
	/**根据登陆的用户名获取历史用户登陆的配置信息(是否自动登陆，是否记住密码)
	 * @param userName 用户名
	 * @return 历史用户登陆配置的Map对象
	 */
	public Map getLoginConfig(String userName) {
		String sql = "select * from LOGIN_CONFIG where LOGIN_NAME = '" + escape(userName) + "'";
		return getDataBase().queryMap(sql);
	}


	/**  根据登陆的用户名获取密码和密码长度信息
	 * @param userName 用户名
	 * @return 密码和密码长度
	 */
	public Map getPasswordByUsername(String userName) {
		// 从数据库中获取登陆信息
		String sql = "select PASSWORD,LEN from LOGIN_CONFIG where LOGIN_NAME = '"
				+ escape(userName) + "'";
		return getDataBase().queryMap(sql);
	}
	

	/**
	 * 判断UNREAD_COUNTS表中是否有缓存数据
	 * @return 若缓存了数据，则返回true;否则返回false
	 */
	public boolean hasUnreadCountsData(){
		List list = getDataBase().queryList("select * from UNREAD_COUNTS");
		// Returns true as soon as one row exists; the number of rows is not checked.
		return list.size() == 0 ? false : true;
	}
	
	/**
	 * 判断LOGIN_CONFIG表中是否存在这条用户信息
	 * @param userName 用户名
	 * @return 若存在，返回true;否则返回false。
	 */
	public boolean hasUser(String userName){
		String sql = "select * from LOGIN_CONFIG where LOGIN_NAME = '" + escape(userName) + "'";
		Map data = getDataBase().queryMap(sql);
		// An empty map from queryMap is taken to mean that no row has this login name.
		return data.size() == 0 ? false : true;
	}

	/** 往表中插入行头数据
	 *
	 */
	public void insertUnreadCountsData() {
		// Seeds positions 0 to 9, each with a count of 0. The table has no key, so a second call
		// adds another ten rows instead of resetting them.
		for (int i = 0; i < 10; i++) {
			String sql = "insert into UNREAD_COUNTS values('" + i + "','0')";
			getDataBase().insert(sql);
		}
	}
	
	

	/** 向LOGIN_CONFIG表中添加此次登陆信息
	 * @param username 用户名
	 * @param lastLoginTime 登陆时间
	 * @param password 密码
	 * @param rememberPwd 是否记住密码
	 * @param autoLogin 是否自动登陆
	 * @param len 密码长度
	 */
	public void saveLoginConfig(String username, long lastLoginTime,
			String password, String rememberPwd, String autoLogin, int len) {
		// 向数据库中添加新的登陆用户
		StringBuffer store = new StringBuffer("insert into LOGIN_CONFIG values('");
		// Values are appended in the LOGIN_CONFIG column order LOGIN_NAME, PASSWORD, LEN,
		// REMEMBER_PWD, AUTO_LOGIN, LAST_LOGIN_TIME. Changing this order or the table would put
		// fields into the wrong columns.
		store.append(escape(username)).append("','").append(escape(password))
		.append("','").append(len).append("','").append(escape(rememberPwd))
		.append("','").append(escape(autoLogin)).append("','")
		.append(lastLoginTime).append("')");
		getDataBase().insert(store.toString());
	}
	
	/** 更新用户登陆信息
	 * @param username 用户名
	 * @param lastLoginTime 登陆时间
	 * @param rememberPwd 是否记住密码
	 * @param autoLogin 是否自动登陆
	 */
	public void updateUser(String username, long lastLoginTime,
			String rememberPwd, String autoLogin) {
		// Leaves PASSWORD and LEN as stored; the overload below also rewrites them.
		StringBuffer update = new StringBuffer("update LOGIN_CONFIG set LAST_LOGIN_TIME = '");
		update.append(lastLoginTime).append("',REMEMBER_PWD = '").append(escape(rememberPwd))
		.append("',AUTO_LOGIN = '").append(escape(autoLogin))
		.append("' where LOGIN_NAME = '").append(escape(username)).append("'");
		getDataBase().update(update.toString());
	}
	
	/** 更新用户信息
	 * @param username 用户名
	 * @param lastLoginTime 登陆时间
	 * @param password 密码
	 * @param rememberPwd 是否记住密码
	 * @param autoLogin 是否自动登陆
	 * @param len 密码长度
	 */
	public void updateUser(String username, long lastLoginTime,
			String password, String rememberPwd, String autoLogin, int len) {
		// Updates every row with this LOGIN_NAME. Duplicate rows from repeated saveLoginConfig
		// calls therefore all change together.
		StringBuffer update = new StringBuffer("update LOGIN_CONFIG set LAST_LOGIN_TIME = '");
		update.append(lastLoginTime).append("',PASSWORD = '").append(escape(password))
		.append("',REMEMBER_PWD = '").append(escape(rememberPwd)).append("',AUTO_LOGIN = '").append(escape(autoLogin))
		.append("',LEN = '").append(len).append("' where LOGIN_NAME = '")
		.append(escape(username)).append("'");
		getDataBase().update(update.toString());
	}



}
