/*
 * Holds one row of the system-info list as fourteen strings, each filled by
 * SystemInfoAction.analyticJson from the JSON key of the same name. Every field starts as "", and
 * the parser stores "" for absent keys. The activity reads fbsj as the paging time cursor and
 * passes wjdz to the detail screen under the KEY extra.
 */
package com.pelletia.jxhd.application.systeminfo.pojo;

public class SystemInfoPojo {

	/**
	 * The "" defaults mean a pojo built outside the parser also returns empty strings rather than
	 * null.
	 */
	private String id = "";
	private String bt = "";
	private String fbt = "";
	private String lx = "";
	private String khdlx = "";
	private String sfjrxxlb = "";
	private String wjdz = "";
	private String bz = "";
	private String yxflag = "";
	private String lrrid = "";
	private String lrrgroupid = "";
	private String lrtime = "";
	private String gxtime = "";
	private String fbsj = "";

	public String getBt() {
		return bt;
	}

	public String getBz() {
		return bz;
	}

	public String getFbsj() {
		return fbsj;
	}

	public String getFbt() {
		return fbt;
	}

	public String getGxtime() {
		return gxtime;
	}

	public String getId() {
		return id;
	}

	public String getKhdlx() {
		return khdlx;
	}
	

	public String getLrrgroupid() {
		return lrrgroupid;
	}

	public String getLrrid() {
		return lrrid;
	}

	public String getLrtime() {
		return lrtime;
	}

	public String getLx() {
		return lx;
	}

	public String getSfjrxxlb() {
		return sfjrxxlb;
	}

	public String getWjdz() {
		return wjdz;
	}

	public String getYxflag() {
		return yxflag;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	/**
	 * Setters store whatever they are given, including null, which replaces the "" default.
	 */
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}

	public void setFbt(String fbt) {
		this.fbt = fbt;
	}

	public void setGxtime(String gxtime) {
		this.gxtime = gxtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKhdlx(String khdlx) {
		this.khdlx = khdlx;
	}

	public void setLrrgroupid(String lrrgroupid) {
		this.lrrgroupid = lrrgroupid;
	}

	public void setLrrid(String lrrid) {
		this.lrrid = lrrid;
	}

	public void setLrtime(String lrtime) {
		this.lrtime = lrtime;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public void setSfjrxxlb(String sfjrxxlb) {
		this.sfjrxxlb = sfjrxxlb;
	}

	public void setWjdz(String wjdz) {
		this.wjdz = wjdz;
	}

	public void setYxflag(String yxflag) {
		this.yxflag = yxflag;
	}
}
