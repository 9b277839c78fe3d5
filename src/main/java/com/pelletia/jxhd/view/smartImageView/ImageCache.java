/*
 * Lazily created single instance that evicts the given URLs from both ImageLoader's memory cache
 * and its disk cache, so the next display of those URLs fetches them again.
 */
package com.pelletia.jxhd.view.smartImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 图片缓存，内容保存在图片加载框架的内存缓存与磁盘缓存中
 */
public class ImageCache {

	private static ImageCache instance;

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * 从内存缓存和磁盘缓存中移除这些地址的图片
	 */
	public void clear(String[] urls) {
		// Uses the same shared ImageLoader that SmartImageView displays through, so URLs cleared
		// here are reloaded there.
		ImageLoader loader = ImageLoader.getInstance();
		for (String url : urls) {
			MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		}
	}
}
