package com.pelletia.jxhd.view.smartImageView;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调
 */
public interface BitmapListener {
	/**
	 * @param bitmap
	 *            加载到的图片；加载失败时为 null
	 */
	void getBitmap(Bitmap bitmap);
}
