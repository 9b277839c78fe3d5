/*
 * One contact group, holding its id, name and User members. cjtime can be set but has no getter,
 * and the member list is stored as given.
 */
package com.pelletia.jxhd.application.chat.domain;

import java.util.List;

/**
 * 通讯录分组，list 为该分组下的好友
 */
public class UserClass {

	private String cjtime;// 创建时间
	private String fzid;// 分组id
	private String fzmc;// 分组名称
	private List<User> list;// 分组成员

	public String getFzid() {
		return fzid;
	}

	public String getFzmc() {
		return fzmc;
	}

	public List<User> getList() {
		return list;
	}

	public void setCjtime(String cjtime) {
		this.cjtime = cjtime;
	}

	public void setFzid(String fzid) {
		this.fzid = fzid;
	}

	public void setFzmc(String fzmc) {
		this.fzmc = fzmc;
	}

	public void setList(List<User> list) {
		this.list = list;
	}
}
