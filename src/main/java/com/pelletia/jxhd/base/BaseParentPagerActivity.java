/*
 * Serves as an abstract activity that shows one page per child of the logged-in user. onCreate
 * sets the layout, loads the child list from the session and builds a row of name buttons plus a
 * ViewPager over fragments supplied by the subclass. Selecting a page notifies the subclass,
 * updates the name label and recolors the buttons so that only the selected one stands out.
 * Buttons, fragments and children share the same index.
 */
package com.pelletia.jxhd.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseParentPagerActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Tag key under which each button stores its page index.
	 */
	private final int PAGE_INDEX = -2;
	
	private LinearLayout topParents;
	protected TextView studentName;
	private ViewPager viewPager;
	
	/**
	 * Starts at 0 and is updated in onPageSelected; it is always 0 when the pager is first set up.
	 */
	private int currentPageIndex = 0;
	
	private List pageButtonList = new ArrayList();
	private List contentFragmentList = new ArrayList();
	
	/**
	 * Must contain at least one child, because the first child's name is read unconditionally
	 * during setup.
	 */
	private List<UserInfo> childInfoList = null;
	
	/**
	 * Requires setContentView to have run, since it looks up views from the layout, and requires
	 * childInfoList to be loaded first.
	 */
	private void initActivityView() {
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  
		
		topParents = (LinearLayout) findViewById(R.id.parents_top);
		
		studentName = (TextView) findViewById(R.id.studentName);
		studentName.setText(childInfoList.get(0).getName());
		
		int childCount = childInfoList.size();
		for (int i = 0; i < childCount; i++) {
			// 系统重建时，分页适配器按它的tag恢复了原来的页面，显示的是那一页，应答也交给它
			Fragment contentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
			// The subclass factory is called only when no fragment was restored for this position.
			if (contentFragment == null) {
				contentFragment = getContentFragment(i);
			}
			contentFragmentList.add(contentFragment);
			
			Button subButton = new Button(this);
			// Button ids equal the child index, so they run from 0 to n-1.
			subButton.setId(i);
			// Sets a fixed 20x20 pixel size with a 20 pixel left and bottom margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(20, 0, 0, 20);
			
			subButton.setText(childInfoList.get(i).getName());
			
			// The first button gets the selected styling because the pager starts on page 0.
			if(i == 0) {				
				subButton.setBackgroundColor(Color.parseColor("#88EFEFEF"));
				subButton.setTextColor(Color.parseColor("#55000000"));
			} else {
				subButton.setBackgroundColor(Color.parseColor("#55000000"));
				subButton.setTextColor(Color.parseColor("#88EFEFEF"));
			}
			subButton.setTag(this.PAGE_INDEX, i);
			subButton.setOnClickListener(this);
			topParents.addView(subButton ,params);
			pageButtonList.add(subButton);
		}
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// The adapter reads the same list, so pager positions match child indices.
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), contentFragmentList));
		viewPager.setCurrentItem(currentPageIndex);
		viewPager.setOnPageChangeListener(this);
		// Keeps every page retained on each side, so no child fragment is destroyed while swiping.
		viewPager.setOffscreenPageLimit(childCount);
		
	}
	
	protected abstract void onGetCurrentPageIndex(int index);
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// The subclass hook runs before currentPageIndex is updated, so during the hook the field
		// still holds the previous page.
		this.onGetCurrentPageIndex(position);
		
		currentPageIndex = position;
		
		studentName.setText(childInfoList.get(position).getName());
		
		for(int i=0; i < (pageButtonList.size()) ; i++) {
			if(i == position) {
				((Button)pageButtonList.get(i)).setBackgroundColor(Color.parseColor("#88EFEFEF"));
				((Button)pageButtonList.get(i)).setTextColor(Color.parseColor("#EEE7E7"));
			} else {
				((Button)pageButtonList.get(i)).setBackgroundColor(Color.parseColor("#55000000"));
				((Button)pageButtonList.get(i)).setTextColor(Color.parseColor("#00BEFF"));
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_parents_viewpager);

		// Expects a logged-in user in the session store; the child list comes from that user.
		childInfoList = UserSessionStore.getUser(this.getApplicationContext()).getChildList();
		
		initActivityView();
	}

	/**
	 * The index must lie within the child count.
	 */
	protected Fragment getFragment(int index) {
		return (Fragment)contentFragmentList.get(index);
	}
	/**
	 * Called during setup once per child index, only when no restored fragment exists for it.
	 */
	protected abstract Fragment getContentFragment(int index);

	protected List getFragmentList() {
		return contentFragmentList;
	}
}
