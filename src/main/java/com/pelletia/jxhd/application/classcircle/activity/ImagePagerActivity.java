/*
 * Shows a full-screen, swipeable gallery of server images described by a list of DetailFjPojo
 * entries passed in the launch intent. The entry passed under EXTRA_IMAGE_SINGLE gives the
 * starting index through getSer, and a saved position replaces that index after recreation. Each
 * page is an ImageDetailFragment built on demand from the server base URL joined with the entry's
 * getLj path. A text indicator shows the current page number out of the total.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classcircle.pojo.DetailFjPojo;
import com.pelletia.jxhd.application.classcircle.view.HackyViewPager;
import com.pelletia.jxhd.application.classcircle.view.ImageDetailFragment;

import java.util.ArrayList;

/**
 * 查看大图
 *
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_SINGLE = "picSingle";
	public static final String EXTRA_IMAGE_LIST = "picList";
	
	private static final String STATE_POSITION = "STATE_POSITION";
	
	/**
	 * Base URL read once when the activity object is built; getItem prefixes every image path with
	 * it.
	 */
	String imgUri = ServerRequestClient.getInstance().getSecondaryServerUrl();

	HackyViewPager mPager;
	TextView indicator;
	private int pagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The no-title feature has to be requested before setContentView adds content, which is
		// why it sits here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_image_pager);
		// Both extras are expected: a missing single entry ends in a NullPointerException on
		// getSer, while a missing list only leaves the pager empty because getCount then returns
		// 0.
		DetailFjPojo photoWallImagePojo = (DetailFjPojo) getIntent().getSerializableExtra(EXTRA_IMAGE_SINGLE);
		pagerPosition=photoWallImagePojo.getSer();
		@SuppressWarnings("unchecked")
		ArrayList<DetailFjPojo> fileList = (ArrayList<DetailFjPojo>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);

		// The first label reads 1 out of the total whatever pagerPosition is; onPageSelected
		// rewrites it when the shown page changes.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the second page (position = 1) shows as "2".
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// The pager clamps an index past the last page to the last page.
		mPager.setCurrentItem(pagerPosition);
	}

	/**
	 * FragmentStatePagerAdapter drops pages far from the current one and rebuilds them through
	 * getItem when they come back into range.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * 照片列表集合
		 */
		public ArrayList fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList fList) {
			super(fm);
			this.fileList = fList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String imgurl=imgUri+((DetailFjPojo)fileList.get(position)).getLj();
			return ImageDetailFragment.newInstance(imgurl);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the shown page so onCreate can return to it after recreation instead of the
		// intent's start index.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

}
