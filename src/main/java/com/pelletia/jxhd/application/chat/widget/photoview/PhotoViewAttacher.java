/*
 * Wraps an ImageView and returns the Bitmap behind its current drawable, or null when that
 * drawable is not a BitmapDrawable. The view is read at each call, so the result follows whatever
 * the view shows at that moment.
 */
package com.pelletia.jxhd.application.chat.widget.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 挂在查看大图的 ImageView 上，取出它当前显示的位图（保存图片用）
 */
public class PhotoViewAttacher {

	private final ImageView mImageView;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
	}

	/**
	 * 当前显示的位图；还没有显示位图时返回 null
	 */
	public Bitmap getDisplayedBitmap() {
		Drawable drawable = mImageView.getDrawable();
		// A missing drawable, or a drawable of another kind such as a shape, gives null.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
}
