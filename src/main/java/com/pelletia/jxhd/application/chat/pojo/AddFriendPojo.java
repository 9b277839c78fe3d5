/*
 * Holds one user search result as strings set through setters. loginname has no getter.
 * AddFriendAdapter reads the other six fields for its row text and its add callback.
 */
package com.pelletia.jxhd.application.chat.pojo;

/**
 * 按姓名查找到的用户（queryUsers 的 info 项）
 */
public class AddFriendPojo {

	private String userid;// 用户编号
	private String loginname;// 登陆用户名
	private String usertype;// 用户类型
	private String cylxfs;// 联系方式
	private String tjflag;// 添加标识
	private String cysfz;// 身份证
	private String xm;// 姓名

	public String getCylxfs() {
		return cylxfs;
	}

	public String getCysfz() {
		return cysfz;
	}

	public String getTjflag() {
		return tjflag;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getXm() {
		return xm;
	}

	public void setCylxfs(String cylxfs) {
		this.cylxfs = cylxfs;
	}

	public void setCysfz(String cysfz) {
		this.cysfz = cysfz;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setTjflag(String tjflag) {
		this.tjflag = tjflag;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}
}
