/*
 * Holds one message for the comment list: its text (fbnr), the jzgxm and days strings that the
 * adapter shows, and ids that the adapter passes to the reply listener. Every string starts as ""
 * and the list starts empty, so a freshly built instance can be bound without null checks. The
 * list carries the message's replies, which the adapter casts to CommentItemPojo.
 */
package com.pelletia.jxhd.application.teachermessage.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

//一条信息  数据结构
public class CommentInfoPojo extends BasePojo {

	private String jsjyid ="";
	private String xsxbid ="";
	private String jzgsfz ="";
	private String jzgxm ="";
	private String xssfz ="";
	private String fbnr ="";
	private String fbsj ="";
	/**
	 * Shown as-is by the adapter; no date arithmetic is done here.
	 */
	private String days ="";
	/**
	 * Raw list; each element must be a CommentItemPojo for the adapter's cast to succeed.
	 */
	private List list = new ArrayList();
	public String getDays() {
		return days;
	}
	public String getFbnr() {
		return fbnr;
	}
	public String getFbsj() {
		return fbsj;
	}
	public String getJsjyid() {
		return jsjyid;
	}
	public String getJzgsfz() {
		return jzgsfz;
	}
	public String getJzgxm() {
		return jzgxm;
	}
	public List getList() {
		return list;
	}
	public String getXssfz() {
		return xssfz;
	}
	public String getXsxbid() {
		return xsxbid;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setFbnr(String fbnr) {
		this.fbnr = fbnr;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	public void setJsjyid(String jsjyid) {
		this.jsjyid = jsjyid;
	}
	public void setJzgsfz(String jzgsfz) {
		this.jzgsfz = jzgsfz;
	}
	public void setJzgxm(String jzgxm) {
		this.jzgxm = jzgxm;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up here.
	 */
	public void setList(List list) {
		this.list = list;
	}
	public void setXssfz(String xssfz) {
		this.xssfz = xssfz;
	}
	public void setXsxbid(String xsxbid) {
		this.xsxbid = xsxbid;
	}
	
	

	
}
