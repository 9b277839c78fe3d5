/*
 * Holds two strings, jsmc and kcmc, with plain accessors; unlike the other pojos, both start as
 * null.
 */
package com.pelletia.jxhd.application.teacherinfo.Pojo;

public class TeacherListPojo {

	private String jsmc;
	private String kcmc;
	
	public String getJsmc() {
		return jsmc;
	}

	public String getKcmc() {
		return kcmc;
	}

	public void setJsmc(String jsmc) {
		this.jsmc = jsmc;
	}

	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}

}
