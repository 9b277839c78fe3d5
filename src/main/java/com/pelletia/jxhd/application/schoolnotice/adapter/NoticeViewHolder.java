/*
 * Holds the four TextViews of one notice row so NoticeQueryListViewAdapter can refill a recycled
 * row.
 */
package com.pelletia.jxhd.application.schoolnotice.adapter;

import android.widget.TextView;

class NoticeViewHolder {
	TextView publisherName;
	TextView publisherDate;
	TextView noticeTitle;
	TextView noticeContent;
	
	final NoticeQueryListViewAdapter adapter;
	
	NoticeViewHolder(final NoticeQueryListViewAdapter adapter){
		this.adapter = adapter;
	}
}
