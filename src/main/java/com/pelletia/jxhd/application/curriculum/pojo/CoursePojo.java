/*
 * Plain data holder for one row of a weekly course timetable: a session marker, a plan name, a
 * period label, and one course-name string for each of the seven weekdays. Each field has a getter
 * and a setter, and the class extends BasePojo without adding any logic.
 */
package com.pelletia.jxhd.application.curriculum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class CoursePojo extends BasePojo{

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs. The setters store whatever they receive, null included.
	 */
	private String sxw = "";   // 上午,下午,晚上 标识

	private String jhmc = ""; // 计划名称

	private String jc = "";  // 时间  " 第几节课(时间段) " 

	private String z1kcmc = ""; // 星期一 

	private String z2kcmc = ""; // 星期二

	private String z3kcmc = ""; // 星期三

	private String z4kcmc = ""; // 星期四

	private String z5kcmc = ""; // 星期五

	private String z6kcmc = ""; // 星期六

	private String z7kcmc = ""; // 星期日

	public String getJc() {
		return jc;
	}

	public String getJhmc() {
		return jhmc;
	}

	public String getSxw() {
		return sxw;
	}

	public String getZ1kcmc() {
		return z1kcmc;
	}

	public String getZ2kcmc() {
		return z2kcmc;
	}

	public String getZ3kcmc() {
		return z3kcmc;
	}

	public String getZ4kcmc() {
		return z4kcmc;
	}

	public String getZ5kcmc() {
		return z5kcmc;
	}

	public String getZ6kcmc() {
		return z6kcmc;
	}

	public String getZ7kcmc() {
		return z7kcmc;
	}

	public void setJc(String jc) {
		this.jc = jc;
	}

	public void setJhmc(String jhmc) {
		this.jhmc = jhmc;
	}

	public void setSxw(String sxw) {
		this.sxw = sxw;
	}

	public void setZ1kcmc(String z1kcmc) {
		this.z1kcmc = z1kcmc;
	}

	public void setZ2kcmc(String z2kcmc) {
		this.z2kcmc = z2kcmc;
	}

	public void setZ3kcmc(String z3kcmc) {
		this.z3kcmc = z3kcmc;
	}

	public void setZ4kcmc(String z4kcmc) {
		this.z4kcmc = z4kcmc;
	}

	public void setZ5kcmc(String z5kcmc) {
		this.z5kcmc = z5kcmc;
	}

	public void setZ6kcmc(String z6kcmc) {
		this.z6kcmc = z6kcmc;
	}

	public void setZ7kcmc(String z7kcmc) {
		this.z7kcmc = z7kcmc;
	}
}
