/*
 * Bean with four string fields (end flag, time, time flag and count), each with a plain getter and
 * setter.
 */
package com.pelletia.jxhd.application.classalbum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 *  功能：公共时间Pojo
 */

public class CommonTimePojo extends BasePojo{
	/**
	 * Every field starts as an empty string, so getters return null only after a setter is given
	 * null.
	 */
	private String endFlag = "";//结束标志
	private String time = "";//时间
	private String timeFlag ="";//时间标志
	private String num = "";//数量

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
