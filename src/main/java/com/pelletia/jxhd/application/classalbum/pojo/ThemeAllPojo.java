/*
 * Serializable bean for one photo under a theme: an int serId plus string id, thumbnail path,
 * upload time, name, photo path, photo format and thumbnail format.
 */
package com.pelletia.jxhd.application.classalbum.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.io.Serializable;

/*
 * 功能：相册主题下所有照片
 */

public class ThemeAllPojo  extends BasePojo implements Serializable {

		// Fields    

	   private int serId;
	   /**
	    * String fields start as null and serId starts at 0 until their setters run.
	    */
	   private String id;
	   private String sltlj;//图片的缩略图路径
	   private String sctime;//照片上传时间
	   private String xpmc;//相片名称
	   private String xplj;//照片路径
	   private String xpgs;//图片格式
	   private String sltgs;//缩略图格式
	   
	   
	/**
	 * A fixed value of 1L keeps the serialized form matching only while the field set stays
	 * compatible, so update it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;


	public String getId() {
		return id;
	}


	public String getSctime() {
		return sctime;
	}


	public int getSerId() {
		return serId;
	}


	public String getSltgs() {
		return sltgs;
	}


	public String getSltlj() {
		return sltlj;
	}


	public String getXpgs() {
		return xpgs;
	}


	public String getXplj() {
		return xplj;
	}


	public String getXpmc() {
		return xpmc;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setSctime(String sctime) {
		this.sctime = sctime;
	}


	public void setSerId(int serId) {
		this.serId = serId;
	}


	public void setSltgs(String sltgs) {
		this.sltgs = sltgs;
	}


	public void setSltlj(String sltlj) {
		this.sltlj = sltlj;
	}


	public void setXpgs(String xpgs) {
		this.xpgs = xpgs;
	}


	public void setXplj(String xplj) {
		this.xplj = xplj;
	}


	public void setXpmc(String xpmc) {
		this.xpmc = xpmc;
	}

}
