/*
 * Hosts a pager of GradeResultsFragment pages and acts as their network callback. Each page is
 * created with its position as "FRAGMENT_INDEX" and this activity as listener. Replies carry the
 * page index and load mode, used to find the fragment and call its parseJSON or onFailure.
 * Switching to a page asks it for its one-time first load.
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

public class GradeResultsFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {

	/**
	 * 当左右滑动ViewPager时，会调用此方法，目的在于自动加载请求数据
	 */
	@Override
	protected void onGetCurrentPageIndex(int pageIndex) {
		((GradeResultsFragment) getFragment(pageIndex)).otherFragmentRequest(-1);
	}

	@Override
	protected Fragment getContentFragment(int position) {
		// Passing this makes the activity receive replies for the page, which it routes back by
		// pageIndex.
		Fragment f = new GradeResultsFragment(this);
		Bundle args = new Bundle();
		args.putInt("FRAGMENT_INDEX", position);
		f.setArguments(args);
		return f;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_grade_query), null, CSNAVIGATION_NONE_IMAGE);
	}

	@Override
	public boolean onSuccessResponse(int loadMode, int pageIndex, int statusCode, Header[] headers, String response) {
		((GradeResultsFragment) getFragment(pageIndex)).parseJSON(response, loadMode);
		return true;
	}

	@Override
	public boolean onFailureResponse(int loadMode, int pageIndex, int statusCode, Header[] headers, String response, Throwable throwable) {
		((GradeResultsFragment) getFragment(pageIndex)).onFailure(loadMode);
		return false;
	}
}
