/*
 * Hosts the paged grade fragments. Each page gets a new SCGradeResultsFragment whose position is
 * passed through FRAGMENT_INDEX. HTTP callbacks are routed by page index to the fragment that sent
 * the request, and the request code is passed on as the request type (-1, 0 or 1).
 */
package com.pelletia.jxhd.application.scorequery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

public class SCGradeResultsFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {


	@Override
	protected Fragment getContentFragment(int currentPageIndex) {

		SCGradeResultsFragment fragment = new SCGradeResultsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("FRAGMENT_INDEX", currentPageIndex);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String content) {
		((SCGradeResultsFragment)getFragment(pageIndex)).parseJSON(content,requestCode);
		return true;
	}

	@Override
	public boolean onFailureResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String content, Throwable error) {
		((SCGradeResultsFragment)getFragment(pageIndex)).onFailure(requestCode);
		return false;
	}

	@Override
	protected void onGetCurrentPageIndex(int currentPageIndex) {
		((SCGradeResultsFragment) getFragment(currentPageIndex)).otherFragmentRequest(-1);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_grade_query),
				null, CSNAVIGATION_NONE_IMAGE);

		
	}

}
