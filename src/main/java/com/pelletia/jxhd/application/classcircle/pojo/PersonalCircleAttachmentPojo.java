/*
 * Carries the same four attachment strings as DetailFjPojo but without its ser field or BasePojo
 * parent, and with no defaults, so each getter returns null until its setter runs.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import java.io.Serializable;

public class PersonalCircleAttachmentPojo implements Serializable {

	private static final long serialVersionUID = 1L;
	//附件类型
	private String fjlx;
	//封面路径
	private String fmlj;
	//路径
	private String lj;
	//序号
	private String xh;
	
	
	public String getFjlx() {
		return fjlx;
	}
	public String getFmlj() {
		return fmlj;
	}
	public String getLj() {
		return lj;
	}
	public String getXh() {
		return xh;
	}
	public void setFjlx(String fjlx) {
		this.fjlx = fjlx;
	}
	public void setFmlj(String fmlj) {
		this.fmlj = fmlj;
	}
	public void setLj(String lj) {
		this.lj = lj;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	
}
