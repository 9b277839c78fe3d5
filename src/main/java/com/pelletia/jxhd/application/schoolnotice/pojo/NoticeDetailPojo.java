/*
 * Holds one notice's detail values as four strings plus a raw List, extending BasePojo. Unlike the
 * summary pojos, no field has a default here. Every getter returns null until its setter runs, and
 * the code leaves fjlist's element type open.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.List;

public class NoticeDetailPojo extends BasePojo {
	
	private String bt;
	private String fbnr;
	private String fbrxm;
	private String fbsj;
	private List fjlist;
	
	public String getBt() {
		return bt;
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
