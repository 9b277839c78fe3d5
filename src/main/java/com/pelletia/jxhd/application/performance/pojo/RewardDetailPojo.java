/*
 * Plain data holder for one reward detail record, extending BasePojo with ten String fields. Each
 * getter returns its field unchanged and each setter replaces it with no validation, so every
 * field is null until it is set. Several fields hold content from a document component and are
 * kept as plain strings, with no parsing here.
 */
package com.pelletia.jxhd.application.performance.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 * 奖励详情指标
 * 
 * 
 */
public class RewardDetailPojo extends BasePojo {
	/**
	 * 姓名
	 */
	private String xm;
	/**
	 * 获奖日期
	 */
	private String hjdate;
	/**
	 * 奖励等级名称
	 */
	private String djmc;
	/**
	 * 获奖名称
	 */
	private String hjmc;
	/**
	 * 获奖内容(word组件)
	 */
	private String hjnr;
	/**
	 * 获奖类别名称
	 */
	private String lbmc;
	/**
	 * 颁奖单位
	 */
	private String dw;
	/**
	 * 发证名称
	 */
	private String fsmc;
	/**备注(word 组件)
	 * 
	 */
	private String bz;
	/**
	 * 颁奖理由(word 组件)
	 */
	private String bdlj;

	public String getBdlj() {
		return bdlj;
	}

	public String getBz() {
		return bz;
	}

	public String getDjmc() {
		return djmc;
	}

	public String getDw() {
		return dw;
	}

	public String getFsmc() {
		return fsmc;
	}

	/**
	 * Returned exactly as stored; any date format is whatever the setter was given.
	 */
	public String getHjdate() {
		return hjdate;
	}

	public String getHjmc() {
		return hjmc;
	}

	public String getHjnr() {
		return hjnr;
	}

	public String getLbmc() {
		return lbmc;
	}

	public String getXm() {
		return xm;
	}

	public void setBdlj(String bdlj) {
		this.bdlj = bdlj;

	}

	public void setBz(String bz) {	
		this.bz = bz;
		
	}

	public void setDjmc(String djmc) {
		this.djmc = djmc;
		
	}

	public void setDw(String dw) {
		this.dw = dw;
		
	}

	public void setFsmc(String fsmc) {
		this.fsmc = fsmc;
		
	}

	public void setHjdate(String hjdate) {
		this.hjdate = hjdate;
		
	}

	public void setHjmc(String hjmc) {
		this.hjmc = hjmc;
		
	}

	/**
	 * Stored as given, without trimming or conversion.
	 */
	public void setHjnr(String hjnr) {
		this.hjnr = hjnr;
		
	}

	public void setLbmc(String lbmc) {
		this.lbmc = lbmc;
		
	}

	public void setXm(String xm) {
		this.xm = xm;
		
	}

}
