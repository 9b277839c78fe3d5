/*
 * Plain serializable holder for one login session's parent, children and menu map, filled through
 * its setters and read back through its getters.
 */
package com.pelletia.jxhd.application.common.pojo;

import com.pelletia.jxhd.model.user.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 登录会话：家长、孩子列表和可用的功能菜单
 */
public class UserListPojo implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized sessions readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 家长
	private UserInfo parentUser;

	// 孩子
	private List<UserInfo> childList;

	// 功能菜单：菜单名称 → 图标
	private Map<String, String> roles;

	public UserInfo getParentUser() {
		return parentUser;
	}

	public void setParentUser(UserInfo parentUser) {
		this.parentUser = parentUser;
	}

	public List<UserInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<UserInfo> childList) {
		this.childList = childList;
	}

	public Map<String, String> getRoles() {
		return roles;
	}

	public void setRoles(Map<String, String> roles) {
		this.roles = roles;
	}
}
