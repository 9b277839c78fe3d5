/*
 * Holds a start-date EditText and an end-date EditText, so both fields can be passed around as one
 * object through plain getters and setters.
 */
package com.pelletia.jxhd.application.performance.pojo;

import android.widget.EditText;

import java.io.Serializable;

/**用于存放起始日期编辑框的实体
 */
public class EditTextPojo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private EditText endDateEt;
	private EditText startDateEt;
	
	
	public EditText getEndDateEt() {
		return endDateEt;
	}
	public EditText getStartDateEt() {
		return startDateEt;
	}
	public void setEndDateEt(EditText endDateEt) {
		this.endDateEt = endDateEt;
	}
	public void setStartDateEt(EditText startDateEt) {
		this.startDateEt = startDateEt;
	}

}
