/*
 * Carries paging data as four strings that start empty; num and endFlag are strings rather than
 * numbers or booleans, so callers must parse or compare them, and an unset value reads back as an
 * empty string.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

public class TimePagePojo  extends BasePojo{
	//时间
	private String time="";
	//时间标识
	private String timeFlag="";
	//条数
	private String num="";
	//结束标志
	private String endFlag="";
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
