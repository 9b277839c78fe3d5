/*
 * Hosts the leave-message pager. Each page is a LeaveFragment that gets its page position through
 * the FRAGMENT_INDEX argument and this activity as its response callback. Every page's replies
 * come back here tagged with that index and a request tag, and are handed to the matching page's
 * parseJSON. A page loads the first time it is shown, and refreshData reloads all pages after a
 * leave is added or changed.
 */
package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.http.ExtendedResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.base.BaseParentPagerActivity;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 
* @ClassName: LeaveMainActivity 
* @Description:请假Activity 
*
 */
public class LeaveMainActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {
	private Button btn;

	/**
	 * The position becomes the fragment's index, which picks the child in the session's child list
	 * and comes back with each response to route it.
	 */
	@Override
	protected Fragment getContentFragment(int position) {
		LeaveFragment leaveFragment = new LeaveFragment(this);
		Bundle args = new Bundle();
		args.putInt("FRAGMENT_INDEX", position);
		leaveFragment.setArguments(args);
		return leaveFragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the add-leave screen opened from the title bar; only result code 2
		// with a true KEY extra reloads the pages.
		if (requestCode == 1 && resultCode == 2) {
			Bundle bundle = data.getExtras();
			boolean flag = bundle.getBoolean("KEY");
			if (flag)
				refreshData();
		}
	}

	@Override
	public void onCSNavigationClick(View view) {
		if (view.getId() == R.id.CSNavigationOther) {
			Intent intent = new Intent(this, LeaveAddActivity.class);
			startActivityForResult(intent, 1);
		}
		super.onCSNavigationClick(view);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.leave_msg),
				null, R.drawable.title_bar_add);
		studentName.setVisibility(View.GONE);
	}

	@Override
	public boolean onFailureResponse(int responseTag, int fragmentIndex, int statusCode, Header[] headers,
			String message, Throwable error) {
		return false;
	}

	/**
	 * otherFragmentRequest sends only on a fragment's first call, so returning to a page does not
	 * reload it.
	 */
	@Override
	protected void onGetCurrentPageIndex(int position) {
		((LeaveFragment) getFragment(position)).otherFragmentRequest(-1);
	}

	/**
	 * responseTag is the visit mode (-1, 0 or 1) or 2 for a delete, which is the value parseJSON
	 * switches on.
	 */
	@Override
	public boolean onSuccessResponse(int responseTag, int fragmentIndex, int statusCode, Header[] headers,
			String message) {
		((LeaveFragment) getFragment(fragmentIndex)).parseJSON(message, responseTag);

		if (responseTag == 2) {
			System.out.println(message);
		}
		return true;
	}

	/**
	 * Each page sends a mode -1 request, the same kind as its first load.
	 */
	public void refreshData() {
		List<Fragment> fragments = getFragmentList();
		for (Fragment fragment : fragments) {
			LeaveFragment leaveFragment = (LeaveFragment) fragment;
			leaveFragment.refreshData();
		}
	}
}
