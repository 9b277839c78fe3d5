/*
 * Caches the three text views of one row so systemAdapter finds them only once per inflated view.
 */
package com.pelletia.jxhd.application.systeminfo.adapter;

import android.widget.TextView;

/**
 * systemAdapter 一行的控件,作为行视图的 tag 保存.
 */
class SystemViewHolder {
	TextView title;
	TextView subtitle;
	TextView time;
}
