/*
 * Bean of three string parameters, each defaulting to an empty string, so unset values read as ""
 * rather than null.
 */
package com.pelletia.jxhd.application.homework.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 * 参数POJO类
 */
public class ParamePojo extends BasePojo{
	
	private String courseCode = "";
	private String startDate = "";
	private String endDate = "";
	
	public String getCourseCode() {
		return courseCode;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	
	
}
