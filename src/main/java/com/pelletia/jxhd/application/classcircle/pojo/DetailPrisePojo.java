/*
 * Holds one entry as eleven strings, each starting empty, so a getter never returns null unless a
 * setter was handed null. Its fields and accessors match DetailReplayPojo name for name, so code
 * that fills both stays in step only if the two change together.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class DetailPrisePojo extends BasePojo{
	//点赞
	//id
	private String id="";
	//信息发布id
	private String xxfbid="";
	//评论人身份证
	private String plrsfz="";
	//评论人姓名
	private String plrxm="";
	//被评论人身份证
	private String bplrsfz="";
	//被评论人姓名
	private String bplrxm="";
	//回复时间
	private String hfsj="";
	//回复内容
	private String hfnr="";
	//类型
	private String lx="";
	//头像路径
	private String txzplj="";
	//性别
	private String xb="";
	public String getBplrsfz() {
		return bplrsfz;
	}
	public String getBplrxm() {
		return bplrxm;
	}
	public String getHfnr() {
		return hfnr;
	}
	/**
	 * hfsj is kept as the raw string it was set with; no parsing or format check happens here, so
	 * any ordering or display formatting falls to the caller.
	 */
	public String getHfsj() {
		return hfsj;
	}
	public String getId() {
		return id;
	}
	public String getLx() {
		return lx;
	}
	public String getPlrsfz() {
		return plrsfz;
	}
	public String getPlrxm() {
		return plrxm;
	}
	public String getTxzplj() {
		return txzplj;
	}
	public String getXb() {
		return xb;
	}
	public String getXxfbid() {
		return xxfbid;
	}
	public void setBplrsfz(String bplrsfz) {
		this.bplrsfz = bplrsfz;
	}
	public void setBplrxm(String bplrxm) {
		this.bplrxm = bplrxm;
	}
	public void setHfnr(String hfnr) {
		this.hfnr = hfnr;
	}
	public void setHfsj(String hfsj) {
		this.hfsj = hfsj;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLx(String lx) {
		this.lx = lx;
	}
	public void setPlrsfz(String plrsfz) {
		this.plrsfz = plrsfz;
	}
	public void setPlrxm(String plrxm) {
		this.plrxm = plrxm;
	}
	public void setTxzplj(String txzplj) {
		this.txzplj = txzplj;
	}
	public void setXb(String xb) {
		this.xb = xb;
	}
	public void setXxfbid(String xxfbid) {
		this.xxfbid = xxfbid;
	}
	
}
