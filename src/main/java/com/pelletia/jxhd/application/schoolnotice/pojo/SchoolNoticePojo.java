/*
 * Carries one school notice's summary fields as strings, each starting empty, so getters return ""
 * until set. SchoolNoticeQueryListViewAdapter casts each child element to this type and reads
 * title, releaseTime and noticeflag to fill a child row.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class SchoolNoticePojo extends BasePojo {
	private String id = "";
	private String title = "";
	private String subheading = "";
	private String releaseTime = "";
	private String issuer = "";
	private String status = "";
	private String notifierId = "";
	private String time = "";
	/**
	 * The adapter gives "1", "2" and "3" their own icons. This empty default, like any other
	 * unmatched value, gets the fourth icon.
	 */
	private String noticeflag = "";

	public String getId() {
		return id;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getNoticeflag() {
		return noticeflag;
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

	public void setNoticeflag(String noticeflag) {
		this.noticeflag = noticeflag;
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
