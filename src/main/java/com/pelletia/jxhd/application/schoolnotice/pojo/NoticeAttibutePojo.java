/*
 * Holds four string values, time, timeFlag, num and endFlag, that NoticeListPojo carries beside
 * its list. Each starts as an empty string, so getters return "" rather than null unless a setter
 * stores null.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

public class NoticeAttibutePojo {
	private String time = "";
	private String timeFlag = "";
	private String num = "";
	private String endFlag = "";
	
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
