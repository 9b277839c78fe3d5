/*
 * Displays a network image through the shared ImageLoader. One resource serves as the loading,
 * empty-URL and failure placeholder, and results are cached in memory and on disk. setImageUrl and
 * loadImage only start the display. load also reports the outcome to a BitmapListener: the bitmap
 * on success and null on failure. All three build their options through options().
 */
package com.pelletia.jxhd.view.smartImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 按网络地址显示图片的ImageView。加载交给 ImageLoader（由 MainApplication 初始化），
 * 加载中、地址为空或加载失败时显示传入的默认图片。
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 *            图片地址
	 * @param fallbackResource
	 *            默认图片
	 */
	public void setImageUrl(String url, Integer fallbackResource) {
		// fallbackResource must not be null, because options takes an int and the Integer is
		// unboxed.
		ImageLoader.getInstance().displayImage(url, this,
				options(fallbackResource));
	}

	public void loadImage(String url, int fallbackResource) {
		setImageUrl(url, fallbackResource);
	}

	/**
	 * 加载网络图片，完成后把图片交给 listener；失败时交给它 null，由它决定用什么代替。
	 * 
	 * @param context
	 *            发起加载的页面
	 */
	public void load(String url, Integer fallbackResource, Context context,
			final BitmapListener listener) {
		ImageLoader.getInstance().displayImage(url, this,
				options(fallbackResource),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Only completion and failure are forwarded; a cancelled load calls
						// neither, so the listener then hears nothing.
						listener.getBitmap(loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						listener.getBitmap(null);
					}
				});
	}

	private static DisplayImageOptions options(int fallbackResource) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(fallbackResource)
				.showImageForEmptyUri(fallbackResource)
				.showImageOnFail(fallbackResource).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
