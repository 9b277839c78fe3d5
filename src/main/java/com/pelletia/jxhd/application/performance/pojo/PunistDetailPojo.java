/*
 * Plain data holder for one punishment detail record. It has nine String fields, each with a
 * getter and a setter that return or replace the value with no checks, so any field is null until
 * it is set. Unlike the reward records, it does not extend BasePojo.
 */
package com.pelletia.jxhd.application.performance.pojo;

/**
 * 惩罚详情指标
 * 
 */
public class PunistDetailPojo {
	/**
	 * 姓名
	 */
	private String xm;
	/**
	 * 备注(word组件)
	 */
	private String bz;
	/**
	 * 惩罚时间
	 */
	private String cfdate;
	/**
	 * 惩罚单位
	 */
	private String cfdw;
	/**
	 * 惩罚类型
	 */
	private String cflx;
	/**
	 * 惩罚名称
	 */
	private String cfmc;
	/**
	 * 惩罚内容(word组件)
	 */
	private String cfnr;
	/**
	 * 惩罚文号
	 */
	private String cfwh;
	/**
	 * 惩罚原由(word组件)
	 */
	private String cfyy;

	public String getBz() {
		return bz;
	}

	/**
	 * The date comes back as the exact string that was stored, with no parsing or format check.
	 */
	public String getCfdate() {
		return cfdate;
	}

	public String getCfdw() {
		return cfdw;
	}

	public String getCflx() {
		return cflx;
	}

	public String getCfmc() {
		return cfmc;
	}

	public String getCfnr() {
		return cfnr;
	}

	public String getCfwh() {
		return cfwh;
	}

	public String getCfyy() {
		return cfyy;
	}

	public String getXm() {

		return xm;
	}

	public void setBz(String bz) {
		this.bz = bz;

	}

	public void setCfdate(String cfdate) {
		this.cfdate = cfdate;

	}

	public void setCfdw(String cfdw) {
		this.cfdw = cfdw;

	}

	public void setCflx(String cflx) {
		this.cflx = cflx;

	}

	public void setCfmc(String cfmc) {
		this.cfmc = cfmc;

	}

	/**
	 * Content is stored as given; nothing here converts or checks it.
	 */
	public void setCfnr(String cfnr) {
		this.cfnr = cfnr;

	}

	public void setCfwh(String cfwh) {
		this.cfwh = cfwh;

	}

	public void setCfyy(String cfyy) {
		this.cfyy = cfyy;

	}

	public void setXm(String xm) {
		this.xm = xm;

	}

}
