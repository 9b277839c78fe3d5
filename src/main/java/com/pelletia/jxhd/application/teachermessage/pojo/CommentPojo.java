/*
 * Pairs paging state with one page of results in a raw list. Both fields start non-null: a new
 * TimePagePojo and an empty ArrayList.
 */
package com.pelletia.jxhd.application.teachermessage.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

//评论  数据结构
public class CommentPojo extends BasePojo {
	private TimePagePojo timePagePojo = new TimePagePojo();
	private List list = new ArrayList();
	
	public List getList() {
		return list;
	}

	public TimePagePojo getTimePagePojo() {
		return timePagePojo;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setTimePagePojo(TimePagePojo timePagePojo) {
		this.timePagePojo = timePagePojo;
	}
	

}
