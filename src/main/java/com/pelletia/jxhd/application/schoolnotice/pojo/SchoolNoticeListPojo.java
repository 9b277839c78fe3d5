/*
 * Pairs a SchoolNoticeAttibutePojo with a raw List. Both start as fresh empty objects, so getters
 * return non-null values until a setter replaces them, and readers must cast the untyped list
 * elements themselves.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

public class SchoolNoticeListPojo extends BasePojo {
	private SchoolNoticeAttibutePojo noticeAttibute = new SchoolNoticeAttibutePojo();
	private List noticeList = new ArrayList();
	
	public SchoolNoticeAttibutePojo getNoticeAttibute() {
		return noticeAttibute;
	}
	public List getNoticeList() {
		return noticeList;
	}
	public void setNoticeAttibute(SchoolNoticeAttibutePojo noticeAttibute) {
		this.noticeAttibute = noticeAttibute;
	}
	public void setNoticeList(List noticeList) {
		this.noticeList = noticeList;
	}
}
