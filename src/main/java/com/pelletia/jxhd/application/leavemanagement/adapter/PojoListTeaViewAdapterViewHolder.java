/*
 * Keeps the name text view of a PojoListTeaViewAdapter row, stored as the row's tag for reuse.
 */
package com.pelletia.jxhd.application.leavemanagement.adapter;

import android.widget.TextView;

class PojoListTeaViewAdapterViewHolder {
	TextView name;
	final PojoListTeaViewAdapter adapter;

	public PojoListTeaViewAdapterViewHolder(PojoListTeaViewAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
