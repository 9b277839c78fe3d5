/*
 * Carries the info part held by DetailPojo as seven strings, each starting empty, so a getter
 * never returns null unless a setter was handed null. The field here is txlj where CircleItemPojo
 * uses txzplj, so code copying between the two must map those names by hand.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class DetailInfoPojo extends BasePojo{
	//id
	private String id="";
	//发布内容
	private String fbnr="";
	//身份证
	private String sfz="";
	//发布日期
	private String fbrq="";
	//姓名
	private String xm="";
	//性别
	private String xb="";
	//头像路径
	private String txlj="";
	public String getFbnr() {
		return fbnr;
	}
	public String getFbrq() {
		return fbrq;
	}
	public String getId() {
		return id;
	}
	public String getSfz() {
		return sfz;
	}
	
	public String getTxlj() {
		return txlj;
	}
	public String getXb() {
		return xb;
	}
	public String getXm() {
		return xm;
	}
	public void setFbnr(String fbnr) {
		this.fbnr = fbnr;
	}
	public void setFbrq(String fbrq) {
		this.fbrq = fbrq;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSfz(String sfz) {
		this.sfz = sfz;
	}
	
	public void setTxlj(String txlj) {
		this.txlj = txlj;
	}
	public void setXb(String xb) {
		this.xb = xb;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	
}
