/*
 * Holds one row's period cell and seven day cells so CurriculumAdapter can skip repeated view
 * lookups.
 */
package com.pelletia.jxhd.application.curriculum.adapter;

import android.widget.TextView;

/**
 * CurriculumAdapter 一行的控件: 节次和周一到周日七个格子.
 */
class CurriculumViewHolder {
	TextView jc;
	TextView[] days;
}
