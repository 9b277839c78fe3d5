/*
 * Serializable bean for one attachment, passed through Intent extras to the picture dialog, which
 * loads the server URL plus getFjlj.
 */
package com.pelletia.jxhd.application.homework.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.io.Serializable;

public class HomeWorkAttachmentPojo  extends BasePojo  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String fjgs;
	private String fjmc;
	private String fjdx;
	private String fjlj;
	/**
	 * The picture dialog uses this both as an index into the picture list and as the opening pager
	 * page, so it must lie inside that list.
	 */
	private int serId;
	
	
	
	public String getFjdx() {
		return fjdx;
	}
	public String getFjgs() {
		return fjgs;
	}
	public String getFjlj() {
		return fjlj;
	}
	public String getFjmc() {
		return fjmc;
	}
	public int getSerId(){
		return serId;
	}
	public void setFjdx(String fjdx) {
		this.fjdx = fjdx;
	}
	public void setFjgs(String fjgs) {
		this.fjgs = fjgs;
	}
	public void setFjlj(String fjlj) {
		this.fjlj = fjlj;
	}
	public void setFjmc(String fjmc) {
		this.fjmc = fjmc;
	}
	public void setSerId(int serId){
		this.serId=serId;
	}
	

}
