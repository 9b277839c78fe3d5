/*
 * Hosts the homework query pages and receives the HTTP callbacks for them. Each response carries
 * the pageIndex the request was sent with; the activity looks up that page's HomeworkQueryFragment
 * with getFragment and hands it the body, or null on failure. Page switches are forwarded to
 * requestJson, and dates confirmed in the date dialog are forwarded to setEtFun.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.application.schoolnotice.pojo.EditTextPojo;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

public class HomeworkQueryFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback, DatePickerFragment$DatePickerListener {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
					  this.getString(R.string.app_homeword_query),
					  null,
					  CSNAVIGATION_NONE_IMAGE);
	}
	
	/**
	 * The index stored under FRAGMENT_INDEX is read back in the fragment's onCreate and sent with
	 * its requests, which is how getFragment(pageIndex) finds the same fragment again.
	 */
	@Override
	protected Fragment getContentFragment(final int pageIndex) {
		HomeworkQueryFragment fragment = new HomeworkQueryFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("FRAGMENT_INDEX", pageIndex);
		fragment.setArguments(arguments);
		
		return fragment;
	}

	@Override
	public boolean onSuccessResponse(final int requestwhat, int pageIndex, int statusCode, Header[] headers, final String responseBody) {
		HomeworkQueryFragment fragment = (HomeworkQueryFragment) this.getFragment(pageIndex);
		
		fragment.requestResult(requestwhat, responseBody);
		
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestwhat, int pageIndex, int statusCode, Header[] headers, String responseBody, Throwable error) {
		HomeworkQueryFragment fragment = (HomeworkQueryFragment) this.getFragment(pageIndex);
		
		// The null body tells the fragment the request failed; the status code and error are not
		// passed on.
		fragment.requestResult(requestwhat, null);
		
		return false;
	}

	@Override
	protected void onGetCurrentPageIndex(int pageIndex) {
		HomeworkQueryFragment fragment = (HomeworkQueryFragment) this.getFragment(pageIndex);
		
		fragment.requestJson();
	}

	@Override
	public void onDialogPositiveClick(EditTextPojo et_pojo, String date,
			int fragmentIndex) {
		// fragmentIndex selects the page whose date field receives the picked date.
		HomeworkQueryFragment homeworkQueryFragment = (HomeworkQueryFragment) this.getFragment(fragmentIndex);
		homeworkQueryFragment.setEtFun(et_pojo, date);
	}
}
