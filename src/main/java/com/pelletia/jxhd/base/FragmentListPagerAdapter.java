package com.pelletia.jxhd.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.app.v;

import java.util.List;

public class FragmentListPagerAdapter extends v {

	private List fragmentList;
	
	public FragmentListPagerAdapter(o fm, List fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}
	
	@Override
	public Fragment a(int position) {
		return (Fragment)fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

}
