/*
 * Carries one leave request's details for display, including the rejection reason, the student and
 * whether the request may still be withdrawn. Values are set and read only through plain
 * accessors, with no checks or conversion. It is Serializable, so an instance can be passed whole
 * wherever Java serialization is used.
 */
package com.pelletia.jxhd.application.leavemanagement.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.io.Serializable;

public class LeaveDetailPojo extends BasePojo implements Serializable {

	
	/**
	 * Fixed at 1 so that serialized copies stay readable after edits that keep the field layout
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	

	/**
	 * Like every String field here, this starts as null until a setter is called, while
	 * canCancelLeave starts as false.
	 */
	private String id;

	private String sprxm;// 审批人姓名

	private String qjlx;// 请假类型

	private String qjrqqs;// 请假开始时间

	private String qjrqjz;// 请假结束时间

	private String qjsy;// 请假事由
	
	private String bhyy;// 驳回原因
	
	private String xsmc;//学生名称
	
	// canCancelLeave 是否能够撤销请假
	private boolean canCancelLeave;
	
	public String getBhyy() {
		return bhyy;
	}

	public String getId() {
		return id;
	}

	public String getQjlx() {
		return qjlx;
	}

	public String getQjrqjz() {
		return qjrqjz;
	}

	public String getQjrqqs() {
		return qjrqqs;
	}

	public String getQjsy() {
		return qjsy;
	}

	public String getSprxm() {
		return sprxm;
	}

	public String getXsmc() {
		return xsmc;
	}

	public boolean isCanCancelLeave() {
		return canCancelLeave;
	}

	public void setBhyy(String bhyy) {
		this.bhyy = bhyy;
	}

	public void setCanCancelLeave(boolean canCancelLeave) {
		this.canCancelLeave = canCancelLeave;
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

	public void setQjrqqs(String qjrqqs) {
		this.qjrqqs = qjrqqs;
	}

	public void setQjsy(String qjsy) {
		this.qjsy = qjsy;
	}

	public void setSprxm(String sprxm) {
		this.sprxm = sprxm;
	}

	public void setXsmc(String xsmc) {
		this.xsmc = xsmc;
	}

}
