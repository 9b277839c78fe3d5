/*
 * Bean for one photo in an album theme: thumbnail path, album description, publish time, theme
 * name, grade, class and publisher name, all strings.
 */
package com.pelletia.jxhd.application.classalbum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/**
 *  功能：相册主题内的照片信息
 */

public class PhotoDetailPojo  extends BasePojo{
	/**
	 * None of these fields has an initializer, unlike those in CommonTimePojo, so each getter
	 * returns null until its setter runs.
	 */
	private String sltlj;//缩略图路径
	private String xcms;//相册描述
	private String fbsj;//相册发布时间
	private String xcmc;//相册主题名称
	private String njmc;//年级名称
	private String bjmc;//班级名称
	private String name;//发布人姓名
	
	public String getBjmc() {
		return bjmc;
	}
	public String getFbsj() {
		return fbsj;
	}
	public String getName() {
		return name;
	}
	public String getNjmc() {
		return njmc;
	}
	public String getSltlj() {
		return sltlj;
	}
	public String getXcmc() {
		return xcmc;
	}
	public String getXcms() {
		return xcms;
	}
	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNjmc(String njmc) {
		this.njmc = njmc;
	}
	public void setSltlj(String sltlj) {
		this.sltlj = sltlj;
	}
	public void setXcmc(String xcmc) {
		this.xcmc = xcmc;
	}
	public void setXcms(String xcms) {
		this.xcms = xcms;
	}
	
}
