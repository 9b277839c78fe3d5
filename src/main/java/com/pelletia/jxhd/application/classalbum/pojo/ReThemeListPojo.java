/*
 * Holds one theme-list response: the user identity string, a raw LinkedList of themes and a
 * CommonTimePojo.
 */
package com.pelletia.jxhd.application.classalbum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.LinkedList;

/**
 *  功能：整个json信息
 */

public class ReThemeListPojo extends BasePojo{
	
	private String xssfz;//当前用户身份
	/**
	 * PhotosFragment swaps in its own themeList before each parse, so getList then returns the
	 * list its adapter displays.
	 */
	LinkedList list = new LinkedList();//相册主题表
	CommonTimePojo comTimePojo = new CommonTimePojo();
    
	public CommonTimePojo getComTimePojo() {
		return comTimePojo;
	}
	public LinkedList getList() {
		return list;
	}
	public String getXssfz() {
		return xssfz;
	}
	public void setComTimePojo(CommonTimePojo comTimePojo) {
		this.comTimePojo = comTimePojo;
	}
	public void setList(LinkedList list) {
		this.list = list;
	}
	public void setXssfz(String xssfz) {
		this.xssfz = xssfz;
	}
	
	
}
