/*
 * Caches a group header's title TextView and arrow ImageView, kept as the header view's tag by
 * SchoolNoticeQueryListViewAdapter.
 */
package com.pelletia.jxhd.application.schoolnotice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SchoolNoticeGroupHolder {
	public TextView txt;
	public ImageView img; 
	
	final SchoolNoticeQueryListViewAdapter adapter;
	
	SchoolNoticeGroupHolder(final SchoolNoticeQueryListViewAdapter adapter){
		this.adapter = adapter;
	}
}
