/*
 * Holds paging state as four strings, time, timeFlag, num and endFlag, each defaulting to "". No
 * parsing or checking happens here, so callers must convert num and read the flags themselves.
 */
package com.pelletia.jxhd.application.teachermessage.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

//分页  数据结构
public class TimePagePojo extends BasePojo {

	private String time ="";
	private String timeFlag ="";
	/**
	 * Kept as text; converting it to a number is left to whoever reads it.
	 */
	private String num ="";
	private String endFlag ="";
	public String getEndFlag() {
		return endFlag;
	}
	public String getNum() {
		return num;
	}
	public String getTime() {
		return time;
	}
	public String getTimeFlag() {
		return timeFlag;
	}
	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTimeFlag(String timeFlag) {
		this.timeFlag = timeFlag;
	}
	
	
}
