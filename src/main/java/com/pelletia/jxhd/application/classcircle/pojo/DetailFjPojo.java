/*
 * Carries one attachment entry as four strings that default to empty plus an int ser starting at
 * 0. It is Serializable with a fixed version id, so changing its fields can break reading
 * instances already held in serialized form.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.io.Serializable;

public class DetailFjPojo  extends BasePojo implements Serializable
{
	private int ser = 0;
	
	//serialVersionUID
	private static final long serialVersionUID = 1L;
	//附件类型
	private String fjlx="";
	//封面路径
	private String fmlj="";
	//序号
	private String xh="";
	//路径
	private String lj="";
	public String getFjlx() {
		return fjlx;
	}
	public String getFmlj() {
		return fmlj;
	}
	public String getLj() {
		return lj;
	}
	
	public int getSer()
	{
		return ser;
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
	public void setSer(int ser)
	{
		this.ser = ser;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	
}
