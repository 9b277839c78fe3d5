/*
 * Holds one subject's score row for a grade exam. ScoreDetailAction fills eight of its fields from
 * each element of a reply's "list" array and leaves id, mc, bc and zf unset. The getters and
 * setters only copy the value, with no checks.
 */
package com.pelletia.jxhd.application.scorequery.Pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class CjcxDetailPojo extends BasePojo {
	private String njksid; // 年级考试ID
	private String njkskcid; // 年级考试科目ID
	private String kcdm; // *科目代码
	private String kcmc; // *科目名称
	/**
	 * fscjcj is the only primitive field, so an unfilled object reports 0.0 rather than null.
	 * ScoreDetailAction reads it with getDouble, which throws on a non-numeric value and ends that
	 * parse.
	 */
	private double fscjcj;
	private String djcj; // 等级成绩
	private String njkskclx; // 年级考试科目类型
	private String cj;// 成绩
	/**
	 * id is a boxed Long, so it stays null until setId is called, unlike fscjcj.
	 */
	private Long id;// Id
	private String mc;// 名称
	private String bc;// 班次
	private String zf;// 总分
	public String getBc() {
		return bc;
	}

	public String getCj() {
		return cj;
	}

	public String getDjcj() {
		return djcj;
	}

	public double getFscjcj() {
		return fscjcj;
	}

	public Long getId() {
		return id;
	}

	public String getKcdm() {
		return kcdm;
	}

	public String getKcmc() {
		return kcmc;
	}

	public String getMc() {
		return mc;
	}

	public String getNjksid() {
		return njksid;
	}

	public String getNjkskcid() {
		return njkskcid;
	}

	public String getNjkskclx() {
		return njkskclx;
	}
	
	
	public String getZf() {
		return zf;
	}

	public void setBc(String bc) {
		this.bc = bc;
	}

	public void setCj(String cj) {
		this.cj = cj;
	}

	public void setDjcj(String djcj) {
		this.djcj = djcj;
	}

	public void setFscjcj(double fscjcj) {
		this.fscjcj = fscjcj;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setKcdm(String kcdm) {
		this.kcdm = kcdm;
	}

	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setNjksid(String njksid) {
		this.njksid = njksid;
	}

	public void setNjkskcid(String njkskcid) {
		this.njkskcid = njkskcid;
	}

	public void setNjkskclx(String njkskclx) {
		this.njkskclx = njkskclx;
	}
	
	
	public void setZf(String zf) {
		this.zf = zf;
	}
	

}
