/*
 * Holds one contact as plain strings, every field set through setters with no checks. fzid can be
 * set but has no getter in this class.
 */
package com.pelletia.jxhd.application.chat.domain;

/**
 * 通讯录好友（分组成员）
 * 由 AddressAction 从 getFriendList 的 fzcyList 解析而来，按分组放在 UserClass 中。
 */
public class User {

	/**
	 * The chat user name, which ChatActivity receives as LOGINNAME and uses as the conversation
	 * name.
	 */
	private String loginname;// 登陆用户名（聊天用户名）
	private String bz;// 备注信息
	private String cybid;// 成员表id
	private String cylxfs;// 联系方式
	private String fzid;// 分组ID
	private String nickName;// 成员别名
	private String userid;// 用户id

	public String getBz() {
		return bz;
	}

	public String getCybid() {
		return cybid;
	}

	public String getCylxfs() {
		return cylxfs;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserid() {
		return userid;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public void setCybid(String cybid) {
		this.cybid = cybid;
	}

	public void setCylxfs(String cylxfs) {
		this.cylxfs = cylxfs;
	}

	public void setFzid(String fzid) {
		this.fzid = fzid;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
