/*
 * Carries one posted message whose strings start null, unlike the pojos that default to empty,
 * while fjList starts as an empty raw list. Because the class is Serializable, whatever the list
 * holds must also be serializable for an instance to be written out.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalCircleMsgPojo implements Serializable {

	private static final long serialVersionUID = 1L;
	//id
	private String id;
	//发布内容
	private String fbnr;
	//发布人身份证号
	private String sfz;
	//发布时间
	private String fbrq;
	//附件列表
	private ArrayList fjList = new ArrayList();
	public String getFbnr() {
		return fbnr;
	}
	public String getFbrq() {
		return fbrq;
	}
	public ArrayList getFjList() {
		return fjList;
	}
	public String getId() {
		return id;
	}
	public String getSfz() {
		return sfz;
	}
	public void setFbnr(String fbnr) {
		this.fbnr = fbnr;
	}
	public void setFbrq(String fbrq) {
		this.fbrq = fbrq;
	}
	public void setFjList(ArrayList fjList) {
		this.fjList = fjList;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSfz(String sfz) {
		this.sfz = sfz;
	}
	
}
