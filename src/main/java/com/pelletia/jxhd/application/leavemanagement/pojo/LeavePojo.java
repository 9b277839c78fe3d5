/*
 * Holds the summary of one leave request as text fields, with time values kept as strings and
 * never parsed or validated; the class returns exactly what its setters received.
 */
package com.pelletia.jxhd.application.leavemanagement.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.io.Serializable;

public class LeavePojo extends BasePojo implements Serializable {

	
	/**
	 * All fields start as null, so callers must handle values that were never set.
	 */
	private String id;

	private String qjsj;// 请假时间

	private String qjlx;// 请假类型

	private String qjrqjz;// 请假结束时间

	private String xjzt;// 销假状态

	private String spzt;// 审批状态
	
	public String getId() {
		return id;
	}

	public String getQjlx() {
		return qjlx;
	}

	public String getQjrqjz() {
		return qjrqjz;
	}

	public String getQjsj() {
		return qjsj;
	}

	public String getSpzt() {
		return spzt;
	}

	public String getXjzt() {
		return xjzt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQjlx(String qjlx) {
		this.qjlx = qjlx;
	}

	public void setQjrqjz(String qjrqjz) {
		this.qjrqjz = qjrqjz;
	}

	public void setQjsj(String qjsj) {
		this.qjsj = qjsj;
	}

	public void setSpzt(String spzt) {
		this.spzt = spzt;
	}

	public void setXjzt(String xjzt) {
		this.xjzt = xjzt;
	}
}
