/*
 * Result holder that pairs a raw list with one HomeworkAttibutePojo; the list starts empty and the
 * attribute object starts null.
 */
package com.pelletia.jxhd.application.homework.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业查询返回pojo
 */
public class HomeworkQueryPojo {
	
	private List homeworkPojoList = new ArrayList();
	private HomeworkAttibutePojo homeworkAttibutePojo;
	
	public HomeworkAttibutePojo getHomeworkAttibutePojo() {
		return homeworkAttibutePojo;
	}
	public List getHomeworkPojoList() {
		return homeworkPojoList;
	}
	public void setHomeworkAttibutePojo(HomeworkAttibutePojo homeworkAttibutePojo) {
		this.homeworkAttibutePojo = homeworkAttibutePojo;
	}
	/**
	 * The reference is replaced, not copied into, so passing null makes getHomeworkPojoList return
	 * null.
	 */
	public void setHomeworkPojoList(List homeworkPojoList) {
		this.homeworkPojoList = homeworkPojoList;
	}
	
}
