/*
 * Carries one exam entry of a child's score list. The results actions build one per element of the
 * server's "list" array, store an empty string for each null string field, and keep the entries in
 * a LinkedList in display order. Paging depends on gxtime: sendRequest reads it from the first or
 * last entry as the "time" anchor for the next page.
 */
package com.pelletia.jxhd.application.scorequery.Pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class GradeQueryPojo extends BasePojo{
	private Long id;
	private Integer xx_nj_ks_id;
	/**
	 * njid is a boxed Long. It stays null unless the server row has an "njid" key, which only
	 * GradeResultsSiChuanAction checks for.
	 */
	private Long njid;
	private String ksmc;//考试名称
	private String ksrq;//考试日期
	private String xsdm;
	private String kcmc;//科目名称
	private String kslx;//考试类型
	private String ksrqks;//开始日期
	private String ksrqjz;//截止日期
	/**
	 * gxtime is kept as the raw server string, and the actions send it back unchanged as the
	 * request's "time" value. A row that had a null gxtime therefore anchors the next page on an
	 * empty string.
	 */
	private String gxtime;//更新时间
	private Integer xuhao;//序号
	private String njmc;//年级名称 
	public Integer getXuhao() {
		return xuhao;
	}


	public Long getNjid() {
		return njid;
	}


	public String getNjmc() {
		return njmc;
	}


	public void setNjid(Long njid) {
		this.njid = njid;
	}


	public void setNjmc(String njmc) {
		this.njmc = njmc;
	}


	public Integer getXx_nj_ks_id() {
		return xx_nj_ks_id;
	}


	public void setXx_nj_ks_id(Integer xx_nj_ks_id) {
		this.xx_nj_ks_id = xx_nj_ks_id;
	}


	public void setXuhao(Integer xuhao) {
		this.xuhao = xuhao;
	}


	public String getGxtime() {
		return gxtime;
	}


	public void setGxtime(String gxtime) {
		this.gxtime = gxtime;
	}


	public Long getId() {
		return id;
	}
	
	
	public void setId(Long id) {
		this.id = id;
	}
	
	
	
	public String getKcmc() {
		return kcmc;
	}
	
	
	public String getKslx() {
		return kslx;
	}
	
	
	public String getKsmc() {
		return ksmc;
	}
	
	
	public String getKsrq() {
		return ksrq;
	}
	
	
	public String getKsrqjz() {
		return ksrqjz;
	}
	
	
	public String getKsrqks() {
		return ksrqks;
	}
	
	public String getXsdm() {
		return xsdm;
	}
	
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}
	public void setKslx(String kslx) {
		this.kslx = kslx;
	}
	public void setKsmc(String ksmc) {
		this.ksmc = ksmc;
	}
	public void setKsrq(String ksrq) {
		this.ksrq = ksrq;
	}
	public void setKsrqjz(String ksrqjz) {
		this.ksrqjz = ksrqjz;
	}
	public void setKsrqks(String ksrqks) {
		this.ksrqks = ksrqks;
	}
	
	public void setXsdm(String xsdm) {
		this.xsdm = xsdm;
	}
	
	
	
}
