package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.misc.UnusedMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * A fresh instance returns an empty list and an empty attribute object rather than null. Setters
 * store the given reference as is.
 */
public class NoticeListPojo extends UnusedMarker {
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
