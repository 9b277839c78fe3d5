/*
 * Keeps the three text views of a LeaveAdapter row, stored as the row's tag for reuse.
 */
package com.pelletia.jxhd.application.leavemanagement.adapter;

import android.widget.TextView;

class LeaveAdapterViewHolder {
	TextView leaveType, leaveTime, leaveSate;
	final LeaveAdapter adapter;

	public LeaveAdapterViewHolder(LeaveAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
