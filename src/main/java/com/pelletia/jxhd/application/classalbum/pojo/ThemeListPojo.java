/*
 * Bean for one album theme row: id, photo count, publish time, publisher, thumbnail path, theme
 * name, grade and class, all held as strings.
 */
package com.pelletia.jxhd.application.classalbum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

/*
 * 功能：相册主题表
 */

public class ThemeListPojo  extends BasePojo{

	   /**
	    * PhotosFragment.onItemClick reads id and xcmc and passes them as the xcid and xcmc extras
	    * when opening the theme display screen.
	    */
	   private String id;//主题id
	   /**
	    * Held as a string, so code that needs the count as a number must parse it first.
	    */
	   private String amount;//相片总数
	   private String fbsj;//发布时间
	   private String name;//发布人
	   private String sltlj;//相册主题路径
	   private String xcmc;//主题名称
	   private String njmc;// 年级
	   private String bjmc;// 班级
	   
	public String getAmount() {
		return amount;
	}
	public String getBjmc() {
		return bjmc;
	}
	public String getFbsj() {
		return fbsj;
	}
	public String getId() {
		return id;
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
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	public void setId(String id) {
		this.id = id;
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

}
