/*
 * Opens a database helper on the fixed file name "jxhd.db3" for a given context; subclasses reach
 * it through getDataBase.
 */
package com.pelletia.jxhd.db;

import android.content.Context;

import com.pelletia.jxhd.support.db.DatabaseOpenHelper;

public class DataBaseHolder {
	private DatabaseOpenHelper db = null;

	public DataBaseHolder(Context context) {
		db = new DatabaseOpenHelper(context, "jxhd.db3");
	}

	protected DatabaseOpenHelper getDataBase() {
		return db;
	}
}
