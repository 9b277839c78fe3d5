/*
 * Holds one reply under a message. The adapter reads hfflag ("0" or "1") to decide which of jzgxm
 * and jzxm is the speaker and which is the target. It treats jzsfz or jzgsfz equal to "null" or ""
 * as meaning no target. Every field defaults to "".
 */
package com.pelletia.jxhd.application.teachermessage.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class CommentItemPojo extends BasePojo {

	/**
	 * Passed by the adapter to the reply listener when this reply row is tapped.
	 */
	private String xsxbid = "";
	private String plxbid = "";
	private String jzgsfz = "";    // 教职工身份证
	/**
	 * The adapter checks this against both "" and the literal "null", so either value hides the
	 * target.
	 */
	private String jzsfz = "";
	private String hfnr = "";      // 评论回复内容
	/**
	 * The adapter only acts on "0" and "1"; any other value leaves the reply row's names unset.
	 */
	private String hfflag = "";    // 回复标记
	private String plhfsj = "";    // 评论时间
	private String jzgxm = "";     // 教职工姓名 
	private String jzxm = "";	   // 家长姓名 

	public String getHfflag() {
		return hfflag;
	}

	public String getHfnr() {
		return hfnr;
	}

	public String getJzgsfz() {
		return jzgsfz;
	}

	public String getJzgxm() {
		return jzgxm;
	}

	public String getJzsfz() {
		return jzsfz;
	}

	public String getJzxm() {
		return jzxm;
	}

	public String getPlhfsj() {
		return plhfsj;
	}

	public String getPlxbid() {
		return plxbid;
	}

	public String getXsxbid() {
		return xsxbid;
	}

	public void setHfflag(String hfflag) {
		this.hfflag = hfflag;
	}

	public void setHfnr(String hfnr) {
		this.hfnr = hfnr;
	}

	public void setJzgsfz(String jzgsfz) {
		this.jzgsfz = jzgsfz;
	}

	public void setJzgxm(String jzgxm) {
		this.jzgxm = jzgxm;
	}

	public void setJzsfz(String jzsfz) {
		this.jzsfz = jzsfz;
	}

	public void setJzxm(String jzxm) {
		this.jzxm = jzxm;
	}

	public void setPlhfsj(String plhfsj) {
		this.plhfsj = plhfsj;
	}

	public void setPlxbid(String plxbid) {
		this.plxbid = plxbid;
	}

	public void setXsxbid(String xsxbid) {
		this.xsxbid = xsxbid;
	}

}
