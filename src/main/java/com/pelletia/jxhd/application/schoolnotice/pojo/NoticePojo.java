/*
 * Carries one notice's summary fields as strings, each starting empty, so getters return "" until
 * set. NoticeQueryListViewAdapter puts issuer, releaseTime, title and subheading into a row's four
 * text views and uses status to pick the title colour.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class NoticePojo extends BasePojo {
	private String id = "";
	private String title = "";
	private String subheading = "";
	private String releaseTime = "";
	private String issuer = "";
	/**
	 * When this equals "1" the adapter greys the row's title. The empty default, or any other
	 * value, leaves it black.
	 */
	private String status = "";
	private String notifierId = "";
	private String time = "";

	public String getId() {
		return id;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getNotifierId() {
		return notifierId;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getStatus() {
		return status;
	}

	public String getSubheading() {
		return subheading;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setNotifierId(String notifierId) {
		this.notifierId = notifierId;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubheading(String subheading) {
		this.subheading = subheading;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
