/*
 * Holds a school notice's detail values: the same fields as NoticeDetailPojo plus ckzt. Only ckzt
 * starts as an empty string. The other four strings and the raw fjlist stay null until their
 * setters run, and fjlist's element type is left open.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.List;

public class SchoolNoticeDetailPojo extends BasePojo {
	
	private String bt;
	private String fbnr;
	private String fbrxm;
	private String fbsj;
	private String ckzt = "";
	private List fjlist;
	
	public String getBt() {
		return bt;
	}
	public String getCkzt() {
		return ckzt;
	}
	public String getFbnr() {
		return fbnr;
	}
	public String getFbrxm() {
		return fbrxm;
	}
	public String getFbsj() {
		return fbsj;
	}
	public List getFjlist() {
		return fjlist;
	}
	public void setBt(String bt) {
		this.bt = bt;
	}
	public void setCkzt(String ckzt) {
		this.ckzt = ckzt;
	}
	public void setFbnr(String fbnr) {
		this.fbnr = fbnr;
	}
	public void setFbrxm(String fbrxm) {
		this.fbrxm = fbrxm;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	public void setFjlist(List fjlist) {
		this.fjlist = fjlist;
	}
}
