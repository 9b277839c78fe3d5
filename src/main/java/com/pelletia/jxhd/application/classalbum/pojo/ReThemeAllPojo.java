/*
 * Pairs a CommonTimePojo with a raw List of every photo under a theme; both fields start as new
 * empty objects.
 */
package com.pelletia.jxhd.application.classalbum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能：相册主题下所有相片
 */

public class ReThemeAllPojo extends BasePojo{
	CommonTimePojo coTimePojo = new CommonTimePojo();
	/**
	 * setAllList replaces the reference, and getAllList returns that same list object.
	 */
	List allList = new ArrayList();
	
	public List getAllList() {
		return allList;
	}
	public CommonTimePojo getCoTimePojo() {
		return coTimePojo;
	}
	public void setAllList(List allList) {
		this.allList = allList;
	}
	public void setCoTimePojo(CommonTimePojo coTimePojo) {
		this.coTimePojo = coTimePojo;
	}
	
}
