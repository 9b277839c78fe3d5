/*
 * Hosts the school notice pages, one SchoolNoticeQueryFragment per child, inside a pager base
 * class. getContentFragment builds each page with its index in the arguments. When the base class
 * reports the current page, that page is told to request its data. The HTTP callbacks then arrive
 * here with the page index the request carried and go back to the same page.
 */
package com.pelletia.jxhd.application.schoolnotice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

/**
 * 校园公告: 每个孩子一页(SchoolNoticeQueryFragment). SchoolNoticeQueryAction 以本Activity为回调,
 * 回复按请求时带的孩子索引交给该页. 主菜单传来的 "position"(菜单项位置)在打开公告详情时原样传下去,
 * 用于更新该菜单项的未读数.
 */
public class SchoolNoticeQueryFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {

	@Override
	protected Fragment getContentFragment(int pageIndex) {
		SchoolNoticeQueryFragment fragment = new SchoolNoticeQueryFragment();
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
				getString(R.string.app_school_notice), null, -1);
	}

	/**
	 * Each cast assumes every page came from getContentFragment, so each is a
	 * SchoolNoticeQueryFragment; the pageIndex sent with the request selects the page that
	 * receives the reply.
	 */
	@Override
	public boolean onSuccessResponse(int requestId, int pageIndex, int statusCode, Header[] headers, String content) {
		((SchoolNoticeQueryFragment) getFragment(pageIndex)).requestResult(requestId, content);
		return false;
	}

	/**
	 * The status code, headers, content and error are all dropped, so the fragment cannot tell one
	 * kind of failure from another.
	 */
	@Override
	public boolean onFailureResponse(int requestId, int pageIndex, int statusCode, Header[] headers, String content, Throwable error) {
		// null 表示请求失败
		((SchoolNoticeQueryFragment) getFragment(pageIndex)).requestResult(requestId, null);
		return false;
	}

	@Override
	protected void onGetCurrentPageIndex(int currentPageIndex) {
		((SchoolNoticeQueryFragment) getFragment(currentPageIndex)).requestJson();
	}
}
