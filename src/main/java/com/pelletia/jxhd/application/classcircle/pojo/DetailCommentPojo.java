/*
 * Groups two raw lists, priseList and repalyList; both start empty, so the getters return a usable
 * list until a setter stores null.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentPojo extends BasePojo{
	//点赞列表
	private List priseList=new ArrayList();
	//回复列表
	private List repalyList =new ArrayList();
	public List getPriseList() {
		return priseList;
	}
	public List getRepalyList() {
		return repalyList;
	}
	public void setPriseList(List priseList) {
		this.priseList = priseList;
	}
	public void setRepalyList(List repalyList) {
		this.repalyList = repalyList;
	}
	
}
