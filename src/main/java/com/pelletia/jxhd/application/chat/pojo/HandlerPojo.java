/*
 * Holds one friend request as strings. HandlerAdapter shows xm and sqly and passes xm, userid,
 * cylxfs, cysfz, hysqid and usertype to its agree callback. loginname and sqzt can be set but have
 * no getters.
 */
package com.pelletia.jxhd.application.chat.pojo;

/**
 * 好友申请（getHysqList 的 info 项）
 */
public class HandlerPojo {

	private String cylxfs;// 申请人联系方式
	private String cysfz;// 申请人身份证
	private String hysqid;// 好友申请id
	private String loginname;// 申请人登陆用户名
	private String sqly;// 申请理由
	private String sqzt;// 申请状态
	private String userid;// 申请人用户编号
	private String usertype;// 申请人用户类型
	private String xm;// 申请人姓名

	public String getCylxfs() {
		return cylxfs;
	}

	public String getCysfz() {
		return cysfz;
	}

	public String getHysqid() {
		return hysqid;
	}

	public String getSqly() {
		return sqly;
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

	public void setHysqid(String hysqid) {
		this.hysqid = hysqid;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setSqly(String sqly) {
		this.sqly = sqly;
	}

	public void setSqzt(String sqzt) {
		this.sqzt = sqzt;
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
