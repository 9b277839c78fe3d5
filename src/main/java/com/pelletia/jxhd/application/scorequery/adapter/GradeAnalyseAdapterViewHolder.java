/*
 * Holds both halves of one grade analysis row, with the layout, name, count and badge for the left
 * side and for the right side. GradeAnalyseAdapter finds these views once per inflated row.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GradeAnalyseAdapterViewHolder {
	final GradeAnalyseAdapter adapter;
	RelativeLayout layoutLeft;
	RelativeLayout layoutRight;
	TextView gradeNameLeft;
	TextView gradeNameRight;
	TextView gradeCountLeft;
	TextView gradeCountRight;
	ImageView gradeLogoLeft;
	ImageView gradeLogoRight;

	GradeAnalyseAdapterViewHolder(GradeAnalyseAdapter adapter) {
		this.adapter = adapter;
	}
}
