/*
 * Holds a raw list plus xm, xb and txtplj strings that start null, with list package-private so
 * package code can bypass the accessors. The name txtplj differs from the txzplj used elsewhere,
 * so mapping code must use it as spelled.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RePersonalCirclePojo implements Serializable {

	private static final long serialVersionUID = 1L;
	//回复信息列表
	ArrayList list = new ArrayList();
	//姓名
	private String xm;
	//性别
	private String xb;
	//头像路径
	private String txtplj;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public ArrayList getList() {
		return list;
	}
	public String getTxtplj() {
		return txtplj;
	}
	public String getXb() {
		return xb;
	}
	public String getXm() {
		return xm;
	}
	public void setList(ArrayList list) {
		this.list = list;
	}
	public void setTxtplj(String txtplj) {
		this.txtplj = txtplj;
	}
	public void setXb(String xb) {
		this.xb = xb;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	
}
