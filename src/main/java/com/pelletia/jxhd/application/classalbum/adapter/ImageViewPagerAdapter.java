/*
 * Pages a ViewPager over a fixed list of prebuilt views. instantiateItem adds the view at that
 * index to the container and returns the view itself as the page key, which is why
 * isViewFromObject compares by identity. destroyItem removes the view again, so each view is
 * reused rather than rebuilt.
 */
package com.pelletia.jxhd.application.classalbum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的 View 列表作为页面的 PagerAdapter，第 n 页就是列表中第 n 个 View
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public ImageViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
