/*
 * Holds one row's views so TeacherAdapter.getView can reuse them from the row's tag instead of
 * looking them up again.
 */
package com.pelletia.jxhd.application.teacherinfo.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

class ViewHolder {
	ImageView courseIcon;
	TextView teacherName;
	TextView courseName;
    ListView teacherList;
	final TeacherAdapter adapter;

	ViewHolder(TeacherAdapter adapter) {
		this.adapter = adapter;
	}

}
