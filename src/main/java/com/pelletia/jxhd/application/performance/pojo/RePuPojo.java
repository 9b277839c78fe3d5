/*
 * Summary record for one reward or punishment entry, extending BasePojo with nine String fields
 * and plain getters and setters. ListViewAdapter reads getJcmc, getDw and getHjdate to fill each
 * list row, so those three fields decide what a row shows. The other fields go out only through
 * their getters.
 */
package com.pelletia.jxhd.application.performance.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 * 奖惩header指标
 * 
 */
public class RePuPojo extends BasePojo {
	/**
	 * id...为了跳转
	 */
	private String id;
	/**
	 * 所属班级名称
	 */
	private String bjmc;
	/**
	 * 单位
	 */
	private String dw;
	/**
	 * 获奖或惩罚日期
	 */
	private String hjdate;
	/**
	 * 名称
	 */
	private String jcmc;
	/**
	 * 所属年级名称
	 */
	private String njmc;
	/**
	 * 学生学号
	 */
	private String xh;
	/**
	 * 学生姓名
	 */
	private String xm;
	/**
	 * 奖惩类别
	 */
	private String jclb;

	public String getBjmc() {
		return bjmc;
	}

	public String getDw() {
		return dw;
	}

	/**
	 * The date stays a raw string, and the adapter shows it exactly as stored.
	 */
	public String getHjdate() {
		return hjdate;
	}

	public String getId() {
		return id;
	}

	public String getJclb() {
		return jclb;
	}

	public String getJcmc() {
		return jcmc;
	}

	public String getNjmc() {
		return njmc;
	}

	public String getXh() {
		return xh;
	}

	public String getXm() {
		return xm;
	}

	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;

	}

	public void setDw(String dw) {

		this.dw = dw;
	}

	public void setHjdate(String hjdate) {
		this.hjdate = hjdate;

	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJclb(String jclb) {
		this.jclb = jclb;

	}

	/**
	 * No null or empty check, so an unset value leaves the row's name text empty.
	 */
	public void setJcmc(String jcmc) {
		this.jcmc = jcmc;

	}

	public void setNjmc(String njmc) {
		this.njmc = njmc;

	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public void setXm(String xm) {
		this.xm = xm;

	}
}
