/*
 * Caches the views of one detail row so DetialAdapter looks them up only once, when the row is
 * inflated.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class DetialAdapterViewHolder {
	final DetialAdapter adapter;
	LinearLayout list_score_detial;
	TextView gradeNameTextView, examinationGrade;

	DetialAdapterViewHolder(DetialAdapter adapter) {
		this.adapter = adapter;
	}
}
