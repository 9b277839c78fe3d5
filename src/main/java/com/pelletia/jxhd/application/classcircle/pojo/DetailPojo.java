/*
 * Bundles one DetailInfoPojo, one DetailCommentPojo and a raw attachment list; all three are
 * created non-null, and the setters replace them by reference.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;

public class DetailPojo extends BasePojo{
	//信息
	private DetailInfoPojo detailInfoPojo =new DetailInfoPojo();
	//评论
	private DetailCommentPojo commentPojo = new DetailCommentPojo();
	//附件列表
	private ArrayList fjList =new ArrayList();
	public DetailCommentPojo getCommentPojo() {
		return commentPojo;
	}
	public DetailInfoPojo getDetailInfoPojo() {
		return detailInfoPojo;
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that adds to it changes this object.
	 */
	public ArrayList getFjList() 
	{
	
		return fjList;
	}
	public void setCommentPojo(DetailCommentPojo commentPojo) {
		this.commentPojo = commentPojo;
	}
	public void setDetailInfoPojo(DetailInfoPojo detailInfoPojo) {
		this.detailInfoPojo = detailInfoPojo;
	}
	

	public void setFjList(ArrayList fjList) 
	{
	
		this.fjList = fjList;
	}
	
}
