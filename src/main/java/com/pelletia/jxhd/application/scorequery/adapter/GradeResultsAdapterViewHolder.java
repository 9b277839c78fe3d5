/*
 * Caches the four text views and the tappable layout of one exam row so GradeResultsAdapter finds
 * them only when the row is inflated.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class GradeResultsAdapterViewHolder {
	final GradeResultsAdapter adapter;
	TextView gradeStartDateTextView, gradeEndDateTextView, gradeNameTextView, gradeCategoryTextView;
	LinearLayout gradeListLinearLayout;

	GradeResultsAdapterViewHolder(GradeResultsAdapter adapter) {
		this.adapter = adapter;
	}
}
