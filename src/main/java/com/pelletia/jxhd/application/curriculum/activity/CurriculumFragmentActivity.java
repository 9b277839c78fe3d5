/*
 * Hosts one CurriculumFragment per child in the pager from BaseParentPagerActivity and acts as the
 * network callback for their requests. The pageIndex in each callback is the child index passed to
 * getJson, so getFragment(pageIndex) finds the page that asked. A page switch asks that page to
 * load if it hasn't yet.
 */
package com.pelletia.jxhd.application.curriculum.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

/**
 * 课表查询: 每个孩子一页(CurriculumFragment),网络回调按请求时带的孩子索引交给该页.
 */
public class CurriculumFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {

	@Override
	protected Fragment getContentFragment(int pageIndex) {
		CurriculumFragment fragment = new CurriculumFragment();
		Bundle args = new Bundle();
		// 第0页创建后即请求,其余页切换到时再请求
		args.putInt("FRAGMENT_INDEX", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_curriculum), null, CSNAVIGATION_NONE_IMAGE);
	}

	/**
	 * The raw reply text is handed to the page unparsed; the page parses it with its own action.
	 */
	@Override
	public boolean onSuccessResponse(int requestId, int pageIndex, int statusCode, Header[] headers, String content) {
		((CurriculumFragment) getFragment(pageIndex)).requestResult(content);
		return false;
	}

	@Override
	public boolean onFailureResponse(int requestId, int pageIndex, int statusCode, Header[] headers, String content, Throwable error) {
		// null 表示请求失败,该页显示空提示
		((CurriculumFragment) getFragment(pageIndex)).requestResult(null);
		return false;
	}

	/**
	 * requestJson ignores repeat calls, so switching back to a page does not fetch again.
	 */
	@Override
	protected void onGetCurrentPageIndex(int currentPageIndex) {
		((CurriculumFragment) getFragment(currentPageIndex)).requestJson();
	}
}
