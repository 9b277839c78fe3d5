/*
 * Pairs an EditText with the int index of a fragment through plain getters and setters. The view
 * starts null and the index starts 0 until set.
 */
package com.pelletia.jxhd.application.schoolnotice.pojo;

import android.widget.EditText;

import java.io.Serializable;

public class EditTextPojo implements Serializable {
	/**
	 * Fixes the serialized form's version number so it does not depend on the class's current
	 * shape.
	 */
	private static final long serialVersionUID = 2382840518673140207L;
	private EditText et; //EditText控件
	private int fragmentIndex; //该EditText所在的fragment的序号

	public EditText getEt() {
		return et;
	}

	public int getFragmentIndex() {
		return fragmentIndex;
	}

	public void setEt(EditText et) {
		this.et = et;
	}

	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
	}

}
