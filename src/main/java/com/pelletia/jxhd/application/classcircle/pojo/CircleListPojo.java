/*
 * Pairs one page of items with the paging data in a TimePagePojo; both start non-null, and the raw
 * item list does not fix its element type.
 */
package com.pelletia.jxhd.application.classcircle.pojo;

import com.pelletia.jxhd.common.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

public class CircleListPojo extends BasePojo{
	//列表
	private List itemPojo = new ArrayList();
	
	private TimePagePojo timePojo =new TimePagePojo();

	public List getItemPojo() {
		return itemPojo;
	}

	public TimePagePojo getTimePojo() {
		return timePojo;
	}

	public void setItemPojo(List itemPojo) {
		this.itemPojo = itemPojo;
	}

	public void setTimePojo(TimePagePojo timePojo) {
		this.timePojo = timePojo;
	}
	
}
