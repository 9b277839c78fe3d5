/*
 * Caches the flag icon, title and date views of one child row so
 * SchoolNoticeQueryListViewAdapter.getChildView can rebind a recycled row.
 */
package com.pelletia.jxhd.application.schoolnotice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SchoolNoticeViewHolder {
	TextView noticePublisher;
	TextView publisherDate;
	TextView noticeTitle;
	ImageView noticeFlag;
	
	final SchoolNoticeQueryListViewAdapter adapter;
	
	SchoolNoticeViewHolder(final SchoolNoticeQueryListViewAdapter adapter) {
		this.adapter = adapter;
	}
}
