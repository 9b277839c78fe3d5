/*
 * Caches the child views of one homework list row so that ListViewAdapter looks them up once per
 * inflated row, not on every bind.
 */
package com.pelletia.jxhd.application.homework.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	/**
	 *课程icon
	 */
	ImageView courseIcon;
	
	/**
	 *课程名称
	 */
	TextView courseName;
	/**
	 *作业内容
	 */
	TextView courseContent;

	/**
	 *发布人
	 */
	TextView publisher;
	/**
	 *上课日期
	 */
	TextView classdate;
	/**
	 *发布日期
	 */
	TextView releasedate;
	
}
