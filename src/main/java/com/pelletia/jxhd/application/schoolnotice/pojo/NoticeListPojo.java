/*
 * Pairs a NoticeAttibutePojo with a raw List. Both start as fresh empty objects, so getters return
 * non-null values until a setter replaces them, and readers must cast the untyped list elements.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

public class NoticeListPojo extends BasePojo {
	private NoticeAttibutePojo noticeAttibute = new NoticeAttibutePojo();
	private List noticeList = new ArrayList();
	
	public NoticeAttibutePojo getNoticeAttibute() {
		return noticeAttibute;
	}
	public List getNoticeList() {
		return noticeList;
	}
	public void setNoticeAttibute(NoticeAttibutePojo noticeAttibute) {
		this.noticeAttibute = noticeAttibute;
	}
	public void setNoticeList(List noticeList) {
		this.noticeList = noticeList;
	}
}
