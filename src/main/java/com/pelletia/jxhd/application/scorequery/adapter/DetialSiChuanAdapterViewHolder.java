/*
 * Holds the views of one row bound by DetialSiChuanAdapter. They are filled once at inflation and
 * reached later through the row's tag.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class DetialSiChuanAdapterViewHolder {
	final DetialSiChuanAdapter adapter;
	LinearLayout list_score_detial;
	TextView gradeNameTextView, examinationGrade;

	DetialSiChuanAdapterViewHolder(DetialSiChuanAdapter adapter) {
		this.adapter = adapter;
	}
}
