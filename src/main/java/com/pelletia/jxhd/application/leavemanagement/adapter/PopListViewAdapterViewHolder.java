/*
 * Keeps the name text view of a PopListViewAdapter row, stored as the row's tag for reuse.
 */
package com.pelletia.jxhd.application.leavemanagement.adapter;

import android.widget.TextView;

class PopListViewAdapterViewHolder {
	TextView name;

	final PopListViewAdapter adapter;

	public PopListViewAdapterViewHolder(PopListViewAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
