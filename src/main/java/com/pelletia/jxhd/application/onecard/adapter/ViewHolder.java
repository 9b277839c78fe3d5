/*
 * Caches one list row's sender, time and content views and its delete checkbox as the row's tag.
 */
package com.pelletia.jxhd.application.onecard.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 一键消息列表 Adapter的Holder
 **/
public final class ViewHolder {
	public TextView sendfrom;
	public TextView time;
	public TextView content;
	public CheckBox deleteBox;
}
