/*
 * Pager host for the remarks pages. It creates one RemarksListFragment per index, starts a page's
 * first load when the page is selected, and hands each HTTP callback to the fragment at the
 * response's index. That index is the fragmentIndex the action sent as key, and requestId is the
 * fragment's which value.
 */
package com.pelletia.jxhd.application.teachermessage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.BaseParentPagerActivity;

import cz.msebera.android.httpclient.Header;

public class RemarksListFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_remarks), null, CSNAVIGATION_NONE_IMAGE);
	}
		
	@Override
	protected void onGetCurrentPageIndex(int index) {
		((RemarksListFragment)getFragment(index)).requestJson();
	}
	
	@Override
	protected Fragment getContentFragment(int index) {
		// The index becomes the child index and the routing key for that page's responses.
		RemarksListFragment fragment = new RemarksListFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("FRAGMENT_INDEX", index);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public boolean onFailureResponse(int requestId, int index, int statusCode,
			Header[] headers, String responseString, Throwable throwable) {
		// A failure hides that page's progress and ends its pull indicators; shown remarks stay.
		RemarksListFragment fragment = (RemarksListFragment) getFragment(index);
		fragment.progressLayout.setVisibility(View.GONE);
		fragment.listView.onRefreshComplete();
		fragment.listView.onLoadMoreComplete();
		return false;
	}

	/**
	 * The response may be null. requestResult handles that case and shows the empty text for a new
	 * load.
	 */
	@Override
	public boolean onSuccessResponse(int requestId, int index, int statusCode,
			Header[] headers, String response) {
		((RemarksListFragment)getFragment(index)).requestResult(requestId,response);
		return false;
	}
}
