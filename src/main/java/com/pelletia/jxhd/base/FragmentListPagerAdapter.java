/*
 * Serves pager pages from a list held by reference, so getItem and getCount follow that list's
 * current contents.
 */
package com.pelletia.jxhd.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private List fragmentList;
	
	public FragmentListPagerAdapter(FragmentManager fm, List fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Position indexes directly into the list, which must hold a Fragment at every index below
		// getCount.
		return (Fragment)fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

}
