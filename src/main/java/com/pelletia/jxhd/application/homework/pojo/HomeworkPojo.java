/*
 * Serializable bean of seven string fields. Each field starts as an empty string, so getters
 * return null only when a setter is given null.
 */
package com.pelletia.jxhd.application.homework.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.io.Serializable;

/**
 * 作业pojo类
 */

public class HomeworkPojo extends BasePojo implements Serializable{
	
	/**
	 * Fixed version id, so saved or transferred forms of this class stay readable while its fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id="";
	private String kcmc="";
	private String kcdm="";
	private String zynr="";
	private String fbr="";
	private String skrq="";
	private String gxtime="";
	
	public String getFbr() {
		return fbr;
	}
	public String getGxtime() {
		return gxtime;
	}
	public String getId() {
		return id;
	}
	public String getKcdm() {
		return kcdm;
	}
	public String getKcmc() {
		return kcmc;
	}
	public String getSkrq() {
		return skrq;
	}
	public String getZynr() {
		return zynr;
	}
	public void setFbr(String fbr) {
		this.fbr = fbr;
	}
	public void setGxtime(String gxtime) {
		this.gxtime = gxtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKcdm(String kcdm) {
		this.kcdm = kcdm;
	}
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}
	public void setSkrq(String skrq) {
		this.skrq = skrq;
	}
	public void setZynr(String zynr) {
		this.zynr = zynr;
	}
	
	
}
