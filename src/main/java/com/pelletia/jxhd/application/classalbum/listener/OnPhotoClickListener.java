/*
 * Callback that hands the tapped photo's ThemeAllPojo to the click handler.
 */
package com.pelletia.jxhd.application.classalbum.listener;

import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;

/**
 * 图片添加点击监听
 * 
 */
public interface OnPhotoClickListener {
	void onPhotoClick(ThemeAllPojo pojo);
}
