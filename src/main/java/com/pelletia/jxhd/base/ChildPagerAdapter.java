/*
 * Serves a fixed list of already-built page views to a ViewPager. Each page object is the View
 * itself: it is added to the container on demand and removed when the pager discards it, and no
 * state is saved or restored.
 */
package com.pelletia.jxhd.base;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ChildPagerAdapter extends PagerAdapter {
	/**
	 * The caller's list is kept as is, not copied, and every element must be a View because
	 * instantiateItem and destroyItem cast to it.
	 */
	public List pageViews;
	public ChildPagerAdapter(List pageViews) {//构造函数
		//初始化viewpager的页面列表
		this.pageViews = pageViews;
	}
	@Override
	public int getCount() {
		// 返回页面数
		return pageViews.size();
	}
	/**
	 * 判断页面View是否即为instantiateItem返回的对象.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// Works because instantiateItem returns the very view it added.
		return view == object;
	}
	
	/**
	 * 将指定序号的页面添加到ViewPager中并返回该页面.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) pageViews.get(position), 0);
		return pageViews.get(position);
	}
	
	/**
	 * 删除指定序号的ViewPage内容对象.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		((ViewPager)container).removeView((View) object);
	}
	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
	}


}
