/*
 * Carries one message record as eight String fields with plain getters and setters, on top of
 * whatever BasePojo supplies.
 */
package com.pelletia.jxhd.application.mainMenu.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 * 名称:MsgPojo.java 
* 描述:消息
* 类型:JAVA
 */
public class MsgPojo extends BasePojo
{

	/**
	 * Every field starts as an empty string rather than null, so a record whose setters were never
	 * called yields empty text; a setter that is passed null still stores null.
	 */
	private String hhid = "";
	
	private String ltlx = "";
	
	private String xxnr = "";
	
	private String xxtime = "";
	
	private String cybz = "";
	
	private String cyloginname = "";
	
	private String cylxfs = "";
	
	private String cyid = "";
	
	public String getCybz() {
		return cybz;
	}

	public String getCyid() {
		return cyid;
	}

	public String getCyloginname() {
		return cyloginname;
	}

	public String getCylxfs() {
		return cylxfs;
	}

	public String getHhid() {
		return hhid;
	}

	public String getLtlx() {
		return ltlx;
	}

	

	public String getXxnr() {
		return xxnr;
	}

	public String getXxtime() {
		return xxtime;
	}

	public void setCybz(String cybz) {
		this.cybz = cybz;
	}

	public void setCyid(String cyid) {
		this.cyid = cyid;
	}

	public void setCyloginname(String cyloginname) {
		this.cyloginname = cyloginname;
	}

	public void setCylxfs(String cylxfs) {
		this.cylxfs = cylxfs;
	}

	public void setHhid(String hhid) {
		this.hhid = hhid;
	}

	public void setLtlx(String ltlx) {
		this.ltlx = ltlx;
	}


	public void setXxnr(String xxnr) {
		this.xxnr = xxnr;
	}

	public void setXxtime(String xxtime) {
		this.xxtime = xxtime;
	}
	
	
}
