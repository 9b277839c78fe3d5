/*
 * Backs the parent login screen: it reads and writes saved login accounts, sends the login and
 * version-check requests, and parses the login reply into the session. Each DAO field is created
 * lazily from getContext() the first time a method needs it, so any method may be called first.
 * After a request's callback delivers the JSON reply, userInfo turns it into a UserListPojo,
 * stores it with UserSessionStore and then writes the summed unread count through updateCounts.
 * Remember-password and auto-login choices are stored as string flags where "0" means on and "1"
 * means off.
 */
package com.pelletia.jxhd.application.login.action;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.action.BaseAction;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.common.dao.UnreadStatisticsDao;
import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.application.login.dao.LoginDao;
import com.pelletia.jxhd.application.login.dao.NetConfigDao;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.app.DensityUtil;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction extends BaseAction {
	
	LoginDao loginDao;
	
	NetConfigDao dao;
	
	UnreadStatisticsDao unreadDao;
	
	/**
	 * Maps an unread type to a running total, and userInfo adds each child's count under key 0. It
	 * is never cleared, so a second userInfo call on the same instance adds to the earlier total.
	 */
	private Map unreadMap=new HashMap(10);
	
	/**
	 * 创建table
	 */
	public void createTable() {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		loginDao.createTable();
	}
	
	/**
	 * Builds a run of asterisks as long as the given decimal number: "4" gives "****", and "0" or
	 * a negative value gives an empty string. Text that is not an integer throws
	 * NumberFormatException.
	 */
	public String drawPlaceholder(String number){
		int num=Integer.parseInt(number);
		String placeholder="";
		for (int i=0;i<num;i++){
			placeholder=placeholder+"*";
		}
		return placeholder;
	}
	
	/**
	 * 获取所有用户名
	 * 
	 * @return
	 */
	public String[] getAllUsername() {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		// Each row is a map whose LOGIN_NAME entry fills one array slot in list order, and an
		// empty list gives an empty array.
		List list = loginDao.getAllUsername();
		int size = list.size();
		Map map = null;
		String[] userNames = new String[size];
		for (int i = 0; i < size; i++) {
			map = (Map) list.get(i);
			userNames[i] = (String) map.get("LOGIN_NAME");
		}
		return userNames;
	}
	
	public Map getLastLoginUser() {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		return loginDao.getLastLoginConfig();
	}
	
	public Map getPasswordByUsername(String username) {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		return loginDao.getPasswordByUsername(username);
	}
	
	/**
	 * 根据用户名 查询用户信息
	 * 
	 * @param username
	 * @return
	 */
	public Map getUserByUsername(String username) {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		return loginDao.getLoginConfig(username);
	}
	
	public boolean hasUser(String loginUsername) {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		return loginDao.hasUser(loginUsername);
	}
	
	/**
	 * 发送家长登录请求
	 * 
	 * @param jz_login
	 *            请求码
	 */
	public void initData(String loginName, ResponseCallback handler, String password,
			int jz_login) {
		// The operFlag parameter is the fixed text jz_login, while the int jz_login is only the
		// request code handed back with the reply so the handler can tell this response apart.
		getRequest().addParam("operFlag", "jz_login");
		getRequest().addParam("loginName", loginName);
		getRequest().addParam("sbFlag", "0");
		// Upper-casing with a fixed locale keeps the sent value the same whatever the device's
		// default locale is.
		getRequest().addParam("password", password.toUpperCase(Locale.CHINA));
		getRequest().addParam("jpushid", JPushInterface.getRegistrationID(getContext()));
		getRequest().send(
				getContext().getString(R.string.HTTP_LOGIN), jz_login,
				getContext(), handler);
	}
	
	/**
	 * 初始化未读信息条数表中的数据。
	 */
	public void initUnreadCounts() {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		if (!loginDao.hasUnreadCountsData()) {
			loginDao.insertUnreadCountsData();
		}
	}
	
	/**
	 * 查询所有保存的配置信息。
	 */
	public List queryAllConfigs() {
		if (dao == null) {
			dao = new NetConfigDao(getContext());
		}
		return dao.queryAllConfigs();
	}
	
	public void saveLoginConfig(String loginName, String savedPassword, String password,
			boolean rememberPwd, boolean autoLogin) {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		// Decides between updating an existing row and inserting a new one, and both paths store
		// the current time in milliseconds.
		boolean has = loginDao.hasUser(loginName);
		String savePwdFlag = "";
		String autoLoginFlag = "";
		// The flags are inverted against the booleans: true becomes "0" and false becomes "1", the
		// same mapping update() uses.
		if (rememberPwd) {
			savePwdFlag = "0";
		} else {
			savePwdFlag = "1";
		}
		if (autoLogin) {
			autoLoginFlag = "0";
		} else {
			autoLoginFlag = "1";
		}
		if (has) {
			// Besides savedPassword, only the length of password is stored, passed as the last
			// argument.
			loginDao.updateUser(loginName, System.currentTimeMillis(), savedPassword,
					savePwdFlag, autoLoginFlag, password.length());
		} else {
			loginDao.saveLoginConfig(loginName, System.currentTimeMillis(),
					savedPassword, savePwdFlag, autoLoginFlag, password.length());
		}
	}
	
	/**
	 * 获取更新版本信息
	 * 
	 * @param handler
	 */
	public void sendVersionUpdateCheckRequest(ResponseCallback handler,
			int requestCode) {
		// Sends this app's version code with fixed operFlag and sfflag values, and the reply
		// reaches handler tagged with requestCode.
		getRequest().addParam("version",
				DensityUtil.getVersionCode(getContext().getApplicationContext()));
		getRequest().addParam("operFlag", "check");
		getRequest().addParam("sfflag", "1");
		getRequest().send(
				getContext()
						.getString(R.string.HTTP_VERSION_UPDATE_CHECK),
				requestCode, getContext(), handler);
	}
	
	/**
	 * 更新已保存用户的登录标志
	 * 
	 * @param loginName
	 * @param rememberPwd
	 * @param autoLogin
	 */
	public void update(String loginName, boolean rememberPwd, boolean autoLogin) {
		if (loginDao == null) {
			loginDao = new LoginDao(getContext());
		}
		boolean has = loginDao.hasUser(loginName);
		String savePwdFlag = "";
		String autoLoginFlag = "";
		if (rememberPwd) {
			savePwdFlag = "0";
		} else {
			savePwdFlag = "1";
		}
		if (autoLogin) {
			autoLoginFlag = "0";
		} else {
			autoLoginFlag = "1";
		}
		// Unlike saveLoginConfig, nothing is inserted when the user is unknown; only the time and
		// the two flags change, and only for an existing row.
		if (has) {
			loginDao.updateUser(loginName, System.currentTimeMillis(),
					savePwdFlag, autoLoginFlag);
		}
	}
	
	/**
	 * 更新配置表的访问时间。
	 * 
	 * @param uri
	 */
	public void updateConfigs(String uri) {
		if (dao == null) {
			dao = new NetConfigDao(getContext());
		}
		dao.updateConfigTime(uri);
	}
	
	/**
	 * 更新未读信息条数表中的相关信息
	 * 
	 * @param type
	 * @param count
	 *            新的条数
	 */
	public void updateCounts(int type, int count) {
		if (unreadDao == null) {
			unreadDao = new UnreadStatisticsDao(getContext());
		}
		// Negative types are ignored, so no row is written for them.
		if (type > -1) {
			unreadDao.update(type, count);
		}
	}
	
	/**
	 * 解析登录返回的用户信息，成功时返回空字符串，否则返回提示信息
	 * 
	 * @param userJson
	 * @return
	 */
	public String userInfo(JSONObject userJson) {
		List<UserInfo> childList = new ArrayList<UserInfo>();
		String informationPrompts = "";
		try {
			// Only state "0" counts as success; any other value, including a missing state,
			// returns the server's info text or else the generic server error text.
			String state = userJson.has("state") ? userJson.getString("state")
					: "";
			if ("0".equals(state)) {
				UserListPojo userListPojo = new UserListPojo();
				UserInfo parentUser = new UserInfo();
				Map roles = new HashMap();
				parentUser
						.setJzgroupid(userJson.has("jzgroupid") ? userJson
								.getString("jzgroupid") : "");
				parentUser
						.setTxtplj(userJson.has("txtplj") ? userJson
								.getString("txtplj") : "");
				parentUser.setXb(userJson.has("xb") ? userJson.getString("xb")
						: "");
				// jzid is required, because if it is absent getString throws JSONException and the
				// method returns the app error text without saving anything.
				parentUser.setJzid(userJson.getString("jzid"));
				parentUser.setJzsfz(userJson.has("jzsfz") ? userJson
						.getString("jzsfz") : "");
				parentUser.setLoginname(userJson.has("loginname") ? userJson
						.getString("loginname") : "");
				parentUser.setName(userJson.has("name") ? userJson.getString("name")
						: "");
				userListPojo.setParentUser(parentUser);
				JSONObject roleObj = null;
				if (userJson.has("rolePO")) {
					roleObj = userJson.getJSONObject("rolePO");
				} else {
					roleObj = new JSONObject();
				}
				// For each key under rolePO, the enum constant with the same spell is looked up,
				// and if the key's value is not an empty string, that constant's name is mapped to
				// its image URL. For example, rolePO {"xygg":"1","bjq":""} yields one entry:
				// NOTICE's name mapped to "". Keys that match no constant are skipped.
				Iterator roleKeys = roleObj.keys();
				while (roleKeys.hasNext()) {
					String role = (String) roleKeys.next();
					for (AuthEnum authEnum : AuthEnum.values()) {
						if (role.equals(authEnum.getSpell())) {
							if ( !"".equals(roleObj.get(authEnum.getSpell()))) {
							roles.put(authEnum.getName(),
									authEnum.getImgUrl());
							break;
						}}
					}
				}
				userListPojo.setRoles(roles);
				JSONArray childArray = null;
				// isNull is true both for a missing key and for a JSON null, and either case gives
				// no children.
				if (userJson.isNull("list")) {
					childArray = new JSONArray();
				} else {
					childArray = userJson.getJSONArray("list");
				}
				int childSize = childArray.length();
				for (int j = 0; j < childSize; j++) {
					int currentCount = 0;
					JSONObject childObject = childArray.getJSONObject(j);
					UserInfo childUser = new UserInfo();
					childUser
							.setBjmc(childObject.has("bjmc") ? childObject
									.getString("bjmc") : "");
					childUser
							.setNjmc(childObject.has("njmc") ? childObject
									.getString("njmc") : "");
					childUser.setXssfz(childObject.has("xssfz") ? childObject
							.getString("xssfz") : "");
					childUser.setXsmc(childObject.has("xsmc") ? childObject
							.getString("xsmc") : "");
					childUser.setBjid(childObject.has("bjid") ? childObject
							.getString("bjid") : "");
					childUser.setNjid(childObject.has("njid") ? childObject
							.getString("njid") : "");
					childUser.setXxdm(childObject.has("xxdm") ? childObject
							.getString("xxdm") : "");
					childUser.setXdm(childObject.has("xdm") ? childObject
							.getString("xdm") : "");
					childUser.setXn(childObject.has("xn") ? childObject
							.getString("xn") : "");
					childUser.setXq(childObject.has("xq") ? childObject
							.getString("xq") : "");
					// A missing wdtzCount counts as 0, but a non-numeric value throws
					// NumberFormatException, which the JSONException handler does not catch.
					currentCount = Integer.parseInt(childObject.has("wdtzCount") ? childObject
							.getString("wdtzCount") : "0");
					// Sums every child's count under key 0, so children with 3 and 2 unread give
					// 5.
					int count = unreadMap.get(0)==null?0:(Integer)unreadMap.get(0);
					count = count + currentCount;	
					unreadMap.put(0, count);
					childList.add(childUser);
				}
				userListPojo.setChildList(childList);
				// The session is saved only after every child has parsed, so a parse error leaves
				// the stored session untouched.
				UserSessionStore.saveUser(getContext()
						.getApplicationContext(), userListPojo);
				// Writes each accumulated total through updateCounts, which skips negative keys.
				Iterator it = unreadMap.keySet().iterator();
				while (it.hasNext()) {
					int key = (Integer) it.next();
					updateCounts(key, (Integer) unreadMap.get(key));
				}
			} else {
				informationPrompts = userJson.has("info") ? userJson
						.getString("info") : getContext().getResources()
						.getString(R.string.cs_error_server_exception);
			}
		} catch (JSONException e) {
			// Any missing required field or wrong JSON type ends up here and returns the app error
			// text instead of an empty string.
			e.printStackTrace();
			informationPrompts = getContext().getResources().getString(
					R.string.cs_error_app_exception);
		}
		return informationPrompts;
	}
}
