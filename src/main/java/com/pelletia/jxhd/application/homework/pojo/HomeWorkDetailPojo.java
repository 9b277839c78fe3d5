/*
 * Bean of five string fields that ReHomeWorkDetailPojo holds as homePojo; unlike HomeworkPojo, the
 * fields start as null and are not Serializable here.
 */
package com.pelletia.jxhd.application.homework.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 * 作业明细
 */
public class HomeWorkDetailPojo extends BasePojo{

	private String kcmc;
	private String skrq;
	private String zynr;
	private String fbr;
	private String fbrq;
	
	public String getFbr() {
		return fbr;
	}
	public String getFbrq() {
		return fbrq;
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
	public void setFbrq(String fbrq) {
		this.fbrq = fbrq;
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
