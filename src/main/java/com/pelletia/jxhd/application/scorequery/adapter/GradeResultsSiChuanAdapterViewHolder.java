/*
 * Caches the three text views and the tappable layout of one exam row, which
 * GradeResultsSiChuanAdapter finds once when the row is inflated.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class GradeResultsSiChuanAdapterViewHolder {
	final GradeResultsSiChuanAdapter adapter;
	TextView gradeStartDateTextView, gradeNameTextView, gradeCategoryTextView;
	LinearLayout gradeListLinearLayout;

	GradeResultsSiChuanAdapterViewHolder(GradeResultsSiChuanAdapter adapter) {
		this.adapter = adapter;
	}
}
