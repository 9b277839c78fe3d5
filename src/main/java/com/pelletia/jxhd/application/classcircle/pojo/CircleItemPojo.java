/*
 * Holds one list item as plain strings, an attachment list and a comment holder. Every field
 * starts non-null (empty strings, an empty list, a fresh DetailCommentPojo), so an item never
 * filled reads back as empties rather than null; only a setter given null breaks that.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;

public class CircleItemPojo extends BasePojo{
	//id
	private String id="";
	//发布内容
	private String fbnr="";
	//身份证
	private String sfz="";
	//发布日期
	private String fbrq="";
	//姓名
	private String xm="";
	//头像
	private String txzplj="";
	//是否赞
	private String isZan="";
	//性别
	private String xb="";
	//附件列表
	private ArrayList fjList =new ArrayList();
	//评论
	private DetailCommentPojo commentPojo = new DetailCommentPojo();
	
	
	public DetailCommentPojo getCommentPojo()
	{
		return commentPojo;
	}
	public String getFbnr() 
	{
	
		return fbnr;
	}
	public String getFbrq() 
	{
	
		return fbrq;
	}
	/**
	 * The list is raw, so its element type is not checked, and the stored reference itself is
	 * returned, so changes made by the caller show up in this item.
	 */
	public ArrayList getFjList() 
	{
	
		return fjList;
	}
	public String getId() 
	{
	
		return id;
	}
	public String getIsZan() 
	{
	
		return isZan;
	}
	public String getSfz() 
	{
	
		return sfz;
	}
	public String getTxzplj() 
	{
	
		return txzplj;
	}
	public String getXb() 
	{
	
		return xb;
	}
	public String getXm() 
	{
	
		return xm;
	}
	/**
	 * Replaces the holder wholesale by reference; passing null makes getCommentPojo return null.
	 */
	public void setCommentPojo(DetailCommentPojo commentPojo)
	{
		this.commentPojo = commentPojo;
	}
	public void setFbnr(String fbnr) 
	{
	
		this.fbnr = fbnr;
	}
	public void setFbrq(String fbrq) 
	{
	
		this.fbrq = fbrq;
	}
	public void setFjList(ArrayList fjList) 
	{
	
		this.fjList = fjList;
	}
	public void setId(String id) 
	{
	
		this.id = id;
	}
	public void setIsZan(String isZan) 
	{
	
		this.isZan = isZan;
	}
	public void setSfz(String sfz) 
	{
	
		this.sfz = sfz;
	}
	public void setTxzplj(String txzplj) 
	{
	
		this.txzplj = txzplj;
	}
	public void setXb(String xb) 
	{
	
		this.xb = xb;
	}
	public void setXm(String xm) 
	{
	
		this.xm = xm;
	}
	
}
