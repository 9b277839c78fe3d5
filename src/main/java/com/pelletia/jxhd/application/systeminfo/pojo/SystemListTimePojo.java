/*
 * Carries one parsed query reply: the four TimePage paging strings and the list of SystemInfoPojo
 * rows, all filled by SystemInfoAction.analyticJson. The activity reads only the list.
 */
package com.pelletia.jxhd.application.systeminfo.pojo;

import java.util.ArrayList;
import java.util.List;

public class SystemListTimePojo {
	
	private String time = "";
	private String num = "";
	private String timeFlag = "";
	private String endFlag = "";
	/**
	 * Raw List that starts empty. setList replaces the instance, so passing null makes getList
	 * return null, which the activity checks for.
	 */
	private List list = new ArrayList<SystemInfoPojo>();
    
    
	public String getEndFlag() {
		return endFlag;
	}
	public List getList() {
		return list;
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
	public void setList(List list) {
		this.list = list;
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
