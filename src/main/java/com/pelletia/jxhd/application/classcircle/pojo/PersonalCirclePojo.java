/*
 * Groups entries under one fbrq string; ztinfo is package-private and raw, so code in this package
 * can reach it directly without the setter.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalCirclePojo implements Serializable {

	private static final long serialVersionUID = 1L;
	//发布日期
	private String fbrq;
	//每次发布信息集合
	ArrayList ztinfo = new ArrayList();
	public String getFbrq() {
		return fbrq;
	}
	public ArrayList getZtinfo() {
		return ztinfo;
	}
	public void setFbrq(String fbrq) {
		this.fbrq = fbrq;
	}
	public void setZtinfo(ArrayList ztinfo) {
		this.ztinfo = ztinfo;
	}
}
